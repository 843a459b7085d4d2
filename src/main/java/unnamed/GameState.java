package unnamed;

/**
 * One game at a table. state is the step of the hand the table is in (see PokerTable.updateGame):
 * 0 start round, 1 small blind, 2 big blind, 3 deal, 29 dealing, 5 preflop betting, 21-23 and
 * 25-27 the streets, 7 flop, 9 turn, 14 river betting, 16 showdown, 15 hands done, 17 next round,
 * 18 game over, 24 waiting for the big blind.
 */
public final class GameState {

	public final GameContext context;
	public int state = -1;
	public BaseTable table;

	public GameState(GameInit init, RandomGenerator random, Logger logger) {
		context = new GameContext(this, init, random);
	}

	public GameContext getContext() {
		return context;
	}

	/**
	 * Sets the state and tells the table (old and new state).
	 */
	public void setState(int newState) {
		int old = state;
		state = newState;
		if (table != null)
			table.onStateChanged(old, newState);
	}

	/**
	 * @return whether the server drives this game (an online table)
	 */
	boolean isOnline() {
		return table != null && table.isOnline();
	}

	public String toString() {
		return "GameState(state=" + state + ")";
	}
}
