package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A settings window. The keys that defaultSettings lists are kept in the settings store
 * (Constants.storeName, version "1.0.0"); on the first show the stored values, or the defaults
 * before anything was stored, go to restoreSettings. OK (7) stores the values that getSetting
 * gives for those keys and closes; Back (8) closes without storing. Both close with exit code 0.
 */
public abstract class SettingsScreen extends BasePanel {
	private static final String VERSION = "1.0.0";

	protected abstract void restoreSettings(Hashtable settings);

	/** Called with the values about to be stored; may add to them. */
	protected abstract void storeSettings(Hashtable settings);

	/** The keys of this window with their default values (Boolean, Integer or String). */
	protected abstract Hashtable defaultSettings();

	/** The value the window holds for a key, typed as its default. */
	protected abstract Object getSetting(String key);

	protected ActionButton createCheckBox(String caption) {
		return new ActionButton(caption);
	}

	protected void addCheckBox(Group group, ActionButton checkBox) {
		group.add(checkBox);
	}

	protected Boolean toStored(boolean value) {
		return value ? Boolean.TRUE : Boolean.FALSE;
	}

	protected void onShow(boolean firstTime) {
		if (firstTime) {
			restoreSettings(loadSettings());
		}
	}

	/** The stored value of each key of defaultSettings, read with the type of its default. */
	private Hashtable loadSettings() {
		Hashtable defaults = defaultSettings();
		Hashtable settings = new Hashtable();
		Enumeration keys = defaults.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object def = defaults.get(key);
			Object value;
			if (def instanceof Boolean) {
				value = toStored(Storage.getBoolean(Constants.storeName, VERSION, key, ((Boolean) def).booleanValue(), true));
			} else if (def instanceof Integer) {
				value = new Integer(Storage.getInt(Constants.storeName, VERSION, key, ((Integer) def).intValue()));
			} else {
				value = Storage.getString(Constants.storeName, VERSION, key, def.toString());
			}
			settings.put(key, value);
		}
		return settings;
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		if (action == 7) {
			Hashtable settings = new Hashtable();
			Enumeration keys = defaultSettings().keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				settings.put(key, getSetting(key));
			}
			storeSettings(settings);
			Storage.saveAll(Constants.storeName, VERSION, settings, true);
			dismiss(0);
		} else if (action == 8) {
			dismiss(0);
		} else {
			super.onAction(action, forwarder, sender);
		}
	}
}
