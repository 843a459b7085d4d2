package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The program: creates the screen factory and the window manager on the display, then shows the
 * main window. The server address comes from the app property Server-Address.
 */
public final class PokerMidlet extends MIDlet {
	private boolean started;

	protected void startApp() {
		if (!started) {
			started = true;
			Navigator.setAddress(getAppProperty("Server-Address"));
			WindowFactory factory = new WindowFactory();
			DialogManager.start(this, factory);
			factory.showMainWindow();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
