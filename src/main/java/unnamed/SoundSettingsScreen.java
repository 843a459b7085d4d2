/*
 * Shows sound effect settings for one variant: three checkboxes for move, message and event
 * effects. Variant 1 also gets a volume choice and the title "_snd"; variant 2 gets the title
 * "_vbr". Each checkbox key has the variant number as a prefix, e.g. "1fxmove". The volume key
 * "fxsndvollvl" has no prefix and exists only for variant 1.
 */
package unnamed;

import java.util.Hashtable;

public final class SoundSettingsScreen extends SettingsScreen {
	private int variant;
	private ActionButton moveFxCheck;
	private ActionButton msgFxCheck;
	private ActionButton eventFxCheck;
	private ChoiceField volumeSelector;

	public SoundSettingsScreen(int variant) {
		super();

		this.variant = variant;

		Group right = UiFactory.createPanel();
		moveFxCheck = createCheckBox("_fxmove");
		msgFxCheck = createCheckBox("_fxmsg");
		eventFxCheck = createCheckBox("_fxevent");

		if (variant == 1) {
			volumeSelector = UiFactory.createChoice(new String[] {"_voloff", "_volmin", "_volmed", "_volhi"});
			volumeSelector.setWidth(85);
			volumeSelector.setAlign(3);

			Item volume = new Item(new ButtonBase[] {
				UiFactory.createLabel("_vollvltext:"), volumeSelector
			});

			right.add(volume);
		}

		addCheckBox(right, moveFxCheck);
		addCheckBox(right, msgFxCheck);
		addCheckBox(right, eventFxCheck);

		// set title text
		String title = "???";
		switch (variant) {
			case 1:
				title = "_snd";
				break;
			case 2:
				title = "_vbr";
				break;
			default:
				break;
		}

		setContent(right, title, 301, -21, true);

		pack();
		arrange();
	}

	@Override
	public void onAction(int event, ButtonBase source, ButtonBase item) {
		super.onAction(event, source, item);

		// A new volume choice takes effect at once, and any level other than off (index 0) is
		// confirmed with Feedback.pulse(2).
		if (event == 9 && item == volumeSelector) {
			int volume = ((ChoiceField) item).level;
			Sound.setVolume(volume, false);
			if (volume != 0) {
				Feedback.pulse(2);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// With exit code 0, the volume that Sound currently reports is applied again.
		if (exitCode == 0) {
			Sound.setVolume(Sound.getVolume(), false);
		}
	}

	protected void restoreSettings(Hashtable storage) {
		// Every key must be present in storage or the cast and unboxing fail; defaultSettings
		// supplies the same keys for this variant.
		moveFxCheck.setChecked(((Boolean) storage.get(variant + "fxmove")).booleanValue());
		msgFxCheck.setChecked(((Boolean) storage.get(variant + "fxmsg")).booleanValue());
		eventFxCheck.setChecked(((Boolean) storage.get(variant + "fxevent")).booleanValue());

		if (variant == 1) {
			volumeSelector.setSelectedIndex(((Integer) storage.get("fxsndvollvl")).intValue());
		}
	}

	protected void storeSettings(Hashtable storage) {
	}

	protected Hashtable defaultSettings() {
		Hashtable storage = new Hashtable();
		storage.put(variant + "fxmove", Boolean.TRUE);
		storage.put(variant + "fxmsg", Boolean.TRUE);
		storage.put(variant + "fxevent", Boolean.TRUE);

		if (variant == 1) {
			storage.put("fxsndvollvl", new Integer(Sound.getVolume()));
		}

		return storage;
	}

	/**
	 * Returns null for any key this variant does not own, including "fxsndvollvl" when the variant
	 * is not 1.
	 */
	protected Object getSetting(String key) {
		if (key.equals(variant + "fxmove")) {
			return toStored(moveFxCheck.isChecked());
		} else if (key.equals(variant + "fxmsg")) {
			return toStored(msgFxCheck.isChecked());
		} else if (key.equals(variant + "fxevent")) {
			return toStored(eventFxCheck.isChecked());
		} else if (variant == 1 && key.equals("fxsndvollvl")) {
			return new Integer(volumeSelector.level);
		}
		return null;
	}
}
