package unnamed;

/**
 * A party in progress as the server sends it to a player who joins: the encoded
 * PartyStateMessage, the encoded GameStateData (or null) and the players.
 */
public final class SavedGame {
	public byte[] partyState;
	public byte[] gameStateData;
	public PlayerData[] players;
}
