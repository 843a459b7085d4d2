package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A window: a title bar over its content, the soft commands OK (action 7) and Back (action 8), key
 * focus moved with up and down, and scrolling when the content is taller than the window. A window
 * whose content is set by addButton rather than setContent is a popup: it is as tall as its content
 * and the window below stays visible.
 */
public class BasePanel extends Group implements ActionHandler {
	public int commandId;
	public int exitCode;
	public int state;
	public String title;
	public int style;
	public Overlay factory;
	public Screen canvas;
	public ClosedListener closedListener;
	public boolean shown;
	public boolean popup = true;
	public ButtonBase content;
	private int scroll;
	private ButtonBase focus;

	public BasePanel() {
		this(Screen.WIDTH, Screen.HEIGHT, null);
	}

	public BasePanel(int width, int height, String title) {
		this.width = width;
		this.height = height;
		this.title = title;
		canvas = Screen.current;
		spacing = 0;
	}

	public void setFactory(Overlay factory) {
		this.factory = factory;
	}

	public int getCommandId() {
		return commandId;
	}

	public Rect getBounds() {
		return new Rect(x, y, width, height);
	}

	/** Makes the window show content under a title; style -14 leaves out the OK command. */
	public void setContent(ButtonBase content, String title, int id, int style, boolean scroll) {
		clear();
		this.content = content;
		add(content);
		this.title = title;
		this.id = id;
		this.style = style;
		popup = false;
		setBounds(0, 0, Screen.WIDTH, Screen.HEIGHT);
	}

	/** Adds a button sending OK (action 7) with the given id; a container not yet shown becomes the content. */
	public void addButton(Group container, String label, int command) {
		Button b = UiFactory.createButton(label, -1, -1);
		b.setId(command);
		b.action = 7;
		commandId = command;
		container.add(b);
		if (container.parent == null) {
			content = container;
			add(container);
		}
	}

	public boolean hasOk() {
		return style != -14;
	}

	public boolean hasBack() {
		return true;
	}

	protected int titleHeight() {
		return title != null && title.length() > 0 ? getFont().getHeight() + 2 : 0;
	}

	/** Sizes a popup to its content. */
	public void pack() {
		if (popup && content != null) {
			height = titleHeight() + content.preferredHeight(width - 4) + 4;
		}
	}

	/** Lays the content out inside the window. */
	public void arrange() {
		if (content != null) {
			int inner = width - (popup ? 4 : 0);
			int top = y + titleHeight() + (popup ? 2 : 0);
			int h = Math.max(height - titleHeight() - (popup ? 4 : 0), content.preferredHeight(inner));
			content.setBounds(x + (popup ? 2 : 0), top, inner, h);
		}
	}

	public void layout() {
		arrange();
	}

	public void relayout() {
		arrange();
		repaint();
	}

	/** A popup taller than the screen is cut to it at the top; its content then scrolls. */
	public void setPosition(int x, int y) {
		if (popup && y < 0) {
			height += y;
			y = 0;
		}
		super.setPosition(x, y);
	}

	public void dismiss(int code) {
		exitCode = code;
		DialogManager.close(this);
	}

	protected void onShow(boolean firstTime) {
	}

	protected void onHide() {
	}

	protected void onDestroy() {
	}

	protected void onIdle(int keyCode) {
	}

	/** Called by the timer of the screen about ten times a second while the window is shown. */
	protected void onTick() {
	}

	public boolean onKeyDown(int key) {
		return false;
	}

	public boolean onKeyUp(int key) {
		return false;
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		if (action == 6 && factory != null) {
			factory.onAction(action, forwarder, this);
		}
	}

	private Vector focusList() {
		Vector v = new Vector();
		if (content != null) {
			content.collectFocus(v);
		}
		return v;
	}

	protected void setFocus(ButtonBase w) {
		if (focus != null) {
			focus.focused = false;
		}
		focus = w;
		if (w != null) {
			w.focused = true;
			int bodyTop = y + titleHeight();
			int bodyHeight = height - titleHeight();
			if (w.y - scroll < bodyTop) {
				scroll = w.y - bodyTop;
			} else if (w.y + w.height - scroll > bodyTop + bodyHeight) {
				scroll = w.y + w.height - bodyTop - bodyHeight;
			}
		}
		repaint();
	}

	private void scrollBy(int dy) {
		int max = content == null ? 0 : Math.max(0, content.height - (height - titleHeight()));
		scroll = Math.max(0, Math.min(max, scroll + dy));
		repaint();
	}

	/** A key from the screen: type 0 pressed, 1 repeated, 2 released. */
	public void processKey(int key, int type) {
		if (type == 2) {
			onKeyUp(key);
			return;
		}
		if (type == 0 && onKeyDown(key)) {
			return;
		}
		Vector v = focusList();
		if (focus != null && !v.contains(focus)) {
			setFocus(null);
		}
		if (focus != null && focus.keyAction(key)) {
			return;
		}
		if (key == Canvas.UP || key == Canvas.DOWN) {
			int i = v.indexOf(focus) + (key == Canvas.UP ? -1 : 1);
			if (i >= 0 && i < v.size()) {
				setFocus((ButtonBase) v.elementAt(i));
			} else {
				scrollBy(key == Canvas.UP ? -getFont().getHeight() : getFont().getHeight());
			}
		} else if (key == Canvas.FIRE) {
			if (focus != null) {
				focus.activate();
			} else if (hasOk()) {
				onAction(7, this, this);
			}
		} else if (type == 0) {
			onIdle(key);
		}
	}

	/** A tap at a point of the 128x160 area. */
	public void processPointer(int px, int py) {
		ButtonBase w = content != null ? content.hit(px, py + scroll) : null;
		if (w == null) {
			return;
		}
		if (w.focusable) {
			setFocus(w);
		}
		if (w instanceof Slider) {
			((Slider) w).pointerAt(px);
		} else {
			w.activate();
		}
	}

	public void paint(Graphics g) {
		g.setColor(BACKGROUND);
		g.fillRect(x, y, width, height);
		if (popup) {
			g.setColor(MUTED);
			g.drawRect(x, y, width - 1, height - 1);
		}
		int th = titleHeight();
		if (th > 0) {
			g.setColor(0x1f6f88);
			g.fillRect(x, y, width, th);
			drawText(g, getFont(), Localizer.localize(title), x + 2, y + 1, width - 4, th - 2,
					Graphics.HCENTER | Graphics.TOP, FOREGROUND);
		}
		if (content != null) {
			int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
			g.clipRect(x, y + th, width, height - th);
			g.translate(0, -scroll);
			content.paint(g);
			g.translate(0, scroll);
			g.setClip(cx, cy, cw, ch);
		}
	}
}
