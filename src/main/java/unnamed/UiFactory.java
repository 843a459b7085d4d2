package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Makes the common widgets. setStyle and setDefaultCommand keep what the windows ask for.
 */
public final class UiFactory {
	private static int style = -11;
	private static int defaultCommand = -11;

	public static void setStyle(int s) {
		style = s;
	}

	public static void setDefaultCommand(int command) {
		defaultCommand = command;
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
		return WindowFactory.createLabel(text, null, Graphics.LEFT | Graphics.VCENTER);
	}
}
