package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One page of the table list: a row per table of the shared list that belongs to the page's tab
 * (property tabName equal to tabValue; every table when tabName is null) and that the hide-full
 * and hide-empty filters let through. Rows are shown once the page is loaded. Selecting a row asks
 * the server to open that table.
 */
public final class ListPane implements ActionHandler {
	public GridLayout grid;
	public boolean loaded;
	public boolean visible;
	private final Vector tables;
	private final boolean hideFull, hideEmpty;
	private final String tabName;
	private final Object tabValue;
	private final TableListScreen screen;
	/** The tables shown, in row order. */
	private final Vector shown = new Vector();

	public ListPane(Vector tables, boolean hideFull, boolean hideEmpty, String tabName, Object tabValue,
			TableListScreen screen, boolean loaded) {
		this.tables = tables;
		this.hideFull = hideFull;
		this.hideEmpty = hideEmpty;
		this.tabName = tabName;
		this.tabValue = tabValue;
		this.screen = screen;
		this.loaded = loaded;
		grid = new GridLayout(new int[] { GridLayout.FILL }, new int[0]);
		grid.setFocusable(false);
		refresh();
	}

	/** Marks the page loaded (its tables have come) or not, and shows its rows accordingly. */
	public void setInitialized(boolean initialized) {
		loaded = initialized && tables != null;
		refresh();
	}

	/** Builds the rows again from the shared list. */
	public void refresh() {
		shown.removeAllElements();
		for (int i = 0; loaded && tables != null && i < tables.size(); i++) {
			GameConfig table = (GameConfig) tables.elementAt(i);
			if (accepts(table)) {
				shown.addElement(table);
			}
		}
		rebuild();
	}

	/** A table was added or changed: its row is added, redrawn or taken out as the filters say. */
	public void updateTable(GameConfig table) {
		if (!loaded) {
			return;
		}
		boolean accepted = accepts(table);
		if (!shown.contains(table) && accepted) {
			shown.addElement(table);
		} else if (!accepted) {
			shown.removeElement(table);
		}
		rebuild();
	}

	public void remove(GameConfig table) {
		if (shown.removeElement(table)) {
			rebuild();
		}
	}

	boolean accepts(GameConfig table) {
		if (tabName != null && !tabValue.equals(table.properties.get(tabName))) {
			return false;
		}
		int free = table.playersCount.intValue();
		return !(hideFull && free == 0) && !(hideEmpty && free >= table.maxPlayers.intValue());
	}

	/** Rows: title, players/maximum, and whether a game is running. */
	static String describe(GameConfig table) {
		return table.title + " " + (table.maxPlayers.intValue() - table.playersCount.intValue()) + "/" + table.maxPlayers
				+ (Boolean.TRUE.equals(table.running) ? " _running" : "");
	}

	private void rebuild() {
		grid.init();
		for (int i = 0; i < shown.size(); i++) {
			Button row = new Button(describe((GameConfig) shown.elementAt(i)));
			row.label.align = Graphics.LEFT | Graphics.VCENTER;
			row.setId(i);
			row.setListener(this);
			grid.add(row, 0, i);
		}
		if (visible) {
			screen.relayout();
		}
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		if (action == 1) {
			Navigator.joinTable(((GameConfig) shown.elementAt(sender.getId())).id);
		}
	}
}
