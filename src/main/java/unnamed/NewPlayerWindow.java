/*
 * Builds the new-player form: a nick field, the chosen country with a link to change it, a captcha
 * answer field, and a captcha image with a refresh button. Choosing a country rewrites the nick
 * field with the country's phone-prefix digits and sets its length limit. The window listens to
 * SitAndGoSupport from construction until onHide, and takes country changes through
 * onValueChanged. Button actions and panel commands both pass through handleCommand. On first
 * show, and after most login results, openNext reopens the NEW_PLAYER dialog while Accounts has a
 * request pending for this window.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class NewPlayerWindow extends BasePanel implements ActionHandler, ScreenListener, ValueListener {
	public NewPlayerWindow() {
		UiFactory.setDefaultCommand(-11);
		final Group g = UiFactory.createPanel();
		loginField = FieldFactory.createNickField(g, "_logininfo");
		{
			final Group r = new Group();
			final String key = "_change";
			countryLabel = new ItemLabel("");
			countryLabel.setAlign(20);
			r.add(countryLabel);
			changeLink = UiFactory.createButton(key, -1, -1);
			changeLink.setAlign(33);
			changeLink.setId(7);
			r.add(changeLink);
			g.add(new Item(r));
		}
		{
			// Passing null makes setCountry fall back to the stored country, or to a placeholder.
			setCountry((Country)null);
		}
		// Removed again in onHide; this must pair with it, or the listener stays registered after
		// the window closes.
		SitAndGoSupport.addListener(this);
		{
			final Group r = new Group();
			captchaLabel = new ItemLabel("_captcha");
			captchaLabel.setAlign(20);
			r.add(captchaLabel);
			captchaField = new TextField("");
			captchaField.setConstraints(3);
			captchaField.label = captchaLabel;
			captchaField.setAlign(33);
			captchaField.setWidth(85);
			r.add(captchaField);
			g.add(new Item(r));
		}
		{
			final Group r = new Group();
			captchaImage = new CaptchaImage();
			captchaImage.setAlign(3);
			captchaImage.setWidth(120);
			captchaImage.setHeight(60);
			r.add(captchaImage);
			final ButtonBase refresh = UiFactory.createButton("", -1, -1);
			refresh.setId(1);
			refresh.setAlign(3);
			r.add(refresh);
			g.add(new Item(r));
		}
		{
			g.setBounds(g.getOffset(), Screen.margin(), g.getWidth(), g.getHeight());
			setContent(g, "_newpl", 12, -11, true);
		}
	}

	protected final void onStart(final int id) {
	}

	/**
	 * Command 1 is the refresh button, 2 submits, 6 is ignored, and 7 is the change-country link.
	 */
	private void handleCommand(final int command) {
		switch (command) {
		case 1:
			openNext();
			break;
		case 2:
			submit();
			break;
		case 6:
			break;
		case 7:
			Accounts.go(Accounts.COUNTRY);
			break;
		}
	}

	protected final void onHide() {
		SitAndGoSupport.removeListener(this);
	}

	protected final void onShow(final boolean first) {
		super.onShow(first);
		if (first) {
			openNext();
			// openNext runs before Accounts.go(ENTER), so a pending dialog is opened first.
			Accounts.go(Accounts.ENTER);
		}
	}

	public final void onAction(final int action, final ButtonBase forwarder, final ButtonBase target) {
		// The base class handles the action first; this window then dispatches by button id for
		// action 1 and by the panel's commandId for action 2.
		super.onAction(action, forwarder, target);
		switch (action) {
		case 1:
			handleCommand(target.getId());
			break;
		case 2:
			handleCommand(((BasePanel)target).commandId);
			break;
		case 7:
			submit();
			break;
		case 8:
			dismiss(0);
		}
	}

	private void submit() {
		Accounts.submit(loginField.input.getValue(), (captchaField).input.getValue(), this);
	}

	public final void onValueChanged(final String key, final Object value) {
		if (key == "country") {
			setCountry((Country)value);
		}
	}

	private void setCountry(Country country) {
		// Fallback order: the given country, then SitAndGoSupport.getCountry(), then a placeholder
		// with an empty phone and max length 0.
		if (country == null && (country = SitAndGoSupport.getCountry()) == null) {
			country = new Country("_countrynotdefined", "", "", new Integer(0));
		}
		// Held on the same lock as setCaptcha, so label, field value and length limit change
		// together.
		synchronized (DialogManager.getLock()) {
			{
				countryLabel.setLabel("_cntry: " + country.name);
			}
			{
				// Keep only the digits of the country's phone prefix.
				final StringBuffer b = new StringBuffer();
				if (country.phone != null) {
					for (int i = 0; i < country.phone.length(); i++) {
						final char c = country.phone.charAt(i);
						// Example: a phone prefix of "+7 (9)" gives "79". A null or digit-free
						// phone gives "".
						if (c >= '0' && c <= '9') {
							b.append(c);
						}
					}
				}
				final String p = b.toString();
				// An input that is being edited is stopped before setValue and restarted after, so
				// the new value shows in the active editor. Anything the user typed is replaced.
				final boolean editing = loginField.isEditing();
				if (editing) {
					loginField.input.stopEditing();
				}
				loginField.setValue(p);
				if (editing) {
					loginField.startEditing();
				}
			}
			{
				int max = 0;
				if (country.maxLength != null) {
					max = Math.max(0, country.maxLength.intValue());
				}
				// A null, zero or negative maxLength becomes 15. For example, -3 becomes max(0,
				// -3) = 0, then 15.
				if (max == 0) {
					max = 15;
				}
				loginField.setMaxLength(max);
			}
		}
	}

	public final void setCaptcha(final Image image, final String caption) {
		synchronized (DialogManager.getLock()) {
			DialogManager.reset();
			if (caption != null) {
				captchaLabel.setLabel(caption);
			}
			captchaImage.setImage(image);
			captchaField.setValue("");
		}
	}

	private void openNext() {
		if (Accounts.isPending(this)) {
			DialogManager.open(Ids.NEW_PLAYER, this);
		}
	}

	public final void onLoginResult(LoginResult result) {
		// A null result, or status 2 or 3, leaves the dialog closed. Any other status calls
		// openNext again.
		if (result != null && result.status != 3 && result.status != 2) {
			openNext();
		}
	}

	private TextField loginField;
	private CaptchaImage captchaImage;
	private ItemLabel captchaLabel;
	private TextField captchaField;
	private Button changeLink;
	private ItemLabel countryLabel;
}
