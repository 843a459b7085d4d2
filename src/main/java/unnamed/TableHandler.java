package unnamed;

/**
 * What a table does with the table events that BaseTable hands on.
 */
public interface TableHandler {

	void startParty(TableEvent ev);

	void handleGameEvent(byte[] payload, int place) throws ProtoException;

	void endGame();

	void onPlayerSeated(BaseSeat seat);

	void hideMenu();
}
