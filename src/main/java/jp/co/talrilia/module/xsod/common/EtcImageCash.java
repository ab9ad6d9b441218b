/*
 * Supplies full images and thumbnails from local files or URIs. A file thumbnail is looked up
 * first in an in-memory map keyed by the caller's id, then as a saved copy in the application's
 * temp thumbnail directory. Only if both miss is the original decoded, shrunk by
 * AwtImageUtil.extractImage, written to that directory and remembered in memory, so later runs
 * skip the decode. Full images are decoded anew on every call. For a URI, the whole content is
 * downloaded into memory and decoded using the extension parsed from the URI.
 */
package jp.co.talrilia.module.xsod.common;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.http.client.HtclContentLoader;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

/**
 * 画像とサムネイルのキャッシュ
 */
public class EtcImageCash {

	private EtcFileCash fileCash;

	private int maxElement = 10;

	/**
	 * コンストラクタ
	 * @param byteCapacity ファイルキャッシュの容量
	 */
	public EtcImageCash(int byteCapacity) {
		// byteCapacity is handed to EtcObjectCash as its maxElement, so it becomes the limit given
		// to the underlying UrlCache.
		setFileCash(new EtcFileCash(byteCapacity));
	}

	private Map<Comparable, BufferedImage> imageMap1 = new HashMap<Comparable, BufferedImage>();

	/**
	 * Holds thumbnails keyed by the caller-supplied id, for both the file and the URI paths;
	 * nothing removes entries, so the map grows with each distinct id.
	 */
	private Map<Comparable, BufferedImage> imageMap2 = new HashMap<Comparable, BufferedImage>();

	private Comparable preKey;

	public EtcFileCash getFileCash() {
		return fileCash;
	}

	public void setFileCash(EtcFileCash fileCash) {
		this.fileCash = fileCash;
	}

	public BufferedImage getImage(Comparable id, File file) throws Exception {
		BsLogUtil.warning("getImage#1:file="+file.getPath());
		return AwtImageUtil.loadImageByImageIO(file);
	}

	public BufferedImage getThumbnail(Comparable id, File file) throws Exception {
		// memory
		BufferedImage image = imageMap2.get(id);
		if(image != null){
			return image;
		}
		// local
		String thumbnailPath = AfbApplication.getInstance().toReal(AfbConstants.DIR_temp + "thumbnail");
		File thumbnailDir = new File(thumbnailPath);
		// The saved thumbnail is named only by the source's file name, so sources with the same
		// name in different directories map to the same thumbnail file.
		File thumbnailFile = new File(thumbnailDir, file.getName());
		if(thumbnailFile.exists()){
			FileInputStream is = new FileInputStream(thumbnailFile);
			// The decoder is picked by the source's extension, which matches the saved copy's,
			// because both share one file name.
			image = AwtImageUtil.loadImage(is, BsFileUtil.getExtention(file));
		}else{
			image = getImage(id, file);
			// If decoding gives null, nothing is written to disk or to memory, so the next call
			// tries again.
			if(image == null){
				BsLogUtil.warning("File not found. path=" + file.getPath());
				return image;
			}
			image = toThumbnail(image);
			// The temp thumbnail directory may not exist yet, so its parent directories are made
			// before the file is opened for writing.
			BsFileUtil.makeParent(thumbnailFile);
			FileOutputStream os = new FileOutputStream(thumbnailFile);
			try {
				ImageIO.write(image, BsFileUtil.getExtention(thumbnailFile), os);
			} finally {
				os.close();
			}
		}
		// The entry is keyed by id rather than by path, so a later call with the same id returns
		// this image even for a different file.
		imageMap2.put(id, image);
		return image;
	}

	protected BufferedImage toThumbnail(Image image) throws Exception {
		BufferedImage thumbnail = AwtImageUtil.extractImage(image, 400.0, 200.0);
		return thumbnail;
	}

	// --------------------------------------- for uri

	HtclContentLoader contentLoader = new HtclContentLoader();

	public BufferedImage getImage(Comparable id, URI uri) throws Exception {
		// The whole response body is buffered as a byte array before decoding.
		ByteArrayOutputStream baos = contentLoader.getContent(uri.toURL());
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		XfilUriEntity uriEntity = XfilUtil.toUriEntity(uri, true);
		return AwtImageUtil.loadImage(bais, uriEntity.extention);
	}

	public BufferedImage getThumbnail(Comparable id, URI uri) throws Exception {
		// Shares imageMap2 with the file variant, so an id already cached from a file is returned
		// here without any download.
		BufferedImage image = imageMap2.get(id);
		if(image != null){
			return image;
		}
		image = getImage(id, uri);
		image = toThumbnail(image);
		return image;
	}

}
