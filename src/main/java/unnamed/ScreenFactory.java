package unnamed;

/**
 * What the screen factory makes beyond Overlay's windows: the tables and the main window.
 */
public interface ScreenFactory {
	BaseTable createTable(Logger logger, int type, GameConfig config, SavedGame saved);

	BaseTable createGame(GameConfig config, SavedGame saved);

	void showMainWindow();
}
