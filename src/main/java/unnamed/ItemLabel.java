package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text label. The text is kept as given ("_key" tokens and all) and localized when drawn; it
 * wraps to the width it is given.
 */
public class ItemLabel extends ButtonBase {
	public String text;
	public int color = FOREGROUND;

	public ItemLabel() {
		this("");
	}

	public ItemLabel(String text) {
		this.text = text;
	}

	/** The new text may take another number of lines: the window holding the label is laid out again. */
	public void setLabel(String text) {
		this.text = text;
		ButtonBase w = this;
		while (w.parent != null) {
			w = w.parent;
		}
		if (w instanceof BasePanel) {
			((BasePanel) w).relayout();
		}
		repaint();
	}

	public String getText() {
		return text;
	}

	protected String shown() {
		return text == null ? "" : Localizer.localize(text);
	}

	protected int contentWidth() {
		return textWidth(getFont(), shown());
	}

	protected int contentHeight(int innerWidth) {
		return Math.max(1, wrap(getFont(), shown(), innerWidth).size()) * getFont().getHeight();
	}

	public void paint(Graphics g) {
		if (focused) {
			g.setColor(FOCUS);
			g.drawRect(x, y, width - 1, height - 1);
		}
		drawText(g, getFont(), shown(), x + padLeft, y + padTop, width - padLeft - padRight,
				height - padTop - padBottom, align, color);
	}
}
