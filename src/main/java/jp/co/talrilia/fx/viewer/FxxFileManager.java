/*
 * Process-wide singleton holding a FIFO queue of URIs waiting for display and a cache of view
 * images keyed by URI string. Producers add URIs with addUri and a worker drains them with
 * pollUri, which returns null once the queue is empty. getImage builds a 160×160 view image on
 * first request and reuses it afterwards. clear empties only the queue; cached images stay.
 */
package jp.co.talrilia.fx.viewer;

import java.net.URI;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javafx.scene.image.Image;

import jp.co.talrilia.fx.extension.FxxMouseEventUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;

/**
 * <PRE>
 * 画像ファイルを管理するクラス。<br>
 * </PRE>
 */
public class FxxFileManager extends FxBorderPane {

	class DataPack {
		URI						uri;
		FxxGeneralContentNode	FxxContentNode;
	}

	/**
	 * SingletonHolder
	 */
	private static final class SingletonHolder {
		/**
		 * Holder idiom: the instance is created on the first getInstance call, and class
		 * initialisation ensures it happens once.
		 */
		private static final FxxFileManager	instance	= new FxxFileManager();
	}

	private LinkedList<DataPack> linkedList;

	public Map<String, Image> imageMap;

	private FxxFileManager() {
		this.linkedList = new LinkedList<DataPack>();
		imageMap = new HashMap<>();
	}

	public static FxxFileManager getInstance() {
		return SingletonHolder.instance;
	}

	public void clear() throws Exception {
		linkedList.clear();
	}

	public void addUri(URI uri) throws Exception {
		DataPack dataPack = new DataPack();
		dataPack.uri = uri;
		linkedList.offer(dataPack);
	}

	public URI pollUri() throws Exception {
		DataPack dataPack = linkedList.poll();
		if (dataPack == null) {
			return null;
		}
		return dataPack.uri;
	}

	public Image getImage(URI uri) throws Exception {
		Image image = imageMap.get(uri.toString());
		if (image == null) {
			int iWidth = 160;
			int iHeight = 160;
			image = FxxMouseEventUtil.createImageForView(uri, iWidth, iHeight);
			imageMap.put(uri.toString(), image);
		}
		return image;
	}

}
