/*
 * Turns AWT database product images into JavaFX ImageViews 48 pixels wide with the aspect ratio
 * kept. Each converted Image is cached by product name in a static map, so each product is
 * converted only once while a new ImageView is made per call. When no AWT image exists, the method
 * returns null and caches nothing, so the lookup runs again on the next call.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.HashMap;
import java.util.Map;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.module.xdts.swg.XdtsImageUtil;
import jp.co.talrilia.sql.SqlConstants;

public class XdtsFxImageUtil {

	private XdtsFxImageUtil() throws Exception {
		super();
	}

	static Map<String, Image> imageMap = new HashMap<>();

	static final float productImageSize = 48f;
	static Map<String, javafx.scene.image.Image> productImageMap = new HashMap<>();

	public static ImageView createProductImageView(SqlConstants.DatabaseProduct databaseProduct) throws Exception {
		javafx.scene.image.Image image = productImageMap.get(databaseProduct.productName);
		if (image == null) {
			java.awt.Image awtImage = XdtsImageUtil.getProductImage(databaseProduct);
			if (awtImage != null) {
				image = SwingFXUtils.toFXImage(AwtImageUtil.toBufferedImage(awtImage), null);
				productImageMap.put(databaseProduct.productName, image);
			}
		}
		if (image == null) {
			return null;
		}
		ImageView imageView = new ImageView(image);
		imageView.setPreserveRatio(true);
		imageView.setSmooth(true);
		imageView.setFitWidth(productImageSize);
		return imageView;
	}
}
