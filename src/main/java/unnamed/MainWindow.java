package unnamed;

/**
 * A menu window: the main menu, or one of its sub-menus. Choosing an entry runs it through the
 * screen factory; Back closes a sub-menu, and the main menu when a game window is open under it.
 */
public final class MainWindow extends BasePanel {
	private final int menuId;

	public MainWindow(int width, int height) {
		this(width, height, Overlay.MAIN_MENU);
	}

	MainWindow(int width, int height, int menuId) {
		super(width, height, null);
		this.menuId = menuId;
		Group menu = DialogManager.getInstance().createMenu(menuId);
		menu.setPadding(4, 4, 4, 4);
		setContent(menu, "_menu" + menuId, menuId, -14, true);
	}

	public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
		if (action == 1) {
			DialogManager.getInstance().menuChosen(sender.getId(), this);
		} else if (action == 8 && (menuId != Overlay.MAIN_MENU
				|| DialogManager.isShown(DialogManager.findWindow(Flow.canvasId())))) {
			// Back on the main menu returns to the game window under it
			dismiss(0);
		} else {
			super.onAction(action, forwarder, sender);
		}
	}
}
