package unnamed;

/**
 * Gives key focus to a widget of the window on top.
 */
public final class FocusHelper {
	public static void focus(ButtonBase widget) {
		BasePanel top = DialogManager.top();
		if (top != null) {
			top.setFocus(widget);
		}
	}
}
