/*
 * A TestServer takes the server's part. join answers the client's join with a "joined" message
 * listing six seats. send and event push messages and then pause so the client can handle them.
 * expect gives back what the client sent under a message type. Keys and pointer events go through
 * DialogManager, so every step depends on the window on top. restored builds a PokerTable straight
 * from a SavedGame encoded with msg, with no server at all.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An online table: taking a seat (J9) and playing (J10) with the server played by the test, then
 * the game events' decoding and a running party restored from its saved state.
 */
public class OnlineTableTest {
	/**
	 * Created by a test's first join and closed after the test.
	 */
	private TestServer server;

	@BeforeClass
	public static void startDevice() {
		Emulator.start();
	}

	@After
	public void end() throws Exception {
		// Cleared after every test and before a new server, so table navigation never carries
		// over.
		Navigator.clear();
		if (server != null) {
			server.close();
		}
	}

	/** Opens table id as the server's answer to the client's join. */
	private void join(int id, Object[] props, Object[] players) throws Exception {
		if (server == null) {
			Navigator.clear();
			server = new TestServer();
		}
		Navigator.joinTable(i(id));
		expect("join");
		Vector seats = new Vector();
		// Always six seats: place p holds players[p - 1] when given, otherwise a null user.
		for (int place = 1; place <= 6; place++) {
			seats.addElement(TestServer.map(new Object[] {"place", i(place), "user", players.length >= place ? players[place - 1] : null}));
		}
		send("joined", new Object[] {"table", TestServer.map(new Object[] {"id", i(id), "title", "T", "max", i(6),
				"count", i(6), "running", Boolean.FALSE, "players", seats, "props", TestServer.map(props)})});
		// Gives the client time to open the table before the next step.
		pause(500);
	}

	private Hashtable expect(String type) throws Exception {
		return server.expect(type);
	}

	private void send(String type, Object[] keysAndValues) throws Exception {
		server.send(type, keysAndValues);
		// Each message is followed by 300 ms so the client has handled it before the test goes on.
		pause(300);
	}

	private void event(int type, Object[] more) throws Exception {
		// Four leading slots: the current table's id and the event type, then the caller's pairs.
		Object[] kv = new Object[more.length + 4];
		kv[0] = "id";
		kv[1] = Flow.current().config.id;
		kv[2] = "type";
		kv[3] = i(type);
		System.arraycopy(more, 0, kv, 4, more.length);
		send("tableevent", kv);
	}

	private static void pause(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	private static void key(int key) throws InterruptedException {
		DialogManager.keyEvent(key, 0);
		pause(200);
	}

	/** A tagged message: field numbers and values (byte[] length-delimited, others varints). */
	private static byte[] msg(Object[] f) {
		// Pairs of field number and value: a byte[] goes as wire type 2 with a length prefix, a
		// Boolean as 0 or 1, any other Number as a type-0 varint. card(2, 14) encodes as 08 02 10
		// 0E.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < f.length; i += 2) {
			int n = ((Integer) f[i]).intValue();
			if (f[i + 1] instanceof byte[]) {
				byte[] b = (byte[]) f[i + 1];
				varint(o, n << 3 | 2);
				varint(o, b.length);
				o.write(b, 0, b.length);
			} else {
				varint(o, n << 3);
				varint(o, f[i + 1] instanceof Boolean ? (((Boolean) f[i + 1]).booleanValue() ? 1 : 0) : ((Number) f[i + 1]).longValue());
			}
		}
		return o.toByteArray();
	}

	private static void varint(ByteArrayOutputStream o, long v) {
		// Seven bits at a time, low bits first, with the high bit set on all but the last byte;
		// 300 gives AC 02, and >>> ends -1 after ten bytes.
		for (; (v & ~0x7FL) != 0; v >>>= 7) {
			o.write((int) (v & 0x7F) | 0x80);
		}
		o.write((int) v);
	}

	private static Object[] f(Object a, Object b) {
		return new Object[] {a, b};
	}

	private static byte[] card(int suit, int rank) {
		return msg(new Object[] {i(1), i(suit), i(2), i(rank)});
	}

	/**
	 * Only the tab and minimum buy-in vary: blinds 10/20, bets 20/40, limit 1 and a maximum buy-in
	 * of 2000.
	 */
	private static Object[] cash(String tab, int minBuyIn) {
		return new Object[] {"tab", tab, "mode", "chips", "limit", i(1), "minbuyin", i(minBuyIn),
				"maxbuyin", i(2000), "sb", new Long(10), "bb", new Long(20), "sbet", new Long(20), "bbet",
				new Long(40), "buyin", i(110), "rake", new Long(10), "stake", i(110), "blindtime",
				i(5), "payouts0", i(65), "payouts1", i(35)};
	}

	/**
	 * Depth-first through Groups for the first Button whose label text equals text; null when none
	 * matches.
	 */
	private static Button find(ButtonBase w, String text) {
		if (w instanceof Button && text.equals(((Button) w).label.text)) {
			return (Button) w;
		}
		for (int i = 0; w instanceof Group && i < ((Group) w).children.size(); i++) {
			Button b = find(((Group) w).child(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Chooses the first free seat (fire selects, fire again takes it). */
	private static void takeSeat(Class screen) throws InterruptedException {
		key(Canvas.FIRE);
		key(Canvas.FIRE);
		assertEquals(screen, DialogManager.top().getClass());
	}

	@Test
	public void aSeatIsBoughtOrRegisteredFor() throws Exception {
		// Minimum 400 against 10000 chips: seat 1 gets BuyInScreen and confirming sends a buyin of
		// 400 for place 1.
		join(5, cash("nolimit", 400), new Object[0]);
		send("totals", new Object[] {"totaljm", i(50), "totalchips", i(10000)});
		takeSeat(BuyInScreen.class);
		DialogManager.command(7);
		Hashtable buyIn = expect("buyin");
		assertEquals(i(1), buyIn.get("place"));
		assertEquals(i(400), buyIn.get("amount"));
		// the range follows the total the server sends: max is now the whole total
		send("totals", new Object[] {"totaljm", i(50), "totalchips", i(1000)});
		find(DialogManager.top(), "_max").activate();
		DialogManager.command(7);
		assertEquals(i(1000), expect("buyin").get("amount"));
		// MY_SEAT for place 1 opens the game view and sets mySeat.
		event(TableEvent.MY_SEAT, new Object[] {"place", i(1), "name", "me"});
		assertTrue(DialogManager.top() instanceof GameCanvasView);
		assertEquals(1, Flow.current().mySeat);

		// short of the minimum: bet, limit and get money
		join(6, cash("nolimit", 4000), new Object[0]);
		// Minimum 4000 against the 1000 last sent: BetLimitPanel comes up instead, and confirming
		// sends getmoney for 4000.
		takeSeat(BetLimitPanel.class);
		DialogManager.command(7);
		assertEquals(i(4000), expect("getmoney").get("amount"));

		// Sit-and-go: SitAndGoPanel, then getmoney for the buyin of 110.
		join(7, cash("sng", 0), new Object[0]);
		takeSeat(SitAndGoPanel.class);
		DialogManager.command(7);
		assertEquals(i(110), expect("getmoney").get("amount"));
		event(TableEvent.MY_SEAT, new Object[] {"place", i(1), "name", "me"});
		assertTrue(DialogManager.top() instanceof GameCanvasView);
	}

	@Test
	public void movesGoToTheServerAndComeBack() throws Exception {
		// Bob takes place 3 and place 2 stays empty.
		join(8, cash("nolimit", 400), new Object[] {"me", null, "bob"});
		event(TableEvent.MY_SEAT, new Object[] {"place", i(1), "name", "me"});
		// heads-up: the dealer (me) posts the small blind
		byte[] party = msg(new Object[] {i(2), i(20), i(4), i(20), i(5),
				i(0), i(7), i(1), i(11), i(10), i(12), i(20)});
		Vector players = new Vector();
		// Saved player states with cash (field 10) of 1000 and place (field 12) of 1 or 3, as
		// PlayerStateData numbers them.
		players.addElement(TestServer.map(f("state", msg(new Object[] {i(10), i(1000), i(12), i(1), i(13), i(1)}))));
		players.addElement(TestServer.map(f("state", msg(new Object[] {i(10), i(1000), i(12), i(3), i(13), i(1)}))));
		event(TableEvent.PARTY_START, f("saved", TestServer.map(new Object[] {"party", party, "players", players})));
		// Key '2' sends my move, which must match a GameEventMessage of type 1, value 1000 and
		// amount 10. ISO-8859-1 keeps every byte, so the strings compare byte for byte.
		key('2');
		byte[] move = (byte[]) expect("event").get("payload");
		GameEventMessage sb = new GameEventMessage();
		sb.eventType = 1;
		sb.value = i(1000);
		sb.amount = new Long(10);
		assertEquals(new String(sb.toBytes(), "ISO-8859-1"), new String(move, "ISO-8859-1"));
		// The client acts on the moves the server sends back: my echoed move, then bob's 1001 for
		// 20, after which the state is 3.
		event(TableEvent.GAME_EVENT, new Object[] {"place", i(1), "payload", move});
		sb.value = i(1001);
		sb.amount = new Long(20);
		event(TableEvent.GAME_EVENT, new Object[] {"place", i(3), "payload", sb.toBytes()});
		PokerTable t = (PokerTable) Flow.current();
		assertEquals(3, t.getGameState().state);
		// Event type 2 with two field-5 cards deals my hole cards; the pause lets the deal finish.
		event(TableEvent.GAME_EVENT, f("payload", msg(new Object[] {i(1), i(2), i(5), card(2, 14), i(5), card(2, 13)})));
		pause(1500);
		assertEquals("[Ah, Kh]", t.getMyPlayer().cards.toString());
		key('2');
		move = (byte[]) expect("event").get("payload");
		event(TableEvent.GAME_EVENT, new Object[] {"place", i(1), "payload", move});
		sb.value = i(1004);
		sb.amount = new Long(0);
		event(TableEvent.GAME_EVENT, new Object[] {"place", i(3), "payload", sb.toBytes()});
		event(TableEvent.GAME_EVENT, f("payload", msg(new Object[] {i(1), i(3), i(5), card(0, 2),
				i(5), card(1, 7), i(5), card(3, 9)})));
		// bob moves first on the flop: the pre-move toggles are offered and sent (type 9)
		DialogManager.pointerEvent(10, 110);
		// Expected payload: type 9 with field 3 set to 2 and field 4 set to 0.
		assertEquals(new String(msg(new Object[] {i(1), i(9), i(3), i(2), i(4), i(0)}), "ISO-8859-1"),
				new String((byte[]) expect("event").get("payload"), "ISO-8859-1"));
		// both check, the turn is dealt: my check on the flop does not take the toggles off the turn
		event(TableEvent.GAME_EVENT, new Object[] {"place", i(3), "payload", sb.toBytes()});
		event(TableEvent.GAME_EVENT, new Object[] {"place", i(1), "payload", sb.toBytes()});
		event(TableEvent.GAME_EVENT, f("payload", msg(new Object[] {i(1), i(4), i(5), card(3, 12)})));
		DialogManager.pointerEvent(100, 110);
		// Byte 1 is the value after the 0x08 tag, the event type.
		assertEquals(1, t.getMyPlayer().autoMove);
		assertEquals(9, ((byte[]) expect("event").get("payload"))[1]);
		// timed out: only the way back to the game, which the server is told
		event(TableEvent.ATTRIBUTE, new Object[] {"place", i(1), "attr", TestServer.map(new Object[] {"name", "timeOuted", "value", Boolean.TRUE, "type", i(4)})});
		assertTrue(t.getMyPlayer().timedOut);
		// Key '2' now sends attr timeOuted as false.
		key('2');
		Hashtable attr = (Hashtable) expect("attr").get("attr");
		assertEquals("timeOuted", attr.get("name"));
		assertEquals(Boolean.FALSE, attr.get("value"));
	}

	private static Integer i(int v) {
		return new Integer(v);
	}

	/** A party on the flop as saved: me (place 1) with my cards, bob (3) bet 40 and is away, carl (5) to move. */
	private static PokerTable restored(int limit, String bob) {
		GameConfig c = new GameConfig();
		c.id = i(9);
		c.maxPlayers = i(6);
		// Properties come from cash, with the limit replaced by the argument.
		c.properties.putAll(TestServer.map(cash("nolimit", 400)));
		c.properties.put("limit", i(limit));
		c.players = new PlayerInfo[3];
		SavedGame g = new SavedGame();
		// The three field-16 cards become the board [8h, 3c, 8s].
		g.partyState = msg(new Object[] {i(2), i(20), i(4), i(20), i(5), i(2), i(6), i(0), i(7), i(7), i(9), i(20), i(11), i(10),
				i(12), i(20), i(16), card(2, 8), i(16), card(0, 3), i(16), card(1, 8), i(18), i(20), i(18), i(20), i(18), i(20)});
		g.players = new PlayerData[3];
		for (int k = 0; k < 3; k++) {
			c.players[k] = new PlayerInfo();
			c.players[k].placeNumber = i(2 * k + 1);
			c.players[k].user = new String[] {"me", bob, "carl"}[k];
			g.players[k] = new PlayerData();
			// Per player: place 2k + 1, cash 940 for bob and 980 otherwise, a bet of 40 for bob
			// only, field 14 true only for bob, field 3 true for all, and two cards. Mine are Ah
			// Kd; the others are -1/-1 and print as ??.
			g.players[k].state = msg(new Object[] {i(12), i(2 * k + 1), i(13), i(1), i(10), i(k == 1 ? 940 : 980), i(7), i(k == 1 ? 40 : 0),
					i(14), Boolean.valueOf(k == 1), i(3), Boolean.TRUE, i(16), k == 0 ? card(2, 14) : card(-1, -1), i(16), k == 0 ? card(3, 13) : card(-1, -1)});
		}
		// The SavedGame restores the party in the constructor, with no server involved.
		PokerTable t = new PokerTable(2, c, Logger.getInstance(), g);
		new GameCanvasView(t);
		return t;
	}

	@Test
	public void aRunningPartyIsRestored() {
		PokerTable t = restored(1, "bob");
		GameState gs = t.getGameState();
		assertEquals(7, gs.state);
		assertEquals(5, gs.context.players.getCurrentMove().placeNumber);
		assertEquals("[8h, 3c, 8s]", gs.context.board.dealt.toString());
		assertEquals("[Ah, Kd]", t.getPlayerAtPlace(1).cards.toString());
		Player bob = t.getPlayerAtPlace(3);
		assertEquals("[??, ??]", bob.cards.toString());
		assertEquals(940, bob.cash);
		assertEquals(40, bob.bet);
		// timedOut follows bob's field 14, isAutoBlind the field 3 in the saved states.
		assertTrue(bob.timedOut && t.isAutoBlind());
		// the pot: 60 from the preflop, 40 bet on the flop
		assertEquals(60, gs.context.bettingRound.startTime);
		assertEquals(100, gs.context.bettingRound.now());
	}

	@Test
	public void aRestoredLimitStreetKeepsItsRaises() {
		// limit: bob's 40 on the flop is a bet and a raise of 20; carl may raise once more, to 60
		PokerTable t = restored(0, "bob");
		GameState gs = t.getGameState();
		assertEquals(60, gs.context.bettingRound.validateMoveCost(gs, t.getPlayerAtPlace(5), 1003, 60));
	}

	@Test
	public void aRestoredPlayerWithoutASeatPlaysOn() throws Exception {
		// bob left his seat during the party: the deal passes him, he moves, shows and may win
		PokerTable t = restored(1, null);
		t.mySeat = 1;
		// A deal event with place -1. updateGame runs while the state stays 29, at most 60 times
		// 50 ms.
		t.handleGameEvent(msg(new Object[] {i(1), i(2), i(5), card(2, 14), i(5), card(2, 13)}), -1);
		for (int k = 0; k < 60 && t.getGameState().state == 29; k++) {
			t.updateGame();
			pause(50);
		}
		assertEquals("[Ah, Kh]", t.getPlayerAtPlace(1).cards.toString());
		// Each case restores afresh so it starts from the saved bets.
		t = restored(1, null);
		// Place 5 pays 40 and place 1 raises to 80, so bob, already 40 in, pays 40 more and
		// reaches 80.
		t.handleGameEvent(msg(new Object[] {i(1), i(1), i(3), i(1002), i(4), i(40)}), 5);
		t.handleGameEvent(msg(new Object[] {i(1), i(1), i(3), i(1003), i(4), i(80)}), 1);
		t.handleGameEvent(msg(new Object[] {i(1), i(1), i(3), i(1002), i(4), i(40)}), 3);
		assertEquals(80, t.getPlayerAtPlace(3).bet);
		t.handleGameEvent(msg(new Object[] {i(1), i(6), i(5), card(0, 9), i(5), card(0, 10)}), 3);
		pause(600);
		t.updateGame();
		assertEquals("[9c, Tc]", t.getPlayerAtPlace(3).cards.toString());
		t = restored(1, null);
		// Places 5 and 1 send type 1005 at 0, then type 8 arrives with place -1, leaving bob's bet
		// at 100.
		t.handleGameEvent(msg(new Object[] {i(1), i(1), i(3), i(1005), i(4), i(0)}), 5);
		t.handleGameEvent(msg(new Object[] {i(1), i(1), i(3), i(1005), i(4), i(0)}), 1);
		t.handleGameEvent(msg(new Object[] {i(1), i(8)}), -1);
		assertEquals(100, t.getPlayerAtPlace(3).bet);
	}

	@Test
	public void gameEventsAreReadFieldByField() throws Exception {
		PokerTable t = restored(1, "bob");
		// The second argument is the mover's place; after place 5 the turn passes to place 1.
		t.handleGameEvent(msg(new Object[] {i(1), i(1), i(3), i(1002), i(4), i(40)}), 5);
		assertEquals(40, t.getPlayerAtPlace(5).bet);
		assertEquals(1, t.getGameState().context.players.getCurrentMove().placeNumber);
		try {
			// Without field 1 the event is refused with ProtoException and place 1's bet stays 0.
			t.handleGameEvent(msg(new Object[] {i(3), i(1002), i(4), i(40)}), 1);
			fail();
		} catch (ProtoException e) {
			assertEquals(0, t.getPlayerAtPlace(1).bet);
		}
		// Type 4 with one card adds the card to the board and moves the state to 9.
		t.handleGameEvent(msg(new Object[] {i(1), i(4), i(5), card(3, 12)}), -1);
		assertEquals("[8h, 3c, 8s, Qd]", t.getGameState().context.board.dealt.toString());
		assertEquals(9, t.getGameState().state);
		t.handleGameEvent(msg(new Object[] {i(1), i(6), i(5), card(0, 9), i(5), card(0, 10)}), 3);
		assertEquals("[9c, Tc]", t.getPlayerAtPlace(3).cards.toString());
		// An amount of 150000 is logged as 2 minutes.
		t.handleGameEvent(msg(new Object[] {i(1), i(14), i(4), i(150000)}), -1);
		assertEquals(Localizer.localize("_blindtime _in 2 _minute"), t.view.getLog().lastElement());
	}
}
