package unnamed;

/**
 * One player of a saved party: the encoded PlayerStateData and the time left for the move.
 */
public final class PlayerData {
	public byte[] state;
	public Long timeLeft;
}
