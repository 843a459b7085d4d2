package unnamed;

/**
 * Moves a game from one step of a hand to the next: the streets, the showdown, the end of the
 * hand and of the round.
 */
public final class GameController {

	public final RandomGenerator random;
	public final Logger logger;

	public GameController(RandomGenerator random, Logger logger) {
		this.random = random;
		this.logger = logger;
	}

	/**
	 * Before a street is dealt: the bets of the finished betting round go into the pot.
	 */
	public static void prepareStreet(GameState gs) {
		gs.context.bettingRound.collectBets();
		gs.context.players.setCurrentMove(-1);
	}

	public static void onFlop(GameState gs) {
		startStreet(gs, 7);
	}

	public static void onTurn(GameState gs) {
		startStreet(gs, 9);
	}

	public static void onRiver(GameState gs) {
		startStreet(gs, 14);
	}

	/**
	 * A street was dealt: its betting starts with the first player after the dealer who can still
	 * bet (nobody, when the betting is already over because at most one player can bet); the last
	 * moves belong to the street before (a check there does not stop a check here).
	 */
	private static void startStreet(GameState gs, int state) {
		Deck deck = gs.context.players;
		BettingRound round = gs.context.bettingRound;
		round.startBetting(4);
		for (int i = 0; i < deck.players.length; i++)
			deck.players[i].lastMove = -1;
		gs.setState(state);
		deck.setCurrentMove(round.isTradeOver(gs) ? -1 : deck.next(deck.dealerIndex, false));
	}

	/**
	 * The river betting is over: the cards are shown, first by the last player who bet or raised
	 * on the river, else by the first player after the dealer.
	 */
	public static void onShowdown(GameState gs) {
		Deck deck = gs.context.players;
		BettingRound round = gs.context.bettingRound;
		round.collectBets();
		int opener = round.lastAggressor;
		if (opener < 0 || opener >= deck.players.length
				|| (deck.players[opener].state != 1 && deck.players[opener].state != 2))
			opener = deck.nextIndex(deck.dealerIndex);
		deck.openerIndex = opener;
		deck.bestShown = null;
		gs.setState(16);
		deck.setCurrentMove(opener);
	}

	/**
	 * The hand is over: the pots are paid out (Player.bet is then the amount won). Online a single
	 * winner whose cards are not open may still show or muck them. Offline, players without chips
	 * drop out and the next round follows (17), or the game is over (18) when the local player has
	 * no chips left or nobody is left to play against.
	 */
	public static void onHandsDone(GameState gs) {
		if (gs == null)
			return;
		Deck deck = gs.context.players;
		deck.setCurrentMove(-1);
		gs.context.bettingRound.settle(gs);
		Player[] players = deck.players;
		if (gs.isOnline()) {
			int winner = -1;
			for (int i = 0; i < players.length; i++)
				if (players[i].bet > 0)
					winner = winner == -1 ? i : -2;
			if (winner >= 0 && !players[winner].cardsOpen && players[winner].cards.size() > 0)
				deck.setCurrentMove(winner);
			return;
		}
		int withChips = 0;
		boolean humanOut = false;
		for (int i = 0; i < players.length; i++) {
			if (players[i].cash > 0) {
				withChips++;
			} else {
				players[i].state = 0;
				players[i].betAmount = 0;
				if (!players[i].isComputer)
					humanOut = true;
			}
		}
		gs.setState(humanOut || withChips < 2 ? 18 : 17);
	}

	/**
	 * The round is over: the dealer button moves on to the next player with chips.
	 */
	public static void onPartyEnd(GameState gs) {
		if (gs == null)
			return;
		Deck deck = gs.context.players;
		Player[] players = deck.players;
		for (int k = 1; k <= players.length; k++) {
			int i = (deck.dealerIndex + k) % players.length;
			if (players[i].cash > 0 && players[i].state != 5) {
				deck.dealerIndex = i;
				break;
			}
		}
	}
}
