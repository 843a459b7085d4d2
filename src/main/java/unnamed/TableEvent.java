package unnamed;

/**
 * One event of a table, queued by BaseTable.addEvent (Navigator, from the server; BaseTable itself
 * for an offline game) and handled one per tick by processTableEvent.
 */
public final class TableEvent {

	/** A party (one hand) starts: startParty(ev); online, savedGame holds the party as it stands. */
	public static final int PARTY_START = 10;
	/** A game event: payload holds a GameEventMessage for handleGameEvent(payload, place). */
	public static final int GAME_EVENT = 11;
	/** The party is over: endGame() clears the seats until the next party starts. */
	public static final int GAME_END = 12;
	/** The player at place left the seat. */
	public static final int SEAT_LEFT = 20;
	/** A player (name) sat down at place. */
	public static final int SEATED = 21;
	/** The local player (name) sat down at place: onPlayerSeated. */
	public static final int MY_SEAT = 22;
	/** A player setting changed (attribute: autoBlind, timeOuted or autoMuck) for the player at place. */
	public static final int ATTRIBUTE = 30;
	/** The chips (number) of the seat at place changed. */
	public static final int STACK = -10;

	public int type;
	public Integer place;
	public Long number;
	public String name;
	public byte[] payload;
	public TableEventAttribute attribute;
	public SavedGame savedGame;

	public TableEvent(int type) {
		this.type = type;
	}

	public TableEvent(int type, int place, String name) {
		this.type = type;
		this.place = new Integer(place);
		this.name = name;
	}

	public String toString() {
		return "TableEvent(type=" + type + ", place=" + place + ", number=" + number + ", name=" + name
				+ (attribute != null ? ", attribute=" + attribute.name : "") + ")";
	}
}
