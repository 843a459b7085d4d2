package unnamed;

import java.util.Hashtable;

/**
 * Starts games: the offline game from its options form, an online table when the server seats or
 * shows the player. It knows the table in play.
 */
public final class Flow {
	private static final int CANVAS_ID = 200;
	private static Logger logger;
	private static BaseTable current;
	private static int gameType = 1;

	public static void init(Logger l) {
		logger = l;
	}

	public static BaseTable current() {
		return current;
	}

	public static int canvasId() {
		return CANVAS_ID;
	}

	public static BaseTable newTable(Logger l, GameConfig config, SavedGame saved) {
		// the game window is reused, but a new table starts with an empty log and without the moves
		// offered at the table before
		if (current != null && current.view != null) {
			current.view.getLog().removeAllElements();
			((PokerTable) current).clearMenu();
		}
		current = DialogManager.getInstance().createTable(l, gameType, config, saved);
		return current;
	}

	/** Shows the options form; confirming it starts the game with the chosen values. */
	public static void startGame(ParamGroup[] params, final GameOptions options, int type, int flags) {
		ParamForm form = new ParamForm("_options", params, Constants.storeName, "1.0.0", new ActionHandler() {
			public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
				begin(((ParamForm) forwarder).values(), options);
			}
		});
		DialogManager.showWindow(form, true, flags, true);
	}

	private static void begin(Hashtable values, GameOptions options) {
		gameType = options.gameType;
		GameConfig config = new GameConfig();
		config.id = new Integer(0);
		config.title = "_offlinegame";
		config.maxPlayers = (Integer) values.get("maxplayers");
		logger.info("starting an offline game for " + config.maxPlayers + " players");
		// an offline game ends the internet session, so that createGame shows its window
		Navigator.clear();
		BaseTable table = DialogManager.getInstance().createGame(config, null);
		table.addEvent(new TableEvent(TableEvent.PARTY_START));
	}

	/** Opens the table that the server seats or shows the player at, with its running party if any. */
	public static BaseTable openTable(GameConfig config, SavedGame saved) {
		gameType = 2;
		BaseTable table = DialogManager.getInstance().createGame(config, saved);
		DialogManager.showWindow(canvasId(), true, 16, true);
		return table;
	}
}
