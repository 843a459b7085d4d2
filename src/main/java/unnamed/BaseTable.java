package unnamed;

import java.util.Vector;

/**
 * A table: its seats (places 1..maxPlayers), the local player's seat, the queue of table events
 * and what the seats and events mean for the table. gameType 1 is an offline game against the
 * computer, 2 an online table. phase: 1 while the local player picks a free seat online, 3 once
 * seated.
 */
public abstract class BaseTable implements TableObserver {

	public final GameConfig config;
	public GameCanvasView view;
	public final long tableId;
	public final Vector seats = new Vector();
	/** Place of the local player's seat, -1 when not seated. */
	public int mySeat = -1;
	/** Index in seats of the free seat selected to sit down at, -1 for none. */
	public int currentSeat = -1;
	public int phase;
	public int playerCount;
	public final int gameType;
	public final Logger logger;
	/** Chips of the local player kept for this table besides the seat's stack. */
	public int reserve;
	public boolean eventPending;
	private final Vector events = new Vector();

	public BaseTable(int gameType, GameConfig config, Logger logger) {
		this.gameType = gameType;
		this.config = config;
		this.logger = logger;
		tableId = config.id != null ? config.id.intValue() : 0;
		int n = config.maxPlayers != null ? config.maxPlayers.intValue() : 0;
		for (int place = 1; place <= n; place++)
			seats.addElement(createSeat(place));
		if (isOnline()) {
			phase = 1;
			PlayerInfo[] players = config.players;
			for (int i = 0; i < players.length; i++) {
				BaseSeat seat;
				if (players[i].placeNumber != null && players[i].user != null
						&& (seat = getSeat(players[i].placeNumber.intValue())) != null)
					seat.name = players[i].user;
			}
		} else {
			// Offline the local player takes place 1.
			addEvent(new TableEvent(TableEvent.MY_SEAT, 1, Storage.getUserName()));
		}
	}

	public abstract BaseSeat createSeat(int place);

	public abstract GameState getGameState();

	public abstract BaseSeat getCurrentSeat();

	public abstract void onSeatTapped(BaseSeat seat);

	public abstract boolean isSitAndGo();

	public abstract long getMoveTime();

	public boolean isOnline() {
		return gameType == 2;
	}

	/**
	 * @return the seat at place, or null
	 */
	public BaseSeat getSeat(int place) {
		for (int i = 0; i < seats.size(); i++) {
			BaseSeat seat = (BaseSeat) seats.elementAt(i);
			if (seat.place == place)
				return seat;
		}
		return null;
	}

	/**
	 * @return the local player's Player in the game, or null
	 */
	public Player getMyPlayer() {
		BaseSeat seat = getSeat(mySeat);
		return seat != null ? seat.player : null;
	}

	/**
	 * @return whether the local player moves now in an offline game
	 */
	public boolean canAct() {
		GameState gs = getGameState();
		Player me = getMyPlayer();
		return !isOnline() && gs != null && me != null && gs.context.players.getCurrentMove() == me;
	}

	/**
	 * @return whether the local player plays at this online table (moves go to the server)
	 */
	public boolean canWaitTurn() {
		return isOnline() && getMyPlayer() != null;
	}

	/**
	 * At a sit-and-go table online the player cannot sit out: the first soft button leaves instead.
	 */
	public boolean useLeaveMove() {
		return isOnline() && isSitAndGo();
	}

	/**
	 * Before the soft buttons of the local player's own move are shown: the move signal (tone and
	 * vibration, as set in the sound settings).
	 */
	public void prepareMenu() {
		Feedback.pulse(0);
	}

	public synchronized void addEvent(TableEvent ev) {
		events.addElement(ev);
		eventPending = true;
	}

	public synchronized TableEvent nextEvent() {
		if (events.isEmpty()) {
			eventPending = false;
			return null;
		}
		TableEvent ev = (TableEvent) events.firstElement();
		events.removeElementAt(0);
		eventPending = !events.isEmpty();
		return ev;
	}

	/**
	 * What the events mean for the table (the subclass handles its own part first).
	 */
	public void processTableEvent(TableEvent ev) {
		TableHandler handler = (TableHandler) this;
		BaseSeat seat = ev.place != null ? getSeat(ev.place.intValue()) : null;
		switch (ev.type) {
		case TableEvent.PARTY_START:
			handler.startParty(ev);
			break;
		case TableEvent.GAME_EVENT:
			try {
				handler.handleGameEvent(ev.payload, ev.place != null ? ev.place.intValue() : -1);
			} catch (ProtoException e) {
				logger.error("BaseTable: bad game event: " + e);
			}
			break;
		case TableEvent.GAME_END:
			handler.endGame();
			break;
		case TableEvent.SEATED:
		case TableEvent.MY_SEAT:
			if (seat == null)
				break;
			if (ev.name != null)
				seat.name = ev.name;
			setUser(seat.place, seat.name);
			onSeatReady(seat);
			if (ev.type == TableEvent.MY_SEAT) {
				handler.onPlayerSeated(seat);
				// the buy-in or registration the seat was taken from is done
				BasePanel top = DialogManager.top();
				if (top instanceof BuyInScreen || top instanceof SitAndGoPanel || top instanceof BetLimitPanel)
					top.dismiss(0);
			}
			break;
		case TableEvent.SEAT_LEFT:
			if (seat != null) {
				setUser(seat.place, null);
				onSeatLeft(seat);
			}
			break;
		case TableEvent.STACK:
			if (seat != null && ev.number != null)
				seat.setBuyIn((int) ev.number.longValue());
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the config's list of who sits where (a party restored later seats its players from it).
	 */
	private void setUser(int place, String user) {
		PlayerInfo[] players = config.players;
		for (int i = 0; i < players.length; i++) {
			if (players[i].placeNumber != null && players[i].placeNumber.intValue() == place) {
				players[i].user = user;
				return;
			}
		}
		if (user == null)
			return;
		PlayerInfo info = new PlayerInfo();
		info.placeNumber = new Integer(place);
		info.user = user;
		config.players = new PlayerInfo[players.length + 1];
		System.arraycopy(players, 0, config.players, 0, players.length);
		config.players[players.length] = info;
	}

	/**
	 * A player sat down at seat: a selection on that seat moves to another free seat.
	 */
	public void onSeatReady(BaseSeat seat) {
		if (currentSeat >= 0 && currentSeat < seats.size() && seats.elementAt(currentSeat) == seat)
			currentSeat = firstFreeSeat();
	}

	/**
	 * The player of seat left; when it was the local player, the table goes back to picking a seat.
	 */
	public void onSeatLeft(BaseSeat seat) {
		if (seat.place == mySeat) {
			mySeat = -1;
			phase = 1;
			((TableHandler) this).hideMenu();
		}
	}

	/**
	 * The player takes the selected free seat (key 5, or a tap on the selected seat); with no seat
	 * selected the first free one is selected.
	 */
	public void onResume() {
		if (phase != 1)
			return;
		BaseSeat seat = getCurrentSeat();
		if (seat == null) {
			currentSeat = firstFreeSeat();
		} else if (seat.name.length() == 0) {
			onSeatTapped(seat);
		}
	}

	private int firstFreeSeat() {
		for (int i = 0; i < seats.size(); i++)
			if (((BaseSeat) seats.elementAt(i)).name.length() == 0)
				return i;
		return -1;
	}

	/**
	 * After an offline game is over (the OK button): the game ends and a new party starts.
	 */
	public void resetRound() {
		((TableHandler) this).endGame();
		if (!isOnline())
			addEvent(new TableEvent(TableEvent.PARTY_START));
	}

	/**
	 * @return the blinds of a table from its properties, e.g. "10/20" ("" when not known)
	 */
	public static String describeStakes(Properties p) {
		Object sb = PropertyUtil.get(p, "sb");
		Object bb = PropertyUtil.get(p, "bb");
		if (sb == null || bb == null)
			return "";
		return sb + "/" + bb;
	}
}
