package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A horizontal slider over a SliderModel. Left and right move it by one step, a tap sets it where
 * the bar was touched; each move tells the slider listener.
 */
public class Slider extends ButtonBase {
	protected final SliderModel model;
	private int value;
	private SliderListener sliderListener;

	public Slider(SliderModel model, int value) {
		this.model = model;
		this.value = value;
		focusable = true;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int v) {
		value = Math.max(model.min, Math.min(model.max, v));
		refresh();
		if (sliderListener != null) {
			sliderListener.updateAmount();
		}
	}

	public void setMinValue(int min) {
		model.min = min;
	}

	public void setMaxValue(int max) {
		model.max = max;
	}

	public void setStep(int step) {
		model.step = step;
	}

	public void setListener(SliderListener l) {
		sliderListener = l;
	}

	public void reset() {
		value = model.min;
	}

	public void refresh() {
		repaint();
	}

	/** The part of a bar of the given length that the value fills. */
	protected int scaleValue(int length) {
		return model.max == model.min ? length : length * (value - model.min) / (model.max - model.min);
	}

	public boolean keyAction(int gameAction) {
		if (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) {
			int v = value + (gameAction == Canvas.LEFT ? -model.step : model.step);
			if (model.wrap && v > model.max) {
				v = model.min;
			} else if (model.wrap && v < model.min) {
				v = model.max;
			}
			setValue(v);
			return true;
		}
		return false;
	}

	protected boolean answersPointer() {
		return true;
	}

	/** A tap at px on the bar. */
	public void pointerAt(int px) {
		if (width > 4) {
			setValue(model.min + (model.max - model.min) * (px - x - 2) / (width - 4));
		}
	}

	protected int contentWidth() {
		return 60;
	}

	protected int contentHeight(int innerWidth) {
		return 8;
	}

	public void paint(Graphics g) {
		int bar = y + height / 2 - 2;
		g.setColor(MUTED);
		g.drawRect(x + 1, bar, width - 3, 4);
		g.setColor(focused ? FOCUS : FOREGROUND);
		g.fillRect(x + 2, bar + 1, scaleValue(width - 4), 3);
	}
}
