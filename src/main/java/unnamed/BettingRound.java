package unnamed;

import java.util.Vector;

/**
 * The betting of one hand: the blinds, the bets of the current betting round (Player.bet), what
 * each player put in during the earlier rounds (contributions, by player index) and the rules
 * for the size of a bet or raise.
 */
public final class BettingRound {

	/** The smallest bet or raise of the current betting round (the fixed bet in a limit game). */
	public long callAmount;
	/** The size of the last raise: the next raise must be at least as big (no limit). */
	public long previousRaise;
	/** Bets and raises still allowed in this betting round of a limit game. */
	public int roundState;
	/** Chips each player (by index) put in during the earlier betting rounds of the hand. */
	public long[] contributions = new long[0];
	/** The main pot and the side pots of a party restored online (PokerTable.loadGameState). */
	public long[] potSizes;
	/** Places of the players still playing for the pot. */
	public Vector placeList = new Vector();
	/** Chips the house takes from the pot. */
	public long rake;
	/** The pot gathered from the earlier betting rounds (TableRenderer shows it with now()). */
	public long startTime;
	/** The player who bet or raised last in this betting round (-1 none). */
	int lastAggressor = -1;

	private final GameContext context;

	BettingRound(GameContext context) {
		this.context = context;
	}

	/**
	 * Starts the betting of a new hand: nothing is in the pot yet.
	 */
	public void reset() {
		contributions = new long[context.players.players.length];
		placeList = new Vector();
		rake = 0;
		startTime = 0;
		lastAggressor = -1;
		roundState = 3;
		BlindSettings rules = context.rules;
		callAmount = rules.getLimitType() != 0 ? rules.getBigBlind() : rules.getSmallBet();
		previousRaise = callAmount;
	}

	/**
	 * Starts a betting round: bets and raises allowed (limit game), the smallest bet, nobody has
	 * acted yet.
	 */
	void startBetting(int raises) {
		roundState = raises;
		callAmount = getDefaultBet();
		previousRaise = callAmount;
		lastAggressor = -1;
		Player[] players = context.players.players;
		for (int i = 0; i < players.length; i++)
			players[i].acted = false;
	}

	/**
	 * @return the whole pot: the earlier rounds and the bets on the table
	 */
	public long now() {
		long pot = startTime;
		Player[] players = context.players.players;
		for (int i = 0; i < players.length; i++)
			pot += players[i].bet;
		return pot;
	}

	public long getSmallBlind() {
		return context.rules.getSmallBlind();
	}

	public long getBigBlind() {
		return context.rules.getBigBlind();
	}

	/**
	 * @return the smallest bet of the current street: the big blind without limit; in a limit game
	 *         the small bet before the turn and the big bet from the turn on
	 */
	public long getDefaultBet() {
		BlindSettings rules = context.rules;
		if (rules.getLimitType() != 0)
			return rules.getBigBlind();
		return context.board.dealt.size() >= 4 ? rules.getBigBet() : rules.getSmallBet();
	}

	public long getMaxBet() {
		long max = 0;
		Player[] players = context.players.players;
		for (int i = 0; i < players.length; i++)
			if (players[i].bet > max)
				max = players[i].bet;
		return max;
	}

	public boolean isFacingBet(Player p) {
		return getMaxBet() > p.bet;
	}

	/**
	 * @return the chips p puts in with a raise (or a bet): in a limit game the fixed raise, or only
	 *         the call once no raise is left; without limit the smallest raise
	 */
	public long getMaxBetFor(Player p, int limitType) {
		long maxBet = getMaxBet();
		if (limitType == 0) {
			if (roundState <= 0)
				return Math.max(0, maxBet - p.bet);
			return maxBet + callAmount - p.bet;
		}
		return maxBet + Math.max(previousRaise, callAmount) - p.bet;
	}

	/**
	 * @return whether one more bet or raise is allowed in this betting round
	 */
	public boolean isRaiseAllowed() {
		return context.rules.getLimitType() != 0 || roundState > 0;
	}

	/**
	 * @return whether a raise of p can be answered: another player in the hand still has chips
	 */
	public boolean canRaise(Player p) {
		Player[] players = context.players.players;
		for (int i = 0; i < players.length; i++)
			if (players[i] != p && players[i].state == 1)
				return true;
		return false;
	}

	/**
	 * Brings a raise amount of the player to move into the allowed range: from the smallest raise
	 * to all the chips (the fixed raise in a limit game).
	 *
	 * @return the amount, or -1 when nobody is to move
	 */
	public long clampBet(GameState gs, long amount) {
		Player p = context.players.getCurrentMove();
		if (p == null)
			return -1;
		long min = getMaxBetFor(p, context.rules.getLimitType());
		if (context.rules.getLimitType() == 0 || amount < min)
			amount = min;
		if (amount > p.cash)
			amount = p.cash;
		return amount;
	}

	/**
	 * @return the exact chips the move of p costs in the current state, or -1 when the move or that
	 *         cost is not allowed (the same rules PokerTable.makeMove applies)
	 */
	public long validateMoveCost(GameState gs, Player p, int type, long cost) {
		int state = gs.state;
		long cash = p.cash;
		boolean betting = state == 5 || state == 7 || state == 9 || state == 14;
		boolean facing = isFacingBet(p);
		long callCost = getMaxBet() - p.bet;
		switch (type) {
		case 1005:
			return betting ? 0 : -1;
		case 1004:
			return betting && !facing ? 0 : -1;
		case 1007:
			return state == 1 || state == 2 || state == 24 ? 0 : -1;
		case 1010:
			return state == 24 ? 0 : -1;
		case 1009:
			return (state == 15 || state == 16) && p.cards.size() > 0 && !p.cardsOpen ? 0 : -1;
		case 1012:
			return state == 15 && p.cards.size() > 0 && !p.cardsOpen ? 0 : -1;
		case 1000:
			return state == 1 && cash >= getSmallBlind() ? getSmallBlind() : -1;
		case 1001:
			return (state == 2 || state == 24) && cash >= getBigBlind() ? getBigBlind() : -1;
		case 1002:
			if (state == 2)
				return cash > 0 && cash < getBigBlind() ? cash : -1;
			if (!betting || !facing || cash <= 0)
				return -1;
			return Math.min(cash, callCost);
		case 1003:
			if (state == 1)
				return cash > 0 && cash < getSmallBlind() ? cash : -1;
			if (!betting)
				return -1;
			if (facing)
				return cash > callCost && isRaiseAllowed() ? raiseCost(p, cost, callCost + callAmount) : -1;
			// not facing a bet, a raise is the big blind's option before the flop
			return state == 5 && cash > callAmount ? raiseCost(p, cost, callAmount) : -1;
		case 1006:
			if (!betting || facing)
				return -1;
			return raiseCost(p, cost, callAmount);
		default:
			return -1;
		}
	}

	/**
	 * The cost of a raise or bet: all the chips when they are not more than allInLimit (or not
	 * more than the smallest raise); else the fixed raise (limit) or any amount from the smallest
	 * raise to all the chips (no limit).
	 */
	private long raiseCost(Player p, long cost, long allInLimit) {
		long cash = p.cash;
		if (cash <= 0)
			return -1;
		int limitType = context.rules.getLimitType();
		long min = getMaxBetFor(p, limitType);
		if (cash <= allInLimit || cash <= min)
			return cost == cash ? cash : -1;
		if (limitType == 0)
			return cost == min ? min : -1;
		return cost >= min && cost <= cash ? cost : -1;
	}

	/**
	 * Applies a validated move of p: chips go from the player's cash to the bet, the player's
	 * state, last move and banner follow the move.
	 *
	 * @return whether the move changed the game
	 */
	public boolean applyMove(GameState gs, Player p, Move move) {
		int type = move.type;
		long cost = move.cost;
		long maxBefore = getMaxBet();
		if (cost > p.cash)
			return false;
		p.cash -= cost;
		p.bet += cost;
		p.lastMove = type;
		switch (type) {
		case 1005:
			p.state = 3;
			p.betAmount = 0;
			break;
		case 1007:
		case 1010:
			p.state = 4;
			p.betAmount = 0;
			break;
		case 1009:
			p.muck(gs);
			break;
		case 1012:
			p.open(gs);
			break;
		case 1000:
		case 1001:
			markBlind(gs, p, type == 1000 ? 2 : 3);
			break;
		default:
			break;
		}
		if (type != 1000 && type != 1001 && type != 1009 && type != 1012)
			p.acted = true;
		long raise = p.bet - maxBefore;
		if ((type == 1003 || type == 1006) && raise > 0 && gs.state != 1 && gs.state != 2) {
			if (raise >= previousRaise)
				previousRaise = raise;
			roundState--;
			lastAggressor = context.players.indexOf(p);
		}
		if (p.cash == 0 && cost > 0 && p.state == 1) {
			p.state = 2;
			p.lastMove = 1008;
		}
		if (type != 1009 && type != 1012)
			p.wordsIndex = p.lastMove;
		return true;
	}

	/**
	 * Marks the seat of a blind (2 small, 3 big); a new small blind clears the marks of the last hand.
	 */
	private void markBlind(GameState gs, Player p, int marker) {
		if (gs.table == null)
			return;
		Vector seats = gs.table.seats;
		for (int i = 0; i < seats.size(); i++) {
			BaseSeat seat = (BaseSeat) seats.elementAt(i);
			if (seat.player == p)
				seat.markerType = marker;
			else if (marker == 2)
				seat.markerType = 0;
		}
	}

	/**
	 * @return whether the betting round is over: one player left, or every player who can still
	 *         bet has acted and matched the highest bet (also when at most one player can bet and
	 *         has matched it)
	 */
	public boolean isTradeOver(GameState gs) {
		int state = gs.state;
		if (state != 5 && state != 7 && state != 9 && state != 14)
			return false;
		Deck deck = context.players;
		if (deck.count(true) < 2)
			return true;
		long maxBet = getMaxBet();
		Player[] players = deck.players;
		int canBet = 0;
		boolean allActed = true;
		for (int i = 0; i < players.length; i++) {
			if (players[i].state != 1)
				continue;
			canBet++;
			if (players[i].bet < maxBet)
				return false;
			if (!players[i].acted)
				allActed = false;
		}
		return allActed || canBet <= 1;
	}

	/**
	 * Moves the bets of the betting round into the pot.
	 */
	void collectBets() {
		Player[] players = context.players.players;
		if (contributions.length < players.length) {
			long[] c = new long[players.length];
			System.arraycopy(contributions, 0, c, 0, contributions.length);
			contributions = c;
		}
		placeList = new Vector();
		for (int i = 0; i < players.length; i++) {
			contributions[i] += players[i].bet;
			startTime += players[i].bet;
			players[i].bet = 0;
			players[i].acted = false;
			if (players[i].state == 1 || players[i].state == 2)
				placeList.addElement(new Integer(players[i].placeNumber));
		}
	}

	/**
	 * @return the distinct contributions of the players still in the hand, lowest first
	 */
	private long[] levels() {
		Player[] players = context.players.players;
		long[] found = new long[players.length];
		int n = 0;
		for (int i = 0; i < players.length && i < contributions.length; i++) {
			if (players[i].state != 1 && players[i].state != 2)
				continue;
			long c = contributions[i];
			int pos = 0;
			while (pos < n && found[pos] < c)
				pos++;
			if (pos < n && found[pos] == c)
				continue;
			System.arraycopy(found, pos, found, pos + 1, n - pos);
			found[pos] = c;
			n++;
		}
		long[] levels = new long[n];
		System.arraycopy(found, 0, levels, 0, n);
		return levels;
	}

	/**
	 * Settles the hand: the bets go into the pot, the rake is taken, and each pot goes to the best
	 * hands of the players playing for it (split evenly; odd chips to the first winner after the
	 * dealer). Afterwards each player's bet and winnings are the chips won.
	 */
	void settle(GameState gs) {
		collectBets();
		Deck deck = context.players;
		Player[] players = deck.players;
		Vector board = context.board.dealt;
		int contenders = deck.count(true);
		for (int i = 0; i < players.length; i++)
			if (contenders > 1 && (players[i].state == 1 || players[i].state == 2))
				players[i].evaluate(board);
		long[] won = new long[players.length];
		long total = 0;
		for (int i = 0; i < contributions.length; i++)
			total += contributions[i];
		rake = total * context.rules.getRakeRate() / 100;
		long rakeLeft = rake;
		long[] levels = levels();
		long prev = 0;
		long paid = 0;
		for (int k = 0; k < levels.length; k++) {
			long pot = 0;
			for (int i = 0; i < contributions.length; i++)
				pot += Math.min(contributions[i], levels[k]) - Math.min(contributions[i], prev);
			if (k == levels.length - 1)
				pot = total - paid;
			paid += pot;
			long take = Math.min(rakeLeft, pot);
			pot -= take;
			rakeLeft -= take;
			int best = -2;
			int winners = 0;
			for (int i = 0; i < players.length && i < contributions.length; i++) {
				Player p = players[i];
				if ((p.state != 1 && p.state != 2) || contributions[i] < levels[k])
					continue;
				if (p.score > best) {
					best = p.score;
					winners = 1;
				} else if (p.score == best)
					winners++;
			}
			if (winners > 0) {
				long share = pot / winners;
				long odd = pot - share * winners;
				for (int k2 = 1; k2 <= players.length; k2++) {
					int i = (deck.dealerIndex + k2) % players.length;
					Player p = players[i];
					if ((p.state != 1 && p.state != 2) || i >= contributions.length
							|| contributions[i] < levels[k] || p.score != best)
						continue;
					won[i] += share + odd;
					odd = 0;
				}
			}
			prev = levels[k];
		}
		for (int i = 0; i < players.length; i++) {
			players[i].cash += won[i];
			players[i].bet = won[i];
			players[i].winnings = won[i];
		}
		startTime = 0;
		contributions = new long[players.length];
	}
}
