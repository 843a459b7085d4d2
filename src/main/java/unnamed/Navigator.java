package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The link to the game server. One socket (the address set by setAddress, e.g.
 * socket://127.0.0.1:7700) carries the requests and the server's answers and notices; a thread of
 * its own reads them and hands each to the table list (window 8) or to the open table. An instance
 * is one table's link (GameConfig.connection).
 *
 * Wire format: a message is a frame: writeUTF(type), writeInt(length), then length bytes holding
 * one value, written as a tag byte and its data: 'N' null, 'B' boolean, 'I' int, 'L' long,
 * 'S' writeUTF string, 'Y' int length and bytes, 'A' int count and values, 'M' int count and for
 * each a writeUTF key and a value. The value of every frame is an 'M' map.
 */
public final class Navigator {
	private static String address;
	private static StreamConnection socket;
	private static DataInputStream in;
	private static DataOutputStream out;

	/** The table this link belongs to. */
	public final Integer tableId;

	private Navigator(Integer tableId) {
		this.tableId = tableId;
	}

	/** The server's address, from the application property Server-Address. */
	public static void setAddress(String value) {
		address = value;
	}

	public static synchronized boolean isConnected() {
		return out != null;
	}

	/**
	 * Ends the internet session when the table list is left: the connection is closed, which also
	 * ends the list's notices; the next request connects again.
	 */
	public static synchronized void clear() {
		close(in);
	}

	/** Asks for the tables filter form of a game; the answer opens it (Overlay.applyFilter). */
	public static void goBack(Integer game) {
		Hashtable m = new Hashtable();
		m.put("game", game);
		request("filterform", m);
	}

	/** Asks for the create-table form of a game, for the given game type and tab. */
	public static void navigate(Integer game, TableEventAttribute[] attrs) {
		request("createform", game, attrs);
	}

	/** A request about a game with attributes, e.g. "create" sends the filled create-table form. */
	static void request(String type, Integer game, TableEventAttribute[] attrs) {
		Hashtable m = new Hashtable();
		m.put("game", game);
		m.put("attrs", toList(attrs));
		request(type, m);
	}

	/**
	 * Asks for the tables matching the filter (TableEventAttribute[]), at most pageSize of them;
	 * with subscribe the server also sends notices of changes until clear.
	 */
	public static void requestTables(Integer game, Object filter, Boolean subscribe, Integer pageSize) {
		Hashtable m = new Hashtable();
		m.put("game", game);
		m.put("filter", toList((TableEventAttribute[]) filter));
		m.put("subscribe", subscribe);
		m.put("pageSize", pageSize);
		request("tables", m);
	}

	/** Asks to watch a table; the answer opens it. */
	public static void joinTable(Integer id) {
		request("join", table(id));
	}

	/** A game event (GameEventMessage bytes) of the local player. */
	public static void send(Navigator connection, byte[] payload, Long tableId) {
		Hashtable m = table(new Integer((int) tableId.longValue()));
		m.put("payload", payload);
		request("event", m);
	}

	/** A player setting at the table (e.g. timeOuted false: back in the game). */
	public static void sendEvent(Navigator connection, TableEventAttribute attr) {
		Hashtable m = table(connection.tableId);
		m.put("attr", toMap(attr));
		request("attr", m);
	}

	/** Marks or unmarks the player at a place. */
	public static void sendEventTo(Navigator connection, Integer place, Boolean on) {
		Hashtable m = table(connection.tableId);
		m.put("place", place);
		m.put("on", on);
		request("highlight", m);
	}

	/** Asks for the player's money totals; they come back to SitAndGoSupport. */
	public static void sendPlayerInfo(Navigator connection) {
		request("playerinfo", table(connection.tableId));
	}

	/** Takes the seat chosen at the open table with amount; place 0 leaves the choice to the server. */
	public static void sendBuyIn(Integer tableId, Integer amount) {
		Hashtable m = table(tableId);
		BaseTable t = Flow.current();
		BaseSeat seat = t != null ? t.getCurrentSeat() : null;
		m.put("place", new Integer(seat != null ? seat.place : 0));
		m.put("amount", amount);
		request("buyin", m);
	}

	public static void sendCancel(Integer tableId) {
		request("cancel", table(tableId));
	}

	/** Buys into the table (a sit-and-go registration, or a cash table's minimum) with amount. */
	public static void doGetMoney(Integer tableId, Integer amount) {
		Hashtable m = table(tableId);
		m.put("amount", amount);
		request("getmoney", m);
	}

	public static void doExitGame(Integer tableId) {
		request("exit", table(tableId));
	}

	private static Hashtable table(Integer id) {
		Hashtable m = new Hashtable();
		m.put("id", id);
		return m;
	}

	/** Sends one frame, connecting first when needed. */
	static void request(String type, Hashtable body) {
		try {
			synchronized (Navigator.class) {
				connect();
				write(type, body);
				out.flush();
			}
		} catch (IOException e) {
			Logger.getInstance().error("Navigator: can't send " + type + ": " + e);
			close(in);
			TableListScreen list = (TableListScreen) DialogManager.findWindow(8);
			if (list != null) {
				list.setStatus("_neterror");
			}
		}
	}

	private static void connect() throws IOException {
		if (out != null) {
			return;
		}
		socket = (StreamConnection) Connector.open(address);
		final DataInputStream input = socket.openDataInputStream();
		in = input;
		out = socket.openDataOutputStream();
		Hashtable hello = new Hashtable();
		hello.put("user", Storage.getLastLogin());
		write("hello", hello);
		new Thread() {
			public void run() {
				readLoop(input);
			}
		}.start();
	}

	private static void write(String type, Hashtable body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writeValue(new DataOutputStream(bytes), body);
		out.writeUTF(type);
		out.writeInt(bytes.size());
		out.write(bytes.toByteArray());
	}

	private static synchronized void close(DataInputStream input) {
		if (input == null || input != in) {
			return;
		}
		try {
			in.close();
			out.close();
			socket.close();
		} catch (IOException e) {
			Logger.getInstance().error("Navigator: " + e);
		}
		in = null;
		out = null;
		socket = null;
	}

	private static void readLoop(DataInputStream input) {
		try {
			while (true) {
				String type = input.readUTF();
				byte[] body = new byte[input.readInt()];
				input.readFully(body);
				Hashtable m = (Hashtable) readValue(new DataInputStream(new ByteArrayInputStream(body)));
				try {
					dispatch(type, m);
				} catch (RuntimeException e) {
					Logger.getInstance().error("Navigator: can't handle " + type + ": " + e);
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			Logger.getInstance().info("Navigator: connection closed: " + e);
		}
		close(input);
		// nothing more will answer: the waiting window, if up, gives way to the window under it
		DialogManager.reset();
	}

	/** Hands one message of the server to the list, the open table or the session. */
	static void dispatch(String type, Hashtable m) {
		Logger.getInstance().debug("Navigator: <- " + type + " " + m);
		Integer id = (Integer) m.get("id");
		if (type.equals("tableevent")) {
			BaseTable t = Flow.current();
			if (t != null && t.config.id != null && t.config.id.equals(id)) {
				t.addEvent(toTableEvent(m));
			}
			return;
		}
		synchronized (DialogManager.getLock()) {
			TableListScreen list = (TableListScreen) DialogManager.findWindow(8);
			if (type.equals("totals")) {
				SitAndGoSupport.setValue("totaljm", m.get("totaljm"));
				SitAndGoSupport.setValue("totalchips", m.get("totalchips"));
			} else if (type.equals("tables")) {
				Vector v = (Vector) m.get("tables");
				GameConfig[] tables = new GameConfig[v.size()];
				for (int i = 0; i < tables.length; i++) {
					tables[i] = toConfig((Hashtable) v.elementAt(i));
				}
				TableListScreen.setTables(tables);
			} else if (type.equals("filterform")) {
				Session.tableFilter = toParams((Vector) m.get("params"));
				Overlay.applyFilter(Session.tableFilter);
			} else if (type.equals("createform")) {
				Session.showCreateForm((Integer) m.get("game"), toParams((Vector) m.get("params")));
			} else if (type.equals("joined")) {
				GameConfig config = toConfig((Hashtable) m.get("table"));
				config.connection = new Navigator(config.id);
				Flow.openTable(config, toSavedGame((Hashtable) m.get("saved")));
			} else if (type.equals("message")) {
				Session.message = (String) m.get("text");
				if (list != null) {
					list.setStatus(Session.message);
				}
				// the open table shows it as its other messages
				BaseTable t = Flow.current();
				if (t != null && DialogManager.isShown(t.view)) {
					t.view.showAlert(null, Session.message, -1, -1);
				}
			} else if (type.equals("captcha") || type.equals("countries") || type.equals("login")) {
				Accounts.onAnswer(type, m);
			} else if (type.equals("transferfee") || type.equals("transfer")) {
				TransferService.onAnswer(type, m);
			} else if (list != null) {
				if (type.equals("created")) {
					GameConfig config = toConfig((Hashtable) m.get("table"));
					list.onTableCreated(config.id, config);
				} else if (type.equals("destroyed")) {
					list.onTableDestroyed(id);
				} else if (type.equals("started")) {
					list.onTableStarted(id);
				} else if (type.equals("stopped")) {
					list.onTableStopped(id);
				} else if (type.equals("busy")) {
					list.onPlaceBusy(id, (String) m.get("user"), ((Integer) m.get("place")).intValue());
				} else if (type.equals("empty")) {
					list.onPlaceEmpty(id, ((Integer) m.get("place")).intValue());
				}
			}
		}
		DialogManager.repaint();
	}

	static GameConfig toConfig(Hashtable m) {
		GameConfig c = new GameConfig();
		c.id = (Integer) m.get("id");
		c.title = (String) m.get("title");
		c.maxPlayers = (Integer) m.get("max");
		c.playersCount = (Integer) m.get("count");
		c.running = (Boolean) m.get("running");
		Vector players = (Vector) m.get("players");
		c.players = new PlayerInfo[players.size()];
		for (int i = 0; i < c.players.length; i++) {
			Hashtable p = (Hashtable) players.elementAt(i);
			c.players[i] = new PlayerInfo();
			c.players[i].placeNumber = (Integer) p.get("place");
			c.players[i].user = (String) p.get("user");
		}
		Hashtable props = (Hashtable) m.get("props");
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			c.properties.put(key, props.get(key));
		}
		return c;
	}

	static ParamInfo[] toParams(Vector v) {
		ParamInfo[] params = new ParamInfo[v.size()];
		for (int i = 0; i < params.length; i++) {
			Hashtable m = (Hashtable) v.elementAt(i);
			ParamInfo p = new ParamInfo();
			p.name = (String) m.get("name");
			p.label = (String) m.get("label");
			p.dataType = ((Integer) m.get("dataType")).intValue();
			p.editType = ((Integer) m.get("editType")).intValue();
			p.value = ParamValue.of(m.get("value"));
			Vector values = (Vector) m.get("values");
			if (values != null) {
				p.values = new ParamValue[values.size()];
				for (int k = 0; k < p.values.length; k++) {
					p.values[k] = ParamValue.of(values.elementAt(k));
				}
			}
			Vector names = (Vector) m.get("displayNames");
			if (names != null) {
				p.displayNames = new String[names.size()];
				names.copyInto(p.displayNames);
			}
			if (m.get("min") != null) {
				p.minValue = ParamValue.of(m.get("min"));
			}
			if (m.get("max") != null) {
				p.maxValue = ParamValue.of(m.get("max"));
			}
			if (m.get("length") != null) {
				p.length = ((Integer) m.get("length")).intValue();
			}
			p.hidden = (Boolean) m.get("hidden");
			p.enabled = (Boolean) m.get("enabled");
			p.persistent = (Boolean) m.get("persistent");
			params[i] = p;
		}
		return params;
	}

	static SavedGame toSavedGame(Hashtable m) {
		if (m == null) {
			return null;
		}
		SavedGame g = new SavedGame();
		g.partyState = (byte[]) m.get("party");
		g.gameStateData = (byte[]) m.get("state");
		Vector players = (Vector) m.get("players");
		g.players = new PlayerData[players.size()];
		for (int i = 0; i < g.players.length; i++) {
			Hashtable p = (Hashtable) players.elementAt(i);
			g.players[i] = new PlayerData();
			g.players[i].state = (byte[]) p.get("state");
			g.players[i].timeLeft = (Long) p.get("timeLeft");
		}
		return g;
	}

	static TableEvent toTableEvent(Hashtable m) {
		TableEvent ev = new TableEvent(((Integer) m.get("type")).intValue());
		ev.place = (Integer) m.get("place");
		ev.number = (Long) m.get("number");
		ev.name = (String) m.get("name");
		ev.payload = (byte[]) m.get("payload");
		ev.savedGame = toSavedGame((Hashtable) m.get("saved"));
		Hashtable attr = (Hashtable) m.get("attr");
		if (attr != null) {
			ev.attribute = new TableEventAttribute((String) attr.get("name"), ParamValue.of(attr.get("value")),
					((Integer) attr.get("type")).intValue());
		}
		return ev;
	}

	private static Hashtable toMap(TableEventAttribute a) {
		Hashtable m = new Hashtable();
		m.put("name", a.name);
		m.put("type", new Integer(a.type));
		Object value = a.type == 4 ? a.value.boolValue : ParamFormBuilder.getTypedValue(a.value, a.type);
		if (value != null) {
			m.put("value", value);
		}
		return m;
	}

	private static Vector toList(TableEventAttribute[] attrs) {
		Vector v = new Vector();
		for (int i = 0; attrs != null && i < attrs.length; i++) {
			v.addElement(toMap(attrs[i]));
		}
		return v;
	}

	static void writeValue(DataOutputStream o, Object v) throws IOException {
		if (v == null) {
			o.writeByte('N');
		} else if (v instanceof Boolean) {
			o.writeByte('B');
			o.writeBoolean(((Boolean) v).booleanValue());
		} else if (v instanceof Integer) {
			o.writeByte('I');
			o.writeInt(((Integer) v).intValue());
		} else if (v instanceof Long) {
			o.writeByte('L');
			o.writeLong(((Long) v).longValue());
		} else if (v instanceof String) {
			o.writeByte('S');
			o.writeUTF((String) v);
		} else if (v instanceof byte[]) {
			o.writeByte('Y');
			o.writeInt(((byte[]) v).length);
			o.write((byte[]) v);
		} else if (v instanceof Vector) {
			Vector list = (Vector) v;
			o.writeByte('A');
			o.writeInt(list.size());
			for (int i = 0; i < list.size(); i++) {
				writeValue(o, list.elementAt(i));
			}
		} else {
			Hashtable map = (Hashtable) v;
			o.writeByte('M');
			o.writeInt(map.size());
			for (Enumeration e = map.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				o.writeUTF(key);
				writeValue(o, map.get(key));
			}
		}
	}

	/** A map's null values are left out, as a Hashtable cannot hold them. */
	static Object readValue(DataInputStream i) throws IOException {
		int tag = i.readByte();
		switch (tag) {
			case 'N':
				return null;
			case 'B':
				return new Boolean(i.readBoolean());
			case 'I':
				return new Integer(i.readInt());
			case 'L':
				return new Long(i.readLong());
			case 'S':
				return i.readUTF();
			case 'Y': {
				byte[] b = new byte[i.readInt()];
				i.readFully(b);
				return b;
			}
			case 'A': {
				int n = i.readInt();
				Vector v = new Vector(n);
				for (int k = 0; k < n; k++) {
					v.addElement(readValue(i));
				}
				return v;
			}
			case 'M': {
				int n = i.readInt();
				Hashtable m = new Hashtable();
				for (int k = 0; k < n; k++) {
					String key = i.readUTF();
					Object value = readValue(i);
					if (value != null) {
						m.put(key, value);
					}
				}
				return m;
			}
		}
		throw new IOException("Unknown value tag " + tag);
	}
}
