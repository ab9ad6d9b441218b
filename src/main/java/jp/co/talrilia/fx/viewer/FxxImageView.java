/*
 * Image view that always preserves the image's aspect ratio and smooths scaling; both constructors
 * run init.
 */
package jp.co.talrilia.fx.viewer;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class FxxImageView extends ImageView {

	private double				lastX;
	private double				lastY;
	private double				startScale;
	private double				startRotate;

	public FxxImageView() {
		super();
		init();
	}

	public FxxImageView(Image image) {
		super(image);
		init();
	}

	public void init() {
		setPreserveRatio(true);
		setSmooth(true);
	}

}
