package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Saves the clip of a Graphics on begin and puts it back on end, so a drawing may narrow the clip
 * for a while. Pairs nest.
 */
public final class ClipGuard {
	private static final Vector saved = new Vector();

	public static void begin(Graphics g) {
		saved.addElement(new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
	}

	public static void end(Graphics g) {
		int[] c = (int[]) saved.lastElement();
		saved.removeElementAt(saved.size() - 1);
		g.setClip(c[0], c[1], c[2], c[3]);
	}

	public static boolean isVisible(Graphics g, Rect r) {
		return r != null && r.x < g.getClipX() + g.getClipWidth() && r.x + r.width > g.getClipX()
				&& r.y < g.getClipY() + g.getClipHeight() && r.y + r.height > g.getClipY();
	}
}
