/*
 * Reads tagged fields from the bytes into the public fields until the reader returns tag 0. Scalar
 * values are stored as they arrive. Repeated values are gathered in Vectors and turned into arrays
 * only after the loop. Scalar fields are not reset before reading, so a field missing from the
 * bytes keeps whatever it held before; the four arrays are rebuilt on every call.
 */
package unnamed;

import java.util.Vector;

/**
 * The state of a running party, sent when a player joins a table in play (SavedGame.partyState).
 * Fields: 1 version, 2 bigBlind, 3 bigBet, 4 callAmount, 5 currentMove, 6 dealer, 7 gameState,
 * 8 limit, 9 previousRaise, 10 rake, 11 smallBlind, 12 smallBet, 13 ante, 14 openerIndex,
 * 15 savedMove, 16 boardCards (repeated CardMessage), 17 potSizes, 18 contributions and
 * 19 placeList (repeated varints, one tag each).
 */
public final class PartyStateMessage {
	public int version;
	public long bigBlind;
	public long bigBet;
	public long callAmount;
	public int currentMove;
	public int dealer;
	public int gameState;
	public int limit;
	public long previousRaise;
	public long rake;
	public long smallBlind;
	public long smallBet;
	public long ante;
	/**
	 * Boxed so that null means the message carried no field 14 or 15.
	 */
	public Integer openerIndex;
	public Integer savedMove;
	public CardMessage[] boardCards;
	public long[] potSizes;
	public long[] contributions;
	public int[] placeList;

	public void parse(byte[] bytes) throws ProtoException {
		ProtoReader reader = ProtoReader.of(bytes);
		Vector cards = new Vector();
		Vector pots = new Vector();
		Vector contribs = new Vector();
		Vector places = new Vector();
		int tag;
		// The field number is the tag without its low three wire-type bits: tag 16 gives 16 >>> 3
		// = 2, which is bigBlind.
		while ((tag = reader.readTag()) != 0) {
			switch (tag >>> 3) {
				case 1: version = reader.readInt(); break;
				case 2: bigBlind = reader.readLong(); break;
				case 3: bigBet = reader.readLong(); break;
				case 4: callAmount = reader.readLong(); break;
				case 5: currentMove = reader.readInt(); break;
				case 6: dealer = reader.readInt(); break;
				case 7: gameState = reader.readInt(); break;
				case 8: limit = reader.readInt(); break;
				case 9: previousRaise = reader.readLong(); break;
				case 10: rake = reader.readLong(); break;
				case 11: smallBlind = reader.readLong(); break;
				case 12: smallBet = reader.readLong(); break;
				case 13: ante = reader.readLong(); break;
				case 14: openerIndex = new Integer(reader.readInt()); break;
				case 15: savedMove = new Integer(reader.readInt()); break;
				// Each card arrives as its own length-delimited block, which CardMessage decodes.
				case 16: {
					CardMessage card = new CardMessage();
					card.parse(reader.readBytes());
					cards.addElement(card);
					break;
				}
				// Every element has its own tag, so the arrays keep the order the elements arrived
				// in.
				case 17: pots.addElement(new Long(reader.readLong())); break;
				case 18: contribs.addElement(new Long(reader.readLong())); break;
				case 19: places.addElement(new Integer(reader.readInt())); break;
				// Unknown field numbers are skipped by the wire type in the tag, so newer fields
				// do not stop parsing.
				default: reader.skipField(tag);
			}
		}
		// Built even when nothing arrived, so after a successful parse these arrays are empty
		// rather than null.
		boardCards = new CardMessage[cards.size()];
		cards.copyInto(boardCards);
		potSizes = toLongs(pots);
		contributions = toLongs(contribs);
		placeList = new int[places.size()];
		for (int i = 0; i < placeList.length; i++) {
			placeList[i] = ((Integer) places.elementAt(i)).intValue();
		}
	}

	/**
	 * Unboxes a Vector that holds only Long values, keeping the order.
	 */
	private static long[] toLongs(Vector values) {
		long[] result = new long[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Long) values.elementAt(i)).longValue();
		}
		return result;
	}
}
