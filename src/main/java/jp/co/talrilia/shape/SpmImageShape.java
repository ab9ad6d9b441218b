package jp.co.talrilia.shape;

import java.awt.Color;
import java.awt.Image;

import jp.co.talrilia.awt.AwtImage;

/**
 * イメージが定義できる四角形クラス。
 */
public class SpmImageShape extends SpmRectangleShape {

	private static final long serialVersionUID = -9059749945969705217L;

	/**
	 * Wrapped so the shape can be serialized along with its image.
	 */
	private AwtImage image;

	private boolean fitToRegion;

	private boolean keepRatio;

	private Color bgColor;
	
	/**
	 * コンストラクタ。
	 * @throws Exception
	 */
	public SpmImageShape() throws Exception {
		clear();
	}

	/**
	 * データを初期化する。
	 * @throws Exception
	 */
	public void clear() throws Exception {
		super.clear();
		image = null;
		fitToRegion = false;
		// Aspect ratio is kept by default, while fitting to the region is off.
		keepRatio = true;
		bgColor = null;
	}
	
	/**
	 * イメージを取得する。
	 * @return Image イメージ
	 * @throws Exception
	 */
	public Image getImage() throws Exception {
		if (image != null) {
			return image.getImage();
		}
		return null;
	}

	/**
	 * イメージを設定する。
	 * @param image イメージ
	 * @throws Exception
	 */
	public void setImage(Image image) throws Exception {
		// Always wraps, even a null image, so getImage() then hands back whatever the wrapper
		// holds rather than the null branch.
		this.image = new AwtImage(image);
	}

	/**
	 * 領域内にフィットするかを返す。
	 * @return 領域内にフィットするのであれば true
	 * @throws Exception
	 */
	public boolean getFitToRegion() throws Exception {
		return fitToRegion;
	}

	/**
	 * 領域内にフィットするかを設定する。
	 * @param fitToRegion 領域内にフィットするのであれば true
	 * @throws Exception
	 */
	public void setFitToRegion(boolean fitToRegion) throws Exception {
		this.fitToRegion = fitToRegion;
	}

	/**
	 * 縦横のサイズ比を保持するかを返す。
	 * @return 縦横のサイズ比を保持するのであれば true
	 * @throws Exception
	 */
	public boolean isKeepRatio() throws Exception {
		return keepRatio;
	}

	/**
	 * 縦横のサイズ比を保持するかを設定する。
	 * @param keepRatio 縦横のサイズ比を保持するのであれば true
	 * @throws Exception
	 */
	public void setKeepRatio(boolean keepRatio) throws Exception {
		this.keepRatio = keepRatio;
	}

	/**
	 * 背景色を取得する。
	 * @return 背景色
	 * @throws Exception
	 */
	public Color getBgColor() throws Exception {
		return bgColor;
	}

	/**
	 * 背景色を設定する。
	 * @param bgColor 背景色
	 * @throws Exception
	 */
	public void setBgColor(Color bgColor) throws Exception {
		this.bgColor = bgColor;
	}
	
	/**
	 * オブジェクトをコピーする。
	 * @return Object コピーされたオブジェクト
	 */
	public Object clone() throws CloneNotSupportedException {

		// image and bgColor are shared with the original; only the superclass's copying applies.
		SpmImageShape obj = (SpmImageShape)super.clone();
		return obj;
	}
}
