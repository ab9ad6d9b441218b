package jp.co.talrilia.fx.util;

import java.awt.image.BufferedImage;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import jp.co.talrilia.awt.AwtImageUtil;

/**
 * JavaFX の 画像ユーティリティクラス
 */
public class FxImageUtil {

	/**
	 * コンストラクタ
	 */
	private FxImageUtil() {
		return;
	}

	/**
	 * 縦横比を保った形で対象サイズで収まる四角形を計算.
	 *
	 * @param width 幅
	 * @param height 高さ
	 * @param targetWidth 対象幅
	 * @param targetHeight 対象高さ
	 * @return サイズ
	 * @throws Exception 例外
	 */
	public static Rectangle2D calcKeepRatio(double width, double height, double targetWidth, double targetHeight) throws Exception {

		java.awt.geom.Rectangle2D.Double awtRectangle = AwtImageUtil.calcKeepRatioSize(width, height, targetWidth, targetHeight);
		Rectangle2D fxRectangle = FxUtil.toRectangle2D(awtRectangle);

		return fxRectangle;
	}

	/**
	 * 画像サイズを変更する(縦横比維持)
	 * @param imageView 画像ビュー
	 * @param width 幅
	 * @param height 高さ
	 * @throws Exception 例外
	 */
	public static void setSizeKeepRatio(ImageView imageView, double width, double height) throws Exception {

		Image image = imageView.getImage();
		Rectangle2D keepRatio = calcKeepRatio(image.getWidth(), image.getHeight(), width, height);
		imageView.setPreserveRatio(true);		//縦横比を維持
		imageView.setSmooth(true);				//なめらかな拡大縮小
		// Only the fit width is set, and preserveRatio derives the height. For example, a 200x100
		// image at fit width 64 shows as 64x32.
		imageView.setFitWidth(keepRatio.getWidth());

		return;
	}

	/**
	 * 対象サイズで切り取った画像を返す.
	 *
	 * @param image 画像
	 * @param width 幅
	 * @param height 高さ
	 * @return 切り取った画像
	 * @throws Exception 例外
	 */
	public static Image extractImage(Image image, double width, double height) throws Exception {

		//Fx形式からBuffered形式に変換
		java.awt.image.BufferedImage bufferedImage = SwingFXUtils.fromFXImage(image, null);
		// fromFXImage can return null when the pixels cannot be read. Failing here keeps a null
		// from being passed on to the cropping step.
		if(bufferedImage == null) {
			String msg = "FXイメージから java.awt.image.BufferedImage への変換において例外";
			throw new Exception(msg);
		}

		//切り取り
		BufferedImage bufferedImageExtracted = AwtImageUtil.extractImage(bufferedImage, width, height);

		//切り取られた画像を返す
		Image imageExtracted = SwingFXUtils.toFXImage(bufferedImageExtracted, null);

		return imageExtracted;

	}

	/**
	 * 画像を対象サイズで切り取って設定する
	 * @param imageView 画像ビュー
	 * @param width 幅
	 * @param height 高さ
	 * @throws Exception 例外
	 */
	public static void setSizeExtract(ImageView imageView, double width, double height) throws Exception {

		Image image = extractImage(imageView.getImage(), width, height);
		// The view's image is replaced by the crop, so calling this again crops the already
		// cropped image.
		imageView.setImage(image);
		imageView.setPreserveRatio(true);		//縦横比を維持
		imageView.setSmooth(true);				//なめらかな拡大縮小
		// The fit width is the requested width, not the crop's actual width.
		imageView.setFitWidth(width);

		return;
	}

}
