package unnamed;

/**
 * Window 1101: a choice of raise preset for each of the keys 7, 8, 9, before the flop (hotkeysA)
 * and after it (hotkeysB). OK stores them (Hotkeys indexes 0-2 and 3-5) and gives them to the game
 * at once; Back leaves them as they were.
 */
public final class HotkeysPanel extends BasePanel {
	private final ChoiceField[] hotkeysA;
	private final ChoiceField[] hotkeysB;

	public HotkeysPanel(ChoiceField[] hotkeysA, ChoiceField[] hotkeysB) {
		this.hotkeysA = hotkeysA;
		this.hotkeysB = hotkeysB;
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		if (action == 7) {
			for (int i = 0; i < hotkeysA.length; i++) {
				Hotkeys.setHotkey(i, hotkeysA[i].level);
				GameCanvasView.presetsA[i] = hotkeysA[i].level;
			}
			for (int i = 0; i < hotkeysB.length; i++) {
				Hotkeys.setHotkey(i + GameCanvasView.presetsA.length, hotkeysB[i].level);
				GameCanvasView.presetsB[i] = hotkeysB[i].level;
			}
			dismiss(0);
		} else if (action == 8) {
			dismiss(1);
		} else {
			super.onAction(action, forwarder, sender);
		}
	}
}
