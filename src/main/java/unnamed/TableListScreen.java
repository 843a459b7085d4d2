/*
 * Shows the lobby list of game tables. A single column holds a header, the list area, a status
 * label, the create and filter buttons, and the hide-full/hide-empty checkboxes. When the overlay
 * provides TabInfo, each tab gets its own ListPane; otherwise one ListPane is shown. All panes
 * read the shared tables Vector, which is null until onShow requests the list. The static
 * setTables appends each response to it. Server events (created, destroyed, started, stopped,
 * place busy or empty) then change GameConfig entries in place and push them to every pane. The
 * selected tab and both filters are saved through Storage.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class TableListScreen extends BasePanel {
	private TabPane tabPane;
	private GridLayout layout;
	private Hashtable panesByName = new Hashtable();
	private ItemLabel statusLabel;
	private ActionButton hideFullCheck;
	private ActionButton hideEmptyCheck;
	private Button tablesFilterButton, createTableButton;
	private Vector tables = null;
	private TabInfo tabInfo;
	/**
	 * One ListPane per tab, in tab order, so an index here matches tabPane.selectedIndex.
	 */
	private Vector tabScreens;
	private ListPane listScreen; // If tabulation is off

	public TableListScreen(int width, int height) {
		super(width, height, null);

		((ButtonBase) this).font = Assets.getFont(0);
		final Font font1 = Assets.getFont(2);
		tabInfo = ((Overlay) DialogManager.getInstance()).getTabInfo();

		// Layout
		layout = new GridLayout(
            new int[] { -200 },
            new int[] { -201, -200, -201, -201, -201, -201 });

		layout.setFocusable(true);

		// Header
		layout.add(Overlay.createHeader(Session.gameType), 0, 0);

		// Row 1 takes the tab pane or the single list's grid, row 2 the status label, row 3 the
		// buttons and row 4 the checkboxes.
		layout.setCell(0, 0, 0);

		// Game controls
		Row buttons = new Row(6);
		buttons.setPadding(6, 0,6, 5);
				
		createTableButton = createButton(2, "1._createtable");
		createTableButton.setFont(((ButtonBase) this).font);
		buttons.add(createTableButton);

		tablesFilterButton = createButton(1, "2._tablesfilter");
		tablesFilterButton.setFont(((ButtonBase) this).font);
		
		buttons.add(tablesFilterButton);

		Row statusPanel = new Row(2);
		hideFullCheck = createCheckBox(1, "3._hidefull");
		hideEmptyCheck = createCheckBox(2, "4._hideempty");

		statusPanel.add(hideFullCheck);
		statusPanel.add(hideEmptyCheck);

		if (tabInfo != null) {
			tabScreens = new Vector();
			tabPane = new TabPane();
			tabPane.setFocusable(true);
			tabPane.setListener((ActionHandler) this);
			layout.add(tabPane, 0, 1);
		}

		statusLabel = new ItemLabel("");
		statusLabel.setFont(font1);
		statusLabel.color = 16777215;
		statusLabel.setFocusable(true);
		layout.add(statusLabel, 0, 2);

		// For the "command" game type the create/filter buttons are never shown, and
		// onKeyDown/onKeyUp skip them too.
		if (!Session.gameType.equals("command")) {
			layout.add(buttons, 0, 3);
		}

		layout.add(statusPanel, 0, 4);
		
		UiFactory.setStyle(-11);
		
		setContent(layout, "", 8, -11, true);

		if (tabInfo != null) {
			refreshTabs(false);
			// The stored tab index is used directly as a position in tabScreens.
			int currentTab = Storage.getInt(Constants.tabsStorage, "1.0.0", "tabselectedindex", 0);
			ListPane pane = (ListPane) tabScreens.elementAt(currentTab);
			Logger.getInstance().info("======> GameListScreen constructor: Setting as initialized tab #" + currentTab);
			pane.setInitialized(true);
			pane.visible = true;
		} else {
			createSingleList();
		}

		// Load filters from storage
		hideFullCheck.setChecked(Storage.getBoolean(Constants.filtersStorage, "1.0.0", "hidetables1", false, true));
		hideEmptyCheck.setChecked(Storage.getBoolean(Constants.filtersStorage, "1.0.0", "hidetables2", false, true));
	}

	/**
	 * The id (1 or 2) becomes the storage key suffix in onAction, giving "hidetables1" and
	 * "hidetables2", the same keys read at the end of the constructor.
	 */
	private ActionButton createCheckBox(int id, String text) {
		ActionButton checkBox = new ActionButton(text);
		checkBox.setId(id);
		checkBox.setEnabled(false);
		checkBox.checkable = true;
		checkBox.setListener(this);
		checkBox.setFont(Assets.getFont(2));
		checkBox.setColor(16777215);

		return checkBox;
	}

	/**
	 * onAction tells the buttons apart by id: 1 opens the filter and 2 creates a table. The
	 * "1."/"2." text prefixes match the digit keys in onKeyDown.
	 */
	private Button createButton(int id, String text) {
		Button button = UiFactory.createButton(text, -1, -1);
		button.setHeight(12);
		button.setId(id);
		button.setFocusable(true);
		button.setEnabled(false);
		button.setSelectable();
		button.setListener(this);
		button.label.setFont(((ButtonBase) this).font);

		return button;
	}

	/**
	 * Appends to any tables already received rather than replacing them; a table already there
	 * (created while its tab was not open) is not added again. Returns quietly when dialog 8 is
	 * not open.
	 */
	public static void setTables(GameConfig[] tables) {
		// Only an open dialog 8 receives the list.
		TableListScreen me = (TableListScreen) DialogManager.findWindow(8);
		if (me == null) {
			return;
		}

		if (me.tables == null) {
			me.tables = new Vector();
		}

		for (int i = 0; i < tables.length; i++) {
			if (!me.containsTable(tables[i].id)) {
				me.tables.addElement(tables[i]);
			}
		}

		me.setStatus("");

		if (me.tabInfo != null) {
			// Rebuilds only the tabs not yet loaded, then marks the stored current tab as
			// initialized and shows it.
			me.refreshTabs(false);

			int currentTab = Storage.getInt(Constants.tabsStorage, "1.0.0", "tabselectedindex", 0);
			ListPane pane = (ListPane) me.tabScreens.elementAt(currentTab);
			Logger.getInstance().info("==> Handle table list response:  Setting as initialized tab #" + currentTab);
			pane.setInitialized(true);
			pane.visible = true;
		} else {
			// The single list is built again on the tables received.
			me.createSingleList();
		}
	}

	/**
	 * Builds a new ListPane each time from the current tables and checkbox states, and registers
	 * its grid with DialogManager.
	 */
	private void createSingleList() {
		listScreen = new ListPane(
			tables, 
			hideFullCheck.isChecked(), 
			hideEmptyCheck.isChecked(),
			null, null, this, true);
		listScreen.visible = true;

		GridLayout grid = listScreen.grid;

		if (grid != null) {
			layout.add(grid, 0, 1);
			DialogManager.register(grid);
		}
	}

	/**
	 * On the first call tabScreens is empty, so each tab is appended. Later, each index is
	 * replaced in place, except that when updateScreen is false a pane that has already loaded is
	 * kept. E.g. with three tabs where only tab 0 has loaded, refreshTabs(false) keeps tab 0 and
	 * rebuilds tabs 1 and 2.
	 */
	private void refreshTabs(boolean updateScreen) {
		boolean loaded = false;

		for (int i = 0; i < tabInfo.values.size(); i++) {
			boolean replaceTab = false;
			if (tabScreens.size() == tabInfo.values.size()) {
				ListPane pane = (ListPane) tabScreens.elementAt(i);
				// The old pane's loaded flag is passed on to the replacement pane.
				if ((loaded = pane.loaded) && !updateScreen) {
					continue;
				}

				replaceTab = true;
			}

			String tabCaption;
			tabCaption = tabInfo.names[i];
			Object tabValue = tabInfo.values.elementAt(i);

			ListPane pane = new ListPane(
				tables, 
				hideFullCheck.isChecked(), 
				hideEmptyCheck.isChecked(),
				tabCaption, 
				tabValue, 
				this, 
				loaded);

			GridLayout grid = pane.grid;

			String tabTitle = (String) tabInfo.titles.elementAt(i);
			addTab(grid, tabTitle);

			if (replaceTab) {
				tabScreens.setElementAt(pane, i);
			} else {
				tabScreens.addElement(pane);
			}
		}

		// Display current screen
		int tabIndex = tabPane.selectedIndex;
		ListPane pane = (ListPane) tabScreens.elementAt(tabIndex);
		pane.visible = true;
		pane.refresh();
	}
	
	/**
	 * panesByName maps a tab title to its current grid, so a rebuilt tab replaces its pane at the
	 * same index. A second tab with an equal title replaces the first tab's pane rather than
	 * adding a tab.
	 */
	private void addTab(GridLayout grid, String title) {
		ButtonBase pane = (ButtonBase) panesByName.get(title);
				
		if (pane != null) {
			int idx = tabPane.indexOf(pane);
			if (idx == -1) {
				throw new RuntimeException("Can't find registered pane!");
			}
			tabPane.replacePane(idx, grid);
		} else {
			ItemLabel tabTitle = new ItemLabel(title);
			tabTitle.setFont(font);
			tabPane.addPane(grid, tabTitle);
		}
		
		// The map must hold the newest grid so that the next indexOf finds the pane now in
		// tabPane.
		panesByName.put(title, grid);
		relayout();
	}

	/**
	 * Linear search by id; returns null when the list is absent or has no match.
	 */
	private static GameConfig findTable(Vector list, Integer id) {
		if (list == null) {
			// Unexpected situation
			Logger.getInstance().info("Warning: attemp to get table before tables list creation!");
			return null;
		}

		for (int i = 0; i < list.size(); i++) {
			GameConfig table = (GameConfig) list.elementAt(i);
			if (table.id.equals(id)) {
				return table;
			}
		}

		return null;
	}

	/**
	 * Tables arriving while the list is unloaded are dropped; they come back with the next full
	 * request from onShow.
	 */
	public void onTableCreated(Integer id, GameConfig table) {
		if (this.tables == null) {
			Logger.getInstance().info("Warning: attemp to add table before tables list creation!");
			return;
		}
        Logger.getInstance().info("==========> onTableCreated(" + id + ")");
		if (containsTable(id)) {
			Logger.getInstance().info("Table with hashcode " + id + " already exists - skipping.");
			return;
		}
		this.tables.addElement(table);
		refreshTable(table);
	}
	
	/**
	 * Expects tables to be non-null; every caller runs after the Vector exists.
	 */
	private boolean containsTable(Integer id) {
		for (int i = 0; i < this.tables.size(); i++) {
			GameConfig table = (GameConfig) this.tables.elementAt(i);
			if (table.id.equals(id)) {
				return true;
			}
		}
		return false;	
    }
	
    public void onTableDestroyed(Integer id) {
        Logger.getInstance().info("==========> onTableDestroyed(" + id + ")");
		GameConfig table = findTable(this.tables, id);

		if (table == null) {
			Logger.getInstance().error("onTableDestroyed(): unknown table " + id);
			return;
		}

		// Update table list
		if (tabInfo != null) {
			// The table is taken out of every pane before leaving the shared Vector, because the
			// panes look it up by the same object.
			for (int i = 0; i < tabScreens.size(); i++) {
				ListPane screen = (ListPane) tabScreens.elementAt(i);
				screen.remove(table);
			}
		} else {
			listScreen.remove(table);
		}
		this.tables.removeElement(table);    	
    }   

	public void onTableStarted(Integer hashCode) {
		updateRunningStatus(hashCode, Boolean.TRUE);
	}

	public void onTableStopped(Integer hashCode) {
		updateRunningStatus(hashCode, Boolean.FALSE);
	}

	/**
	 * Changes the running flag on the shared GameConfig and then asks every pane to redraw that
	 * entry.
	 */
	private void updateRunningStatus(Integer id, Boolean status) {
		GameConfig table = findTable(this.tables, id);

		if (table != null) {
			table.running = status;
		} else {
	        Logger.getInstance().info("updateTableListRunningStatus(): unknown table with hashcode " + id);
			return;
		}

		if (tabInfo != null) {
			for (int i = 0; i < tabScreens.size(); i++) {
				ListPane screen = (ListPane) tabScreens.elementAt(i);
				screen.updateTable(table);
			}
		} else {
			listScreen.updateTable(table);
		}
	}

	public void onPlaceBusy(Integer id, String userId, int seatIndex) {
		GameConfig table = findTable(this.tables, id);

		if (table != null) {
			// A busy place lowers playersCount by one, never below 0. The first player whose
			// placeNumber equals seatIndex gets the user id.
			int playersCount = table.playersCount.intValue() - 1;
			playersCount = playersCount < 0 ? 0 : playersCount;
			table.playersCount = new Integer(playersCount);
			for (int i = 0; i < table.players.length; i++) {
				PlayerInfo p = table.players[i];
				if (p.placeNumber.intValue() == seatIndex) {
					p.user = userId;
					break;
				}
			}
		} else {
	        Logger.getInstance().info("onPlaceBusy(): unknown table with hashcode " + id);
			return;
		}

		refreshTable(table);
    }    
    
	public void onPlaceEmpty(Integer id, int seatIndex) {
		GameConfig table = findTable(this.tables, id);

		if (table != null) {
			int playersCount = table.playersCount.intValue() + 1;
			// An empty place raises playersCount by one, capped at maxPlayers; e.g. with
			// maxPlayers 6, a count of 6 stays 6.
			playersCount = playersCount > table.maxPlayers.intValue() ? table.maxPlayers.intValue() : playersCount;
			table.playersCount = new Integer(playersCount);
			for (int i = 0; i < table.players.length; i++) {
				PlayerInfo p = table.players[i];
				if (p.placeNumber.intValue() == seatIndex) {
					p.user = null;
					break;
				}
			}
		} else {
            Logger.getInstance().error("onPlaceEmpty(): unknown table " + id);
			return;
		}

		refreshTable(table);
	}

	private void refreshTable(GameConfig table) {
		if (tabInfo != null) {
			for (int i = 0; i < tabScreens.size(); i++) {
				ListPane screen = (ListPane) tabScreens.elementAt(i);
				screen.updateTable(table);
			}
		} else {
			listScreen.updateTable(table);
		}
	}

	protected void onIdle(int keyCode) {
	}

	public void onAction(int type, ButtonBase source, ButtonBase item) {
		super.onAction(type, source, item);

		switch (type) {
			case 8:
				DialogManager.closeDialog(getId(), true);
				break;
			case 1:
				if (item.getId() == 1) {
					// A filter cached in Session is applied straight away instead of opening
					// screen 11.
					if (Session.tableFilter != null) {
						Logger.getInstance().info(">>> Tables filter parameters from cash!");
						Overlay.applyFilter(Session.tableFilter);
						return;
					}

					Navigator.goBack(new Integer(11));
				} else if (item.getId() == 2) {
					int tabIndex = 0;
					if (tabInfo != null) {
						tabIndex = tabPane.selectedIndex;
					}

					// The "gametype" attribute always goes first. With tabs, a second slot holds
					// the selected tab's own attribute.
					TableEventAttribute[] params;
					if (tabInfo != null) {
						params = new TableEventAttribute[2];
					} else {
						params = new TableEventAttribute[1];
					}
					
					ParamValue paramValue = new ParamValue();
					paramValue.stringValue = Session.gameType;
					params[0] = new TableEventAttribute("gametype", paramValue, 3);

					if (tabInfo != null) {
						// Filter by the selected tab
						int idx = tabPane.selectedIndex;
						String key = tabInfo.names[idx];
						int paramType = tabInfo.types[idx];
						paramValue = new ParamValue();

						// The tab's type code picks the ParamValue field to fill. Any other code
						// leaves the value empty but still adds the attribute.
						switch (paramType) {
							case 3:
								paramValue.stringValue = (String) tabInfo.values.elementAt(idx);
								break;
							case 4:
								paramValue.boolValue = (Boolean) tabInfo.values.elementAt(idx);
								break;
							case 2:
								paramValue.intValue = (Integer) tabInfo.values.elementAt(idx);
								break;
							case 1:
								paramValue.longValue = (Long) tabInfo.values.elementAt(idx);
								break;
							default:
								break;
						}

						int idx1 = params.length - 1;
						params[idx1] = new TableEventAttribute(key, paramValue, paramType);
					}

					Session.setPageIndex(tabIndex);
					Navigator.navigate(new Integer(11), params);
				}

				break;
			case 12:
				// Tab-change events can arrive before refreshTabs has built any pane.
				if (tabScreens.size() == 0) {
					// Not yet loaded completely
					return;
				}

				int tabIndex = tabPane.selectedIndex;

				for (int i = 0; i < tabScreens.size(); i++) {
					ListPane pane = (ListPane) tabScreens.elementAt(i);
					pane.visible = (i == tabIndex);
				}

				Logger.getInstance().info("ACTION_TAB_CHANGED: tabIndex = " + tabIndex);
				ListPane pane = (ListPane) tabScreens.elementAt(tabIndex);
				Logger.getInstance().info("==================> Saving tab index: " + tabIndex);
				Storage.setInt(Constants.tabsStorage, "1.0.0", "tabselectedindex", tabIndex, true);

				// A tab that has never loaded shows "_loading" and requests the table list; a
				// loaded tab only redraws.
				if (!pane.loaded) {
					setStatus("_loading");
					Navigator.requestTables(new Integer(11), Session.createTableFilter(), new Boolean(true), new Integer(Session.pageSize));
				} else {
					pane.refresh();
				}

				break;
			case 9:
				if (item instanceof ActionButton) {
					boolean checked = ((ActionButton) item).isChecked();
					// Saves the checkbox under "hidetables" plus its id, e.g. "hidetables2" for
					// hide-empty.
					Storage.setBoolean(Constants.filtersStorage, "1.0.0", "hidetables" + item.getId(), checked, true);

					if (tabInfo != null) {
						// updateScreen is true so that loaded tabs are rebuilt with the new filter
						// as well.
						refreshTabs(true);
					} else {
						createSingleList();
					}
				}

				break;
			case 7:
				// Hiding and then showing dialog 8 runs onShow again.
				DialogManager.hide(8);
				DialogManager.show(8);
				break;
		}
	}

	/**
	 * Clears the Navigator and marks every pane uninitialized.
	 */
	public void unloadTables() {
		Navigator.clear();

		//Invalidate all screens
		if (tabInfo != null) {
			for (int i = 0; i < tabScreens.size(); i++) {
				((ListPane) tabScreens.elementAt(i)).setInitialized(false);
			}
		} else {
			listScreen.setInitialized(false);
		}

		// A null list makes onShow request the tables again and makes onTableCreated ignore new
		// tables until then.
		tables = null;
	}

	protected void onDestroy() {
		// Any failure while unloading is logged and swallowed so that destroying the screen goes
		// on.
		try {
			unloadTables();
		} catch (Throwable e) {
			Logger.getInstance().error("GamesListScreen.onDestroy(): " + e.toString());
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int key) {
		switch (key) {
			case '1':
				if (!Session.gameType.equals("command")) {
					createTableButton.press();
				}

				// Digit keys 1 and 2 are consumed even when the buttons are not shown.
				return true;
			case '2':
				if (!Session.gameType.equals("command")) {
					tablesFilterButton.press();
				}

				return true;
			// Keys 3 and 4 toggle the filter checkboxes, which raises the same action as a click.
			case '3':
				hideFullCheck.activate();
				return true;
			case '4':
				hideEmptyCheck.activate();
				return true;
		}

		return super.onKeyDown(key);
	}

	public boolean onKeyUp(int key) {
		switch (key) {
			case '1':
				if (!Session.gameType.equals("command")) {
					createTableButton.release();
				}

				return true;
			case '2':
				if (!Session.gameType.equals("command")) {
					tablesFilterButton.release();
				}

				return true;
		}

		return super.onKeyUp(key);
	}

	public void setStatus(String text) {
		// Does nothing until statusLabel has been created.
		if (statusLabel != null) {
			// ItemLabel changes are made under the shared DialogManager lock.
			synchronized (DialogManager.getLock()) {
				statusLabel.setLabel(text);
			}
		}
	}
    
    protected void onShow(boolean firstTime) {
        super.onShow(firstTime);

        try {
            Logger.getInstance().info("====================> TableListScreen.onShow() ");

            if (tabInfo != null) {
            	// Restores the saved tab selection each time the screen is shown.
            	int currentTab = Storage.getInt(Constants.tabsStorage, "1.0.0", "tabselectedindex", 0);
            	Logger.getInstance().info("======> GameListScreen onShow: showing tab #" + currentTab);
            	tabPane.selectTab(currentTab);
            }

            if (tables == null) {
                // An empty Vector is set before the request, so table events and setTables
                // responses are accepted while the list loads, and later shows do not request
                // again.
                tables = new Vector();
                setStatus("_loading");
                Navigator.requestTables(new Integer(11), Session.createTableFilter(), new Boolean(true), new Integer(Session.pageSize));
            }
        } catch (Throwable e) {
            Logger.getInstance().error("GamesListScreen.onShow(): " + e.toString());
            e.printStackTrace();
        }
    }
}
