/*
 * Checks that Localizer.localize swaps underscore keys for text, ends each key at the first char
 * that is not a letter or digit, and leaves unknown keys and a lone underscore as written;
 * Text.format puts its arguments in as they are.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocalizerTest {
	@Test
	public void tokensEndAtTheFirstCharThatIsNotALetterOrDigit() {
		assertEquals("Login:", Localizer.localize("_loginlabel:"));
		assertEquals("Pair of Aces", Localizer.localize("_hand3_of _pairs12"));
		assertEquals("Bob calls", "Bob" + Localizer.localize(" _words1002_s"));
		assertEquals("1.Create _nosuchkey _", Localizer.localize("1._createtable _nosuchkey _"));
	}

	@Test
	public void formatFillsMarkersWithUnlocalizedArguments() {
		assertEquals("Take 10 to _max", Text.format("_getminmaxmoney", new String[] {"10", "_max"}));
	}
}
