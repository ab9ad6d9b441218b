/*
 * Process-wide JavaFX image cache keyed by file name. On first request an image is loaded from
 * XsodUtil's image directory and kept for the life of the singleton. getImageNI falls back to the
 * no-image file when a lookup gives null.
 */
package jp.co.talrilia.module.xsod.common;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.Image;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;

/**
 * FxxImageCash
 */
public class FxxImageCash {

	/**
	 * The holder class is initialized only on the first getInstance call, and JVM class
	 * initialization creates the instance exactly once.
	 */
	private static final class SingletonHolder {
		private static final FxxImageCash instance = new FxxImageCash();
	}

	/**
	 * Plain HashMap with no synchronization, and entries are never removed.
	 */
	private Map<String, Image> imageMap = new HashMap<String, Image>();

	/**
	 * コンストラクタ
	 */
	private FxxImageCash() {
	}

	public static FxxImageCash getInstance() throws Exception {
		return SingletonHolder.instance;
	}

	public Image getImage(String fileName) throws Exception {
		BsLogUtil.debug("getImage:fileName="+fileName);
		// Null or empty names return null before the map or the disk is touched.
		if(BsStringUtil.isEmpty(fileName)){
			return null;
		}
		Image image = imageMap.get(fileName);
		if(image != null){
			return image;
		}
		File file = new File(XsodUtil.getImageDir(), fileName);
		BsLogUtil.debug("file="+file.getPath());
		// Missing files and zero-length files both return null without being cached, so they are
		// checked again on each call.
		if(!file.exists()){
			BsLogUtil.debug("Not found. file=" + file.getPath());
			return null;
		}
		
		if(file.length() <= 0){
			BsLogUtil.debug("ファイルのサイズがゼロです。 file=" + file.getPath());
			return null;
		}
		
		FileInputStream is = new FileInputStream(file);
		image = new Image(is);
		imageMap.put(fileName, image);
		return image;
	}

	/**
	 * 画像が無い場合はデフォルト画像を返す
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public Image getImageNI(String fileName) throws Exception {
		Image image = getImage(fileName);
		if(image != null){
			return image;
		}
		// If the no-image file itself is missing or empty, this also returns null.
		image = getImage(XsodConstants.FIEL_no_image);
		return image;
	}
}
