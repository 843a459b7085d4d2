/*
 * Sizes and places the children in one column or one row, then passes focus collection, hit tests
 * and painting on to them. contentWidth and contentHeight build the preferred size from the
 * children's preferred sizes. layout reads the group's own bounds and padding and calls setBounds
 * on each child. In a row, contentHeight and layout both take their column widths from
 * columnWidths, so the two agree.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A container: its children stand one under the other, or side by side when horizontal, with
 * spacing between them and padding around. Side by side, with fill set they share the spare width.
 */
public class Group extends ButtonBase {
	public Vector children = new Vector();
	public boolean horizontal;
	public boolean fill;
	public int spacing = 2;
	public boolean scrollable;

	public void add(ButtonBase w) {
		if (w != null) {
			// The parent link lets a child walk up to its window, as ItemLabel.setLabel does; a
			// null child is skipped.
			w.parent = this;
			children.addElement(w);
		}
	}

	public void clear() {
		children.removeAllElements();
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setMode(int mode) {
		// Any mode other than 1 gives a column.
		horizontal = mode == 1;
	}

	public ButtonBase child(int i) {
		return (ButtonBase) children.elementAt(i);
	}

	protected int contentWidth() {
		int w = 0;
		for (int i = 0; i < children.size(); i++) {
			int cw = child(i).preferredWidth();
			// Example: preferred widths 30 and 40 with spacing 2 give 72 in a row and 40 in a
			// column.
			w = horizontal ? w + cw + (i > 0 ? spacing : 0) : Math.max(w, cw);
		}
		return w;
	}

	protected int contentHeight(int innerWidth) {
		int h = 0;
		int[] widths = horizontal ? columnWidths(innerWidth) : null;
		for (int i = 0; i < children.size(); i++) {
			int ch = child(i).preferredHeight(horizontal ? widths[i] : innerWidth);
			h = horizontal ? Math.max(h, ch) : h + ch + (i > 0 ? spacing : 0);
		}
		return h;
	}

	/** Widths of the children side by side: preferred, the extra going to the last one. */
	private int[] columnWidths(int innerWidth) {
		int[] w = new int[children.size()];
		int used = 0;
		for (int i = 0; i < w.length; i++) {
			w[i] = child(i).preferredWidth();
			used += w[i] + (i > 0 ? spacing : 0);
		}
		if (used > innerWidth && w.length > 0) {
			// Example: widths 30 and 40, spacing 2, innerWidth 60: used is 72, so the last width
			// becomes max(10, 40 - 12) = 28; the floor of 10 can still leave the row too wide.
			w[w.length - 1] = Math.max(10, w[w.length - 1] - (used - innerWidth));
		} else if (used < innerWidth && w.length > 0 && fill) {
			// Integer division drops the remainder: 7 spare pixels over 2 children add 3 to each.
			int extra = (innerWidth - used) / w.length;
			for (int i = 0; i < w.length; i++) {
				w[i] += extra;
			}
		}
		return w;
	}

	public void layout() {
		int innerWidth = width - padLeft - padRight;
		int cx = x + padLeft, cy = y + padTop;
		if (horizontal) {
			int[] widths = columnWidths(innerWidth);
			int total = 0;
			for (int i = 0; i < widths.length; i++) {
				total += widths[i] + (i > 0 ? spacing : 0);
			}
			// In a row the group's align places the whole row; in a column each child's own align
			// places that child.
			if ((align & Graphics.HCENTER) != 0) {
				cx += (innerWidth - total) / 2;
			} else if ((align & Graphics.RIGHT) != 0) {
				cx += innerWidth - total;
			}
			int rowHeight = height - padTop - padBottom;
			for (int i = 0; i < children.size(); i++) {
				ButtonBase c = child(i);
				c.setBounds(cx, cy, widths[i], Math.min(rowHeight, c.preferredHeight(widths[i])));
				cx += widths[i] + spacing;
			}
		} else {
			for (int i = 0; i < children.size(); i++) {
				ButtonBase c = child(i);
				int cw = innerWidth;
				// A negative fixedWidth, or one at least innerWidth, stretches the child to
				// innerWidth.
				if (c.fixedWidth >= 0 && c.fixedWidth < innerWidth) {
					cw = c.fixedWidth;
				}
				int ox = cx;
				if ((c.align & Graphics.HCENTER) != 0) {
					ox = cx + (innerWidth - cw) / 2;
				} else if ((c.align & Graphics.RIGHT) != 0) {
					ox = cx + innerWidth - cw;
				}
				int ch = c.preferredHeight(cw);
				c.setBounds(ox, cy, cw, ch);
				cy += ch + spacing;
			}
		}
	}

	/** A container passes focus to its children, not to itself. */
	public void collectFocus(Vector v) {
		for (int i = 0; i < children.size(); i++) {
			child(i).collectFocus(v);
		}
	}

	public ButtonBase hit(int px, int py) {
		if (!contains(px, py)) {
			return null;
		}
		// Children are tried from the last one painted, which lies on top; the group itself is
		// tried last.
		for (int i = children.size() - 1; i >= 0; i--) {
			ButtonBase h = child(i).hit(px, py);
			if (h != null) {
				return h;
			}
		}
		return super.hit(px, py);
	}

	public void paint(Graphics g) {
		for (int i = 0; i < children.size(); i++) {
			child(i).paint(g);
		}
	}
}
