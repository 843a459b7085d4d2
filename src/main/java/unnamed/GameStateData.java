package unnamed;

/**
 * The tournament side of a saved party (SavedGame.gameStateData), filled by
 * PokerTable.applyStateData: places with their buy-ins and ranks, the blind level and its timing.
 */
public final class GameStateData {
	public Integer version;
	public int[] placeNumbers;
	public long[] buyins;
	public int[] ranks;
	public Integer blindLevel;
	public Long blindChangeTime;
	public Long lastBlindChangeTime;
	public Integer currentRank;
	public int[] knockOutPlaces;
}
