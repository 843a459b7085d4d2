package unnamed;

/**
 * The parts of a game: the players (Deck), the betting of the current hand, the board cards and
 * the rules.
 */
public final class GameContext {

	public final Deck players;
	public final BettingRound bettingRound;
	public final CardDeck board;
	public final BlindSettings rules;

	GameContext(GameState game, GameInit init, RandomGenerator random) {
		rules = init.settings != null ? init.settings : new BlindSettings();
		players = new Deck(game, init.playerCount);
		board = new CardDeck(random);
		bettingRound = new BettingRound(this);
	}

	public BettingRound getBettingRound() {
		return bettingRound;
	}
}
