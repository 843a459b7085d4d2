/*
 * A labelled push button: its ItemLabel child fills the area inside the padding and is painted
 * over a filled, bordered box. A press followed by a release, or activate, sends the action
 * through fire to the first handler up the parent chain.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A push button showing its label. A click (fire on the focused button, a tap, or press then
 * release) sends its action, 1 unless set otherwise, to its listener.
 */
public class Button extends ButtonBase {
	public ItemLabel label;
	public int action = 1;
	public boolean highlighted;
	public boolean selectable = true;

	public Button(String text) {
		label = new ItemLabel(text);
		// With the parent set, the label finds this button's font, or an ancestor's, through
		// getFont.
		label.parent = this;
		label.align = Graphics.HCENTER | Graphics.VCENTER;
		focusable = true;
		align = Graphics.HCENTER | Graphics.TOP;
		setPadding(2, 3, 2, 3);
	}

	public String getText() {
		return label.text;
	}

	public void setSelectable() {
		selectable = true;
	}

	public void press() {
		pressed = true;
		repaint();
	}

	/**
	 * A release fires only after a press, so a release with no press before it sends nothing.
	 */
	public void release() {
		if (pressed) {
			pressed = false;
			fire(action);
		}
	}

	public boolean activate() {
		fire(action);
		return true;
	}

	/**
	 * When selectable is false, hit returns null, so taps pass over this button.
	 */
	protected boolean answersPointer() {
		return selectable;
	}

	protected int contentWidth() {
		return label.preferredWidth();
	}

	protected int contentHeight(int innerWidth) {
		return label.preferredHeight(innerWidth);
	}

	public void layout() {
		label.x = x + padLeft;
		label.y = y + padTop;
		label.width = width - padLeft - padRight;
		label.height = height - padTop - padBottom;
		label.layout();
	}

	public void paint(Graphics g) {
		// The pressed or highlighted colour replaces the background; the border reads layout[2],
		// so a colour array needs at least three entries.
		g.setColor(pressed || highlighted ? 0x2f7f99 : background());
		g.fillRect(x, y, width, height);
		g.setColor(focused ? FOCUS : layout != null ? layout[2] : MUTED);
		g.drawRect(x, y, width - 1, height - 1);
		label.paint(g);
	}
}
