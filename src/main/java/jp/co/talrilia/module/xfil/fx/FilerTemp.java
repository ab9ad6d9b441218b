/*
 * Maps lowercase file extensions to the node creator that renders them in the filer. All image
 * types share one image creator, and "mp4" maps to the video creator.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.awt.AwtImageUtil;

/**
 * ファイラ＠テンプ
 */
class FilerTemp {
	public Map<String, FxxUriNodeCreator> nodeCreatorMap;
	FxxUriImageNodeCreator uriImageNodeCreator;
	FxxUriVideoNodeCreator uriVideoNodeCreator;
	public FilerTemp() throws Exception {
		this.nodeCreatorMap = new HashMap<>();
		this.uriImageNodeCreator = new FxxUriImageNodeCreator();
		this.uriVideoNodeCreator = new FxxUriVideoNodeCreator();
		addFileControl(uriImageNodeCreator, AwtImageUtil.ImageFileType.JPG.extentions);
		addFileControl(uriImageNodeCreator, AwtImageUtil.ImageFileType.PNG.extentions);
		addFileControl(uriImageNodeCreator, AwtImageUtil.ImageFileType.GIF.extentions);
		addFileControl(uriImageNodeCreator, AwtImageUtil.ImageFileType.BMP.extentions);
		addFileControl(uriVideoNodeCreator, "mp4");
	}

	/**
	 * ファイルコントロール設定
	 * @param fileControl
	 * @param extentions
	 */
	public void addFileControl(FxxUriNodeCreator fileControl, String... extentions) throws Exception {
		for (String extention : extentions) {
			// Keys are lowercased, so lookups must lowercase too, as FxxFilerMainPane does;
			// registering the same extension again replaces the earlier creator.
			nodeCreatorMap.put(extention.toLowerCase(), fileControl);
		}
	}
}
