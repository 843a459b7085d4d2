/*
 * A rectangle whose position and size are public, mutable fields.
 */
package unnamed;

/**
 * A screen rectangle.
 */
public final class Rect {
	public int x, y, width, height;

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
