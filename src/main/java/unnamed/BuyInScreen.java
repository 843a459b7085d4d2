/*
 * Shows a buy-in panel for one seat: the total money available, the seat's current stack, the
 * allowed range, an editable amount field, a slider and min/max buttons. setBuyIn works out the
 * slider bounds from the available total, the table's "minbuyin"/"maxbuyin" properties, the seat
 * stack and the table reserve. It runs once in the constructor with the stake from
 * SitAndGoSupport, and again whenever onValueChanged reports a new total for this screen's money
 * type. The constructor registers the screen with SitAndGoSupport and onDestroy unregisters it.
 * Action 7 sends the slider value as the buy-in and action 8 cancels.
 */
package unnamed;

public final class BuyInScreen extends BasePanel implements SliderListener, ValueListener {
	private Button minButton, maxButton;
	private int buyIn;
	private BaseSeat seat;
	private BaseTable table;
	private TextField amountField;
	private Slider slider;
	private String moneyType;
	private ItemLabel buyInLabel;
	private ItemLabel rangeLabel;
	private boolean hasStack = false; // player already has chips at the table

	public BuyInScreen(BaseTable table, final BaseSeat seat, String moneyType) {
		this.moneyType = moneyType;
		this.seat = seat;
		this.table = table;
		UiFactory.setStyle(-11);
		SitAndGoSupport.addListener(this);
		// A player who already has chips is topping up, so setBuyIn drops the minimum to 0 and
		// closing the screen sends no cancel.
		hasStack = this.seat.stack > 0;
		Group panel = new Group();
		panel.setSpacing(5);
		panel.setPadding(5, 5, 5, 0);

		GridLayout grid = new GridLayout(GridLayout.repeat(2, -201), GridLayout.repeat(3, -201), true, false);

		ButtonBase totalLabel = (ButtonBase) createLabel("_totalmoney", 6);
		buyInLabel = createLabel(null, 10);

		ButtonBase stackLabel = (ButtonBase) createLabel("_currstack", 6);
		ButtonBase stackValue = (ButtonBase) createLabel(seat.stack + "", 10);

		rangeLabel = new ItemLabel(totalLabel.getText());
		amountField = new TextField("");
		amountField.setAlign(3);
		amountField.label = rangeLabel;
		amountField.setEditable(true);
		amountField.setConstraints(2);
		amountField.setListener(this);

		grid.add(totalLabel, 0, 0);
		grid.add(buyInLabel, 1, 0);
		grid.add(stackLabel, 0, 1);
		grid.add(stackValue, 1, 1);
		grid.add(rangeLabel, 0, 2);
		grid.add(amountField, 1, 2);

		// The slider starts with a 0..0 range; setBuyIn sets the real bounds further down.
		SliderModel model = new SliderModel(0, 0, 1, false);
		slider = new Slider(model, 0);
		slider.setFont(Assets.getFont(1));
		slider.setFocusable(true);
		slider.setListener((SliderListener) this);
		slider.setEnabled(true);
		slider.reset();
		slider.refresh();
		slider.setId(1);

		// The slider is as tall as the larger side of image 8, and the min/max buttons below are
		// at least that wide and that tall.
		int imgmin = Assets.getImage(8).getWidth();
		int imgh = Assets.getImage(8).getHeight();
		if (imgmin > imgh)
			slider.setHeight(imgmin);
		else
			slider.setHeight(imgh);

		Row hbox = new Row(5);
		hbox.setFocusable(false);
		hbox.setAlign(3);
		hbox.fill = true;

		int minWidth = Font.getDefault().getStringWidth("_max") + 3;
		if (minWidth < imgmin) {
			minWidth = imgmin;
		}
		int minHeight = Font.getDefault().getHeight() + 3;
		if (minHeight < imgh) {
			minHeight = imgh;
		}

		minButton = UiFactory.createButton("_min", minWidth, minHeight);
		maxButton = UiFactory.createButton("_max", minWidth, minHeight);

		hbox.add(minButton);
		hbox.add(maxButton);

		if (Logger.hasPointerEvents()) {
			minButton.setEnabled(false);
			minButton.setSelectable();
			minButton.setListener(this);
			maxButton.setEnabled(false);
			maxButton.setSelectable();
			maxButton.setListener(this);

			slider.setEnabled(false);
		}

		panel.add(grid);
		panel.add(slider);
		panel.add(hbox);

		// The slider value is set to the configured minimum before setBuyIn sets the bounds;
		// setBuyIn then reapplies the current value under the new range.
		setSliderValue(getMinBuyIn());

		setBuyIn(isJagMoney() ? SitAndGoSupport.getJagStake() : SitAndGoSupport.getChipsStake());

		addButton(panel, "_addjmbuyin", 109);

		state = 1;
		pack();
		arrange();
		// Places the panel so that its bottom edge sits at y = 160.
		setPosition(0, 160 - getHeight());
	}

	private boolean isJagMoney() {
		return moneyType.equals("jagmoney");
	}

	/**
	 * Returns -1 when the table config has no "minbuyin" property.
	 */
	private int getMinBuyIn() {
		Integer buyIn = PropertyUtil.getInt(table.config.properties, "minbuyin");
		if (buyIn != null) {
			return buyIn.intValue();
		}
		return -1;
	}

	/**
	 * Without a "maxbuyin" property, the total money last passed to setBuyIn is used as the
	 * maximum.
	 */
	private int getMaxBuyIn() {
		Integer buyIn = PropertyUtil.getInt(table.config.properties, "maxbuyin");

		return buyIn == null ? this.buyIn : buyIn.intValue();
	}

	private static ItemLabel createLabel(String text, int align) {
		ItemLabel label = new ItemLabel(text);
		label.setAlign(align);

		return label;
	}

	private void setBuyIn(int buyIn) {
		this.buyIn = buyIn;

		int min = hasStack ? 0 : getMinBuyIn();
		// The maximum is what the player can afford, capped so that stack plus reserve stays
		// within maxbuyin; e.g. total 1000, maxbuyin 800, stack 100, reserve 50 gives min(1000,
		// 650) = 650.
		int max = (int) Math.min(this.buyIn, getMaxBuyIn() - seat.stack - table.reserve);
		// When even the minimum cannot be reached, the range collapses to the single value min.
		if (max < min) {
			max = min;
		}

		slider.setMinValue(min);
		slider.setMaxValue(max);
		slider.setValue(slider.getValue());
		// About 100 steps across the range; e.g. min 200 and max 650 gives a step of 4, and a
		// range under 100 falls back to a step of 1.
		int step = (max - min) / 100;
		slider.setStep(step == 0 ? 1 : step);

		buyInLabel.setLabel(this.buyIn + "");
		// The range label shows the configured min and max, not the clamped slider bounds.
		rangeLabel.setLabel(Text.format("_getminmaxmoney",  new String[] {getMinBuyIn() + "", getMaxBuyIn() + ""} ));

	}

	private void setSliderValue(int value) {
		slider.setValue(value);
	}

	public void onAction(int type, ButtonBase source, ButtonBase item) {
		switch (type) {
			case 7:
				TextField buyIn = amountField;
				// Pending text input is committed first so that a typed amount reaches the slider
				// before its value is read.
				buyIn.input.commit();

				int value = slider.getValue();

				// A value of 0 or less sends nothing and leaves the screen open.
				if (value > 0) {
					Navigator.sendBuyIn(table.config.id, new Integer(value));
				}

				break;
			case 8:
				if (!hasStack) {
					Navigator.sendCancel(table.config.id);
				}

				dismiss(0);
				break;
			case 1:
				if (item == minButton) {
					// These buttons jump to the configured bounds; the maximum may be the total
					// money when no "maxbuyin" is set.
					setSliderValue(getMinBuyIn());
				} else if (item == maxButton) {
					setSliderValue(getMaxBuyIn());
				}

				break;
			case 9:
				if (item == amountField) {
					try {
						value = Integer.parseInt(amountField.input.getValue());
						setSliderValue(value);
					} catch (NumberFormatException e) {
						// Text that is not a number reapplies the current slider value.
						setSliderValue(slider.getValue());
					}
				}

				break;
		}
	}

	protected void onIdle(int unused) {
	}

	public void updateAmount() {
		amountField.setValue(slider.getValue() + "");
	}

	public void onValueChanged(String key, Object value) {
		// && binds tighter than ||, so "totaljm" updates only jagmoney screens and "totalchips"
		// updates only "chips" screens.
		if (key == "totaljm" && isJagMoney() || key == "totalchips" &&
				moneyType.equals("chips")) {
			setBuyIn(((Integer) value).intValue());
		}
	}

	protected void onDestroy() {
		SitAndGoSupport.removeListener(this);
	}
}
