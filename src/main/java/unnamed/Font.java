package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A device font with the measuring and drawing the screens use.
 */
public final class Font {
	private static Font defaultFont;
	private final javax.microedition.lcdui.Font font;
	/** The number font: its art (missing) has the digits and the minus sign, other characters draw blank. */
	private final boolean numbers;

	public Font(javax.microedition.lcdui.Font font) {
		this(font, false);
	}

	public Font(javax.microedition.lcdui.Font font, boolean numbers) {
		this.font = font;
		this.numbers = numbers;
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

	/** The device font's height already holds its line spacing. */
	public int getLineHeight() {
		return font.getHeight();
	}

	public int getStringWidth(String s) {
		return font.stringWidth(s);
	}

	public int measure(StringBuffer b) {
		return font.stringWidth(b.toString());
	}

	public void drawString(Graphics g, int x, int y, StringBuffer b) {
		g.setFont(font);
		if (!numbers) {
			g.drawString(b.toString(), x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		for (int i = 0; i < b.length(); i++) {
			char c = b.charAt(i);
			if (c == '-' || (c >= '0' && c <= '9')) {
				g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
			}
			x += font.charWidth(c);
		}
	}
}
