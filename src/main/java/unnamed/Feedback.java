package unnamed;

/**
 * The signal for a move (0), a message (1) or an event (2): its tone through Sound, and a
 * vibration while the kind's vibration setting "2fx..." is on.
 */
public final class Feedback {
	private static final int VIBRATION = 150;

	public static void pulse(int kind) {
		Sound.play(kind);
		if (Storage.getBoolean(Constants.storeName, "1.0.0", "2" + Sound.KINDS[kind], true, true)) {
			DialogManager.getDisplay().vibrate(VIBRATION);
		}
	}
}
