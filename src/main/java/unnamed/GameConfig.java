package unnamed;

/**
 * A table as the list and the game see it. connection is the table's link to the server, null
 * for an offline game.
 */
public final class GameConfig {
	public Integer id;
	public String title;
	public Navigator connection;
	public Integer maxPlayers;
	public Integer playersCount;
	public Boolean running;
	public PlayerInfo[] players = new PlayerInfo[0];
	public Properties properties = new Properties();
}
