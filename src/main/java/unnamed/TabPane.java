/*
 * Keeps tabs as two parallel vectors, titles and panes, which addPane fills together, with
 * selectedIndex choosing the pane shown. Layout splits the top strip evenly among the titles and
 * gives the selected pane the rest of the bounds. Keys, taps and focus reach only the selected
 * pane; a tab change lays out again, repaints and fires action 12.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Tabs: a row of titles over the pane of the selected tab. Left and right, or a tap on a title,
 * change the tab and send action 12.
 */
public final class TabPane extends ButtonBase {
	private final Vector titles = new Vector();
	private final Vector panes = new Vector();
	/**
	 * Public; pane() returns null when this is past the last pane, as before any pane is added.
	 */
	public int selectedIndex;

	public TabPane() {
		focusable = true;
	}

	public void addPane(GridLayout pane, ItemLabel title) {
		pane.parent = this;
		title.parent = this;
		title.align = Graphics.HCENTER | Graphics.VCENTER;
		panes.addElement(pane);
		titles.addElement(title);
		layout();
	}

	public int indexOf(ButtonBase pane) {
		return panes.indexOf(pane);
	}

	public void replacePane(int index, GridLayout pane) {
		pane.parent = this;
		panes.setElementAt(pane, index);
		layout();
	}

	public void selectTab(int index) {
		// An out-of-range index is ignored and the old selection stays.
		if (index >= 0 && index < panes.size()) {
			selectedIndex = index;
			layout();
			repaint();
		}
	}

	private ButtonBase pane() {
		return selectedIndex < panes.size() ? (ButtonBase) panes.elementAt(selectedIndex) : null;
	}

	private void change(int index) {
		selectTab(index);
		fire(12);
	}

	public boolean keyAction(int gameAction) {
		if ((gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) && panes.size() > 0) {
			// Adding panes.size() keeps the sum non-negative before the modulus: with 3 panes at
			// index 0, LEFT gives (0 - 1 + 3) % 3 = 2, wrapping to the last tab.
			change((selectedIndex + (gameAction == Canvas.LEFT ? -1 : 1) + panes.size()) % panes.size());
			return true;
		}
		return false;
	}

	public ButtonBase hit(int px, int py) {
		for (int i = 0; i < titles.size(); i++) {
			if (((ButtonBase) titles.elementAt(i)).contains(px, py)) {
				// A tap on the title already selected is taken without firing action 12.
				if (i != selectedIndex) {
					change(i);
				}
				return this;
			}
		}
		ButtonBase p = pane();
		return p != null ? p.hit(px, py) : null;
	}

	public void collectFocus(Vector v) {
		super.collectFocus(v);
		if (pane() != null) {
			pane().collectFocus(v);
		}
	}

	private int titleHeight() {
		return getFont().getHeight() + 2;
	}

	protected int contentWidth() {
		return 100;
	}

	protected int contentHeight(int innerWidth) {
		ButtonBase p = pane();
		return titleHeight() + (p != null ? p.preferredHeight(innerWidth) : 0);
	}

	public void layout() {
		// At least 1 so that no titles means no division by zero; with 3 titles and width 100 each
		// title gets 33 pixels.
		int n = Math.max(1, titles.size());
		for (int i = 0; i < titles.size(); i++) {
			((ButtonBase) titles.elementAt(i)).setBounds(x + i * width / n, y, width / n, titleHeight());
		}
		ButtonBase p = pane();
		if (p != null) {
			// Clamped to 0 when the bounds are shorter than the title strip.
			p.setBounds(x, y + titleHeight(), width, Math.max(0, height - titleHeight()));
		}
	}

	public void paint(Graphics g) {
		for (int i = 0; i < titles.size(); i++) {
			ItemLabel t = (ItemLabel) titles.elementAt(i);
			g.setColor(i == selectedIndex ? 0x2f7f99 : BACKGROUND);
			g.fillRect(t.x, t.y, t.width, t.height);
			g.setColor(i == selectedIndex && focused ? FOCUS : MUTED);
			g.drawRect(t.x, t.y, t.width - 1, t.height - 1);
			t.paint(g);
		}
		if (pane() != null) {
			pane().paint(g);
		}
	}
}
