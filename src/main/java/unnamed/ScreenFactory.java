package unnamed;

/**
 * Makes the windows and tables of the program.
 */
public interface ScreenFactory {
	BasePanel createWindow(int id);

	BaseTable createTable(Logger logger, int type, GameConfig config, SavedGame saved);

	BaseTable createGame(GameConfig config, SavedGame saved);

	void showMainWindow();

	String describeTable(GameConfig config);
}
