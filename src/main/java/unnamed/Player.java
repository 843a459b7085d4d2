package unnamed;

import java.util.Vector;

/**
 * A player of a game. state: 0 out of the game, 1 in the hand, 2 all-in, 3 folded (or mucked),
 * 4 sitting this hand out, 5 sitting out. bet is the chips put in during the current betting
 * round; once the hand is settled it is the amount the player won.
 */
public final class Player {

	public int placeNumber;
	public int index;
	public long cash;
	public long bet;
	public long beginPartyCash;
	public int state;
	public int lastMove = -1;
	public boolean isComputer;
	public Vector cards = new Vector();

	/** The hand: 2 high card ... 11 royal flush, -1 none (see evaluate). */
	public int combination = -1;
	/** Ranks of the hand minus 2: the main rank, the second rank (two pair, full house), the top of a straight. */
	public int firstRank;
	public int secondRank;
	public int topRank;
	/** The cards of the hand, lowest first (the ace first in a five-high straight). */
	public Vector bestHand = new Vector();
	/** Indexes (Integer) of the board cards that are part of bestHand. */
	public Vector activeCards = new Vector();

	public boolean cardsOpen;
	/** The cards lie face up on the table. */
	public boolean stacked;
	public boolean button;
	public boolean canPostMissedBlinds;
	public boolean timedOut;
	public boolean askBigBlind;
	/** The pre-selected move (-1 none) and its cost, see PokerTable.onButtonClicked. */
	public int autoMove = -1;
	public long autoMoveCost;
	/** The chips the player plays for in the current hand; 0 when not in it or folded. */
	public long betAmount;
	/** The chips won in the last hand. */
	public long winnings;
	/** The move shown in the player's banner (-1 none). */
	public int wordsIndex = -1;
	/** The hand was announced during the show. */
	public boolean notified;

	/** Acted in the current betting round. */
	boolean acted;
	/** Comparable value of the hand (-1 none). */
	int score = -1;

	public Player(int placeNumber, int index) {
		this.placeNumber = placeNumber;
		this.index = index;
	}

	/**
	 * Evaluates the best hand of the player's cards together with the board.
	 */
	public void evaluate(Vector board) {
		bestHand = new Vector();
		combination = -1;
		score = -1;
		firstRank = secondRank = topRank = 0;
		Card[] all = new Card[cards.size() + (board != null ? board.size() : 0)];
		int n = 0;
		for (int i = 0; i < cards.size(); i++)
			all[n++] = (Card) cards.elementAt(i);
		for (int i = 0; board != null && i < board.size(); i++)
			all[n++] = (Card) board.elementAt(i);
		for (int i = 0; i < n; i++)
			if (all[i].rank < 2)
				return;
		if (n == 0)
			return;
		Card[] best = new Card[Math.min(n, 5)];
		int[] bestValue = bestOf(all, n, best);
		score = bestValue[0];
		combination = bestValue[1];
		firstRank = bestValue[2] - 2;
		secondRank = bestValue[3] - 2;
		topRank = bestValue[2] - 2;
		boolean wheel = (combination == 6 || combination == 10) && bestValue[2] == 5;
		// lowest first; in a five-high straight the ace counts as 1
		for (int i = 0; i < best.length; i++) {
			Card c = best[i];
			int r = wheel && c.rank == 14 ? 1 : c.rank;
			int pos = 0;
			while (pos < bestHand.size()) {
				Card o = (Card) bestHand.elementAt(pos);
				int or = wheel && o.rank == 14 ? 1 : o.rank;
				if (or > r)
					break;
				pos++;
			}
			bestHand.insertElementAt(c, pos);
		}
	}

	/**
	 * Finds the best five of the first n cards (all of them when n is 5 or less), copied into best.
	 *
	 * @return its rating, see rate
	 */
	static int[] bestOf(Card[] all, int n, Card[] best) {
		if (n <= 5) {
			Card[] hand = new Card[n];
			System.arraycopy(all, 0, hand, 0, n);
			if (best != null)
				System.arraycopy(hand, 0, best, 0, n);
			return rate(hand);
		}
		Card[] hand = new Card[5];
		int[] pick = {0, 1, 2, 3, 4};
		int[] bestValue = null;
		while (true) {
			for (int i = 0; i < 5; i++)
				hand[i] = all[pick[i]];
			int[] value = rate(hand);
			if (bestValue == null || value[0] > bestValue[0]) {
				bestValue = value;
				if (best != null)
					System.arraycopy(hand, 0, best, 0, 5);
			}
			// the next choice of 5 out of n
			int k = 4;
			while (k >= 0 && pick[k] == n - 5 + k)
				k--;
			if (k < 0)
				return bestValue;
			pick[k]++;
			for (int j = k + 1; j < 5; j++)
				pick[j] = pick[j - 1] + 1;
		}
	}

	/**
	 * Rates up to five cards: {value, combination, first rank, second rank}. The value orders hands:
	 * the combination, then the ranks that decide between hands of that combination.
	 */
	static int[] rate(Card[] hand) {
		int n = hand.length;
		int[] count = new int[15];
		boolean flush = n == 5;
		for (int i = 0; i < n; i++) {
			count[hand[i].rank]++;
			if (hand[i].suit != hand[0].suit)
				flush = false;
		}
		// ranks ordered by how often they occur, then by rank
		int[] order = new int[n];
		int m = 0;
		for (int c = 4; c >= 1; c--)
			for (int r = 14; r >= 2; r--)
				if (count[r] == c)
					order[m++] = r;
		int top = 0;
		if (n == 5 && m == 5) {
			if (order[0] - order[4] == 4)
				top = order[0];
			else if (order[0] == 14 && order[1] == 5)
				top = 5;
		}
		int combination;
		int[] ranks = order;
		if (top > 0) {
			combination = flush ? (top == 14 ? 11 : 10) : 6;
			ranks = new int[] {top};
		} else if (flush)
			combination = 7;
		else if (count[order[0]] == 4)
			combination = 9;
		else if (count[order[0]] == 3)
			combination = m > 1 && count[order[1]] == 2 ? 8 : 5;
		else if (count[order[0]] == 2)
			combination = m > 1 && count[order[1]] == 2 ? 4 : 3;
		else
			combination = 2;
		int value = combination;
		for (int i = 0; i < 5; i++)
			value = (value << 4) | (i < m && i < ranks.length ? ranks[i] : 0);
		return new int[] {value, combination, ranks[0], ranks.length > 1 ? ranks[1] : 0};
	}

	/**
	 * Finds which board cards belong to the best hand (activeCards).
	 */
	public void updateBestHand(Vector board) {
		activeCards = new Vector();
		for (int i = 0; board != null && i < board.size(); i++)
			if (bestHand.contains(board.elementAt(i)))
				activeCards.addElement(new Integer(i));
	}

	/**
	 * True when hole card i is part of the best hand (the card stays lit when the winning hand is
	 * marked).
	 */
	public boolean isCardHidden(int i) {
		return i < cards.size() && bestHand.contains(cards.elementAt(i));
	}

	/**
	 * @return whether the game waits for this player's move
	 */
	public boolean isWaitingFor(GameState gs) {
		return gs != null && gs.context.players.getCurrentMove() == this;
	}

	/**
	 * @return whether the player still plays in the current hand of the game
	 */
	public boolean isActiveIn(GameState gs) {
		return gs != null && gs.context.players.indexOf(this) != -1 && (state == 1 || state == 2);
	}

	public int getPreselectedMove() {
		return autoMove;
	}

	public void setPreselectedMove(int move) {
		autoMove = move;
	}

	/**
	 * Drops a pre-selected fold when there is no bet to fold to: the player chooses the move.
	 */
	public void autoFold() {
		autoMove = -1;
	}

	/**
	 * Gives up the cards at the showdown: the player no longer plays for the pot.
	 */
	public void muck(GameState gs) {
		state = 3;
		betAmount = 0;
		cardsOpen = false;
		lastMove = 1009;
		wordsIndex = 1009;
	}

	/**
	 * Opens the cards as the first player to show: this hand is the one the others must beat.
	 */
	public void revealFirst(GameState gs) {
		open(gs);
		gs.context.players.bestShown = this;
	}

	/**
	 * Opens the cards at the showdown.
	 */
	void open(GameState gs) {
		Vector board = gs.context.board.dealt;
		evaluate(board);
		updateBestHand(board);
		cardsOpen = true;
		stacked = true;
		lastMove = 1012;
		wordsIndex = 1012;
		Player best = gs.context.players.bestShown;
		if (best == null || score > best.score)
			gs.context.players.bestShown = this;
	}

	public String toString() {
		return "Player(place=" + placeNumber + ", index=" + index + ", state=" + state + ", cash=" + cash + ", bet=" + bet + ")";
	}
}
