package jp.co.talrilia.fx.util;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.awt.AwtImageUtil;

/**
 * 画像関連ヘルパークラス
 */
public class FxImageHelper {
	private static Map<String, Image> imageMap = new HashMap<>();
	private static Image stageIconImage;

	/**
	 * コンストラクタ
	 */
	private FxImageHelper() {
		return;
	}

	/**
	 * 画像取得
	 * @param name ファイル名
	 * @return JavaFX 画像
	 * @throws Exception 例外
	 */
	public static Image getImage(String name) throws Exception {
		// A hit returns the stored Image. On a miss the AWT image is loaded by file name and
		// converted to a new JavaFX Image.
		Image image = imageMap.get(name);
		if(image == null) {

			java.awt.Image awtImage = AwtImageHelper.getImage(name);
			BufferedImage bufferedImage = null;
			// toFXImage needs a BufferedImage, so any other AWT image type is converted into one
			// first.
			if (awtImage instanceof BufferedImage) {
				bufferedImage = (BufferedImage) awtImage;
			} else {
				bufferedImage = AwtImageUtil.toBufferedImage(awtImage);
			}
			image = SwingFXUtils.toFXImage(bufferedImage, null);
		}

		return image;
	}

	/**
	 * JavaFX アイコン用画像を生成.
	 *
	 * @param file ファイル名
	 * @return 画像ビュー
	 * @throws Exception 例外
	 */
	public static ImageView createImageView_icon(String file) throws Exception {

		Image image = getImage(file);

		ImageView imageView = new ImageView(image);
		imageView.setPreserveRatio(true);	//縦横比を維持
		imageView.setSmooth(true);	//なめらかな拡大縮小
		// With preserveRatio on, the height follows the width: a 32x24 image shows as 16x12.
		imageView.setFitWidth(16);	//横（幅）：16

		return imageView;

	}

	/**
	 * JavaFX ステージアイコン取得
	 * @return ステージアイコン
	 * @throws Exception 例外
	 */
	public static Image getStageIcon() throws Exception {

		// Converted only on the first call; later calls and every stage get the same Image
		// instance.
		if(stageIconImage == null) {
			java.awt.Image awtImage = AwtImageHelper.getWindowIconImage();
			stageIconImage = FxUtil.convImage(awtImage);
		}

		return stageIconImage;
	}

	/**
	 * JavaFX ステージアイコン設定
	 * @param stage ステージ
	 * @throws Exception 例外
	 */
	public static void setStageIcon(Stage stage) throws Exception {

		Image image = getStageIcon();
		stage.getIcons().add(image);

		return;
	}

}
