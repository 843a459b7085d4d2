package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The base of the screen factory: the windows, menus and menu actions that every variant of the
 * program has. Menu 106 is the main menu, 300 the settings, 400 the help, 500 the internet part.
 */
public abstract class Overlay implements ScreenFactory, ActionHandler {
	public static final int MAIN_MENU = 106, SETTINGS_MENU = 300, HELP_MENU = 400, INTERNET_MENU = 500;

	public BasePanel createWindow(int id) {
		switch (id) {
		case 8:
			return new TableListScreen(Screen.WIDTH, Screen.HEIGHT);
		case 301:
			return new SoundSettingsScreen(1);
		case 302:
			return new SoundSettingsScreen(2);
		case SETTINGS_MENU:
		case HELP_MENU:
		case INTERNET_MENU:
			return new MainWindow(Screen.WIDTH, Screen.HEIGHT, id);
		case Accounts.LOGIN:
			return new LoginWindow();
		case Ids.NEW_PLAYER:
			return new NewPlayerWindow();
		case TransferService.FORM_ID:
			return new JmTransferForm();
		}
		return null;
	}

	protected Group createMenu(int id) {
		Group m = new Group();
		switch (id) {
		case MAIN_MENU:
			m.add(createMenuItem("_offlinegame", 48));
			m.add(createMenuItem("_inetgame", 57));
			m.add(createMenuItem("_settings", SETTINGS_MENU));
			m.add(createMenuItem("_help", HELP_MENU));
			m.add(createMenuItem("_exit", 60));
			break;
		case SETTINGS_MENU:
			m.add(createMenuItem("_snd", 301));
			m.add(createMenuItem("_vbr", 302));
			break;
		case INTERNET_MENU:
			m.add(createMenuItem("_tables", 8));
			m.add(createMenuItem("_jmtransfer", TransferService.FORM_ID));
			break;
		}
		return m;
	}

	/** A menu entry; an empty caption takes the text of "_menu" and the id. */
	public Button createMenuItem(String caption, int id) {
		Button b = UiFactory.createButton(caption.length() == 0 ? "_menu" + id : caption, -1, -1);
		b.setId(id);
		b.align = Graphics.LEFT | Graphics.TOP;
		b.label.align = Graphics.LEFT | Graphics.VCENTER;
		return b;
	}

	/** Runs a menu entry; false when it is a command for onAction (action 6). */
	protected boolean runAction(int id) {
		switch (id) {
		case 57:
			DialogManager.showWindow(Accounts.isSignedIn() ? INTERNET_MENU : Accounts.LOGIN, true, getFlags(id), true);
			return true;
		case 60:
			DialogManager.stop();
			return true;
		case 8:
		case TransferService.FORM_ID:
		case 301:
		case 302:
		case SETTINGS_MENU:
		case HELP_MENU:
		case INTERNET_MENU:
			DialogManager.showWindow(id, true, getFlags(id), true);
			return true;
		}
		return false;
	}

	/** A click on a menu entry of a menu window. */
	final void menuChosen(int id, BasePanel menuWindow) {
		if (!runAction(id)) {
			menuWindow.commandId = id;
			onAction(6, menuWindow, menuWindow);
		}
	}

	public int getFlags(int id) {
		return DialogManager.defaultFlags;
	}

	/** Tabs of the table list by limit; none in the base. */
	public TabInfo createLimitTabs() {
		return null;
	}

	public TabInfo getTabInfo() {
		return createLimitTabs();
	}

	/** Makes a soft button of a game send its clicks to the game window. */
	public static void register(BetButton button) {
		BasePanel canvas = DialogManager.findWindow(Flow.canvasId());
		if (canvas != null) {
			button.setListener(canvas);
		}
	}

	/** Opens the tables filter form of the server's parameters. */
	public static void applyFilter(Object filter) {
		Session.showFilter((ParamInfo[]) filter);
	}

	/** The title line of the table list for a kind of game. */
	public static ButtonBase createHeader(String gameType) {
		return WindowFactory.createLabel("_tables " + gameType, null, Graphics.HCENTER | Graphics.VCENTER);
	}
}
