package unnamed;

/**
 * A move of a player: type 1000 small blind, 1001 big blind, 1002 call, 1003 raise, 1004 check,
 * 1005 fold, 1006 bet, 1007 sit out, 1009 muck, 1010 wait for the big blind, 1012 show; cost is
 * the chips the move puts in.
 */
public final class Move {

	public int type;
	public long cost;

	private Move(int type, long cost) {
		this.type = type;
		this.cost = cost;
	}

	public static Move create(int type, long cost) {
		return new Move(type, cost);
	}
}
