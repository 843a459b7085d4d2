package unnamed;

/**
 * Told by GameState of every change of the game state.
 */
public interface TableObserver {

	void onStateChanged(int oldState, int newState);
}
