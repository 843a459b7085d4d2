/*
 * Drives the table list (window 8) against a TestServer on a local port. Each test sets stored tab
 * and filter choices, opens the window, reads the client's "tables" request and answers with table
 * maps and notices. It then polls the drawn rows until they match. Rows are the labels of
 * focusable buttons whose listener is a ListPane, read under DialogManager's lock. The first test
 * also checks that closing the window closes the connection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table list (window 8) with the client's Navigator talking to a server played by the test.
 */
public class TableListTest {
	/**
	 * Each test assigns a fresh server before using the helpers below, which all go through this
	 * field.
	 */
	private TestServer server;

	@BeforeClass
	public static void startDevice() {
		// Started once for the class; every test opens window 8 on this same emulator.
		Emulator.start();
	}

	private Hashtable expect(String type) throws Exception {
		return server.expect(type);
	}

	private void send(String type, Object[] keysAndValues) throws Exception {
		server.send(type, keysAndValues);
	}

	/**
	 * Builds a table in the shape the client reads: six seats holding only their place, a maximum
	 * of 6, not running, and the tab in its props. "count" holds free places, so a free count of 1
	 * is drawn as "5/6" and 6 as "0/6".
	 */
	private static Hashtable table(int id, String title, String tab, int free) {
		Hashtable props = new Hashtable();
		props.put("tab", tab);
		Vector players = new Vector();
		for (int place = 1; place <= 6; place++) {
			Hashtable p = new Hashtable();
			p.put("place", new Integer(place));
			players.addElement(p);
		}
		Hashtable t = new Hashtable();
		t.put("id", new Integer(id));
		t.put("title", title);
		t.put("max", new Integer(6));
		t.put("count", new Integer(free));
		t.put("running", Boolean.FALSE);
		t.put("players", players);
		t.put("props", props);
		return t;
	}

	/** The rows of the shown page, as their texts joined by "|". */
	private static String rows() {
		// The focus walk runs under DialogManager's lock, so it doesn't interleave with other
		// holders of that lock.
		synchronized (DialogManager.getLock()) {
			Vector v = new Vector();
			DialogManager.findWindow(8).content.collectFocus(v);
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < v.size(); i++) {
				// Only ListPane buttons count as rows; other focusable buttons are skipped.
				if (((ButtonBase) v.elementAt(i)).listener instanceof ListPane) {
					b.append(b.length() > 0 ? "|" : "").append(((Button) v.elementAt(i)).label.text);
				}
			}
			return b.toString();
		}
	}

	private static void waitForRows(String expected) throws InterruptedException {
		// Server messages take effect later, so this polls up to 100 times at 50 ms, about five
		// seconds, and the final assert reports the last rows seen.
		for (int i = 0; i < 100 && !rows().equals(expected); i++) {
			Thread.sleep(50);
		}
		assertEquals(expected, rows());
	}

	private static Object value(Vector attrs, int i, String key) {
		return ((Hashtable) attrs.elementAt(i)).get(key);
	}

	@Test
	public void tablesComeFromTheServerAndFollowItsNotices() throws Exception {
		server = new TestServer();
		// Tab 0 and both filters off make the first request ask for "nolimit" and leave no row
		// hidden.
		Storage.setInt(Constants.tabsStorage, "1.0.0", "tabselectedindex", 0, true);
		Storage.setBoolean(Constants.filtersStorage, "1.0.0", "hidetables1", false, true);
		Storage.setBoolean(Constants.filtersStorage, "1.0.0", "hidetables2", false, true);
		DialogManager.showWindow(8, true, DialogManager.defaultFlags, true);

		// the request is narrowed to the game type and the first tab, with live notices
		Hashtable request = expect("tables");
		Vector filter = (Vector) request.get("filter");
		assertEquals("gametype", value(filter, 0, "name"));
		assertEquals("tab", value(filter, 1, "name"));
		assertEquals("nolimit", value(filter, 1, "value"));
		assertEquals(Boolean.TRUE, request.get("subscribe"));

		Vector tables = new Vector();
		tables.addElement(table(1, "A", "nolimit", 6));
		tables.addElement(table(2, "B", "limit", 6));
		send("tables", new Object[] {"tables", tables});
		// B is on the "limit" tab, which isn't selected, so only A shows.
		waitForRows("A 0/6");

		send("created", new Object[] {"table", table(3, "C", "nolimit", 1)});
		waitForRows("A 0/6|C 5/6");
		// the count is of free places: a seat taken lowers it, never below 0; a seat left raises it, never past the maximum
		send("busy", new Object[] {"id", new Integer(3), "user", "ann", "place", new Integer(6)});
		send("busy", new Object[] {"id", new Integer(3), "user", "bob", "place", new Integer(1)});
		send("empty", new Object[] {"id", new Integer(1), "place", new Integer(2)});
		send("started", new Object[] {"id", new Integer(1)});
		// Trace: ann takes a seat on C, 1 free becomes 0; bob's seat keeps it at 0, so C shows
		// 6/6. A place left on A keeps 6 free at its maximum of 6, and "started" adds the running
		// mark.
		waitForRows("A 0/6 _running|C 6/6");

		// key 3 hides full tables, key 4 empty ones; both are stored
		DialogManager.keyEvent('3', 0);
		// Only the full table C is hidden, and the choice is saved at once.
		assertEquals("A 0/6 _running", rows());
		assertTrue(Storage.getBoolean(Constants.filtersStorage, "1.0.0", "hidetables1", false, true));
		DialogManager.keyEvent('4', 0);
		// With empty tables hidden too, A goes and no row is left.
		assertEquals("", rows());
		DialogManager.keyEvent('3', 0);
		DialogManager.keyEvent('4', 0);
		// Each key toggles its filter, so a second press brings both rows back.
		assertEquals("A 0/6 _running|C 6/6", rows());

		send("empty", new Object[] {"id", new Integer(3), "place", new Integer(6)});
		send("stopped", new Object[] {"id", new Integer(1)});
		send("destroyed", new Object[] {"id", new Integer(1)});
		// C regains one free place, 5/6, and A is removed.
		waitForRows("C 5/6");

		// choosing a row asks to open that table
		Vector v = new Vector();
		DialogManager.findWindow(8).content.collectFocus(v);
		// Only C is left, so activating every row button opens just that table.
		for (int i = 0; i < v.size(); i++) {
			if (((ButtonBase) v.elementAt(i)).listener instanceof ListPane) {
				((ButtonBase) v.elementAt(i)).activate();
			}
		}
		assertEquals(new Integer(3), expect("join").get("id"));

		// leaving the list ends the session
		DialogManager.closeDialog(8, true);
		// -1 means the client has closed its socket.
		assertEquals(-1, server.read());
		assertFalse(Navigator.isConnected());
		server.close();
	}

	@Test
	public void aTableCreatedOnAnUnopenedTabShowsOnce() throws Exception {
		server = new TestServer();
		Storage.setInt(Constants.tabsStorage, "1.0.0", "tabselectedindex", 0, true);
		DialogManager.showWindow(8, true, DialogManager.defaultFlags, true);
		expect("tables");
		send("tables", new Object[] {"tables", new Vector()});
		// The notice arrives while the "nolimit" tab is shown, for a table on the "limit" tab.
		send("created", new Object[] {"table", table(4, "D", "limit", 6)});
		// a tap on the limit tab asks for its tables, which hold the one already known
		DialogManager.pointerEvent(64, 16);
		assertEquals("limit", value((Vector) expect("tables").get("filter"), 1, "value"));
		Vector tables = new Vector();
		tables.addElement(table(4, "D", "limit", 6));
		send("tables", new Object[] {"tables", tables});
		// D appears once, though it came both from the notice and from the tab's list.
		waitForRows("D 0/6");
		send("destroyed", new Object[] {"id", new Integer(4)});
		waitForRows("");
		DialogManager.closeDialog(8, true);
		server.close();
	}

	@Test
	public void withoutTabsOneListShowsTheTablesReceived() throws Exception {
		server = new TestServer();
		// This game type shows a single list, so tables from both tabs appear.
		Session.gameType = "command";
		try {
			DialogManager.showWindow(8, true, DialogManager.defaultFlags, true);
			expect("tables");
			Vector tables = new Vector();
			tables.addElement(table(1, "A", "nolimit", 6));
			tables.addElement(table(2, "B", "limit", 6));
			send("tables", new Object[] {"tables", tables});
			waitForRows("A 0/6|B 0/6");
			DialogManager.closeDialog(8, true);
		} finally {
			// Restored in finally so later tests run with the default game type.
			Session.gameType = "holdem";
			server.close();
		}
	}

	@Test
	public void aTableIsCreatedFromTheServersForm() throws Exception {
		server = new TestServer();
		// the offline options' players, as their form leaves them for the run, are not the create form's
		Storage.setInt(Constants.storeName, "1.0.0", "maxplayers", 2, false);
		Storage.setInt(Constants.tabsStorage, "1.0.0", "tabselectedindex", 0, true);
		DialogManager.showWindow(8, true, DialogManager.defaultFlags, true);
		expect("tables");
		server.send("tables", new Object[] {"tables", new Vector()});

		// key 1 asks for the create-table form, whose parameters come from the server
		DialogManager.keyEvent('1', 0);
		DialogManager.keyEvent('1', 2);
		expect("createform");
		Vector values = new Vector();
		values.addElement(new Integer(2));
		values.addElement(new Integer(6));
		values.addElement(new Integer(8));
		Vector params = new Vector();
		params.addElement(TestServer.map(new Object[] {"name", "maxplayers", "label", "_players", "dataType", new Integer(2),
				"editType", new Integer(1), "value", new Integer(6), "values", values, "persistent", Boolean.TRUE}));
		// The form has one persistent players choice from 2, 6 or 8, currently 6.
		server.send("createform", new Object[] {"game", new Integer(11), "params", params});
		// Waits up to about five seconds for the form to become the top dialog.
		for (int i = 0; i < 100 && !(DialogManager.top() instanceof ParamForm); i++) {
			Thread.sleep(50);
		}
		// the players' choice moves from 6 to 8, and OK sends the form's values
		DialogManager.keyEvent(javax.microedition.lcdui.Canvas.DOWN, 0);
		DialogManager.keyEvent(javax.microedition.lcdui.Canvas.RIGHT, 0);
		DialogManager.command(7);
		Hashtable create = (Hashtable) ((Vector) expect("create").get("attrs")).elementAt(0);
		assertEquals("maxplayers", create.get("name"));
		// 8 is the form's choice, not the 2 stored for the offline options.
		assertEquals(new Integer(8), create.get("value"));

		server.send("created", new Object[] {"table", table(7, "New", "nolimit", 6)});
		// A table created on the shown tab appears without a new request.
		waitForRows("New 0/6");
		DialogManager.closeDialog(8, true);
		server.close();
	}
}
