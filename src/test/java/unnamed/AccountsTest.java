/*
 * Drives the sign-in and jag-money transfer flows through the emulated device's windows while the
 * test plays the server. A test that needs a server calls serve(), then repeats a cycle: act
 * through DialogManager commands or widget activation, expect() the request the client sent,
 * send() the server's answer, and poll with waitForDialog or waitForValue, because answers reach
 * the windows asynchronously. end() runs after each test, so no connection carries over. The
 * helpers find widgets by class in focus order, so field indexes 0 and 1 depend on that order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sign-in (J11) and jag-money transfer (J12), the server played by the test.
 */
public class AccountsTest {
	private TestServer server;

	/**
	 * Started once for the whole class, so window state can outlive a test; each test closes the
	 * windows it opens.
	 */
	@BeforeClass
	public static void startDevice() {
		Emulator.start();
	}

	/**
	 * Only tests that call this open a server; otherwise server stays null, which end() checks.
	 */
	private void serve() throws Exception {
		server = new TestServer();
	}

	@After
	public void end() throws Exception {
		// Runs even when the test opened no server.
		Navigator.clear();
		if (server != null) {
			server.close();
		}
	}

	/**
	 * Returns the fields of the client's request of that type as TestServer reads them.
	 */
	private Hashtable expect(String type) throws Exception {
		return server.expect(type);
	}

	/**
	 * keysAndValues alternates key and value, as in {"code", 1, "fee", 5}.
	 */
	private void send(String type, Object[] keysAndValues) throws Exception {
		server.send(type, keysAndValues);
	}

	/** The window's widgets of a class (TextField, Button) in focus order. */
	private static Vector widgets(BasePanel w, Class kind) {
		// collectFocus fills v with the focusable widgets in order, and found keeps only those of
		// kind, so field(w, 1) is the second TextField in focus order.
		Vector v = new Vector(), found = new Vector();
		w.content.collectFocus(v);
		for (int i = 0; i < v.size(); i++) {
			if (kind.isInstance(v.elementAt(i))) {
				found.addElement(v.elementAt(i));
			}
		}
		return found;
	}

	private static TextField field(BasePanel w, int i) {
		return (TextField) widgets(w, TextField.class).elementAt(i);
	}

	/**
	 * Activates every button with a matching id, not just the first; if no id matches, nothing
	 * happens and nothing fails.
	 */
	private static void click(BasePanel w, int id) {
		Vector v = widgets(w, Button.class);
		for (int i = 0; i < v.size(); i++) {
			if (((Button) v.elementAt(i)).getId() == id) {
				((Button) v.elementAt(i)).activate();
			}
		}
	}

	/** Waits until the top window is a dialog whose text holds part. */
	private static void waitForDialog(String part) throws InterruptedException {
		String text = "";
		// Polls at most 100 times, 50 ms apart, about five seconds; the sleep sits in the update
		// clause, so it runs only after a failed check.
		for (int i = 0; i < 100 && text.indexOf(part) < 0; i++, Thread.sleep(50)) {
			BasePanel top = DialogManager.top();
			// Only a MessageDialog's first child label counts; any other top window reads as empty
			// text.
			text = top instanceof DialogManager.MessageDialog ? ((ItemLabel) ((Group) top.content).child(0)).text : "";
		}
		// The failure message is the last text seen, so a mismatch shows what the dialog said.
		assertTrue(text, text.indexOf(part) >= 0);
	}

	private static void waitForValue(TextField f, String value) throws InterruptedException {
		for (int i = 0; i < 100 && !f.input.getValue().equals(value); i++) {
			Thread.sleep(50);
		}
		assertEquals(value, f.input.getValue());
	}

	/** Sends a captcha for the window; a new captcha empties the code field: that tells when it has been shown. */
	private void captcha(BasePanel w) throws Exception {
		// Setting "x" first makes the later wait meaningful: the field turns empty only once the
		// client has handled the captcha.
		field(w, 1).setValue("x");
		send("captcha", new Object[] {"image", new byte[] {0, -1, -1, 0}, "width", new Integer(2), "text", "_captcha"});
		waitForValue(field(w, 1), "");
	}

	private static Hashtable country(String name, String code, String phone, int max) {
		Hashtable c = new Hashtable();
		c.put("name", name);
		c.put("code", code);
		c.put("phone", phone);
		c.put("max", new Integer(max));
		return c;
	}

	@Test
	public void internetGameSignsInOrRegistersFirst() throws Exception {
		// the server gone while the captcha is awaited, the waiting window gives way to the login window
		serve();
		// Action 57 opens the internet game; the client's first request is for a captcha.
		DialogManager.getInstance().runAction(57);
		expect("captcha");
		server.close();
		// Waits at most 100 × 50 ms for the LoadingScreen to leave the top.
		for (int i = 0; i < 100 && DialogManager.top() instanceof LoadingScreen; i++) {
			Thread.sleep(50);
		}
		assertTrue(DialogManager.top() instanceof LoginWindow);
		DialogManager.command(8);

		serve();
		Vector countries = new Vector();
		// Default index 0 is Russia, whose "+7" becomes "7" in the login field; picking the second
		// entry gives "380".
		countries.addElement(country("Russia", "ru", "+7", 11));
		countries.addElement(country("Ukraine", "ua", "+380", 12));
		DialogManager.getInstance().runAction(57);
		expect("captcha");
		assertTrue(DialogManager.top() instanceof LoadingScreen);
		BasePanel login = DialogManager.findWindow(Accounts.LOGIN);
		assertTrue(login instanceof LoginWindow);
		captcha(login);
		assertTrue(DialogManager.top() == login);
		field(login, 0).setValue("79001234567");
		field(login, 1).setValue("1234");
		DialogManager.command(7);
		Hashtable m = expect("login");
		assertEquals("1234", m.get("captcha"));
		assertEquals(Boolean.FALSE, m.get("register"));

		// an unknown login: the new player's window, with the service's default country
		send("login", new Object[] {"status", new Integer(4), "login", "79001234567"});
		expect("captcha");
		// The answer sent next carries the same go value the request asked for.
		assertEquals(new Integer(Accounts.ENTER), expect("countries").get("go"));
		BasePanel player = DialogManager.findWindow(Ids.NEW_PLAYER);
		send("countries", new Object[] {"go", new Integer(Accounts.ENTER), "countries", countries, "default", new Integer(0)});
		waitForValue(field(player, 0), "7");
		click(player, 7);
		assertEquals(new Integer(Accounts.COUNTRY), expect("countries").get("go"));
		send("countries", new Object[] {"go", new Integer(Accounts.COUNTRY), "countries", countries, "default", new Integer(0)});
		waitForDialog("_choosecountry");
		// Button id 1 picks the country; the wait for "380" shows that Ukraine was taken.
		click(DialogManager.top(), 1);
		waitForValue(field(player, 0), "380");
		captcha(player);

		field(player, 0).setValue("380501234567");
		field(player, 1).setValue("5678");
		DialogManager.command(7);
		m = expect("login");
		assertEquals(Boolean.TRUE, m.get("register"));
		assertEquals("ua", m.get("country"));
		// Status 1 completes the registration: the loop waits for the internet menu, after which
		// both sign-in windows are gone and the login is stored.
		send("login", new Object[] {"status", new Integer(1), "login", "380501234567"});
		for (int i = 0; i < 100 && DialogManager.findWindow(Overlay.INTERNET_MENU) == null; i++) {
			Thread.sleep(50);
		}
		assertTrue(DialogManager.top() instanceof MainWindow);
		assertNull(DialogManager.findWindow(Ids.NEW_PLAYER));
		assertNull(DialogManager.findWindow(Accounts.LOGIN));
		assertEquals("380501234567", Storage.getLastLogin());
		DialogManager.command(8);
	}

	private static JmTransferForm form(String nick, String amount) {
		// Opens the transfer form on top; clicking id 0 submits nick and amount.
		DialogManager.showWindow(TransferService.FORM_ID, true, 0, true);
		JmTransferForm form = (JmTransferForm) DialogManager.top();
		form.nickField.setValue(nick);
		form.valueField.setValue(amount);
		click(form, 0);
		return form;
	}

	@Test
	public void transferFormChecksNickAndAmount() throws Exception {
		// An empty nick, a zero amount and a non-numeric amount each bring a dialog, and command 7
		// closes it.
		form("", "5");
		waitForDialog("_jmtransferwrongnick");
		DialogManager.command(7);
		form("bob", "0");
		waitForDialog("_jmtransferwrongvalue");
		DialogManager.command(7);
		form("bob", "ten");
		waitForDialog("_jmtransferwrongvalue");
		DialogManager.command(7);
		DialogManager.command(8);
	}

	@Test
	public void transferIsConfirmedSentAndCanBeRepeated() throws Exception {
		serve();
		JmTransferForm form = form("bob", "100");
		Hashtable m = expect("transferfee");
		assertEquals("bob", m.get("nick"));
		assertEquals(new Integer(100), m.get("amount"));
		// A fee of 5 on 100 gives a confirmation showing 105 (100 + 5); button 1 confirms, and the
		// form then sends "transfer" with the same amount.
		send("transferfee", new Object[] {"code", new Integer(1), "fee", new Integer(5)});
		waitForDialog("105");
		click(DialogManager.top(), 1);
		assertEquals(new Integer(100), expect("transfer").get("amount"));
		// Totals go before the transfer answer, so form.total already shows 895 when the result
		// dialog naming bob appears.
		send("totals", new Object[] {"totaljm", new Integer(895), "totalchips", new Integer(0)});
		send("transfer", new Object[] {"code", new Integer(8)});
		waitForDialog("bob");
		assertTrue(form.total.text.indexOf("895") >= 0);
		DialogManager.command(7);

		// a rejected confirmation unlocks the form; an error of the service is shown; digits type into the amount
		form.valueField.keyAction(Canvas.KEY_NUM0);
		// keyAction(KEY_NUM0) appended '0' to "100", so the amount is 1000 and the confirmation
		// shows 1005.
		click(form, 0);
		assertEquals(new Integer(1000), expect("transferfee").get("amount"));
		send("transferfee", new Object[] {"code", new Integer(1), "fee", new Integer(5)});
		waitForDialog("1005");
		// Command 8 rejects the confirmation, which brings the reject dialog.
		DialogManager.command(8);
		waitForDialog("_jmtransferrejecttext");
		DialogManager.command(7);
		click(form, 0);
		expect("transferfee");
		// Code 3 shows the error key with the code appended, "_jmtransfererror3".
		send("transferfee", new Object[] {"code", new Integer(3), "fee", new Integer(5)});
		waitForDialog("_jmtransfererror3");
		DialogManager.command(7);
		DialogManager.command(8);
	}

	@Test
	public void loginFieldTakesTheCountrysPrefixAndLength() {
		NewPlayerWindow w = new NewPlayerWindow();
		// Detached from SitAndGoSupport so only the test's onValueChanged calls change the
		// country.
		SitAndGoSupport.removeListener(w);
		TextField login = field(w, 0);
		// "+7 " leaves "7": only the digits are kept, and max 11 caps a longer value at 11
		// characters.
		w.onValueChanged("country", new Country("Russia", "+7 ", "ru", new Integer(11)));
		assertEquals("7", login.input.getValue());
		login.setValue("7900123456789");
		assertEquals(11, login.input.getValue().length());
		// With max 0 the field still takes a value up to 15 characters long, as the assertion
		// checks.
		w.onValueChanged("country", new Country("X", "+(380)", "x", new Integer(0)));
		assertEquals("380", login.input.getValue());
		login.setValue("38012345678901234");
		assertEquals(15, login.input.getValue().length());
	}
}
