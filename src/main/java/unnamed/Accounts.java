package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The sign-in service's client: captchas for the login and new-player windows, the countries, and
 * the login or registration of the player. Requests and answers go through Navigator. A login
 * unknown to the service makes a new player's registration pending (window Ids.NEW_PLAYER).
 */
public final class Accounts {
	/** go targets: choosing the country, and the new-player window's entry (the service's default country). */
	public static final int COUNTRY = 1, ENTER = 2;
	/** The login window. */
	public static final int LOGIN = 18;

	/** The window the captcha and the login result go to. */
	private static BasePanel window;
	private static boolean pending;
	/** The login signed in with in this run; null before. */
	private static String user;

	public static boolean isSignedIn() {
		return user != null;
	}

	/** Asks a new captcha for the window (until signed in); tells whether a registration is pending. */
	public static boolean isPending(BasePanel w) {
		window = w;
		if (user == null) {
			Navigator.request("captcha", new Hashtable());
		}
		return pending;
	}

	/** Asks the service's countries, for the country choice (COUNTRY) or the default country (ENTER). */
	public static void go(int target) {
		Hashtable m = new Hashtable();
		m.put("go", new Integer(target));
		Navigator.request("countries", m);
	}

	/** Sends a login (from the new-player window: a registration) with the captcha's text. */
	public static void submit(String login, String captcha, BasePanel w) {
		window = w;
		Hashtable m = new Hashtable();
		m.put("login", login);
		m.put("captcha", captcha);
		m.put("register", new Boolean(w instanceof NewPlayerWindow));
		Country c = SitAndGoSupport.getCountry();
		if (c != null) {
			m.put("country", c.code);
		}
		Navigator.request("login", m);
	}

	/** A "captcha", "countries" or "login" answer of the server. */
	static void onAnswer(String type, Hashtable m) {
		if (type.equals("captcha")) {
			// gray bytes, one per pixel, rows of "width"
			byte[] b = (byte[]) m.get("image");
			int[] rgb = new int[b.length];
			for (int i = 0; i < b.length; i++) {
				int g = b[i] & 0xff;
				rgb[i] = 0xff000000 | g << 16 | g << 8 | g;
			}
			int width = ((Integer) m.get("width")).intValue();
			Image image = Image.createRGBImage(rgb, width, b.length / width, false);
			if (window instanceof ScreenListener) {
				((ScreenListener) window).setCaptcha(image, (String) m.get("text"));
			} else if (window instanceof LoginWindow) {
				((LoginWindow) window).setCaptcha(image, (String) m.get("text"));
			}
		} else if (type.equals("countries")) {
			Vector v = (Vector) m.get("countries");
			final Country[] countries = new Country[v.size()];
			String[] names = new String[countries.length];
			int[] ids = new int[countries.length];
			for (int i = 0; i < countries.length; i++) {
				Hashtable c = (Hashtable) v.elementAt(i);
				countries[i] = new Country((String) c.get("name"), (String) c.get("phone"), (String) c.get("code"),
						(Integer) c.get("max"));
				names[i] = countries[i].name + " " + countries[i].phone;
				ids[i] = i;
			}
			if (((Integer) m.get("go")).intValue() == COUNTRY) {
				DialogManager.showDialog("_cntry", "_choosecountry", names, ids, new ActionHandler() {
					public void onAction(int action, ButtonBase forwarder, ButtonBase sender) {
						if (action == 1) {
							SitAndGoSupport.setValue("country", countries[sender.getId()]);
						}
					}
				}, 0, 0, -11, 0);
			} else if (SitAndGoSupport.getCountry() == null && countries.length > 0) {
				SitAndGoSupport.setValue("country", countries[((Integer) m.get("default")).intValue()]);
			}
		} else if (type.equals("login")) {
			LoginResult r = new LoginResult(((Integer) m.get("status")).intValue(), (String) m.get("login"));
			pending = r.status == 4;
			if (r.status == 0 || r.status == 1) {
				user = r.login;
				Storage.setLastLogin(user);
			}
			if (window instanceof ScreenListener) {
				((ScreenListener) window).onLoginResult(r);
			}
			if (user != null) {
				DialogManager.closeDialog(Ids.NEW_PLAYER, true);
				DialogManager.closeDialog(LOGIN, true);
				DialogManager.showWindow(Overlay.INTERNET_MENU, true, DialogManager.defaultFlags, true);
			} else if (pending) {
				DialogManager.open(Ids.NEW_PLAYER, window);
			} else {
				DialogManager.showDialog("_err", "_loginerror" + r.status, null);
			}
		}
	}
}
