package unnamed;

/**
 * Small layout and number helpers.
 */
public final class MathUtil {

	/**
	 * @return the offset that centres inner within outer (negative when inner is larger)
	 */
	public static int center(int outer, int inner) {
		return (outer - inner) / 2;
	}

	/**
	 * Appends value in decimal, padded with leading zeros to at least minDigits digits.
	 */
	public static void appendNumber(StringBuffer buffer, long value, int minDigits) {
		if (value < 0) {
			buffer.append('-');
			value = -value;
		}
		String digits = Long.toString(value);
		for (int i = digits.length(); i < minDigits; i++)
			buffer.append('0');
		buffer.append(digits);
	}
}
