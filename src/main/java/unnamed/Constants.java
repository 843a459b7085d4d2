package unnamed;

/**
 * Names of the record stores that hold the settings (see Storage).
 */
public final class Constants {
	/** Game and program settings: offline game options, sound, vibration, hotkeys, names. */
	public static final String storeName = "settings";
	/** The table list's hide-full / hide-empty filters. */
	public static final String filtersStorage = "filters";
	/** The create-table form's values. */
	public static final String createTableStorage = "createtable";
	/** The table list's selected tab. */
	public static final String tabsStorage = "tabs";
}
