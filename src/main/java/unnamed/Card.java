package unnamed;

/**
 * A playing card: suit 0-3 (0 clubs, 1 spades, 2 hearts, 3 diamonds) and rank 2-14 (14 is the ace).
 * Suit and rank -1 stand for a card that is not known (dealt face down).
 */
public final class Card {

	private static final String ranks = "23456789TJQKA";
	private static final String suits = "cshd";

	public final int suit;
	public final int rank;

	private Card(int suit, int rank) {
		this.suit = suit;
		this.rank = rank;
	}

	public static Card of(int suit, int rank) {
		return new Card(suit, rank);
	}

	/**
	 * Short text for the log, e.g. "Ah" or "Tc"; "??" for an unknown card.
	 */
	public String toText() {
		if (rank < 2 || rank > 14 || suit < 0 || suit > 3)
			return "??";
		return "" + ranks.charAt(rank - 2) + suits.charAt(suit);
	}

	public String toString() {
		return toText();
	}
}
