package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A device font with the measuring and drawing the screens use.
 */
public final class Font {
	private static Font defaultFont;
	private final javax.microedition.lcdui.Font font;

	public Font(javax.microedition.lcdui.Font font) {
		this.font = font;
	}

	public static Font getDefault() {
		if (defaultFont == null) {
			defaultFont = new Font(javax.microedition.lcdui.Font.getDefaultFont());
		}
		return defaultFont;
	}

	public javax.microedition.lcdui.Font getFont() {
		return font;
	}

	public int getHeight() {
		return font.getHeight();
	}

	public int getLineHeight() {
		return font.getHeight() + 1;
	}

	public int getStringWidth(String s) {
		return font.stringWidth(s);
	}

	public int measure(StringBuffer b) {
		return font.stringWidth(b.toString());
	}

	public void drawString(Graphics g, int x, int y, StringBuffer b) {
		g.setFont(font);
		g.drawString(b.toString(), x, y, Graphics.TOP | Graphics.LEFT);
	}
}
