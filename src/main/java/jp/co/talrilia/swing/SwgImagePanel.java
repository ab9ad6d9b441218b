/*
 * Panel that draws one image, chosen at paint time by isScaling and keepRatio: unscaled at the top
 * left, stretched to the panel, or scaled to fit and centred. With fitToImage, its preferred size
 * follows the image.
 */
package jp.co.talrilia.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * イメージパネル
 * <p>
 * イメージを描く。isScaling ならパネルの大きさに合わせて拡大縮小し（keepRatio なら縦横比を保って中央に）、
 * そうでなければ元の大きさで左上に描く。fitToImage ならパネルの推奨サイズをイメージの大きさにする。
 * </p>
 */
public class SwgImagePanel extends JPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = 2580446722096711451L;

	/** イメージ */
	protected Image image;

	/** 縦横比を保つ */
	public boolean keepRatio;

	/** パネルに合わせて拡大縮小する */
	public boolean isScaling;

	/** 推奨サイズをイメージの大きさにする */
	public boolean fitToImage;

	/** 利用者オブジェクト */
	protected Object userObject;

	/**
	 * コンストラクタ
	 */
	public SwgImagePanel() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param image イメージ
	 */
	public SwgImagePanel(Image image) {
		super();
		setImage(image);
	}

	public Image getImage() {
		return image;
	}

	/**
	 * イメージを設定して描き直す。
	 * @param image イメージ
	 */
	public void setImage(Image image) {
		this.image = image;
		// Revalidates because, with fitToImage, the preferred size changes with the image.
		revalidate();
		repaint();
	}

	/**
	 * Only stores the flag; it takes effect at the next paint.
	 */
	public void setKeepRatio(boolean keepRatio) {
		this.keepRatio = keepRatio;
	}

	public void setScaling(boolean isScaling) {
		this.isScaling = isScaling;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	/**
	 * fitToImage でイメージがあればイメージの大きさを返す。
	 */
	@Override
	public Dimension getPreferredSize() {
		// An explicit setPreferredSize takes priority over the image size.
		if (fitToImage && image != null && !isPreferredSizeSet()) {
			int width = image.getWidth(this);
			int height = image.getHeight(this);
			// Image.getWidth and getHeight return -1 while the size is still unknown, so the
			// normal preferred size is used until then.
			if (width >= 0 && height >= 0) {
				return new Dimension(width, height);
			}
		}
		return super.getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null) {
			return;
		}
		int imageWidth = image.getWidth(this);
		int imageHeight = image.getHeight(this);
		// Nothing is drawn until the size is known; as the image observer, the panel is told when
		// loading progresses.
		if (imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		if (!isScaling) {
			g.drawImage(image, 0, 0, this);
			return;
		}
		int width = getWidth();
		int height = getHeight();
		if (keepRatio) {
			// The smaller ratio fits the whole image; e.g. 200x100 in a 100x100 panel gives 100x50
			// drawn 25 px down.
			double ratio = Math.min(width / (double) imageWidth, height / (double) imageHeight);
			int w = (int) Math.round(imageWidth * ratio);
			int h = (int) Math.round(imageHeight * ratio);
			g.drawImage(image, (width - w) / 2, (height - h) / 2, w, h, this);
		} else {
			// Stretches the image to the panel size, ignoring its aspect ratio.
			g.drawImage(image, 0, 0, width, height, this);
		}
	}
}
