/*
 * Draws one cell of a sprite sheet whose cells are frameWidth by frameHeight: setFrame picks the
 * column and setVariant the row, and draw paints only that cell at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into equal frames: frames run left to right, variants top to bottom. Drawing shows
 * the current frame of the current variant.
 */
public final class Bitmap {
	private final Image image;
	private final int frameWidth, frameHeight;
	private int frame, variant;

	public Bitmap(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public int getWidth() {
		return frameWidth;
	}

	public int getHeight() {
		return frameHeight;
	}

	public int getFrameHeight(int f) {
		return frameHeight;
	}

	public void setFrame(int f) {
		frame = f;
	}

	public void setVariant(int v) {
		variant = v;
	}

	public void draw(Graphics g, int x, int y) {
		// Both counts are at least 1, so an image smaller than one cell still draws its top-left
		// part as cell 0.
		int columns = Math.max(1, image.getWidth() / frameWidth);
		int rows = Math.max(1, image.getHeight() / frameHeight);
		// An out-of-range index is clamped rather than rejected: with 4 columns, frame 7 draws
		// column 3 and frame -2 draws column 0.
		int f = Math.max(0, Math.min(frame, columns - 1));
		int v = Math.max(0, Math.min(variant, rows - 1));
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, frameWidth, frameHeight);
		// The whole image is shifted so the chosen cell lands at x, y: frame 2 of 16-pixel cells
		// is drawn from x - 32.
		g.drawImage(image, x - f * frameWidth, y - v * frameHeight, Graphics.TOP | Graphics.LEFT);
		// The saved clip is put back so drawing after this is not cut to the cell.
		g.setClip(cx, cy, cw, ch);
	}
}
