package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The window of a game table. Above the table it shows the last line of the game log, below it up
 * to three soft buttons (keys 1, 2 and 3, or a tap), over it the pre-move toggles, an active
 * picker, a short message, or the in-game menu. The game is painted and advanced by the subclass.
 */
public class TextResources extends BasePanel {
	private static final int LOG_LINES = 40;
	private static final int BAR_TOP = 139;

	private final Vector log = new Vector();
	private Object[] softButtons;
	private int[] softTags;
	private int selected = -1;
	private GridLayout preMovePanel;
	private ButtonBase activeWidget;
	private InputHandler activeHandler;
	private String message;
	private long messageUntil;
	private Group menu;
	private boolean started;

	public TextResources() {
		setBounds(0, 0, Screen.WIDTH, Screen.HEIGHT);
		popup = false;
		font = Assets.getFont(5);
	}

	/** A soft-button caption: its key number, then the localized text. */
	public static String numberedText(String number, String key) {
		return number + " " + Localizer.localize(key);
	}

	public boolean hasOk() {
		return false;
	}

	protected void onPause() {
	}

	protected void onPauseReturn() {
	}

	protected void onStart() {
	}

	protected void onFinish() {
	}

	protected void gameUpdate() {
	}

	public void paintGame(Graphics g) {
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public void handleBack(boolean offline, boolean isFocus) {
	}

	protected void onShow(boolean firstTime) {
		if (firstTime && !started) {
			started = true;
			onStart();
		}
	}

	protected void onDestroy() {
		onFinish();
	}

	protected void onTick() {
		gameUpdate();
	}

	public void showError(String msg) {
		DialogManager.showDialog("_err", msg, null);
	}

	/** A message for the player; it gives the message signal (Feedback), as showMessage does. */
	public void showAlert(String title, String text, int x, int y) {
		Feedback.pulse(1);
		DialogManager.showDialog(title == null ? "_info" : title, text, null);
	}

	/** Adds lines to the game log; the newest shows above the table. */
	public void showLog(String text) {
		System.out.println("[log] " + Localizer.localize(text));
		Vector lines = wrap(getFont(), Localizer.localize(text), 0);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if (line.length() > 0) {
				log.addElement(line);
			}
		}
		while (log.size() > LOG_LINES) {
			log.removeElementAt(0);
		}
		repaint();
	}

	public Vector getLog() {
		return log;
	}

	public void showMessage(String text) {
		Feedback.pulse(1);
		message = text;
		messageUntil = System.currentTimeMillis() + 2000;
		repaint();
	}

	public void invalidate(Rect r) {
		repaint();
	}

	/** Keeps the point in view; the table fits the screen, so it only draws again. */
	public void centerOn(int x, int y) {
		repaint();
	}

	public void setSoftButtons(Object[] buttons, Object unused, int[] tags, boolean show) {
		softButtons = buttons;
		softTags = tags;
		selected = -1;
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null) {
				ButtonBase b = (ButtonBase) buttons[i];
				b.parent = this;
				b.setBounds(i * Screen.WIDTH / buttons.length, BAR_TOP, Screen.WIDTH / buttons.length,
						Screen.HEIGHT - BAR_TOP);
			}
		}
		repaint();
	}

	public void clearSoftButtons() {
		softButtons = null;
		softTags = null;
		preMovePanel = null;
		repaint();
	}

	public void setPreMovePanel(GridLayout panel) {
		preMovePanel = panel;
		overBar(panel);
		repaint();
	}

	public void setActive(ButtonBase widget, InputHandler handler) {
		activeWidget = widget;
		activeHandler = handler;
		if (widget != null) {
			overBar(widget);
		}
		repaint();
	}

	/** Places the widget across the screen just above the soft buttons. */
	private void overBar(ButtonBase widget) {
		widget.parent = this;
		int h = widget.preferredHeight(Screen.WIDTH);
		widget.setBounds(0, BAR_TOP - h, Screen.WIDTH, h);
	}

	public void showScreen(BasePanel panel, boolean modal) {
		DialogManager.showWindow(panel, modal, DialogManager.defaultFlags, true);
	}

	/** Focuses the soft button in that slot. */
	public void selectItem(int index) {
		selected = index;
		repaint();
	}

	/** The in-game menu: the given entries (each closes the menu), then the main menu. */
	public void showPanel(Object[] items, int[] tags, int[] keys, boolean modal) {
		menu = new Group();
		for (int i = 0; i < items.length; i++) {
			Button b = UiFactory.createButton((String) items[i], -1, -1);
			b.setId(keys[i]);
			menu.add(b);
		}
		Button main = UiFactory.createButton(numberedText("0.", "_mainmenu"), -1, -1);
		main.setId(Canvas.KEY_NUM0);
		menu.add(main);
		menu.parent = this;
		int h = menu.preferredHeight(Screen.WIDTH - 20);
		menu.setBounds(10, (Screen.HEIGHT - h) / 2, Screen.WIDTH - 20, h);
		repaint();
	}

	public void showMainMenu() {
		menu = null;
		DialogManager.getInstance().showMainWindow();
	}

	private void menuChosen(int key) {
		if (key == Canvas.KEY_NUM0) {
			showMainMenu();
		} else {
			menu = null;
			repaint();
		}
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		if (menu != null && action == 1) {
			menuChosen(sender.getId());
		} else if (action == 8) {
			if (menu != null) {
				menu = null;
				repaint();
			} else {
				handleBack(!Navigator.isConnected(), true);
			}
		}
	}

	/** Taps on the menu, the picker, the toggles or the soft buttons; false when none was hit. */
	public boolean handlePointer(int px, int py) {
		if (menu != null) {
			ButtonBase w = menu.hit(px, py);
			if (w != null) {
				w.activate();
			}
			return true;
		}
		if (activeWidget instanceof ValuePicker && activeWidget.contains(px, py)) {
			return ((ValuePicker) activeWidget).tap(px, py);
		}
		if (preMovePanel != null) {
			ButtonBase w = preMovePanel.hit(px, py);
			if (w != null) {
				return w.activate();
			}
		}
		for (int i = 0; softButtons != null && i < softButtons.length; i++) {
			ButtonBase b = (ButtonBase) softButtons[i];
			if (b != null && b.contains(px, py)) {
				return b.activate();
			}
		}
		return false;
	}

	protected boolean handleKey(int keyCode) {
		if (menu != null) {
			for (int i = 0; i < menu.children.size(); i++) {
				if (menu.child(i).getId() == keyCode) {
					menuChosen(keyCode);
					break;
				}
			}
			return true;
		}
		if (activeHandler != null && activeHandler.keyPressed(keyCode)) {
			return true;
		}
		for (int i = 0; softButtons != null && i < softButtons.length; i++) {
			if (softButtons[i] != null && softTags[i] == keyCode) {
				((ButtonBase) softButtons[i]).activate();
				return true;
			}
		}
		if (keyCode == Canvas.FIRE && selected >= 0 && softButtons != null && selected < softButtons.length
				&& softButtons[selected] != null) {
			((ButtonBase) softButtons[selected]).activate();
			return true;
		}
		return keyPressed(keyCode);
	}

	public void processKey(int key, int type) {
		if (type == 0) {
			handleKey(key);
		} else if (activeHandler != null) {
			if (type == 1) {
				activeHandler.keyRepeated(key);
			} else {
				activeHandler.keyReleased(key);
			}
		}
	}

	public void processPointer(int px, int py) {
		handlePointer(px, py);
	}

	/** The header with the last log line; the table paints it before its seats, which the top ones cover. */
	public void paintLog(Graphics g) {
		g.setColor(0x0a2a33);
		g.fillRect(0, 0, Screen.WIDTH, 15);
		if (!log.isEmpty()) {
			g.setFont(getFont().getFont());
			g.setColor(FOREGROUND);
			g.drawString((String) log.lastElement(), 2, 1, Graphics.LEFT | Graphics.TOP);
		}
	}

	public void paint(Graphics g) {
		paintGame(g);
		Font f = getFont();
		g.setColor(0x0a2a33);
		g.fillRect(0, BAR_TOP, Screen.WIDTH, Screen.HEIGHT - BAR_TOP);
		for (int i = 0; softButtons != null && i < softButtons.length; i++) {
			if (softButtons[i] != null) {
				ButtonBase b = (ButtonBase) softButtons[i];
				b.focused = i == selected;
				b.paint(g);
			}
		}
		if (preMovePanel != null) {
			preMovePanel.paint(g);
		}
		if (activeWidget != null) {
			activeWidget.paint(g);
		}
		if (message != null && System.currentTimeMillis() < messageUntil) {
			int h = f.getHeight() * 2 + 4;
			g.setColor(0xffffcc);
			g.fillRect(4, 60, Screen.WIDTH - 8, h);
			drawText(g, f, Localizer.localize(message), 6, 62, Screen.WIDTH - 12, h - 4,
					Graphics.HCENTER | Graphics.VCENTER, 0);
		}
		if (menu != null) {
			g.setColor(BACKGROUND);
			g.fillRect(menu.x - 2, menu.y - 2, menu.width + 4, menu.height + 4);
			menu.paint(g);
		}
	}
}
