package unnamed;

import java.util.Vector;

/**
 * Keeps the player's money totals as the server last sent them (and the country chosen at sign-in)
 * and tells the open windows when one changes. Keys are the literals "totaljm", "totalchips" and
 * "country", which listeners compare by identity.
 */
public final class SitAndGoSupport {
	private static final Vector listeners = new Vector();
	private static int totalJagMoney;
	private static int totalChips;
	private static Country country;

	public static void addListener(ValueListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.addElement(listener);
			}
		}
	}

	public static void removeListener(ValueListener listener) {
		synchronized (listeners) {
			listeners.removeElement(listener);
		}
	}

	/** Total jag money of the player. */
	public static int getJagStake() {
		return totalJagMoney;
	}

	/** Total chips of the player. */
	public static int getChipsStake() {
		return totalChips;
	}

	public static Country getCountry() {
		return country;
	}

	/** Stores the value under key (one of the three literals) and tells every listener. */
	public static void setValue(String key, Object value) {
		if (key == "totaljm") {
			totalJagMoney = ((Integer) value).intValue();
		} else if (key == "totalchips") {
			totalChips = ((Integer) value).intValue();
		} else if (key == "country") {
			country = (Country) value;
		}
		ValueListener[] copy;
		synchronized (listeners) {
			copy = new ValueListener[listeners.size()];
			listeners.copyInto(copy);
		}
		for (int i = 0; i < copy.length; i++) {
			copy[i].onValueChanged(key, value);
		}
	}
}
