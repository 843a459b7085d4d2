package unnamed;

/**
 * Window 800: the description of a table (kind, stakes) under a caption; Back closes it.
 */
public final class CaptionWindow extends BasePanel {
	public CaptionWindow(int w, int h, String caption, PokerTable table) {
		super(w, h, caption);
		Group body = UiFactory.createPanel();
		body.add(new ItemLabel(((WindowFactory) DialogManager.getInstance()).describeTable(table.getGameConfig())));
		setContent(body, caption, 800, -14, true);
		setBounds(0, 0, w, h);
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		if (action == 8) {
			dismiss(0);
		} else {
			super.onAction(action, forwarder, sender);
		}
	}
}
