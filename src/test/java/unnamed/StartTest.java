/*
 * Starts the emulator and checks that the main-menu overlay is a shown MainWindow whose content
 * group holds five children.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsTheMainWindowWithItsMenu() {
		Emulator.start();
		BasePanel top = DialogManager.findWindow(Overlay.MAIN_MENU);
		assertTrue(top instanceof MainWindow);
		assertTrue(DialogManager.isShown(top));
		Group menu = (Group) top.content;
		assertEquals(5, menu.children.size());
		assertEquals(48, menu.child(0).getId());
	}
}
