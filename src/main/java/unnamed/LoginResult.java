package unnamed;

/**
 * The sign-in service's answer to a login: status 0 signed in, 1 registered and signed in,
 * 2 wrong captcha, 3 login refused, 4 login unknown (a new player's registration is pending).
 */
public final class LoginResult {
	public final int status;
	public final String login;

	public LoginResult(int status, String login) {
		this.status = status;
		this.login = login;
	}
}
