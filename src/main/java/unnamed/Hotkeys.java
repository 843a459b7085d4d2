package unnamed;

/**
 * The raise preset chosen for each of the keys 7, 8, 9: indexes 0-2 before the flop, 3-5 after.
 * A preset is a computeRaiseAmount id (0-4).
 */
public final class Hotkeys {
	public static int getHotkey(int index, int def) {
		return Storage.getInt(Constants.storeName, "1.0.0", "hotkey" + index, def);
	}

	public static void setHotkey(int index, int value) {
		Storage.setInt(Constants.storeName, "1.0.0", "hotkey" + index, value, true);
	}
}
