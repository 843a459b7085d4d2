package unnamed;

/**
 * A move that is not allowed in the current game state.
 */
public final class MoveException extends Exception {

	public MoveException(String message) {
		super(message);
	}
}
