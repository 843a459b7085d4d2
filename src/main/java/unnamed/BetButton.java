package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A soft button of the game: it carries the move's amount. When a bet picker is attached, the
 * amount follows the picker and is shown in the button's second row.
 */
public final class BetButton extends Button implements Refresher {
	public long amount;
	public BetAmountPicker picker;
	private ButtonBase content;

	public BetButton(String text) {
		super(text);
		content = label;
	}

	public void setLabel(ItemLabel l) {
		label = l;
		setContent(l, -1, -1);
	}

	/** A grid content (caption and amount rows) has no space between its rows: see layout. */
	public void setContent(ButtonBase c, int w, int h) {
		if (c instanceof GridLayout) {
			((GridLayout) c).setSpacing(0);
		}
		content = c;
		c.parent = this;
		fixedWidth = w;
		fixedHeight = h;
	}

	public void initStyle() {
		setLayout(Assets.getLayout(5));
		setPadding(1, 1, 1, 1);
	}

	public void setHighlight(boolean h) {
		highlighted = h;
	}

	/** Takes the amount that the picker shows. */
	public void refresh() {
		if (picker != null) {
			amount = Long.parseLong(picker.getLabelField().text);
			if (content instanceof GridLayout) {
				((ItemLabel) ((GridLayout) content).getCell(0, 1)).setLabel(String.valueOf(amount));
			}
		}
	}

	protected int contentWidth() {
		return content.preferredWidth();
	}

	protected int contentHeight(int innerWidth) {
		return content.preferredHeight(innerWidth);
	}

	/**
	 * The caption and amount rows of the device font are taller than the bar (21 pixels): they keep
	 * their height, with no space between them, centred on the button.
	 */
	public void layout() {
		int h = height - padTop - padBottom, ch = Math.max(h, content.preferredHeight(width - padLeft - padRight));
		content.setBounds(x + padLeft, y + padTop + (h - ch) / 2, width - padLeft - padRight, ch);
	}

	public void paint(Graphics g) {
		g.setColor(pressed || highlighted || focused ? 0x2f7f99 : background());
		g.fillRect(x, y, width, height);
		g.setColor(layout != null ? layout[2] : MUTED);
		g.drawRect(x, y, width - 1, height - 1);
		content.paint(g);
	}
}
