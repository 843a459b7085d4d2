/*
 * Checks hand evaluation on Player. hand builds a player from a card string, with the first two
 * cards as hole cards and the rest as the board, then runs evaluate and updateBestHand. The tests
 * compare combination, ranks, score, bestHand and activeCards. card and split also parse card
 * strings for BettingRulesTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HandRankTest {
	/** A player holding the first two of the cards "As Kd ..." with the rest as the board. */
	static Player hand(String cards) {
		Player p = new Player(1, 0);
		Vector board = new Vector();
		String[] c = split(cards);
		for (int i = 0; i < c.length; i++) {
			Card card = card(c[i]);
			if (i < 2)
				p.cards.addElement(card);
			else
				board.addElement(card);
		}
		p.evaluate(board);
		p.updateBestHand(board);
		return p;
	}

	/** "As" is the ace of spades, "Td" the ten of diamonds. */
	static Card card(String c) {
		// Suit is the index in "cshd" (clubs 0, spades 1, hearts 2, diamonds 3); rank runs from 2
		// for '2' to 14 for 'A'.
		return Card.of("cshd".indexOf(c.charAt(1)), "23456789TJQKA".indexOf(c.charAt(0)) + 2);
	}

	static String[] split(String s) {
		Vector v = new Vector();
		// Cards are two characters apart from one space, so each starts 3 after the last; "As Kd"
		// gives i = 0 and 3.
		for (int i = 0; i < s.length(); i += 3)
			v.addElement(s.substring(i, i + 2));
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
	}

	@Test
	public void eachCombinationIsFound() {
		// The combinations shown run from 2 for a high card to 11 for the ace-high straight flush.
		assertEquals(2, hand("As Kd 9h 7c 4s 3d 2c").combination);
		assertEquals(3, hand("As Ad 9h 7c 4s 3d Jc").combination);
		assertEquals(4, hand("As Ad 9h 9c 4s 3d Jc").combination);
		assertEquals(5, hand("As Ad Ah 9c 4s 3d Jc").combination);
		assertEquals(6, hand("Ts Jd Qh Kc As 3d 2c").combination);
		assertEquals(7, hand("2h 9h Qh 4h 6h 3d 2c").combination);
		assertEquals(8, hand("As Ad Ah 9c 9s 3d Jc").combination);
		assertEquals(9, hand("As Ad Ah Ac 9s 3d Jc").combination);
		assertEquals(10, hand("5h 6h 7h 8h 9h Ah Kh").combination);
		assertEquals(11, hand("Th Jh Qh Kh Ah 9h 2c").combination);
		// Two cards with no board still evaluate, here to a pair.
		assertEquals(3, hand("As Ad").combination);
		Player unknown = hand("As Ad 2c 3c 4c");
		// A card with suit and rank -1 makes the combination -1.
		unknown.cards.setElementAt(Card.of(-1, -1), 1);
		unknown.evaluate(new Vector());
		assertEquals(-1, unknown.combination);
	}

	@Test
	public void ranksNameTheHand() {
		Player p = hand("Ks Kd 9h 9c 4s 3d Jc");
		// Ranks are kept as rank - 2, so kings are 11 and nines 7; in a full house firstRank is
		// the triple.
		assertEquals(13 - 2, p.firstRank);
		assertEquals(9 - 2, p.secondRank);
		p = hand("9s 9d 9h Kc Ks 3d Jc");
		assertEquals(9 - 2, p.firstRank);
		assertEquals(13 - 2, p.secondRank);
		// the board makes the best hand: kings and nines with the jack, both hole cards unused
		p = hand("2s 3d Kh Kc 9s 9d Jc");
		assertEquals(4, p.combination);
		assertTrue(!p.isCardHidden(0) && !p.isCardHidden(1));
		assertEquals(5, p.activeCards.size());
	}

	@Test
	public void wheelIsAFiveHighStraightWithTheAceLow() {
		// topRank is 3 (the five), and the ace sorts first in bestHand yet counts low, so a
		// six-high straight scores higher.
		Player p = hand("As 2d 3h 4c 5s Kd Kc");
		assertEquals(6, p.combination);
		assertEquals(5 - 2, p.topRank);
		assertEquals(14, ((Card) p.bestHand.firstElement()).rank);
		assertEquals(5, ((Card) p.bestHand.lastElement()).rank);
		assertTrue(hand("6s 2d 3h 4c 5s Kd Kc").score > p.score);
	}

	@Test
	public void kickersDecide() {
		assertTrue(hand("As Kd 9h 9c 4s 3d 2c").score > hand("As Qd 9h 9c 4s 3d 2c").score);
		assertTrue(hand("Ks Kd Qh Qc 4s 3d Ac").score > hand("Ks Kd Qh Qc 4s 3d Jc").score);
		assertTrue(hand("2h 9h Qh 4h Ah 3d 2c").score > hand("2h 9h Qh 4h Kh 3d 2c").score);
		// Both play K K 9 9 with the board's queen, so different unused hole cards give equal
		// scores.
		assertEquals(hand("As 2d Kh Kc 9s 9d Qc").score, hand("Ad 3c Kh Kc 9s 9d Qc").score);
		assertTrue(hand("2s 2d 2h 3c 3s 8d 9c").score > hand("Ks Kd Qh Qc As 3d 5c").score);
	}
}
