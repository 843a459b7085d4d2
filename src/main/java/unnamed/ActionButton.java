/*
 * A check box: its state flips on each click when checkable, and the action fires either way. It
 * draws a 7-pixel box at the left padding, filled with a 3x3 dot when checked, and lays the label
 * out 10 pixels to the right of it. The width and height it asks for reserve those 10 pixels too.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A check button: a click turns it on or off and sends action 9 (value changed).
 */
public class ActionButton extends Button {
	public boolean checkable = true;
	private boolean checked;
	private int backgroundColour = -1;

	public ActionButton(String text) {
		super(text);
		label.align = Graphics.LEFT | Graphics.VCENTER;
		action = 9;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		repaint();
	}

	public void setColor(int colour) {
		label.color = colour;
	}

	public void setBackground(int colour) {
		backgroundColour = colour;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * A non-checkable instance still fires its action, so it behaves like a plain button.
	 */
	public boolean activate() {
		if (checkable) {
			checked = !checked;
		}
		fire(action);
		return true;
	}

	/**
	 * Only a release that follows a press activates the button.
	 */
	public void release() {
		if (pressed) {
			pressed = false;
			activate();
		}
	}

	protected int contentWidth() {
		return label.preferredWidth() + 10;
	}

	protected int contentHeight(int innerWidth) {
		return label.preferredHeight(innerWidth - 10);
	}

	public void layout() {
		label.x = x + padLeft + 10;
		label.y = y + padTop;
		label.width = width - padLeft - padRight - 10;
		label.height = height - padTop - padBottom;
	}

	public void paint(Graphics g) {
		// A negative background (the default -1) means no fill; while pressed the fill is light
		// grey.
		if (highlighted && backgroundColour >= 0) {
			g.setColor(pressed ? 0xcccccc : backgroundColour);
			g.fillRect(x, y, width, height);
			label.color = 0;
		}
		// Centres the 7-pixel box vertically: a height of 21 gives (21 - 7) / 2 = 7. The dot at
		// offset 2 sits in the middle of the box.
		int box = y + (height - 7) / 2;
		g.setColor(label.color);
		g.drawRect(x + padLeft, box, 6, 6);
		if (checked) {
			g.fillRect(x + padLeft + 2, box + 2, 3, 3);
		}
		if (focused) {
			g.setColor(FOCUS);
			g.drawRect(x, y, width - 1, height - 1);
		}
		label.paint(g);
	}
}
