package unnamed;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * Keeps the windows: those known by id, and the stack of shown ones (the last is on top and gets
 * the keys). It owns the Display, the one Screen and its timer, and the lock that screen changes
 * are made under.
 */
public final class DialogManager {
	public static int defaultFlags = 0;

	private static final Object lock = new Object();
	private static final Vector stack = new Vector();
	private static final Hashtable windows = new Hashtable();
	private static Overlay factory;
	private static MIDlet midlet;
	private static Display display;
	private static Screen screen;
	private static Timer timer;

	/** A message with a title and buttons; closing it tells the callback which button it was. */
	static final class MessageDialog extends BasePanel {
		private final ActionHandler callback;

		MessageDialog(String title, String text, String[] labels, int[] ids, ActionHandler callback) {
			this.callback = callback;
			Group body = UiFactory.createPanel();
			body.add(new ItemLabel(text));
			for (int i = 0; labels != null && i < labels.length; i++) {
				Button b = UiFactory.createButton(labels[i], -1, -1);
				b.setId(ids[i]);
				body.add(b);
			}
			setContent(body, title, -1, -11, true);
		}

		public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
			if (action == 1 || action == 7 || action == 8) {
				dismiss(action == 8 ? 1 : 0);
				if (callback != null) {
					callback.onAction(action, this, sender);
				}
			}
		}
	}

	public static void start(MIDlet m, Overlay f) {
		midlet = m;
		factory = f;
		display = Display.getDisplay(m);
		screen = new Screen();
		Screen.current = screen;
		display.setCurrent(screen);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				tick();
			}
		}, 100, 100);
	}

	public static void stop() {
		if (timer != null) {
			timer.cancel();
		}
		midlet.notifyDestroyed();
	}

	public static Overlay getInstance() {
		return factory;
	}

	public static Display getDisplay() {
		return display;
	}

	public static Object getLock() {
		return lock;
	}

	public static void registerWindow(BasePanel w, Rect bounds) {
		w.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		windows.put(new Integer(w.getId()), w);
	}

	public static BasePanel findWindow(int id) {
		return (BasePanel) windows.get(new Integer(id));
	}

	public static BasePanel createWindow(int id, int key) {
		BasePanel w = factory.createWindow(id);
		if (w != null) {
			if (w.getId() < 0) {
				w.setId(key);
			}
			windows.put(new Integer(key), w);
		}
		return w;
	}

	public static void showWindow(int id, boolean modal, int flags, boolean focus) {
		BasePanel w = findWindow(id);
		if (w == null) {
			w = createWindow(id, id);
		}
		if (w != null) {
			showWindow(w, modal, flags, focus);
		}
	}

	public static void showWindow(BasePanel w, boolean modal, int flags, boolean focus) {
		synchronized (lock) {
			BasePanel below = top();
			stack.removeElement(w);
			stack.addElement(w);
			if (w.getId() >= 0 && findWindow(w.getId()) == null) {
				windows.put(new Integer(w.getId()), w);
			}
			if (below != null && below != w && below instanceof TextResources && !w.popup) {
				((TextResources) below).onPause();
			}
			boolean first = !w.shown;
			w.shown = true;
			w.onShow(first);
			commands();
		}
		repaint();
	}

	/** Opens the window with that id over the given one; a window already shown stays where it is. */
	public static void open(int id, BasePanel parent) {
		if (!isShown(findWindow(id))) {
			show(id);
		}
	}

	/** Takes a window off the stack and destroys it. */
	public static void close(BasePanel w) {
		synchronized (lock) {
			stack.removeElement(w);
			if (findWindow(w.getId()) == w) {
				windows.remove(new Integer(w.getId()));
			}
			w.shown = false;
			w.onHide();
			w.onDestroy();
			BasePanel t = top();
			if (t instanceof TextResources && !w.popup) {
				((TextResources) t).onPauseReturn();
			}
			commands();
		}
		if (w.closedListener != null) {
			w.closedListener.onChildClosed(w.getClass());
		}
		repaint();
	}

	public static void closeDialog(int id, boolean destroy) {
		BasePanel w = findWindow(id);
		if (w != null) {
			close(w);
		}
	}

	/** Takes the window off the stack but keeps it. */
	public static void hide(int id) {
		BasePanel w = findWindow(id);
		if (w != null) {
			synchronized (lock) {
				stack.removeElement(w);
				w.onHide();
				commands();
			}
			repaint();
		}
	}

	public static void show(int id) {
		showWindow(id, true, defaultFlags, true);
	}

	/** Closes the waiting screen, if it is up. */
	public static void reset() {
		closeDialog(4094, true);
	}

	public static void setListener(BasePanel w, ClosedListener l) {
		w.closedListener = l;
	}

	/** Lays out again the window on top after a part of it was replaced. */
	public static void register(ButtonBase part) {
		BasePanel t = top();
		if (t != null) {
			t.relayout();
		}
	}

	public static void showDialog(String title, String text, ActionHandler callback) {
		showDialog(title, text, null, null, callback, 0, 0, -11, 0);
	}

	public static void showDialog(String title, String text, String[] labels, int[] ids, ActionHandler callback,
			int defaultButton, int buttons, int style, int flags) {
		showWindow(new MessageDialog(title, text, labels, ids, callback), true, defaultFlags, true);
	}

	public static void showDialog(String text, boolean modal) {
		showDialog("_info", text, null);
	}

	/** Puts a device text box in front of the screen. */
	public static void show(TextBox box) {
		display.setCurrent(box);
	}

	/** Brings the screen back after a text box. */
	public static void restore() {
		display.setCurrent(screen);
		repaint();
	}

	public static BasePanel top() {
		return stack.isEmpty() ? null : (BasePanel) stack.lastElement();
	}

	public static boolean isShown(BasePanel w) {
		return stack.contains(w);
	}

	private static void commands() {
		BasePanel t = top();
		if (screen != null) {
			screen.setCommands(t != null && t.hasOk(), t != null && t.hasBack());
		}
	}

	public static void repaint() {
		if (screen != null) {
			screen.repaint();
		}
	}

	/** Draws the windows from the last full one upwards. */
	static void paintWindows(Graphics g) {
		int from = 0;
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!((BasePanel) stack.elementAt(i)).popup) {
				from = i;
				break;
			}
		}
		for (int i = from; i < stack.size(); i++) {
			((BasePanel) stack.elementAt(i)).paint(g);
		}
	}

	static void keyEvent(int key, int type) {
		synchronized (lock) {
			BasePanel t = top();
			if (t != null) {
				t.processKey(key, type);
			}
		}
		repaint();
	}

	static void pointerEvent(int x, int y) {
		synchronized (lock) {
			BasePanel t = top();
			if (t != null) {
				t.processPointer(x, y);
			}
		}
		repaint();
	}

	static void command(int action) {
		synchronized (lock) {
			BasePanel t = top();
			if (t != null) {
				t.onAction(action, t, t);
			}
		}
		repaint();
	}

	static void tick() {
		try {
			synchronized (lock) {
				for (int i = 0; i < stack.size(); i++) {
					((BasePanel) stack.elementAt(i)).onTick();
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		repaint();
	}
}
