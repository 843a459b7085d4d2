package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A sign-in window that takes the sign-in service's answers: the captcha and the login result.
 */
public interface ScreenListener {
	void setCaptcha(Image image, String caption);

	void onLoginResult(LoginResult result);
}
