package unnamed;

/**
 * The rules of a table: blinds, the fixed-limit bet sizes, ante, rake and the limit type
 * (0 fixed limit, 1 no limit).
 */
public final class BlindSettings {

	public static final Integer LIMIT = new Integer(0);
	public static final Integer NO_LIMIT = new Integer(1);
	public static final Integer PLAYERS_2 = new Integer(2);
	public static final Integer PLAYERS_3 = new Integer(3);
	public static final Integer PLAYERS_4 = new Integer(4);
	public static final Integer PLAYERS_5 = new Integer(5);
	public static final Integer PLAYERS_6 = new Integer(6);
	public static final Integer PLAYERS_7 = new Integer(7);
	public static final Integer PLAYERS_8 = new Integer(8);
	public static final Integer PLAYERS_9 = new Integer(9);
	public static final Integer PLAYERS_10 = new Integer(10);

	private long smallBlind;
	private long bigBlind;
	private long smallBet;
	private long bigBet;
	private long ante;
	private int limit = 1;
	private int rakeRate;
	/** Time in ms a player has to decide whether to show the cards after the hand. */
	private long openCardsTime = 10000L;
	/** Whether the winning cards are marked when a hand is won by one player. */
	private boolean straddle = true;

	public void setSmallBlind(long v) {
		smallBlind = v;
	}

	public void setBigBlind(long v) {
		bigBlind = v;
	}

	public void setSmallBet(long v) {
		smallBet = v;
	}

	public void setBigBet(long v) {
		bigBet = v;
	}

	public void setAnte(long v) {
		ante = v;
	}

	public void setLimit(int v) {
		limit = v;
	}

	public void setRakeRate(int v) {
		rakeRate = v;
	}

	public long getSmallBlind() {
		return smallBlind;
	}

	public long getBigBlind() {
		return bigBlind;
	}

	public long getSmallBet() {
		return smallBet;
	}

	public long getBigBet() {
		return bigBet;
	}

	public int getLimitType() {
		return limit;
	}

	public int getRakeRate() {
		return rakeRate;
	}

	public long getOpenCardsTime() {
		return openCardsTime;
	}

	public boolean isStraddleAllowed() {
		return straddle;
	}

	public String toString() {
		return "blinds " + smallBlind + "/" + bigBlind + ", bets " + smallBet + "/" + bigBet + ", limit " + limit;
	}
}
