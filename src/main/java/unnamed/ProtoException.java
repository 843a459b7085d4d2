package unnamed;

import java.io.IOException;

/**
 * A game message that cannot be decoded: cut short, or without a required field.
 */
public final class ProtoException extends IOException {
	public ProtoException(String message) {
		super(message);
	}

	public static ProtoException missingRequiredField() {
		return new ProtoException("Message is missing a required field");
	}

	public static ProtoException truncated() {
		return new ProtoException("Message ended in the middle of a field");
	}
}
