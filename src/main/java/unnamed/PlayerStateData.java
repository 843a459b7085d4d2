/*
 * Decodes one player's tagged record, the same way as the party message. It first resets every
 * scalar and wrapper field. The wrapper types (Boolean, Integer, Long) stay null when their field
 * is absent, which keeps "not sent" apart from false or 0. The cards array is replaced on each
 * call.
 */
package unnamed;

import java.util.Vector;

/**
 * One player's state in a saved party (PlayerData.state). Fields: 1 version, 2 askBigBlind,
 * 3 autoBlind, 4 autoMove, 5 autoMoveCost, 6 beginPartyCash, 7 bet, 8 button, 9 cardsOpen,
 * 10 cash, 11 canPostMissedBlinds, 12 placeNumber, 13 state, 14 timedOut, 15 autoMuck,
 * 16 cards (repeated CardMessage). parse clears what an earlier record left, so one instance can
 * read several players.
 */
public final class PlayerStateData {
	public int version;
	public boolean askBigBlind;
	public Boolean autoBlind;
	public Integer autoMove;
	public Long autoMoveCost;
	public long beginPartyCash;
	public long bet;
	public boolean button;
	public boolean cardsOpen;
	public long cash;
	public boolean canPostMissedBlinds;
	public int placeNumber;
	public int state;
	public boolean timedOut;
	public Boolean autoMuck;
	public CardMessage[] cards;

	public void parse(byte[] bytes) throws ProtoException {
		version = 0;
		askBigBlind = button = cardsOpen = canPostMissedBlinds = timedOut = false;
		// Null here means the record carried no field 3 or 15.
		autoBlind = autoMuck = null;
		autoMove = null;
		// Null when field 5 is absent, which is not the same as a cost of 0.
		autoMoveCost = null;
		beginPartyCash = bet = cash = 0;
		placeNumber = state = 0;

		ProtoReader reader = ProtoReader.of(bytes);
		Vector list = new Vector();
		int tag;
		while ((tag = reader.readTag()) != 0) {
			// The field number is the tag shifted right by three: tag 104 gives 13, which is
			// state.
			switch (tag >>> 3) {
				case 1: version = reader.readInt(); break;
				case 2: askBigBlind = reader.readBool(); break;
				case 3: autoBlind = new Boolean(reader.readBool()); break;
				case 4: autoMove = new Integer(reader.readInt()); break;
				case 5: autoMoveCost = new Long(reader.readLong()); break;
				case 6: beginPartyCash = reader.readLong(); break;
				case 7: bet = reader.readLong(); break;
				case 8: button = reader.readBool(); break;
				case 9: cardsOpen = reader.readBool(); break;
				case 10: cash = reader.readLong(); break;
				case 11: canPostMissedBlinds = reader.readBool(); break;
				case 12: placeNumber = reader.readInt(); break;
				case 13: state = reader.readInt(); break;
				case 14: timedOut = reader.readBool(); break;
				case 15: autoMuck = new Boolean(reader.readBool()); break;
				// Every card has its own tag and length-delimited block, appended in the order it
				// arrived.
				case 16: {
					CardMessage card = new CardMessage();
					card.parse(reader.readBytes());
					list.addElement(card);
					break;
				}
				// Unknown field numbers are skipped by their wire type, so the rest still decodes.
				default: reader.skipField(tag);
			}
		}
		// Always a new array, empty when no field 16 came, so cards from an earlier player never
		// stay behind.
		cards = new CardMessage[list.size()];
		list.copyInto(cards);
	}
}
