package unnamed;

import javax.microedition.media.Manager;

/**
 * Short tones at the sound volume (levels 0 off, 1 low, 2 medium, 3 high).
 * The held volume is the stored setting "fxsndvollvl"; setVolume applies a level (a preview
 * while false is passed) and, with persist, stores it as the held one.
 * Kinds: 0 move, 1 message, 2 event; each sounds only while its setting "1fx..." is on.
 */
public final class Sound {
	static final String[] KINDS = {"fxmove", "fxmsg", "fxevent"};
	private static final int[] NOTES = {72, 76, 79};
	private static final int[] LEVELS = {0, 30, 65, 100};
	private static final int DURATION = 120;

	/** The level in use; -1 until one is applied, then the held volume is used. */
	static int applied = -1;

	public static int getVolume() {
		return Storage.getInt(Constants.storeName, "1.0.0", "fxsndvollvl", 2);
	}

	public static synchronized void setVolume(int level, boolean persist) {
		applied = level;
		if (persist) {
			Storage.setInt(Constants.storeName, "1.0.0", "fxsndvollvl", level, true);
		}
	}

	public static void play(int kind) {
		int level;
		synchronized (Sound.class) {
			level = applied >= 0 ? applied : getVolume();
		}
		if (level == 0 || !Storage.getBoolean(Constants.storeName, "1.0.0", "1" + KINDS[kind], true, true)) {
			return;
		}
		try {
			Manager.playTone(NOTES[kind], DURATION, LEVELS[level]);
		} catch (Exception e) {
			Logger.getInstance().error("Sound: cannot play tone: " + e);
		}
	}
}
