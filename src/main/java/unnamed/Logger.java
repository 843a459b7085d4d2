package unnamed;

/**
 * The program's log: every line goes to System.out with its level in front.
 */
public final class Logger {
	private static Logger instance;

	private Logger() {
	}

	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	/**
	 * True when the current screen canvas reports pointer (touch) events.
	 */
	public static boolean hasPointerEvents() {
		return Screen.current != null && Screen.current.hasPointerEvents();
	}

	public void log(String message) {
		print("LOG", message);
	}

	public void debug(String message) {
		print("DEBUG", message);
	}

	public void info(String message) {
		print("INFO", message);
	}

	public void error(String message) {
		print("ERROR", message);
	}

	private void print(String level, String message) {
		System.out.println("[" + level + "] " + message);
	}
}
