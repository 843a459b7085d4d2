package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Makes the common widgets in the current style. setStyle and setDefaultCommand set what the
 * window built next takes.
 */
public final class UiFactory {
	private static int style = -11;
	private static int defaultCommand = -11;

	public static void setStyle(int s) {
		style = s;
	}

	public static int getStyle() {
		return style;
	}

	public static void setDefaultCommand(int command) {
		defaultCommand = command;
	}

	public static int getDefaultCommand() {
		return defaultCommand;
	}

	/** A button; -1 for a size lets the caption decide it. */
	public static Button createButton(String caption, int width, int height) {
		Button b = new Button(caption);
		if (width >= 0) {
			b.setWidth(width);
		}
		if (height >= 0) {
			b.setHeight(height);
		}
		return b;
	}

	public static ChoiceField createChoice(String[] items) {
		return new ChoiceField(items);
	}

	public static Group createPanel() {
		Group g = new Group();
		g.setPadding(2, 2, 2, 2);
		return g;
	}

	public static ItemLabel createLabel(String text) {
		ItemLabel l = new ItemLabel(text);
		l.setAlign(Graphics.LEFT | Graphics.VCENTER);
		return l;
	}
}
