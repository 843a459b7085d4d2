package unnamed;

/**
 * Localized texts with arguments: "{0}", "{1}", ... in the text stand for args[0], args[1], ...
 */
public final class Text {
	/**
	 * Localizes text, then puts the arguments in place of their markers. The arguments are not
	 * localized; a marker without an argument is kept.
	 */
	public static String format(String text, String[] args) {
		String s = Localizer.localize(text);
		StringBuffer out = new StringBuffer(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '{') {
				int close = s.indexOf('}', i + 1);
				if (close > i + 1) {
					int index = parseIndex(s.substring(i + 1, close));
					if (index >= 0 && index < args.length) {
						out.append(args[index]);
						i = close + 1;
						continue;
					}
				}
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	private static int parseIndex(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return -1;
			}
		}
		return Integer.parseInt(s);
	}
}
