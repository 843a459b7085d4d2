package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Fonts, images and colour layouts for the 128x160 screen.
 * An image file holds its frames left to right and its variants in rows; the frame size is the
 * image size divided by the frame and variant counts below.
 */
public final class Assets {
	/** Image cache: resource name -> Image. */
	private static final Hashtable images = new Hashtable();
	/** Font cache: Integer id -> Font. */
	private static final Hashtable fonts = new Hashtable();

	/**
	 * Ids 1 (panel and form text) and 6 (numbers) are small bold; 0, 2 and 5 (lists, check
	 * boxes, table texts) and any other id are small plain.
	 */
	public static synchronized Font getFont(int id) {
		Integer key = new Integer(id);
		Font font = (Font) fonts.get(key);
		if (font == null) {
			int style = id == 1 || id == 6 ? javax.microedition.lcdui.Font.STYLE_BOLD
					: javax.microedition.lcdui.Font.STYLE_PLAIN;
			font = new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
					style, javax.microedition.lcdui.Font.SIZE_SMALL), id == 6);
			fonts.put(key, font);
		}
		return font;
	}

	/**
	 * A new Bitmap (its own frame and variant) over the cached image.
	 */
	public static Bitmap getImage(int id) {
		switch (id) {
		case 8: // slider knob
			return bitmap("/knob.png", 1, 1);
		case 26: // table background
			return bitmap("/table.png", 1, 1);
		case 27: // clock icon
			return bitmap("/clock.png", 1, 1);
		case 28: // card frame: frame 0 face, frame 1 stacked or back
			return bitmap("/card.png", 2, 1);
		case 29: // frames 0-12 ranks 2..A, 13-16 suits 0-3; variant 0 black, 1 red
			return bitmap("/glyphs.png", 17, 2);
		case 30: // seat name frame, two text lines (name, stack): variant 0 plain, 1 waiting, 2 highlighted
			return bitmap("/seat.png", 1, 3);
		case 31: // dealer marker
			return bitmap("/dealer.png", 1, 1);
		case 32: // selection / hidden card mark: frame 0 playing, frame 1 folded
			return bitmap("/mark.png", 2, 1);
		case 33: // banner: variants 0 and 1
			return bitmap("/banner.png", 1, 2);
		case 34: // pointer icon
			return bitmap("/pointer.png", 1, 1);
		default:
			throw new IllegalArgumentException("no image " + id);
		}
	}

	/**
	 * Colours {background, foreground, border}. Id 5: the game's soft buttons and bet picker;
	 * any other id: the plain window style.
	 */
	public static int[] getLayout(int id) {
		switch (id) {
		case 5:
			return new int[] {0x0b3f4a, 0xffffff, 0x8fd3e0};
		default:
			return new int[] {0xffffff, 0x000000, 0x808080};
		}
	}

	private static synchronized Bitmap bitmap(String name, int frames, int variants) {
		Image image = (Image) images.get(name);
		if (image == null) {
			try {
				image = Image.createImage(name);
			} catch (IOException e) {
				throw new RuntimeException("cannot load " + name + ": " + e);
			}
			images.put(name, image);
		}
		return new Bitmap(image, image.getWidth() / frames, image.getHeight() / variants);
	}
}
