package unnamed;

/**
 * A place at a table and the user sitting there (null when free).
 */
public final class PlayerInfo {
	public Integer placeNumber;
	public String user;
}
