package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * A one-line text field. Fire or a tap opens the device's text box to edit it (titled by the
 * label or the hint); OK keeps the text and sends action 9. An editable field also takes digits
 * typed while it has the focus.
 */
public final class TextField extends ButtonBase {
	/** The field's text and its editing session. */
	public final class Input implements CommandListener {
		private String value = "";
		private TextBox box;
		private final Command ok = new Command(Localizer.localize("_ok"), Command.OK, 1);
		private final Command back = new Command(Localizer.localize("_bck"), Command.BACK, 2);

		public String getValue() {
			return value;
		}

		/** Takes what the open text box holds. */
		public void commit() {
			if (box != null) {
				value = box.getString();
			}
		}

		public void stopEditing() {
			if (box != null) {
				box = null;
				DialogManager.restore();
			}
		}

		void start() {
			String title = label != null ? Localizer.localize(label.text) : hint != null ? Localizer.localize(hint) : "";
			box = new TextBox(title, value, maxLength, constraints);
			box.addCommand(ok);
			box.addCommand(back);
			box.setCommandListener(this);
			DialogManager.show(box);
		}

		public void commandAction(Command c, Displayable d) {
			synchronized (DialogManager.getLock()) {
				if (c == ok) {
					commit();
				}
				stopEditing();
				if (c == ok) {
					fire(9);
				}
			}
		}
	}

	public final Input input = new Input();
	public ItemLabel label;
	private int constraints;
	private int maxLength = 64;
	private boolean editable = true;
	private String hint;

	public TextField() {
		this("");
	}

	public TextField(String value) {
		input.value = value == null ? "" : value;
		focusable = true;
		setPadding(2, 2, 2, 2);
	}

	public void setValue(String value) {
		input.value = value == null ? "" : value;
		if (input.value.length() > maxLength) {
			input.value = input.value.substring(0, maxLength);
		}
		repaint();
	}

	public void setConstraints(int constraints) {
		this.constraints = constraints;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		setValue(input.value);
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public boolean isEditing() {
		return input.box != null;
	}

	public void startEditing() {
		input.start();
	}

	public boolean activate() {
		startEditing();
		return true;
	}

	/** An editable field also takes digit keys in place, appending them. */
	public boolean keyAction(int key) {
		if (editable && key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9 && input.value.length() < maxLength) {
			setValue(input.value + (char) key);
			fire(9);
			return true;
		}
		return false;
	}

	protected boolean answersPointer() {
		return true;
	}

	protected int contentWidth() {
		return 60;
	}

	protected int contentHeight(int innerWidth) {
		return getFont().getHeight();
	}

	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		g.setColor(focused ? FOCUS : MUTED);
		g.drawRect(x, y, width - 1, height - 1);
		String shown = input.value;
		int colour = 0;
		if ((constraints & javax.microedition.lcdui.TextField.PASSWORD) != 0) {
			shown = "********".substring(0, Math.min(8, shown.length()));
		} else if (shown.length() == 0 && hint != null) {
			shown = Localizer.localize(hint);
			colour = MUTED;
		}
		// one line (width 0: no wrapping), cut at the frame
		ClipGuard.begin(g);
		g.clipRect(x + 1, y + 1, width - 2, height - 2);
		drawText(g, getFont(), shown, x + padLeft, y + padTop, 0, height - padTop - padBottom,
				Graphics.LEFT | Graphics.VCENTER, colour);
		ClipGuard.end(g);
	}
}
