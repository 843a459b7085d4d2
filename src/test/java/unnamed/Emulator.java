package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the program once per test run in MicroEmulator's headless device (record stores kept in
 * memory): startApp runs before start() returns, so lcdui, RMS and DialogManager (with the
 * WindowFactory and the main window) are up. Tests call Emulator.start() in a @BeforeClass.
 */
public final class Emulator {
	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			started = true;
			// the system class loader keeps the program's statics shared with the tests
			Headless.main(new String[] {"--appclassloader", "system", PokerMidlet.class.getName()});
		}
	}
}
