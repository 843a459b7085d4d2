package unnamed;

/**
 * What a new GameState is built from: the blinds and limit, and the number of players.
 */
public final class GameInit {

	public BlindSettings settings;
	public int playerCount;

	public String toString() {
		return "GameInit(players=" + playerCount + ", " + settings + ")";
	}
}
