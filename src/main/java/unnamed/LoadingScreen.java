package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The waiting window (4094) shown while the server is asked; DialogManager.reset closes it.
 */
public final class LoadingScreen extends BasePanel {
	public LoadingScreen() {
		ItemLabel text = new ItemLabel("_loading");
		text.setAlign(Graphics.HCENTER | Graphics.VCENTER);
		setContent(text, null, 4094, -14, false);
	}

	/** Nothing to go back to while waiting: the window has no commands. */
	public boolean hasBack() {
		return false;
	}
}
