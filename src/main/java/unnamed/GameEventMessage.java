package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A game event between the table and the server: field 1 eventType (required), 2 subType,
 * 3 value, 4 amount, 5 cards (repeated, each a CardMessage).
 */
public final class GameEventMessage {
	public int eventType;
	public Integer subType;
	public Integer value;
	public Long amount;
	public CardMessage[] cards;

	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeVarint(out, 1 << 3);
		writeVarint(out, eventType);
		if (subType != null) {
			writeVarint(out, 2 << 3);
			writeVarint(out, subType.intValue());
		}
		if (value != null) {
			writeVarint(out, 3 << 3);
			writeVarint(out, value.intValue());
		}
		if (amount != null) {
			writeVarint(out, 4 << 3);
			writeVarint(out, amount.longValue());
		}
		if (cards != null) {
			for (int i = 0; i < cards.length; i++) {
				ByteArrayOutputStream card = new ByteArrayOutputStream();
				writeVarint(card, 1 << 3);
				writeVarint(card, cards[i].suit);
				writeVarint(card, 2 << 3);
				writeVarint(card, cards[i].rank);
				writeVarint(out, 5 << 3 | 2);
				writeVarint(out, card.size());
				byte[] bytes = card.toByteArray();
				out.write(bytes, 0, bytes.length);
			}
		}
		return out.toByteArray();
	}

	/** Negative ints take ten bytes, as they are widened to long first. */
	private static void writeVarint(ByteArrayOutputStream out, long value) {
		while ((value & ~0x7FL) != 0) {
			out.write((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		out.write((int) value);
	}
}
