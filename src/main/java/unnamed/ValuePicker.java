package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A slider shown over the game with a label and a button at each end. Left and right (also from
 * the buttons) step the value; each change refreshes the label and then the target. The keys in
 * passKeys are left to the screen below.
 */
public class ValuePicker extends Slider implements InputHandler {
	private final int[] passKeys;
	private final ItemLabel labelField = new ItemLabel("");
	private final Button down = new Button("-");
	private final Button up = new Button("+");
	private Refresher target;
	private boolean changed;
	private boolean upEnabled = true, downEnabled = true;

	public ValuePicker(Screen parent, int value, SliderModel model, int[] passKeys) {
		super(model, value);
		this.passKeys = passKeys;
		labelField.parent = this;
		labelField.align = Graphics.HCENTER | Graphics.VCENTER;
		down.parent = this;
		up.parent = this;
	}

	public ItemLabel getLabelField() {
		return labelField;
	}

	public void setTarget(Refresher target) {
		this.target = target;
	}

	public Refresher getRefresher() {
		return target;
	}

	public boolean hasChanged() {
		return changed;
	}

	public int getMaxValue() {
		return model.max;
	}

	public int getMinIndex() {
		return model.min;
	}

	/** The value one step up; a subclass may pick another. */
	public int indexOfCurrentValue() {
		return Math.min(getValue() + model.step, model.max);
	}

	/** The value one step down; a subclass may pick another. */
	public int indexOfNearestBelow() {
		return Math.max(getValue() - model.step, model.min);
	}

	public void setButtonsEnabled(boolean upOn, boolean downOn) {
		upEnabled = upOn;
		downEnabled = downOn;
		repaint();
	}

	public void refresh() {
		setButtonsEnabled(getValue() < model.max, getValue() > model.min);
	}

	public void open() {
		changed = false;
		setValue(model.min);
	}

	public boolean keyPressed(int keyCode) {
		for (int i = 0; passKeys != null && i < passKeys.length; i++) {
			if (passKeys[i] == keyCode) {
				return false;
			}
		}
		if (keyCode == Canvas.LEFT || keyCode == Canvas.RIGHT) {
			changed = true;
			setValue(keyCode == Canvas.LEFT ? indexOfNearestBelow() : indexOfCurrentValue());
			return true;
		}
		return false;
	}

	public boolean keyRepeated(int keyCode) {
		return keyPressed(keyCode);
	}

	public boolean keyReleased(int keyCode) {
		return keyCode == Canvas.LEFT || keyCode == Canvas.RIGHT;
	}

	public boolean handleAction(ButtonBase item, int keyCode) {
		return keyPressed(keyCode);
	}

	public boolean handleAltAction(ButtonBase item, int keyCode) {
		return keyRepeated(keyCode);
	}

	public boolean handleRelease(ButtonBase item, int keyCode) {
		return keyReleased(keyCode);
	}

	/** A tap: the end buttons step, the label is fire, the bar sets the value. */
	public boolean tap(int px, int py) {
		if (down.contains(px, py)) {
			return handleAction(down, Canvas.LEFT);
		}
		if (up.contains(px, py)) {
			return handleAction(up, Canvas.RIGHT);
		}
		if (labelField.contains(px, py)) {
			return handleAction(labelField, Canvas.FIRE);
		}
		return false;
	}

	protected int contentHeight(int innerWidth) {
		return getFont().getHeight() + 10;
	}

	public void layout() {
		int h = getFont().getHeight() + 4;
		down.setBounds(x, y, 16, h);
		up.setBounds(x + width - 16, y, 16, h);
		labelField.setBounds(x + 18, y, width - 36, h);
	}

	public void paint(Graphics g) {
		g.setColor(background());
		g.fillRect(x, y, width, height);
		down.label.color = downEnabled ? FOREGROUND : MUTED;
		up.label.color = upEnabled ? FOREGROUND : MUTED;
		down.paint(g);
		up.paint(g);
		labelField.paint(g);
		int bar = y + height - 5;
		g.setColor(MUTED);
		g.drawRect(x + 2, bar, width - 5, 3);
		g.setColor(FOCUS);
		g.fillRect(x + 3, bar + 1, scaleValue(width - 6), 2);
	}
}
