package unnamed;

/**
 * Window ids of the internet part.
 */
public final class Ids {
	public static final int NEW_PLAYER = 12;
}
