package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the captcha picture that the sign-in service sent, centred in its box.
 */
public final class CaptchaImage extends ButtonBase {
	private Image image;

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		if (image != null) {
			g.drawImage(image, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
