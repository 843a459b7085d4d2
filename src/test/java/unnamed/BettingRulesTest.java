/*
 * Drives the betting round, deck and controller of an offline GameState directly, with no device.
 * table builds the players and settings, and preflop posts both blinds through move and gives
 * every player two cards. Each test then asks validateMoveCost what a candidate move would cost
 * before applying it. cost only asks, while move validates, applies and passes the turn, so moves
 * must come in seat order. The last two tests skip betting: they set contributions and player
 * states by hand and let onHandsDone split the pots.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BettingRulesTest {
	/**
	 * Set by the last table call; deck and round are the GameState's own players and bettingRound,
	 * so changes through either show in gs.
	 */
	private GameState gs;
	private BettingRound round;
	private Deck deck;

	/**
	 * Players with the given chips at an offline table (blinds 10/20, bets 20/40), dealer 0; you are
	 * player 0.
	 */
	private void table(int limit, long[] cash) {
		BlindSettings rules = new BlindSettings();
		rules.setSmallBlind(10);
		rules.setBigBlind(20);
		rules.setSmallBet(20);
		rules.setBigBet(40);
		rules.setLimit(limit);
		GameInit init = new GameInit();
		init.settings = rules;
		init.playerCount = cash.length;
		gs = new GameState(init, new RandomGenerator(), Logger.getInstance());
		deck = gs.context.players;
		round = gs.context.bettingRound;
		// Seat i gets place number i + 1, and every seat but 0 is computer-controlled.
		for (int i = 0; i < cash.length; i++) {
			deck.players[i] = new Player(i + 1, i);
			deck.players[i].cash = cash[i];
			deck.players[i].isComputer = i > 0;
		}
		// Round, board and deck are reset before the state is set to 1 and the dealer chosen, so
		// each call starts the same way.
		round.reset();
		gs.context.board.shuffle();
		deck.reset();
		gs.setState(1);
		deck.setDealer(0);
	}

	/**
	 * Only asks: the result is what the move would cost the player to act, and -1 in the asserts
	 * marks a move the rules refuse.
	 */
	private long cost(int type, long cost) {
		return round.validateMoveCost(gs, deck.getCurrentMove(), type, cost);
	}

	private void move(int type, long cost) {
		Player p = deck.getCurrentMove();
		// The move must cost exactly the amount given, so a request the rules would resize fails
		// here.
		assertEquals(cost, round.validateMoveCost(gs, p, type, cost));
		assertTrue(round.applyMove(gs, p, Move.create(type, cost)));
		// When the trade is over the current move is set to -1 before advancing, which the
		// no-limit test reads back as moveIndex -1.
		if (round.isTradeOver(gs))
			deck.setCurrentMove(-1);
		deck.advanceMove(gs);
	}

	/** Blinds posted by players 1 and 2, cards dealt: the player after the big blind is to act. */
	private void preflop(int limit, long[] cash) {
		table(limit, cash);
		// With dealer 0, seat 1 may open only with type 1000 at 10 and seat 2 only with type 1001
		// at 20; after both the state is 3.
		assertEquals(-1, cost(1001, 20));
		assertEquals(10, cost(1000, 20));
		move(1000, 10);
		assertEquals(-1, cost(1000, 10));
		move(1001, 20);
		assertEquals(3, gs.state);
		// State 29 is set by hand and two cards handed out, after which isDealFinished moves the
		// state to 5.
		gs.setState(29);
		for (int i = 0; i < deck.players.length; i++) {
			deck.players[i].cards.addElement(Card.of(0, 2 + i));
			deck.players[i].cards.addElement(Card.of(1, 2 + i));
		}
		assertTrue(deck.isDealFinished());
		assertEquals(5, gs.state);
		// The seat after the big blind at seat 2: seat 3 with four players, seat 0 with three.
		assertSame(deck.players[3 % cash.length], deck.getCurrentMove());
	}

	@Test
	public void noLimitMovesAndRaiseSizes() {
		preflop(1, new long[] {50, 1000, 1000, 1000});
		assertEquals(-1, cost(1004, 0));
		assertEquals(-1, cost(1006, 40));
		// Seat 3 owes the 20 big blind. A raise costs at least 40 and at most the 1000 stack, and
		// clampBet pulls 5 up and 5000 down into that range.
		assertEquals(20, cost(1002, 0));
		assertEquals(-1, cost(1003, 39));
		assertEquals(40, cost(1003, 40));
		assertEquals(1000, cost(1003, 1000));
		assertEquals(-1, cost(1003, 1001));
		assertEquals(40, round.clampBet(gs, 5));
		assertEquals(1000, round.clampBet(gs, 5000));
		move(1003, 60);
		// the short stack can only call all-in
		assertEquals(50, cost(1002, 0));
		assertEquals(-1, cost(1003, 50));
		move(1002, 50);
		// a raise of 40 to 60: the next raise is at least 40 more, the small blind has 10 in
		assertEquals(90, round.getMaxBetFor(deck.getCurrentMove(), 1));
		assertEquals(-1, cost(1003, 89));
		// Seat 1 ends with cost 0, then seat 2 (20 in) pays 40 to match the 60, which closes the
		// round.
		move(1005, 0);
		move(1002, 40);
		assertEquals(-1, deck.moveIndex);
		assertTrue(round.isTradeOver(gs));
	}

	@Test
	public void bigBlindMayCheckOrRaiseWhenCalled() {
		preflop(1, new long[] {1000, 1000, 1000});
		// Seat 0 pays 20 and seat 1 adds 10 to match, but the big blind still has an option, so
		// the round stays open.
		move(1002, 20);
		move(1002, 10);
		assertFalse(round.isTradeOver(gs));
		assertEquals(0, cost(1004, 0));
		assertEquals(20, cost(1003, 20));
		move(1004, 0);
		assertTrue(round.isTradeOver(gs));
	}

	@Test
	public void limitRaisesAreFixedAndCapped() {
		// Limit 0: the first raise costs exactly 40 (20 to call plus the small bet of 20), and 60
		// is refused.
		preflop(0, new long[] {1000, 1000, 1000});
		assertEquals(-1, cost(1003, 60));
		move(1003, 40);
		// Seat 1 (10 in) goes to 60 and seat 2 (20 in) to 80; seat 0 (40 in) then owes 40 and seat
		// 1 owes 20.
		move(1003, 50);
		move(1003, 60);
		// the big blind counts as the bet: after three raises only calls are left
		assertEquals(-1, cost(1003, 40));
		assertEquals(40, round.getMaxBetFor(deck.getCurrentMove(), 0));
		assertEquals(40, cost(1002, 0));
		move(1002, 40);
		move(1002, 20);
		assertTrue(round.isTradeOver(gs));
		// The flop and turn are dealt straight from the board before onTurn, which reaches state
		// 9.
		GameController.prepareStreet(gs);
		gs.context.board.dealFlop();
		gs.context.board.dealTurn();
		GameController.onTurn(gs);
		assertEquals(9, gs.state);
		// On the turn with nothing bet, type 1006 costs exactly the big bet of 40; 60 and type
		// 1003 are refused.
		assertEquals(40, cost(1006, 40));
		assertEquals(-1, cost(1006, 60));
		assertEquals(-1, cost(1003, 40));
	}

	/**
	 * give adds parsed cards to a player's hole cards, board adds them to the dealt board cards.
	 */
	private static void give(Player p, String cards) {
		String[] c = HandRankTest.split(cards);
		for (int i = 0; i < c.length; i++)
			p.cards.addElement(HandRankTest.card(c[i]));
	}

	private void board(String cards) {
		String[] c = HandRankTest.split(cards);
		for (int i = 0; i < c.length; i++)
			gs.context.board.dealt.addElement(HandRankTest.card(c[i]));
	}

	@Test
	public void sidePotGoesToTheBestHandThatCoversIt() {
		table(1, new long[] {0, 0, 0, 0});
		// 750 in all. The first 50 from each of four seats makes 200, and 50 more from seats 0 to
		// 2 makes 150, so seat 0's aces take 350. The 400 left between seats 1 and 2 goes to the
		// kings. Seat 3 has aces but state 3 and wins nothing.
		round.contributions = new long[] {100, 300, 300, 50};
		deck.players[0].state = 2;
		deck.players[1].state = deck.players[2].state = 1;
		deck.players[3].state = 3;
		give(deck.players[0], "As Ah");
		give(deck.players[1], "Ks Kh");
		give(deck.players[2], "Qs Qh");
		give(deck.players[3], "Ad Ac");
		board("2c 7d 9h Js 3s");
		GameController.onHandsDone(gs);
		assertEquals(350, deck.players[0].cash);
		assertEquals(400, deck.players[1].cash);
		assertEquals(0, deck.players[2].cash);
		// The winner's bet ends as the amount won, and the busted seat 2 ends in state 0.
		assertEquals(400, deck.players[1].bet);
		assertEquals(0, deck.players[2].state);
		assertEquals(17, gs.state);
	}

	@Test
	public void equalHandsSplitThePotOddChipAfterTheDealer() {
		table(1, new long[] {0, 0, 0});
		// Both players in the hand play the board's ace-high straight, so the 301 splits into 150
		// each; the odd chip goes to seat 1, the first seat after dealer 0.
		round.contributions = new long[] {101, 100, 100};
		deck.players[0].state = 3;
		deck.players[1].state = deck.players[2].state = 1;
		give(deck.players[1], "2s 3h");
		give(deck.players[2], "2d 4h");
		board("Tc Jd Qh Kc Ac");
		GameController.onHandsDone(gs);
		assertEquals(151, deck.players[1].cash);
		assertEquals(150, deck.players[2].cash);
		assertEquals(18, gs.state);
	}
}
