package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The base of every widget: bounds, padding, font, alignment (Graphics anchor bits), focus, and the
 * listener that its actions go to. A widget without a listener hands its actions to the nearest
 * parent that has one, or that is a window.
 */
public class ButtonBase {
	public static final int BACKGROUND = 0x0d3b4a, FOREGROUND = 0xffffff, FOCUS = 0xffcc33, MUTED = 0x8899aa;

	public int id = -1;
	public Font font;
	public int x, y, width, height;
	/** Sizes set by setWidth and setHeight; -1 lets the content decide. */
	public int fixedWidth = -1, fixedHeight = -1;
	public int padTop, padRight, padBottom, padLeft;
	public int align = Graphics.LEFT | Graphics.TOP;
	/** Disabled widgets are passed over by key focus; they still answer the pointer. */
	public boolean enabled = true;
	public boolean focusable;
	public boolean focused;
	public boolean pressed;
	public ActionHandler listener;
	public ButtonBase parent;
	public int[] layout;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public void setListener(ActionHandler listener) {
		this.listener = listener;
	}

	public void setLayout(int[] colours) {
		layout = colours;
	}

	public void setBounds(int x, int y, int width, int height) {
		setPosition(x, y);
		this.width = width;
		this.height = height;
		layout();
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		layout();
	}

	public void setWidth(int width) {
		fixedWidth = width;
		this.width = width;
	}

	public void setHeight(int height) {
		fixedHeight = height;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getOffset() {
		return x;
	}

	public void setPadding(int top, int right, int bottom, int left) {
		padTop = top;
		padRight = right;
		padBottom = bottom;
		padLeft = left;
	}

	public String getText() {
		return "";
	}

	public boolean isPressed() {
		return pressed;
	}

	public Font getFont() {
		for (ButtonBase w = this; w != null; w = w.parent) {
			if (w.font != null) {
				return w.font;
			}
		}
		return Font.getDefault();
	}

	protected int background() {
		return layout != null ? layout[0] : BACKGROUND;
	}

	protected int foreground() {
		return layout != null ? layout[1] : FOREGROUND;
	}

	/** The width the content needs, padding left out. */
	protected int contentWidth() {
		return 0;
	}

	/** The height the content needs at the given inner width. */
	protected int contentHeight(int innerWidth) {
		return 0;
	}

	public int preferredWidth() {
		return fixedWidth >= 0 ? fixedWidth : contentWidth() + padLeft + padRight;
	}

	public int preferredHeight(int w) {
		return fixedHeight >= 0 ? fixedHeight : contentHeight(w - padLeft - padRight) + padTop + padBottom;
	}

	/** Places the children of a container inside its bounds. */
	public void layout() {
	}

	public void paint(Graphics g) {
	}

	/** Adds the widgets that take key focus, in order. */
	public void collectFocus(Vector v) {
		if (focusable && enabled) {
			v.addElement(this);
		}
	}

	/** Fire on the focused widget, or a tap on it; returns whether it did something. */
	public boolean activate() {
		return false;
	}

	/** A game action (Canvas.LEFT, RIGHT...) while focused; returns whether it was used. */
	public boolean keyAction(int gameAction) {
		return false;
	}

	public boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	/** The deepest widget under the point that answers a tap, or null. */
	public ButtonBase hit(int px, int py) {
		return contains(px, py) && answersPointer() ? this : null;
	}

	protected boolean answersPointer() {
		return false;
	}

	public void fire(int action) {
		ActionHandler h = findHandler();
		if (h != null) {
			h.onAction(action, this, this);
		}
		repaint();
	}

	public ActionHandler findHandler() {
		for (ButtonBase w = this; w != null; w = w.parent) {
			if (w.listener != null) {
				return w.listener;
			}
			if (w instanceof ActionHandler && w != this) {
				return (ActionHandler) w;
			}
		}
		return null;
	}

	public void repaint() {
		DialogManager.repaint();
	}

	/** Draws text, word-wrapped to the width, aligned per the anchor bits. */
	protected static int drawText(Graphics g, Font font, String text, int x, int y, int w, int h, int align, int colour) {
		Vector lines = wrap(font, text, w);
		int lh = font.getHeight();
		int top = y;
		if ((align & Graphics.VCENTER) != 0) {
			top = y + (h - lines.size() * lh) / 2;
		} else if ((align & Graphics.BOTTOM) != 0) {
			top = y + h - lines.size() * lh;
		}
		g.setFont(font.getFont());
		g.setColor(colour);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int lw = font.getStringWidth(line);
			int lx = x;
			if ((align & Graphics.HCENTER) != 0) {
				lx = x + (w - lw) / 2;
			} else if ((align & Graphics.RIGHT) != 0) {
				lx = x + w - lw;
			}
			g.drawString(line, lx, top + i * lh, Graphics.TOP | Graphics.LEFT);
		}
		return lines.size() * lh;
	}

	/** Splits text into lines no wider than w, at newlines and spaces and after a slash. */
	protected static Vector wrap(Font font, String text, int w) {
		Vector lines = new Vector();
		if (text == null) {
			return lines;
		}
		int start = 0;
		while (start <= text.length()) {
			int nl = text.indexOf('\n', start);
			String para = nl < 0 ? text.substring(start) : text.substring(start, nl);
			StringBuffer line = new StringBuffer();
			int i = 0;
			while (i < para.length()) {
				int sp = para.indexOf(' ', i), slash = para.indexOf('/', i);
				if (slash >= 0 && (sp < 0 || slash < sp)) {
					sp = slash;
				}
				String word = sp < 0 ? para.substring(i) : para.substring(i, sp + 1);
				if (line.length() > 0 && w > 0 && font.getStringWidth(line.toString() + word.trim()) > w) {
					lines.addElement(line.toString().trim());
					line.setLength(0);
				}
				line.append(word);
				i += word.length();
			}
			String l = line.toString().trim();
			if (l.length() > 0 || para.length() == 0) {
				lines.addElement(l);
			}
			if (nl < 0) {
				break;
			}
			start = nl + 1;
		}
		return lines;
	}

	protected static int textWidth(Font font, String text) {
		int max = 0;
		Vector lines = wrap(font, text, 0);
		for (int i = 0; i < lines.size(); i++) {
			max = Math.max(max, font.getStringWidth((String) lines.elementAt(i)));
		}
		return max;
	}

	/** Maps a key to what the windows read: digit, '*' and '#' codes stay, others become game actions. */
	public static int translateKey(Canvas c, int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == Canvas.KEY_STAR
				|| keyCode == Canvas.KEY_POUND) {
			return keyCode;
		}
		try {
			int a = c.getGameAction(keyCode);
			return a != 0 ? a : keyCode;
		} catch (IllegalArgumentException e) {
			return keyCode;
		}
	}
}
