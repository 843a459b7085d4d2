package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Settings kept by (store, version, key). Each store is one MIDP record store; each record holds
 * the version, the key and the value as text (Integer, Long, String and Boolean values are kept in
 * their toString form and parsed back by the typed getters).
 * A persistent write goes through to the record store; a non-persistent one is kept for this run
 * only and shadows the stored value until a persistent write of the same key.
 */
public final class Storage {
	private static final String VERSION = "1.0.0";

	/** Store name -> Hashtable (version + '\n' + key -> String) read from the record store. */
	private static final Hashtable stored = new Hashtable();
	/** Store name -> Hashtable (version + '\n' + key -> Integer record id). */
	private static final Hashtable recordIds = new Hashtable();
	/** Store name -> Hashtable (version + '\n' + key -> String) kept for this run only. */
	private static final Hashtable session = new Hashtable();

	public static int getInt(String store, String version, String key, int def) {
		String value = get(store, version, key, true);
		if (value != null) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				// not a number (an emptied field): the default applies
			}
		}
		return def;
	}

	public static void setInt(String store, String version, String key, int value, boolean persistent) {
		Hashtable values = new Hashtable();
		values.put(key, String.valueOf(value));
		put(store, version, values, persistent);
	}

	/**
	 * With persistent false only a value set for this run is read, not the record store.
	 */
	public static boolean getBoolean(String store, String version, String key, boolean def, boolean persistent) {
		String value = get(store, version, key, persistent);
		if (value != null) {
			return value.equals("true");
		}
		return def;
	}

	public static void setBoolean(String store, String version, String key, boolean value, boolean persistent) {
		Hashtable values = new Hashtable();
		values.put(key, value ? "true" : "false");
		put(store, version, values, persistent);
	}

	public static long getLong(String store, String version, String key, long def) {
		String value = get(store, version, key, true);
		if (value != null) {
			try {
				return Long.parseLong(value);
			} catch (NumberFormatException e) {
				// not a number: the default applies
			}
		}
		return def;
	}

	public static String getString(String store, String version, String key, String def) {
		String value = get(store, version, key, true);
		return value != null ? value : def;
	}

	/**
	 * Stores every name -> value of the table (Integer, Long, String or Boolean) in one go.
	 */
	public static void saveAll(String store, String version, Hashtable nameToValue, boolean persistent) {
		Hashtable values = new Hashtable();
		Enumeration names = nameToValue.keys();
		while (names.hasMoreElements()) {
			Object name = names.nextElement();
			values.put(name, nameToValue.get(name).toString());
		}
		put(store, version, values, persistent);
	}

	/**
	 * The player's name in the offline game.
	 */
	public static String getUserName() {
		return getString(Constants.storeName, VERSION, "username", Localizer.localize("_you"));
	}

	/**
	 * The login name used last for the internet game, "" before the first login.
	 */
	public static String getLastLogin() {
		return getString(Constants.storeName, VERSION, "lastlogin", "");
	}

	public static void setLastLogin(String login) {
		Hashtable values = new Hashtable();
		values.put("lastlogin", login);
		put(Constants.storeName, VERSION, values, true);
	}

	private static synchronized String get(String store, String version, String key, boolean persistent) {
		String id = version + '\n' + key;
		String value = (String) table(session, store).get(id);
		if (value == null && persistent) {
			value = (String) load(store).get(id);
		}
		return value;
	}

	/**
	 * values: key -> String.
	 */
	private static synchronized void put(String store, String version, Hashtable values, boolean persistent) {
		Hashtable run = table(session, store);
		Enumeration keys = values.keys();
		if (!persistent) {
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				run.put(version + '\n' + key, values.get(key));
			}
			return;
		}
		Hashtable loaded = load(store);
		Hashtable ids = table(recordIds, store);
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(store, true);
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) values.get(key);
				String id = version + '\n' + key;
				run.remove(id);
				loaded.put(id, value);
				byte[] data = encode(version, key, value);
				Integer recordId = (Integer) ids.get(id);
				if (recordId != null) {
					rs.setRecord(recordId.intValue(), data, 0, data.length);
				} else {
					ids.put(id, new Integer(rs.addRecord(data, 0, data.length)));
				}
			}
		} catch (RecordStoreException e) {
			Logger.getInstance().error("Storage: cannot write " + store + ": " + e);
		} catch (IOException e) {
			Logger.getInstance().error("Storage: cannot write " + store + ": " + e);
		} finally {
			close(rs);
		}
	}

	/**
	 * Reads a record store into memory once; a store that does not exist yet is empty.
	 */
	private static Hashtable load(String store) {
		Hashtable values = (Hashtable) stored.get(store);
		if (values != null) {
			return values;
		}
		values = new Hashtable();
		stored.put(store, values);
		Hashtable ids = table(recordIds, store);
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(store, false);
			RecordEnumeration records = rs.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				int recordId = records.nextRecordId();
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(recordId)));
				String id = in.readUTF() + '\n' + in.readUTF();
				values.put(id, in.readUTF());
				ids.put(id, new Integer(recordId));
			}
			records.destroy();
		} catch (RecordStoreNotFoundException e) {
			// nothing stored yet
		} catch (RecordStoreException e) {
			Logger.getInstance().error("Storage: cannot read " + store + ": " + e);
		} catch (IOException e) {
			Logger.getInstance().error("Storage: cannot read " + store + ": " + e);
		} finally {
			close(rs);
		}
		return values;
	}

	private static byte[] encode(String version, String key, String value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(version);
		out.writeUTF(key);
		out.writeUTF(value);
		out.close();
		return bytes.toByteArray();
	}

	private static Hashtable table(Hashtable tables, String store) {
		Hashtable t = (Hashtable) tables.get(store);
		if (t == null) {
			t = new Hashtable();
			tables.put(store, t);
		}
		return t;
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreException e) {
				Logger.getInstance().error("Storage: cannot close store: " + e);
			}
		}
	}
}
