package unnamed;

import java.util.Vector;

/**
 * The moves of the computer players. requestMove works out the move of the player to move from
 * the strength of its hand and the betting, at the difficulty chosen for the offline game; the
 * table takes it with peek and pop. Every move it gives is one BettingRound.validateMoveCost
 * allows, with that exact cost.
 */
public final class MoveQueue {

	public static final Integer EASY = new Integer(0);
	public static final Integer NORMAL = new Integer(1);
	public static final Integer HARD = new Integer(2);

	private static final Vector queue = new Vector();
	private static final RandomGenerator random = new RandomGenerator();

	public static synchronized Move peek() {
		return queue.isEmpty() ? null : (Move) queue.firstElement();
	}

	public static synchronized void pop() {
		if (!queue.isEmpty())
			queue.removeElementAt(0);
	}

	/**
	 * Queues the move of the player to move (nothing when nobody is to move).
	 */
	public static synchronized void requestMove(GameState gs) {
		queue.removeAllElements();
		Player p = gs.context.players.getCurrentMove();
		if (p == null)
			return;
		int level = Storage.getInt(Constants.storeName, "1.0.0", "difficulty", NORMAL.intValue());
		Move m = choose(gs, p, level);
		if (m != null)
			queue.addElement(m);
	}

	static Move choose(GameState gs, Player p, int level) {
		switch (gs.state) {
		case 1:
			return first(gs, p, new int[] {1000, 1003, 1007});
		case 2:
		case 24:
			return first(gs, p, new int[] {1001, 1002, 1007});
		case 5:
		case 7:
		case 9:
		case 14:
			return bet(gs, p, level);
		default:
			return first(gs, p, new int[] {1009, 1004, 1005});
		}
	}

	/**
	 * @return the first of the move types that is allowed, with its cost (all the chips where the
	 *         cost is not fixed)
	 */
	private static Move first(GameState gs, Player p, int[] types) {
		BettingRound round = gs.context.bettingRound;
		for (int i = 0; i < types.length; i++) {
			long cost = round.validateMoveCost(gs, p, types[i], p.cash);
			if (cost == -1)
				cost = round.validateMoveCost(gs, p, types[i], 0);
			if (cost != -1)
				return Move.create(types[i], cost);
		}
		return null;
	}

	/**
	 * A betting move: the chance to win against the players left (the hand played out at random
	 * many times) is weighed against the price of a call; strong hands bet or raise. The easier the
	 * level, the fewer plays and the more the chance is misjudged.
	 */
	private static Move bet(GameState gs, Player p, int level) {
		BettingRound round = gs.context.bettingRound;
		Deck deck = gs.context.players;
		int opponents = deck.count(true) - 1;
		int trials = level <= 0 ? 40 : level == 1 ? 120 : 300;
		double chance = winChance(p, gs.context.board.dealt, opponents, trials);
		double noise = level <= 0 ? 0.25 : level == 1 ? 0.12 : 0.04;
		chance += (random.nextInt(2001) - 1000) / 1000.0 * noise;
		double fair = 1.0 / (opponents + 1);

		long call = round.validateMoveCost(gs, p, 1002, 0);
		long pot = round.now();
		boolean facing = call != -1;
		double price = facing ? (double) call / (pot + call) : 0;

		// raise with a clear edge over an even share of the pot
		boolean raise = chance > fair + (1 - fair) * (level <= 0 ? 0.55 : level == 1 ? 0.45 : 0.35);
		// a bluff now and then, only when nobody bet yet
		if (!facing && level >= 1 && random.nextInt(100) < (level >= 2 ? 8 : 4))
			raise = true;
		if (raise) {
			Move m = raise(gs, p, chance, pot, call);
			if (m != null)
				return m;
		}
		if (!facing)
			return first(gs, p, new int[] {1004});
		// easy players call more than they should
		double margin = level <= 0 ? -0.1 : level == 1 ? 0 : 0.03;
		if (chance >= price + margin)
			return Move.create(1002, call);
		return Move.create(1005, 0);
	}

	/**
	 * A raise (a bet when nobody bet yet): half the pot to one and a half pots on top of the call,
	 * more with a stronger hand; all the chips when that is most of them.
	 */
	private static Move raise(GameState gs, Player p, double chance, long pot, long call) {
		BettingRound round = gs.context.bettingRound;
		long extra = pot * (50 + (int) (chance * 100)) / 100;
		long want = Math.max(call, 0) + extra;
		// with most of the chips in anyway, all of them
		if (want * 2 > p.cash)
			want = p.cash;
		long min = round.getMaxBetFor(p, gs.context.rules.getLimitType());
		if (want < min)
			want = min;
		if (want > p.cash)
			want = p.cash;
		// a raise; when nobody bet, a bet (before the flop the big blind raises)
		int[] types = {1003, 1006};
		long[] costs = {want, p.cash, min};
		for (int t = 0; t < types.length; t++)
			for (int c = 0; c < costs.length; c++) {
				long cost = round.validateMoveCost(gs, p, types[t], costs[c]);
				if (cost != -1)
					return Move.create(types[t], cost);
			}
		return null;
	}

	/**
	 * @return the share of random plays of the hand that p wins (a tie counts as shared)
	 */
	static double winChance(Player p, Vector board, int opponents, int trials) {
		Card[] known = new Card[7];
		int k = 0;
		for (int i = 0; i < p.cards.size() && k < 2; i++)
			known[k++] = (Card) p.cards.elementAt(i);
		int holes = k;
		for (int i = 0; i < board.size() && k < 7; i++)
			known[k++] = (Card) board.elementAt(i);
		if (holes < 2 || opponents <= 0)
			return opponents <= 0 ? 1 : 0;
		// the cards nobody knows of
		Card[] rest = new Card[52];
		int n = 0;
		for (int s = 0; s < 4; s++)
			for (int r = 2; r <= 14; r++) {
				boolean used = false;
				for (int i = 0; i < k; i++)
					if (known[i].suit == s && known[i].rank == r)
						used = true;
				if (!used)
					rest[n++] = Card.of(s, r);
			}
		int boardKnown = k - holes;
		double won = 0;
		Card[] mine = new Card[7];
		Card[] theirs = new Card[7];
		for (int t = 0; t < trials; t++) {
			// shuffle just the cards needed to the front
			int need = 5 - boardKnown + 2 * opponents;
			for (int i = 0; i < need && i < n; i++) {
				int j = i + random.nextInt(n - i);
				Card c = rest[i];
				rest[i] = rest[j];
				rest[j] = c;
			}
			int next = 0;
			System.arraycopy(known, 0, mine, 0, k);
			int m = k;
			while (m < 7)
				mine[m++] = rest[next++];
			int myScore = Player.bestOf(mine, 7, null)[0];
			boolean lost = false;
			int ties = 0;
			for (int o = 0; o < opponents && !lost; o++) {
				theirs[0] = rest[next++];
				theirs[1] = rest[next++];
				System.arraycopy(mine, 2, theirs, 2, 5);
				int score = Player.bestOf(theirs, 7, null)[0];
				if (score > myScore)
					lost = true;
				else if (score == myScore)
					ties++;
			}
			if (!lost)
				won += 1.0 / (ties + 1);
		}
		return won / trials;
	}
}
