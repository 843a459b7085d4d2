package unnamed;

/**
 * A help window: a text, or a group of labels, under a title. Up and down scroll it (or move
 * through its labels when they take focus); Back closes it.
 */
public final class InfoDialog extends BasePanel {
	/** The id the window is registered under while it is shown. */
	public static final int ID = 1100;

	public InfoDialog(String title, String text) {
		this(title, textGroup(text));
	}

	public InfoDialog(String title, Group content) {
		content.setPadding(2, 2, 2, 2);
		setContent(content, title, ID, -14, true);
	}

	private static Group textGroup(String text) {
		Group g = new Group();
		g.add(new ItemLabel(text));
		return g;
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		if (action == 8) {
			dismiss(0);
		} else {
			super.onAction(action, forwarder, sender);
		}
	}
}
