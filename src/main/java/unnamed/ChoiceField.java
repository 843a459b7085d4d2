/*
 * A selector that shows one of several labels: each text becomes an ItemLabel child, and the field
 * is as wide as the widest. Left and right keys, fire or a tap move level round the list and send
 * action 9 to the handler. Paint draws a border, an arrow at each side and the chosen label
 * centred.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shows one of its items; left and right (or fire, or a tap) step through them and send action 9.
 * level is the index of the shown item.
 */
public final class ChoiceField extends ButtonBase {
	private final ItemLabel[] items;
	/**
	 * setSelectedIndex does not check the range; at an out-of-range level getSelectedItem returns
	 * null and no text is drawn.
	 */
	public int level;

	public ChoiceField(String[] texts) {
		items = new ItemLabel[texts.length];
		for (int i = 0; i < texts.length; i++) {
			items[i] = new ItemLabel(texts[i]);
			items[i].parent = this;
		}
		focusable = true;
		setPadding(1, 8, 1, 8);
	}

	public void setSelectedIndex(int index) {
		level = index;
		repaint();
	}

	public ItemLabel getSelectedItem() {
		return level >= 0 && level < items.length ? items[level] : null;
	}

	private void step(int by) {
		// With no items, stepping changes nothing and sends no action.
		if (items.length > 0) {
			// Adding items.length keeps the value non-negative before the remainder: stepping left
			// from 0 with 3 items gives (0 - 1 + 3) % 3 = 2.
			level = (level + by + items.length) % items.length;
			fire(9);
		}
	}

	public boolean keyAction(int gameAction) {
		if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) {
			step(gameAction == Canvas.LEFT ? -1 : 1);
			return true;
		}
		// Other game actions are not used here, so the window can handle them.
		return false;
	}

	public boolean activate() {
		step(1);
		return true;
	}

	protected boolean answersPointer() {
		return true;
	}

	protected int contentWidth() {
		int w = 0;
		for (int i = 0; i < items.length; i++) {
			w = Math.max(w, items[i].preferredWidth());
		}
		return w;
	}

	protected int contentHeight(int innerWidth) {
		// One line of the font, because the shown item is not wrapped.
		return getFont().getHeight();
	}

	public void paint(Graphics g) {
		g.setColor(focused ? FOCUS : MUTED);
		g.drawRect(x, y, width - 1, height - 1);
		int mid = y + height / 2;
		// Each arrow is 4 pixels wide and sits in the 8-pixel side padding.
		g.fillTriangle(x + 2, mid, x + 6, mid - 3, x + 6, mid + 3);
		g.fillTriangle(x + width - 3, mid, x + width - 7, mid - 3, x + width - 7, mid + 3);
		ItemLabel item = getSelectedItem();
		if (item != null) {
			drawText(g, getFont(), item.shown(), x + padLeft, y + padTop, width - padLeft - padRight,
					height - padTop - padBottom, Graphics.HCENTER | Graphics.VCENTER, foreground());
		}
	}
}
