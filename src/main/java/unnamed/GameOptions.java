package unnamed;

/**
 * Options of a game being started: gameType 1 is an offline game against the computer, 2 online.
 */
public final class GameOptions {

	public int gameType;
}
