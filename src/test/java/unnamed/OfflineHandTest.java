package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * A heads-up offline hand through PokerTable as the game window drives it: you (place 1, the
 * dealer) post the small blind, the computer the big blind, the cards are dealt, and your fold
 * gives the computer the pot; the next round has the computer on the button.
 */
public class OfflineHandTest {
	private PokerTable table;

	private void runUntil(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (table.getGameState() == null || table.getGameState().state != state) {
			assertTrue("state " + state + " not reached", System.currentTimeMillis() < end);
			table.updateGame();
			Thread.sleep(10);
		}
	}

	private void rejected(int type, long cost) {
		GameState gs = table.getGameState();
		Player me = table.getCurrentPlayer();
		long cash = me.cash, bet = me.bet;
		int state = gs.state;
		try {
			table.makeMove(me, Move.create(type, cost));
			fail("accepted " + type + "/" + cost);
		} catch (Exception expected) {
		}
		assertEquals(state, gs.state);
		assertEquals(cash, me.cash);
		assertEquals(bet, me.bet);
		assertSame(me, gs.context.players.getCurrentMove());
	}

	private void startHeadsUp() {
		Emulator.start();
		Storage.setInt(Constants.storeName, "1.0.0", "limit", 1, false);
		GameConfig config = new GameConfig();
		config.id = new Integer(0);
		config.maxPlayers = new Integer(2);
		table = new PokerTable(1, config, Logger.getInstance(), null);
		new GameCanvasView(table);
		table.addEvent(new TableEvent(TableEvent.PARTY_START));
	}

	@Test
	public void offlineHandIsPlayedAndPaid() throws Exception {
		startHeadsUp();
		runUntil(1);
		Player me = table.getCurrentPlayer();
		assertNotNull(me);
		assertTrue(table.canAct());
		rejected(1001, 20);
		rejected(1000, 20);
		table.makeMove(me, Move.create(1000, 10));
		assertEquals(990, me.cash);

		runUntil(5);
		GameState gs = table.getGameState();
		Player computer = gs.context.players.players[1];
		assertEquals(20, computer.bet);
		assertEquals(2, me.cards.size());
		assertEquals(2, computer.cards.size());
		assertSame(me, gs.context.players.getCurrentMove());
		rejected(1004, 0);
		rejected(1006, 30);
		rejected(1003, 15);
		rejected(1002, 20);
		// 2 big blinds to 40 in all, 30 more; all-in is the whole stack
		assertEquals(30, table.computeRaiseAmount(0));
		assertEquals(990, table.computeRaiseAmount(4));
		table.makeMove(me, Move.create(1005, 0));

		runUntil(17);
		assertEquals(30, computer.bet);
		assertEquals(1010, computer.cash);
		assertEquals(990, me.cash);

		runUntil(1);
		assertEquals(1, gs.context.players.dealerIndex);
		assertSame(computer, gs.context.players.getCurrentMove());
	}

	/** You only check or call, so the computer (big blind) shows first; his hand is known by then. */
	@Test
	public void computerShowingFirstIsNamedWithHisHand() throws Exception {
		startHeadsUp();
		long end = System.currentTimeMillis() + 40000;
		HandSlot seat = null;
		while (seat == null || !seat.isPressing()) {
			assertTrue("no showdown", System.currentTimeMillis() < end);
			table.updateGame();
			GameState gs = table.getGameState();
			Player me = table.getCurrentPlayer();
			int[] types = {1000, 1001, 1004, 1002};
			for (int i = 0; table.canAct() && i < types.length; i++) {
				long cost = gs.context.bettingRound.validateMoveCost(gs, me, types[i], 0);
				if (cost >= 0)
					table.makeMove(me, Move.create(types[i], cost));
			}
			Player first = gs == null || gs.state != 16 ? null : gs.context.players.getFirstToShow();
			seat = first == null ? null : (HandSlot) table.getSeat(first.placeNumber);
			Thread.sleep(10);
		}
		assertTrue(seat.player.isComputer);
		assertTrue(seat.player.combination > 0);
	}

	@Test
	public void aNewTableStartsWithAnEmptyLog() {
		Emulator.start();
		GameConfig config = new GameConfig();
		config.id = new Integer(0);
		config.maxPlayers = new Integer(2);
		DialogManager.getInstance().createGame(config, null).view.showLog("_round");
		// the game window is reused for the next table
		assertTrue(DialogManager.getInstance().createGame(config, null).view.getLog().isEmpty());
		DialogManager.getInstance().showMainWindow();
	}
}
