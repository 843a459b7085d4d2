/*
 * Drives SoundSettingsScreen and WindowFactory actions on the emulated device with key events and
 * commands. Stored values are then read back through getSetting, Storage and the GameCanvasView
 * preset arrays. Settings stay in the record stores for the whole run, so expected values come
 * from the current state rather than fixed numbers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
	@BeforeClass
	public static void startDevice() {
		Emulator.start();
	}

	/**
	 * Variant 1 keeps settings under keys starting "1", variant 2 under keys starting "2".
	 */
	private static SoundSettingsScreen open(int variant) {
		SoundSettingsScreen s = new SoundSettingsScreen(variant);
		DialogManager.showWindow(s, true, DialogManager.defaultFlags, true);
		return s;
	}

	private static void keys(int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			DialogManager.keyEvent(keys[i], 0);
		}
	}

	@Test
	public void soundSettingsAreStoredAndRestored() {
		// One step up, wrapping from 3 back to 0, so it holds whatever volume an earlier run left.
		int volume = (Sound.getVolume() + 1) % 4;
		open(1);
		// volume one step up, move sound off
		keys(new int[] {Canvas.DOWN, Canvas.RIGHT, Canvas.DOWN, Canvas.FIRE});
		// Reopening after command(7) must show the new values, read back from storage.
		DialogManager.command(7);
		SoundSettingsScreen s = open(1);
		assertEquals(Integer.valueOf(volume), s.getSetting("fxsndvollvl"));
		assertEquals(Boolean.FALSE, s.getSetting("1fxmove"));
		assertEquals(Boolean.TRUE, s.getSetting("1fxmsg"));
		// a volume previewed then cancelled is not stored, and the stored one is in use again
		keys(new int[] {Canvas.DOWN, Canvas.RIGHT});
		// command(8) cancels: both Sound's volume and applied go back to the stored value.
		DialogManager.command(8);
		assertEquals(volume, Sound.getVolume());
		assertEquals(volume, Sound.applied);
		assertEquals(Integer.valueOf(volume), open(1).getSetting("fxsndvollvl"));
		DialogManager.command(8);
	}

	@Test
	public void vibrationSettingsAreStoredApartFromSound() {
		open(2);
		// move and event vibration off
		keys(new int[] {Canvas.DOWN, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE});
		DialogManager.command(7);
		SoundSettingsScreen s = open(2);
		assertEquals(Boolean.FALSE, s.getSetting("2fxmove"));
		assertEquals(Boolean.TRUE, s.getSetting("2fxmsg"));
		assertEquals(Boolean.FALSE, s.getSetting("2fxevent"));
		// Sound's "1fxevent" stays true, since vibration writes only its own "2" keys.
		assertEquals(true, Storage.getBoolean(Constants.storeName, "1.0.0", "1fxevent", true, true));
		DialogManager.command(8);
	}

	@Test
	public void hotkeysAreStoredAndReadAtStart() {
		((WindowFactory) DialogManager.getInstance()).runAction(1104);
		Vector v = new Vector();
		DialogManager.top().content.collectFocus(v);
		int[] levels = new int[6];
		int n = 0;
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof ChoiceField) {
				ChoiceField c = (ChoiceField) v.elementAt(i);
				for (int k = 0; k <= n % 3; k++) {
					c.keyAction(Canvas.RIGHT);
				}
				levels[n++] = c.level;
			}
		}
		assertEquals(6, n);
		DialogManager.command(7);
		// The first three levels land in presetsA and the last three in presetsB; clearing both
		// and building a new WindowFactory must load them again.
		int[] a = {levels[0], levels[1], levels[2]}, b = {levels[3], levels[4], levels[5]};
		assertArrayEquals(a, GameCanvasView.presetsA);
		assertArrayEquals(b, GameCanvasView.presetsB);
		GameCanvasView.presetsA = GameCanvasView.presetsB = null;
		new WindowFactory();
		assertArrayEquals(a, GameCanvasView.presetsA);
		assertArrayEquals(b, GameCanvasView.presetsB);
	}

	@Test
	public void helpDialogsShowTheirTexts() {
		WindowFactory f = (WindowFactory) DialogManager.getInstance();
		// Each help text, once localized, must exceed 40 chars and hold no " _", which marks an
		// unresolved key.
		int[] items = {1101, 1102, 1103};
		for (int k = 0; k < items.length; k++) {
			f.runAction(items[k]);
			BasePanel help = DialogManager.top();
			assertTrue(help instanceof InfoDialog);
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < ((Group) help.content).children.size(); i++) {
				ButtonBase w = ((Group) help.content).child(i);
				if (w instanceof ItemLabel) {
					text.append(Localizer.localize(((ItemLabel) w).text));
				}
			}
			assertTrue(text.length() > 40);
			assertTrue(text.toString(), text.toString().indexOf(" _") < 0);
			DialogManager.command(8);
			// command(8) must close the dialog.
			assertTrue(DialogManager.top() != help);
		}
	}
}
