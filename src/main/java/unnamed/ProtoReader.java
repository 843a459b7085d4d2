package unnamed;

/**
 * Reads the tagged binary encoding of the game messages. Each field starts with a varint tag,
 * field number << 3 | wire type: 0 varint, 1 fixed 64 bits, 2 length and bytes, 5 fixed 32 bits.
 */
public final class ProtoReader {
	private final byte[] data;
	private int pos;

	private ProtoReader(byte[] data) {
		this.data = data;
	}

	public static ProtoReader of(byte[] data) {
		return new ProtoReader(data == null ? new byte[0] : data);
	}

	/** Returns 0 at the end of the message. */
	public int readTag() throws ProtoException {
		if (pos >= data.length) {
			return 0;
		}
		return (int) readVarint();
	}

	public int readEnum() throws ProtoException {
		return (int) readVarint();
	}

	public int readInt() throws ProtoException {
		return (int) readVarint();
	}

	public long readLong() throws ProtoException {
		return readVarint();
	}

	public boolean readBool() throws ProtoException {
		return readVarint() != 0;
	}

	public byte[] readBytes() throws ProtoException {
		int length = (int) readVarint();
		if (length < 0 || pos + length > data.length) {
			throw ProtoException.truncated();
		}
		byte[] result = new byte[length];
		System.arraycopy(data, pos, result, 0, length);
		pos += length;
		return result;
	}

	/** Skips the value of a field whose tag was just read. */
	public void skipField(int tag) throws ProtoException {
		switch (tag & 7) {
			case 0:
				readVarint();
				break;
			case 1:
				skip(8);
				break;
			case 2:
				skip((int) readVarint());
				break;
			case 5:
				skip(4);
				break;
			default:
				throw new ProtoException("Unknown wire type " + (tag & 7));
		}
	}

	private void skip(int count) throws ProtoException {
		if (count < 0 || pos + count > data.length) {
			throw ProtoException.truncated();
		}
		pos += count;
	}

	private long readVarint() throws ProtoException {
		long result = 0;
		for (int shift = 0; shift < 64; shift += 7) {
			if (pos >= data.length) {
				throw ProtoException.truncated();
			}
			byte b = data[pos++];
			result |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return result;
			}
		}
		throw new ProtoException("Malformed varint");
	}
}
