package unnamed;

/**
 * A seat of a table: its place number (1..n), the name of whoever sits there (empty when free),
 * the player in the current game, the clock of a move and what the renderer marks on it.
 */
public class BaseSeat {

	public final int place;
	public String name = "";
	public Player player;
	/** Chips of the seat (the buy-in of a player at an online table). */
	public int stack;
	/** The player sits out (shown in a banner; toggled by the local player online). */
	public boolean highlighted;
	/** Blind mark drawn at the seat: 2 small blind, 3 big blind, 0 none. */
	public int markerType;
	/** Time left for the move in ms, and when it was last counted. */
	public long timeLeft;
	public long lastTick;
	protected int frame;
	protected int depth;
	protected int spacing;

	public BaseSeat(int place) {
		this.place = place;
	}

	public void setPlayer(Player p) {
		player = p;
		onUpdate();
	}

	public void setBuyIn(int chips) {
		stack = chips;
		onUpdate();
	}

	/**
	 * Starts the clock of a move with t ms (0 stops it).
	 */
	public void setTimeLeft(long t) {
		timeLeft = t;
		lastTick = System.currentTimeMillis();
		onUpdate();
	}

	public void setHighlighted(boolean h) {
		highlighted = h;
		onUpdate();
	}

	public void setFrame(int f) {
		frame = f;
	}

	public void setDepth(int d) {
		depth = d;
	}

	public void setSpacing(int s) {
		spacing = s;
	}

	/**
	 * The player left the seat: it is free again.
	 */
	public void onLeft() {
		name = "";
		highlighted = false;
		setTimeLeft(0);
		setPlayer(null);
	}

	/**
	 * The hand is over: the clock stops and the blind marks go.
	 */
	public void reset() {
		markerType = 0;
		setTimeLeft(0);
	}

	/**
	 * Called after the seat changed; a seat without a player carries no blind mark.
	 */
	public void onUpdate() {
		if (player == null)
			markerType = 0;
	}
}
