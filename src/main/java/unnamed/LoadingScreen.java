package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The waiting window (4094) shown while the server is asked; DialogManager.reset closes it.
 */
public final class LoadingScreen extends BasePanel {
	public LoadingScreen() {
		setContent(WindowFactory.createLabel("_loading", null, Graphics.HCENTER | Graphics.VCENTER), null, 4094, -14, false);
	}

	/** Nothing to go back to while waiting: the window has no commands. */
	public boolean hasBack() {
		return false;
	}
}
