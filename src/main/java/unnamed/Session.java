package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What the internet part keeps between requests: the game type asked for, the list's page size,
 * the tables filter form the server sent (null until asked for), and the last message the server
 * sent. It also shows the server's forms.
 */
public final class Session {
	public static String gameType = "holdem";
	public static int pageSize = 20;
	/** The filter form's parameters, their values as last chosen. */
	public static ParamInfo[] tableFilter;
	static String message = "";

	/** The page (tab) of the list the next requests are for; the list keeps it across runs. */
	public static void setPageIndex(int index) {
		Storage.setInt(Constants.tabsStorage, "1.0.0", "tabselectedindex", index, true);
	}

	/**
	 * The attributes a table list request is narrowed by: the game type, the selected tab's
	 * attribute, and the values of the filter form once it has been loaded.
	 */
	public static TableEventAttribute[] createTableFilter() {
		Vector attrs = new Vector();
		ParamValue v = new ParamValue();
		v.stringValue = gameType;
		attrs.addElement(new TableEventAttribute("gametype", v, 3));

		TabInfo tabs = DialogManager.getInstance().getTabInfo();
		if (tabs != null) {
			int page = Storage.getInt(Constants.tabsStorage, "1.0.0", "tabselectedindex", 0);
			attrs.addElement(new TableEventAttribute(tabs.names[page],
					ParamValue.of(tabs.values.elementAt(page)), tabs.types[page]));
		}
		if (tableFilter != null) {
			TableEventAttribute[] filter = toAttributes(tableFilter);
			for (int i = 0; i < filter.length; i++) {
				attrs.addElement(filter[i]);
			}
		}
		TableEventAttribute[] result = new TableEventAttribute[attrs.size()];
		attrs.copyInto(result);
		return result;
	}

	/** The last message the server sent. */
	public static String getMessage() {
		return message;
	}

	/** Shows the tables filter form; OK keeps the chosen values and loads the list again. */
	public static void showFilter(ParamInfo[] params) {
		showForm("_tablesfilter", params, Constants.filtersStorage, new ActionHandler() {
			public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
				TableListScreen list = (TableListScreen) DialogManager.findWindow(8);
				if (list != null) {
					list.unloadTables();
					DialogManager.hide(8);
					DialogManager.show(8);
				}
			}
		});
	}

	/** Shows the create-table form of a game; OK sends it to the server. */
	static void showCreateForm(final Integer game, final ParamInfo[] params) {
		showForm("_createtable", params, Constants.createTableStorage, new ActionHandler() {
			public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
				Navigator.request("create", game, toAttributes(params));
			}
		});
	}

	/** A form of the parameters; OK writes the chosen values into them, then calls done. */
	private static void showForm(String title, final ParamInfo[] params, String store, final ActionHandler done) {
		ParamGroup[] groups = new ParamGroup[params.length];
		for (int i = 0; i < params.length; i++) {
			groups[i] = new ParamGroup(params[i], new Rule[0]);
		}
		ParamForm form = new ParamForm(title, groups, store, "1.0.0", new ActionHandler() {
			public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
				Hashtable values = ((ParamForm) forwarder).values();
				for (int i = 0; i < params.length; i++) {
					FieldRecord r = new FieldRecord();
					r.dataType = params[i].dataType;
					r.value = values.get(params[i].name);
					if (r.value != null) {
						params[i].value = ParamFormBuilder.toStoredValue(r);
					}
				}
				done.onAction(action, forwarder, sender);
			}
		});
		DialogManager.showWindow(form, true, DialogManager.defaultFlags, true);
	}

	/** Each parameter as an attribute (name, value, data type); hidden ones keep the value sent. */
	static TableEventAttribute[] toAttributes(ParamInfo[] params) {
		TableEventAttribute[] attrs = new TableEventAttribute[params.length];
		for (int i = 0; i < params.length; i++) {
			attrs[i] = new TableEventAttribute(params[i].name, params[i].value, params[i].dataType);
		}
		return attrs;
	}
}
