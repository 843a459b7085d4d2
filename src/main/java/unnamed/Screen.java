package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The one canvas of the program. It draws the windows of DialogManager in a 128x160 area centred on
 * the device screen, and hands them the keys, taps and the two soft commands (OK is action 7, Back 8).
 */
public final class Screen extends Canvas implements CommandListener {
	public static final int WIDTH = 128, HEIGHT = 160;
	public static Screen current;

	private final Command ok = new Command(Localizer.localize("_ok"), Command.OK, 1);
	private final Command back = new Command(Localizer.localize("_bck"), Command.BACK, 2);
	private boolean hasOk, hasBack;

	public Screen() {
		setCommandListener(this);
	}

	/** Top margin of windows placed below the title bar of the device. */
	public static int margin() {
		return 2;
	}

	private int offsetX() {
		return Math.max(0, (getWidth() - WIDTH) / 2);
	}

	private int offsetY() {
		return Math.max(0, (getHeight() - HEIGHT) / 2);
	}

	/** Shows the soft commands that the window on top offers. */
	public void setCommands(boolean okCommand, boolean backCommand) {
		if (okCommand != hasOk) {
			if (okCommand) {
				addCommand(ok);
			} else {
				removeCommand(ok);
			}
			hasOk = okCommand;
		}
		if (backCommand != hasBack) {
			if (backCommand) {
				addCommand(back);
			} else {
				removeCommand(back);
			}
			hasBack = backCommand;
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		int ox = offsetX(), oy = offsetY();
		g.translate(ox, oy);
		g.setClip(0, 0, WIDTH, HEIGHT);
		synchronized (DialogManager.getLock()) {
			DialogManager.paintWindows(g);
		}
		g.translate(-ox, -oy);
	}

	protected void keyPressed(int keyCode) {
		DialogManager.keyEvent(ButtonBase.translateKey(this, keyCode), 0);
	}

	protected void keyRepeated(int keyCode) {
		DialogManager.keyEvent(ButtonBase.translateKey(this, keyCode), 1);
	}

	protected void keyReleased(int keyCode) {
		DialogManager.keyEvent(ButtonBase.translateKey(this, keyCode), 2);
	}

	protected void pointerPressed(int x, int y) {
		DialogManager.pointerEvent(x - offsetX(), y - offsetY());
	}

	public void commandAction(Command c, Displayable d) {
		DialogManager.command(c == ok ? 7 : 8);
	}
}
