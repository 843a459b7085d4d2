/*
 * Builds the login form: a text field prefilled with the last stored login, a captcha image with a
 * refresh button, and a field for the captcha answer. setCaptcha supplies a new image and caption
 * and clears the old answer. On first show and on refresh, openNext opens the NEW_PLAYER dialog,
 * but only while Accounts reports a pending request for this window. Action 7 sends the login and
 * captcha answer to Accounts, and action 8 closes the window.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class LoginWindow extends BasePanel implements ActionHandler {
	public LoginWindow() {
		final Group g = UiFactory.createPanel();
		g.setScrollable(true);
		g.add(new ItemLabel("_logininfo"));
		{
			final Group r = new Group();
			final ItemLabel labelLogin = new ItemLabel("_loginlabel:");
			labelLogin.setAlign(20);
			r.add(labelLogin);
			// Prefilled from storage so a returning user does not retype the login; capped at 15
			// characters.
			loginField = new TextField(Storage.getLastLogin());
			loginField.setMaxLength(15);
			loginField.setConstraints(3);
			loginField.setHint("_logintitle");
			loginField.setAlign(33);
			loginField.setWidth(85);
			r.add(loginField);
			g.add(new Item(r));
		}
		{
			final Group r = new Group();
			captchaImage = new CaptchaImage();
			captchaImage.setAlign(3);
			captchaImage.setWidth(120);
			captchaImage.setHeight(60);
			r.add(captchaImage);
			// The refresh button gets id 1, which onAction matches to trigger openNext.
			final ButtonBase refresh = UiFactory.createButton("", -1, -1);
			refresh.setId(1);
			refresh.setAlign(3);
			r.add(refresh);
			g.add(new Item(r));
		}
		{
			final Group r = new Group();
			captchaLabel = new ItemLabel();
			captchaLabel.setAlign(20);
			r.add(captchaLabel);
			captchaField = new TextField("");
			captchaField.setConstraints(3);
			// Linking the label to the field lets setCaptcha change the caption shown beside the
			// answer box.
			captchaField.label = captchaLabel;
			captchaField.setAlign(33);
			captchaField.setWidth(85);
			r.add(captchaField);
			g.add(new Item(r));
		}
		UiFactory.setDefaultCommand(-11);
		setBounds(getOffset(), Screen.margin(), getWidth(), getHeight());
		setContent(g, "_recoverscrlabel", 18, -11, true);
	}

	protected final void onShow(final boolean first) {
		if (first) {
			openNext();
		}
	}

	protected final void onStart(final int id) {
	}

	/**
	 * A null text keeps the current caption. The answer is always cleared, because an old answer
	 * cannot match a new image.
	 */
	public final void setCaptcha(final Image image, final String text) {
		DialogManager.reset();
		if (text != null) {
			captchaLabel.setLabel(text);
		}
		captchaImage.setImage(image);
		captchaField.setValue("");
	}

	private void openNext() {
		if (Accounts.isPending(this)) {
			DialogManager.open(Ids.NEW_PLAYER, this);
		}
	}

	public final void onAction(final int action, final ButtonBase forwarder, final ButtonBase target) {
		switch (action) {
		case 1:
			switch (target.getId()) {
			case 1:
				openNext();
			}
			break;
		case 7:
			// Both values are read from the inputs as they stand, and Accounts gets this window so
			// it can call setCaptcha back.
			Accounts.submit(loginField.input.getValue(), captchaField.input.getValue(), this);
			break;
		case 8:
			dismiss(0);
		}
	}

	private CaptchaImage captchaImage;
	private ItemLabel captchaLabel;
	private TextField captchaField;
	private TextField loginField;
}
