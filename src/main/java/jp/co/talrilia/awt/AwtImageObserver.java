/*
 * Asks for further image updates until a complete frame, the whole image, or an error is reported.
 */
package jp.co.talrilia.awt;

import java.awt.Image;
import java.awt.image.ImageObserver;

public class AwtImageObserver implements ImageObserver {

	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y,
			int width, int height) {


		boolean done = (infoflags & (FRAMEBITS | ALLBITS | ERROR)) != 0;

		return (done) ? false : true;

	}

}
