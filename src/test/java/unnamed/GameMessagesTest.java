/*
 * Checks the tagged wire encoding both ways. A GameEventMessage is written with toBytes and read
 * back tag by tag with ProtoReader. Unknown fields are skipped, a length that runs past the input
 * makes reading fail, and PlayerStateData.parse clears fields missing from a later message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GameMessagesTest {
	private static CardMessage card(int suit, int rank) {
		CardMessage c = new CardMessage();
		c.suit = suit;
		c.rank = rank;
		return c;
	}

	@Test
	public void gameEventReadsBackFieldByField() throws Exception {
		GameEventMessage m = new GameEventMessage();
		m.eventType = 9;
		// A negative int and a long beyond the int range exercise sign handling and 64-bit
		// varints.
		m.value = new Integer(-1);
		m.amount = new Long(5000000000L);
		m.cards = new CardMessage[] {card(2, 12), card(3, 0)};
		ProtoReader r = ProtoReader.of(m.toBytes());

		// Each tag is field number << 3 | wire type; fields come out as 1, 3, 4, 5 with no tag for
		// field 2.
		assertEquals(1 << 3, r.readTag());
		assertEquals(9, r.readEnum());
		assertEquals(3 << 3, r.readTag());
		assertEquals(-1, r.readInt());
		assertEquals(4 << 3, r.readTag());
		assertEquals(5000000000L, r.readLong());
		// Each card is its own length-delimited entry (wire type 2) holding a nested message.
		for (int i = 0; i < 2; i++) {
			assertEquals(5 << 3 | 2, r.readTag());
			CardMessage c = new CardMessage();
			c.parse(r.readBytes());
			assertEquals(m.cards[i].suit, c.suit);
			assertEquals(m.cards[i].rank, c.rank);
		}
		// A tag of 0 marks the end of the input.
		assertEquals(0, r.readTag());
	}

	@Test
	public void unknownFieldsAreSkippedAndACutMessageFails() throws Exception {
		// field 7 (varint 300), field 8 (3 bytes), then field 2 = 4
		byte[] bytes = {0x38, (byte) 0xAC, 0x02, 0x42, 3, 1, 2, 3, 0x10, 4};
		ProtoReader r = ProtoReader.of(bytes);
		r.skipField(r.readTag());
		r.skipField(r.readTag());
		assertEquals(2 << 3, r.readTag());
		assertEquals(4, r.readInt());
		try {
			// 0x2A is field 5, length-delimited, with length 5 but only one byte left, so
			// readBytes must throw ProtoException.
			r = ProtoReader.of(new byte[] {0x2A, 5, 1});
			r.readTag();
			r.readBytes();
			fail();
		} catch (ProtoException expected) {
		}
	}

	@Test
	public void playerStateDoesNotKeepAnEarlierPlayersFlags() throws Exception {
		PlayerStateData psd = new PlayerStateData();
		// placeNumber 3, autoBlind true, cash 700
		psd.parse(new byte[] {0x60, 3, 0x18, 1, 0x50, (byte) 0xBC, 0x05});
		assertEquals(3, psd.placeNumber);
		assertEquals(Boolean.TRUE, psd.autoBlind);
		assertEquals(700, psd.cash);
		// The second message carries only placeNumber; parse resets autoBlind to null, cash to 0
		// and cards to empty.
		psd.parse(new byte[] {0x60, 4});
		assertEquals(4, psd.placeNumber);
		assertNull(psd.autoBlind);
		assertEquals(0, psd.cash);
		assertEquals(0, psd.cards.length);
	}
}
