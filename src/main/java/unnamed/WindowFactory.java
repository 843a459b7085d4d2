/*
 * Creates and configures the poker client's windows, menus, tables and info dialogs. The
 * constructor starts Flow, the hand layout and the table renderer, and loads the saved hotkey
 * presets that createHotkeysWindow shows later. createWindow maps window ids to panels and falls
 * back to the base factory. runAction opens the combinations, rules and money info dialogs, and
 * opens the hotkeys window. createGame builds a PokerTable through Flow and attaches it to the
 * game canvas, creating the canvas if needed. onAction starts a local game from three fixed
 * parameter groups, and describeTable and formatAmount produce the text for table listings.
 */
package unnamed;

import java.util.Vector;

public final class WindowFactory extends Overlay implements ScreenFactory {
	public WindowFactory() {
		Flow.init(Logger.getInstance());
		HandSlot.initLayout();
		TableRenderer.init();
		GameCanvasView.presetsB = new int[] {0, 1, 2};
		GameCanvasView.presetsA = new int[] {0, 1, 2};
		// Each preset starts at its index and is then replaced by the stored hotkey, with that
		// index as the default.
		for (int i = 0; i < GameCanvasView.presetsA.length; i++) {
			GameCanvasView.presetsA[i] = Hotkeys.getHotkey(i, GameCanvasView.presetsA[i]);
		}
		// Preset B slots are stored after the A slots: with three A presets, B uses keys 3, 4 and
		// 5.
		for (int i = 0; i < GameCanvasView.presetsB.length; i++) {
			GameCanvasView.presetsB[i] = Hotkeys.getHotkey(i + GameCanvasView.presetsA.length, GameCanvasView.presetsB[i]);
		}
	}

	public final BasePanel createWindow(final int id) {
		System.out.println("----------WF.createWindow()winID= " + id);
		final PokerTable g = (PokerTable)Flow.current();
		BasePanel w = null;
		// The canvas id is checked before the switch, so it wins even if it equals one of the case
		// ids.
		if (id == Flow.canvasId()) {
			Logger.getInstance().log("creating gameCanvas window...");
			w = new GameCanvasView(g);
		} else switch (id) {
		case 4094:
			w = new LoadingScreen();
			break;
		case 1101:
			w = createHotkeysWindow();
			break;
		case 800: {
			w = new CaptionWindow(128, 148, "caption", g);
			break;
		}
		default: w = super.createWindow(id);
		break;
		}
		// Every window this factory returns, including ones from the base factory, is tied back to
		// this factory.
		if (w != null) {
			w.setFactory(this);
		}
		return w;
	}

	public final void onAction(final int id, final ButtonBase target, final ButtonBase where) {
		System.out.println("----------WF.onAction()actionID= " + id);
		System.out.println("----------.onAction()senderID= " + where.getId());
		System.out.println("----------.onAction()forwarderID= " + target.getId());
		// Only action 6 with panel command 48 is handled. It starts a game of type 1 from three
		// required, visible parameters: limit (default no limit), maxplayers (default 10, choices
		// 2 to 10) and difficulty (default normal).
		if (id == 6) {
			final int commandId = ((BasePanel)where).getCommandId();
			switch (commandId) {
			case 48: {
				final GameOptions o = new GameOptions();
				o.gameType = 1;
				final ParamGroup[] g = new ParamGroup[3];
				{
					final ParamInfo i = new ParamInfo();
					i.name = "limit";
					i.label = "_gametype";
					i.dataType = 2;
					i.editType = 1;
					i.value = new ParamValue();
					i.value.intValue = BlindSettings.NO_LIMIT;
					i.displayNames = new String[] { new String("_nolimit"), new String("_limit") };
					i.values = new ParamValue[2];
					i.values[0] = new ParamValue();
					i.values[0].intValue = BlindSettings.NO_LIMIT;
					i.values[1] = new ParamValue();
					i.values[1].intValue = BlindSettings.LIMIT;
					i.required = new Boolean(true);
					i.hidden = new Boolean(false);
					g[0] = new ParamGroup(i, new Rule[0]);
				}
				{
					final ParamInfo i = new ParamInfo();
					i.name = "maxplayers";
					i.label = "_players";
					i.dataType = 2;
					i.editType = 1;
					i.value = new ParamValue();
					i.value.intValue = BlindSettings.PLAYERS_10;
					i.values = new ParamValue[9];
					i.values[0] = new ParamValue();
					i.values[0].intValue = BlindSettings.PLAYERS_2;
					i.values[1] = new ParamValue();
					i.values[1].intValue = BlindSettings.PLAYERS_3;
					i.values[2] = new ParamValue();
					i.values[2].intValue = BlindSettings.PLAYERS_4;
					i.values[3] = new ParamValue();
					i.values[3].intValue = BlindSettings.PLAYERS_5;
					i.values[4] = new ParamValue();
					i.values[4].intValue = BlindSettings.PLAYERS_6;
					i.values[5] = new ParamValue();
					i.values[5].intValue = BlindSettings.PLAYERS_7;
					i.values[6] = new ParamValue();
					i.values[6].intValue = BlindSettings.PLAYERS_8;
					i.values[7] = new ParamValue();
					i.values[7].intValue = BlindSettings.PLAYERS_9;
					i.values[8] = new ParamValue();
					i.values[8].intValue = BlindSettings.PLAYERS_10;
					i.required = new Boolean(true);
					i.hidden = new Boolean(false);
					g[1] = new ParamGroup(i, new Rule[0]);
				}
				{
					final ParamInfo i = new ParamInfo();
					i.name = "difficulty";
					i.label = "_difficulty";
					i.dataType = 2;
					i.editType = 1;
					i.value = new ParamValue();
					i.value.intValue = MoveQueue.NORMAL;
					i.displayNames = new String[] { new String("_easy"), new String("_normal"), new String("_hard") };
					i.values = new ParamValue[3];
					i.values[0] = new ParamValue();
					i.values[0].intValue = MoveQueue.EASY;
					i.values[1] = new ParamValue();
					i.values[1].intValue = MoveQueue.NORMAL;
					i.values[2] = new ParamValue();
					i.values[2].intValue = MoveQueue.HARD;
					i.required = new Boolean(true);
					i.hidden = new Boolean(false);
					g[2] = new ParamGroup(i, new Rule[0]);
				}
				Flow.startGame(g, o, 1, 1);

			}
			break;
			}
		}
	}

	protected final boolean runAction(final int id) {
		switch (id) {
		case 1101: {
			// Ten combination entries, _comb00 to _comb10 (the first label holds two). Each
			// focusable label is followed by an empty label in font 1, and all are shown in one
			// InfoDialog.
			final Group t = new Group();
			final Font h = Assets.getFont(1);
			{
				final ItemLabel c = new ItemLabel("");
				c.setLabel("_comb00 \n _comb01 ");
				c.setFocusable(true);
				c.setAlign(20);
				final ItemLabel s = new ItemLabel("");
				s.setFont(h);
				t.add(c);
				t.add(s);
			}
			{
				final ItemLabel c = new ItemLabel("");
				c.setLabel("\n _comb02 ");
				c.setFocusable(true);
				c.setAlign(20);
				final ItemLabel s = new ItemLabel("");
				s.setFont(h);
				t.add(c);
				t.add(s);
			}
			{
				final ItemLabel c = new ItemLabel("");
				c.setLabel("\n _comb03 ");
				c.setFocusable(true);
				c.setAlign(20);
				final ItemLabel s = new ItemLabel("");
				s.setFont(h);
				t.add(c);
				t.add(s);
			}
			{
				final ItemLabel c = new ItemLabel("");
				c.setLabel("\n _comb04 ");
				c.setFocusable(true);
				c.setAlign(20);
				final ItemLabel s = new ItemLabel("");
				s.setFont(h);
				t.add(c);
				t.add(s);
			}
			{
				final ItemLabel c = new ItemLabel("");
				c.setLabel("\n _comb05 ");
				c.setFocusable(true);
				c.setAlign(20);
				final ItemLabel s = new ItemLabel("");
				s.setFont(h);
				t.add(c);
				t.add(s);
			}
			{
				final ItemLabel c = new ItemLabel("");
				c.setLabel("\n _comb06 ");
				c.setFocusable(true);
				c.setAlign(20);
				final ItemLabel s = new ItemLabel("");
				s.setFont(h);
				t.add(c);
				t.add(s);
			}
			{
				final ItemLabel c = new ItemLabel("");
				c.setLabel("\n _comb07 ");
				c.setFocusable(true);
				c.setAlign(20);
				final ItemLabel s = new ItemLabel("");
				s.setFont(h);
				t.add(c);
				t.add(s);
			}
			{
				final ItemLabel c = new ItemLabel("");
				c.setLabel("\n _comb08 ");
				c.setFocusable(true);
				c.setAlign(20);
				final ItemLabel s = new ItemLabel("");
				s.setFont(h);
				t.add(c);
				t.add(s);
			}
			{
				final ItemLabel c = new ItemLabel("");
				c.setLabel("\n _comb09 ");
				c.setFocusable(true);
				c.setAlign(20);
				final ItemLabel s = new ItemLabel("");
				s.setFont(h);
				t.add(c);
				t.add(s);
			}
			{
				final ItemLabel c = new ItemLabel("");
				c.setLabel("\n _comb10 ");
				c.setFocusable(true);
				c.setAlign(20);
				final ItemLabel s = new ItemLabel("");
				s.setFont(h);
				t.add(c);
				t.add(s);
			}
			final InfoDialog w = new InfoDialog("_combinations", t);
			DialogManager.registerWindow(w, w.getBounds());
			DialogManager.showWindow(w, true, DialogManager.defaultFlags, true);
			return true;
		}
		case 1102: {
			// The rules and trade keys are joined into one text, with a line break only after
			// _rule10.
			final InfoDialog w = new InfoDialog("_rules",
					"_rule00 "
					+ "_rule01 "
					+ "_rule02 "
					+ "_rule03 "
					+ "_rule04 "
					+ "_rule05 "
					+ "_rule06 "
					+ "_rule07 "
					+ "_rule08 "
					+ "_rule09 "
					+ "_rule10 \n "
					+ "_trade0 "
					+ "_trade1 "
					+ "_trade2 "
					+ "_trade3 "
					+ "_trade4 "
					+ "_trade5 "
					+ "_trade6 "
					+ "_trade7");
			DialogManager.registerWindow(w, w.getBounds());
			DialogManager.showWindow(w, true, DialogManager.defaultFlags, true);
			return true;
		}
		case 1103: {
			final InfoDialog w = new InfoDialog("_jagmoney", "_jagmoneytext");
			DialogManager.registerWindow(w, w.getBounds());
			DialogManager.showWindow(w, true, DialogManager.defaultFlags, true);
			return true;
		}
		// Window id 1101 is the one createWindow builds through createHotkeysWindow. Action id
		// 1101 above opens the combinations dialog instead.
		case 1104: {
			DialogManager.createWindow(1101, 1101);
			DialogManager.showWindow(1101, true, DialogManager.defaultFlags, true);
			return true;
		}
		}
		// Any other action id goes to the base factory.
		return super.runAction(id);
	}

	public final BaseTable createTable(final Logger logger, final int type, final GameConfig c, final SavedGame sg) {
		System.out.println("----------WF.createTable()");
		// Any exception is printed and null is returned, so callers must expect a null table.
		try {
			return new PokerTable(type, c, logger, sg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final BaseTable createGame(final GameConfig config, final SavedGame g) {
		final PokerTable game = (PokerTable)Flow.newTable(Logger.getInstance(), config, g);
		final int canvasId = Flow.canvasId();
		GameCanvasView gameCanvas = (GameCanvasView)DialogManager.findWindow(canvasId);
		// An existing canvas is reused and given the new game as its view. A new canvas is created
		// through DialogManager instead.
		if (gameCanvas == null) {
			gameCanvas = (GameCanvasView)DialogManager.createWindow(canvasId, canvasId);
		} else {
			game.setView(gameCanvas);
		}
		// The canvas is shown here only when no network connection is active.
		if (!Navigator.isConnected()) {
			DialogManager.showWindow(gameCanvas, true, 16, false);
		}
		// The canvas points to the new game whether it was reused or just created.
		gameCanvas.game = game;
		return game;
	}

	protected final Group createMenu(final int id) {
		final Group m = super.createMenu(id);
		switch (id) {
		// Menu 300 keeps the base items and adds one entry for action 1104. Menu 400 drops the
		// base items and shows only these five.
		case 300:
			m.add(createMenuItem("", 1104));
			break;
		case 400:
			m.clear();
			m.add(createMenuItem("_combinations", 1101));
			m.add(createMenuItem("_rules", 1102));
			m.add(createMenuItem("_jagmoney", 1103));
			m.add(createMenuItem("_inetgame", 57));
			m.add(createMenuItem("", 60));
			break;
		}
		return m;
	}

	public final TabInfo createLimitTabs() {
		// A "command" game type uses the base tabs. Otherwise there are three tabs (no limit,
		// limit, sit and go) with localized titles.
		if (Session.gameType.equals("command")) {
			return super.createLimitTabs();
		}
		final TabInfo t = new TabInfo();
		t.names = new String[3];
		t.types = new int[3];
		for (int i = 0; i < 3; i++) {
			t.names[i] = "tab";
			t.types[i] = 3;
		}
		// values is appended to the vector TabInfo already holds, while titles gets a new Vector.
		t.values.addElement("nolimit");
		t.values.addElement("limit");
		t.values.addElement("sng");
		t.titles = new Vector();
		t.titles.addElement(Localizer.localize("_nolimit"));
		t.titles.addElement(Localizer.localize("_limit"));
		t.titles.addElement(Localizer.localize("_sitandgo"));
		return t;
	}

	private BasePanel createHotkeysWindow() {
		// The choice arrays are passed to HotkeysPanel first and filled further down.
		final ChoiceField[] hotkeysA = new ChoiceField[GameCanvasView.presetsA.length];
		final ChoiceField[] hotkeysB = new ChoiceField[GameCanvasView.presetsB.length];
		final HotkeysPanel window = new HotkeysPanel(hotkeysA, hotkeysB);
		// The one-column main grid has five rows: title, preflop label, preflop grid, postflop
		// label and postflop grid.
		final GridLayout mainGroup = new GridLayout(new int[] {-201},
		new int[] {-201, -201, -201, -201, -201});
		final ItemLabel labelGeneral = new ItemLabel("_hotkeys");
		labelGeneral.setAlign(3);
		mainGroup.add(labelGeneral, 0, 0);
		final ItemLabel labelPreflop = new ItemLabel("_preflop");
		mainGroup.add(labelPreflop, 0, 1);
		// Two columns, key and action. There are four rows: a header and one for each of the three
		// presets.
		final GridLayout preflopGroup = new GridLayout(new int[] {-201, -200},
		new int[] {-201, -201, -201, -201});
		final ItemLabel labelKey = new ItemLabel("_key");
		labelKey.setAlign(3);
		preflopGroup.add(labelKey, 0, 0);
		final ItemLabel labelAction = new ItemLabel("_action");
		preflopGroup.add(labelAction, 1, 0);
		final String[] pK = new String[] {"_hotkeypreflop0", "_hotkeypreflop1", "_hotkeypreflop2", "_hotkeypreflop3", "_hotkeypreflop4"};
		for (int i = 0; i < GameCanvasView.presetsA.length; i++) {
			// Key labels are numbered from 7, so three presets show keys 7, 8 and 9.
			final ItemLabel labelKey2 = new ItemLabel("" + (i + 7));
			labelKey2.setAlign(3);
			preflopGroup.add(labelKey2, 0, i + 1);
			hotkeysA[i] = UiFactory.createChoice(pK);
			// The stored preset value is the selected index, so it must be a valid index into the
			// five preflop options, 0 to 4.
			hotkeysA[i].setSelectedIndex(GameCanvasView.presetsA[i]);
			hotkeysA[i].setFocusable(true);
			preflopGroup.add(hotkeysA[i], 1, i + 1);
		}
		preflopGroup.setFocusable(true);
		preflopGroup.setCentered(true);
		mainGroup.add(preflopGroup, 0, 2);
		final ItemLabel labelPostflop = new ItemLabel("_postflop");
		mainGroup.add(labelPostflop, 0, 3);
		final String[] pK2 = new String[] {"_hotkey0 _hotkeydown0", "_hotkey1 _hotkeydown1", "_hotkey2 _hotkeydown2", "_hotkey3 _hotkeydown3", "_hotkey4 _hotkeydown4"};
		final GridLayout postflopGroup = new GridLayout(new int[] {-201, -200},
		new int[] {-201, -201, -201, -201});
		final ItemLabel labelKey2 = new ItemLabel("_key");
		labelKey2.setAlign(3);
		postflopGroup.add(labelKey2, 0, 0);
		final ItemLabel labelAction2 = new ItemLabel("_action");
		postflopGroup.add(labelAction2, 1, 0);
		for (int i = 0; i < GameCanvasView.presetsB.length; i++) {
			final ItemLabel labelKey3 = new ItemLabel("" + (i + 7));
			labelKey3.setAlign(3);
			postflopGroup.add(labelKey3, 0, i + 1);
			hotkeysB[i] = UiFactory.createChoice(pK2);
			// The same rule holds here: a preset B value indexes the five postflop options in pK2.
			hotkeysB[i].setSelectedIndex(GameCanvasView.presetsB[i]);
			hotkeysB[i].setFocusable(true);
			postflopGroup.add(hotkeysB[i], 1, i + 1);
		}
		postflopGroup.setFocusable(true);
		postflopGroup.setCentered(true);
		mainGroup.add(postflopGroup, 0, 4);
		mainGroup.setAlign(17);
		mainGroup.setFocusable(true);
		UiFactory.setDefaultCommand(-11);
		window.setContent(mainGroup, null, 1101, -11, true);
		return window;
	}

	public final void showMainWindow() {
		// The existing window with id 106 is reused. Only when none is found is a MainWindow built
		// and registered.
		BasePanel mainWindow = DialogManager.findWindow(106);
		if (mainWindow == null) {
			final MainWindow w = new MainWindow(128, 148);
			mainWindow = w;
			DialogManager.registerWindow(w, w.getBounds());
		}
		DialogManager.showWindow(mainWindow, true, DialogManager.defaultFlags, true);
	}

	public final int getFlags(final int id) {
		switch (id) {
		case 1101:
		case 1102:
			return 6;
		case 1103:
			return 2;
		case 1104:
			return 13;
		}
		// Ids other than 1101 to 1104 use the base factory's flags.
		return super.getFlags(id);
	}

	public static ItemLabel createLabel(final String key, final Font font, final int a) {
		final ItemLabel label = new ItemLabel(key);
		label.setFont(font);
		label.setAlign(a);
		return label;
	}

	public static String formatAmount(final long limit) {
		// Exact thousands are written in thousands: 5000 gives "5", while 1500 and 999 stay "1500"
		// and "999".
		return limit < 1000 || limit / 1000 * 1000 != limit ? String.valueOf(limit) : (limit / 1000) + "";
	}

	public final String describeTable(final GameConfig config) {
		final StringBuffer buffer = new StringBuffer();
		final Properties p = config.properties;
		// A sit-and-go buy-in is shown as prize part plus fee. A buy-in of 110 with rake 10 gives
		// "100+10". Without a buy-in, only the closing line breaks are added.
		if (PropertyUtil.isSitAndGo(p)) {
			final Integer buyin = PropertyUtil.getInt(p, "buyin");
			if (buyin != null) {
				final long c = buyin.longValue();
				final long fee = ((Long)PropertyUtil.get(p, "rake")).longValue();
				buffer.append(".\n _sitandgo: " + (c - fee) + "+" + fee + " " + BaseTable.describeStakes(config.properties));
			}
		} else {
			// Other tables show title, subtitle and stakes, followed by the same closing line
			// breaks.
			buffer.append(".\n " + PropertyUtil.getTitle(p) + ": " + PropertyUtil.getSubtitle(p) + " " + BaseTable.describeStakes(config.properties));
		}
		buffer.append(".\n\n");
		return buffer.toString();
	}
}
