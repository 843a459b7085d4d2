/*
 * Lays out child widgets in a table of columns and rows. add records each widget's cell, sizes
 * turns the column or row specs into pixel sizes, and layout places every child from those sizes.
 * Columns are always sized first, because each row's height is measured at the widths of its
 * widgets' columns. contentWidth and contentHeight measure with a total of 0, so percentages count
 * nothing and fill sizes get no share; pack uses them to size the grid, then lays it out.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A table of cells, each holding one widget. Column and row sizes: a positive number is pixels,
 * -201 the size of the content, -200 that size and a share of the space left, -1 to -100 that
 * percentage of the whole. Adding past the last row adds rows sized by content.
 */
public class GridLayout extends Group {
	public static final int AUTO = -201, FILL = -200;

	private int[] columns;
	private Vector rows = new Vector();
	/**
	 * Maps each widget to its {column, row}; a child without an entry is skipped by sizing and
	 * layout.
	 */
	private Hashtable cells = new Hashtable();
	public int cellSpacing = 1;
	public boolean selectable = true;
	public int selectedIndex;
	private boolean border;
	private boolean centered;

	public GridLayout(int[] columns, int[] rowSizes) {
		this.columns = columns;
		for (int i = 0; i < rowSizes.length; i++) {
			rows.addElement(new Integer(rowSizes[i]));
		}
	}

	public GridLayout(int[] columns, int[] rowSizes, boolean focusable, boolean border) {
		this(columns, rowSizes);
		this.focusable = focusable;
		this.border = border;
	}

	public static int[] repeat(int count, int size) {
		int[] a = new int[count];
		for (int i = 0; i < count; i++) {
			a[i] = size;
		}
		return a;
	}

	public void init() {
		clear();
		rows.removeAllElements();
	}

	public void nextRow() {
		rows.addElement(new Integer(AUTO));
	}

	public void add(ButtonBase w, int col, int row) {
		while (rows.size() <= row) {
			rows.addElement(new Integer(AUTO));
		}
		// A cell holds one widget, so an earlier occupant leaves both children and the cell map
		// before the new one goes in.
		ButtonBase old = getCell(col, row);
		if (old != null) {
			children.removeElement(old);
			cells.remove(old);
		}
		super.add(w);
		cells.put(w, new int[] {col, row});
	}

	/** A widget added without a cell (a window's button) takes the first cell of a new row. */
	public void add(ButtonBase w) {
		// rows.size() is one past the last row, so the other add appends exactly one AUTO row and
		// puts the widget in its column 0.
		add(w, 0, rows.size());
	}

	public ButtonBase getCell(int col, int row) {
		for (int i = 0; i < children.size(); i++) {
			int[] c = cellOf(child(i));
			if (c != null && c[0] == col && c[1] == row) {
				return child(i);
			}
		}
		return null;
	}

	private int[] cellOf(ButtonBase w) {
		return (int[]) cells.get(w);
	}

	public void clear() {
		super.clear();
		cells.clear();
	}

	public void setPadding(int p) {
		setPadding(p / 2, 0, p / 2, 0);
	}

	public void setCell(int col, int row, int padding) {
		ButtonBase w = getCell(col, row);
		if (w != null) {
			w.setPadding(padding, padding, padding, padding);
		}
	}

	/**
	 * The array given to the constructor is kept, not copied, so this writes into the caller's
	 * array as well.
	 */
	public void setColumnWidth(int size) {
		for (int i = 0; i < columns.length; i++) {
			columns[i] = size;
		}
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	public void setSpacing(int spacing) {
		cellSpacing = spacing;
	}

	/** Sizes the cells to their content and this grid to its cells. */
	public void pack() {
		width = preferredWidth();
		height = preferredHeight(width);
		layout();
	}

	/**
	 * Example: columns {-201, -200} at total 100, spacing 1, natural widths 20 and 30. used is 50
	 * and free is 100-50-1=49, so the fill column becomes 79 and the sum with spacing is exactly
	 * 100.
	 */
	private int[] sizes(int[] spec, int total, boolean isColumn, int[] colWidths) {
		int[] s = new int[spec.length];
		int used = 0, fills = 0;
		for (int i = 0; i < spec.length; i++) {
			if (spec[i] >= 0) {
				s[i] = spec[i];
			} else if (spec[i] == AUTO || spec[i] < -100) {
				s[i] = natural(i, isColumn, colWidths);
				// Any spec below -100 is measured by content; only exactly FILL also takes a share
				// of the free space.
				fills += spec[i] == FILL ? 1 : 0;
			} else {
				s[i] = total * -spec[i] / 100;
			}
			used += s[i];
		}
		int free = total - used - cellSpacing * Math.max(0, spec.length - 1);
		for (int i = 0; i < spec.length; i++) {
			if (spec[i] == FILL && total > 0 && free > 0) {
				// Integer division splits the free space evenly, so up to fills-1 pixels stay
				// unused.
				s[i] += free / fills;
			}
		}
		int over = sum(s) - total;
		// Example: columns {60, 50} at total 100, spacing 1, sum to 111, so over is 11 and column
		// 0 drops to 49. A column never goes below 8, so the grid can still overflow; rows are
		// never shrunk.
		if (isColumn && total > 0 && over > 0 && s.length > 0) {
			// the widest column gives way; its text wraps
			int widest = 0;
			for (int i = 1; i < s.length; i++) {
				if (s[i] > s[widest]) {
					widest = i;
				}
			}
			s[widest] = Math.max(8, s[widest] - over);
		}
		return s;
	}

	private int natural(int index, boolean isColumn, int[] colWidths) {
		int n = 0;
		for (int i = 0; i < children.size(); i++) {
			ButtonBase w = child(i);
			int[] c = cellOf(w);
			if (c == null || (isColumn ? c[0] : c[1]) != index) {
				continue;
			}
			// For rows, colWidths must come from a column pass, since each widget is measured at
			// its own column's width.
			n = Math.max(n, isColumn ? w.preferredWidth() : w.preferredHeight(colWidths[c[0]]));
		}
		return n;
	}

	private int[] rowSpec() {
		int[] r = new int[rows.size()];
		for (int i = 0; i < r.length; i++) {
			r[i] = ((Integer) rows.elementAt(i)).intValue();
		}
		return r;
	}

	/** The sizes with the spacing between them. */
	private int sum(int[] s) {
		int sum = cellSpacing * Math.max(0, s.length - 1);
		for (int i = 0; i < s.length; i++) {
			sum += s[i];
		}
		return sum;
	}

	protected int contentWidth() {
		return sum(sizes(columns, 0, true, null));
	}

	protected int contentHeight(int innerWidth) {
		return sum(sizes(rowSpec(), 0, false, sizes(columns, innerWidth, true, null)));
	}

	public void layout() {
		int innerWidth = width - padLeft - padRight;
		int[] w = sizes(columns, innerWidth, true, null);
		int[] h = sizes(rowSpec(), height - padTop - padBottom, false, w);
		// A centred grid shifts all columns by half the unused inner width; when the columns
		// overflow the shift stays 0.
		int left = x + padLeft + (centered ? Math.max(0, (innerWidth - sum(w)) / 2) : 0);
		for (int i = 0; i < children.size(); i++) {
			ButtonBase c = child(i);
			int[] cell = cellOf(c);
			if (cell == null) {
				continue;
			}
			int cx = left, cy = y + padTop;
			for (int k = 0; k < cell[0]; k++) {
				cx += w[k] + cellSpacing;
			}
			for (int k = 0; k < cell[1]; k++) {
				cy += h[k] + cellSpacing;
			}
			// a centred grid centres each cell's content in its column, so texts side by side keep apart
			int cw = centered ? Math.min(w[cell[0]], c.preferredWidth()) : w[cell[0]];
			c.setBounds(cx + (w[cell[0]] - cw) / 2, cy, cw, h[cell[1]]);
		}
	}

	public void collectFocus(Vector v) {
		// A grid that is not selectable offers none of its children for focus.
		if (selectable) {
			super.collectFocus(v);
		}
	}

	public void paint(Graphics g) {
		// Borders are drawn after the children, on top of them, along the inner edge of each
		// child's bounds.
		super.paint(g);
		if (border) {
			g.setColor(MUTED);
			for (int i = 0; i < children.size(); i++) {
				ButtonBase c = child(i);
				g.drawRect(c.x, c.y, c.width - 1, c.height - 1);
			}
		}
	}
}
