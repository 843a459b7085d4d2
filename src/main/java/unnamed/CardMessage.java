package unnamed;

/**
 * One card of a game message: field 1 suit, field 2 rank.
 */
public final class CardMessage {
	public int suit;
	public int rank;

	public void parse(byte[] bytes) throws ProtoException {
		ProtoReader reader = ProtoReader.of(bytes);
		int tag;
		while ((tag = reader.readTag()) != 0) {
			switch (tag >>> 3) {
				case 1:
					suit = reader.readInt();
					break;
				case 2:
					rank = reader.readInt();
					break;
				default:
					reader.skipField(tag);
			}
		}
	}
}
