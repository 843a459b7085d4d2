package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Turns "_key" tokens into the texts of the strings resource (/strings.properties).
 * A token is '_' followed by letters and digits; it ends at the first other character, so in
 * "_loginlabel:" the key is "_loginlabel" and the ':' is kept, and "_hand3_of" is the two tokens
 * "_hand3" and "_of". A token whose key is not in the resource is kept as it is.
 */
public final class Localizer {
	private static Hashtable texts;

	public static String localize(String text) {
		Hashtable table = getTexts();
		int length = text.length();
		StringBuffer out = new StringBuffer(length);
		int i = 0;
		while (i < length) {
			char c = text.charAt(i);
			int end = i + 1;
			if (c == '_') {
				while (end < length && isWordChar(text.charAt(end))) {
					end++;
				}
				if (end > i + 1) {
					String token = text.substring(i, end);
					String value = (String) table.get(token);
					out.append(value != null ? value : token);
					i = end;
					continue;
				}
			}
			out.append(c);
			i = end;
		}
		return out.toString();
	}

	private static boolean isWordChar(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
	}

	private static synchronized Hashtable getTexts() {
		if (texts == null) {
			texts = load();
		}
		return texts;
	}

	/**
	 * Lines "_key=Text" (UTF-8); the text is everything after the first '=', spaces included.
	 * "\n", "\t" and "\\" in a text are escapes; empty lines and lines starting with '#' are skipped.
	 */
	private static Hashtable load() {
		Hashtable table = new Hashtable();
		InputStream in = Localizer.class.getResourceAsStream("/strings.properties");
		if (in == null) {
			Logger.getInstance().error("Localizer: /strings.properties not found");
			return table;
		}
		try {
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do {
				c = reader.read();
				if (c == -1 || c == '\n') {
					addLine(table, line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			} while (c != -1);
			reader.close();
		} catch (IOException e) {
			Logger.getInstance().error("Localizer: cannot read strings: " + e);
		}
		return table;
	}

	private static void addLine(Hashtable table, String line) {
		if (line.length() == 0 || line.charAt(0) == '#') {
			return;
		}
		int eq = line.indexOf('=');
		if (eq <= 0) {
			return;
		}
		table.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1)));
	}

	private static String unescape(String s) {
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				if (n == 'n') {
					out.append('\n');
				} else if (n == 't') {
					out.append('\t');
				} else {
					out.append(n);
				}
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
