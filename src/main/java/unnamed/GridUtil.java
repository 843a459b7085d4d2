package unnamed;

/**
 * Sizes grid cells to what they hold.
 */
public final class GridUtil {
	/** Makes the widget of a cell as tall as its text needs at the grid's width. */
	public static void fitCell(GridLayout grid, int col, int row) {
		ButtonBase cell = grid.getCell(col, row);
		if (cell != null) {
			cell.fixedHeight = -1;
			cell.fixedWidth = -1;
		}
	}

	public static void fitGrid(GridLayout grid) {
		grid.pack();
	}
}
