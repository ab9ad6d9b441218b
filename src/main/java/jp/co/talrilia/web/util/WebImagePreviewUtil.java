/*
 * Provides the image preview scripts and the HTML for an upload area with its preview canvas. The
 * two script texts are loaded lazily into static fields and compiled on each call. The HTML
 * methods join a caller's suffix to the shared id defaults of this class and WebDndUtil, so the
 * upload component, canvas and scripts point at the same elements.
 */
package jp.co.talrilia.web.util;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.wcb.WbsFileUploadFormCreator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

/**
 * WEB用画像プレビューユーティリティ
 *
 */
public final class WebImagePreviewUtil {

	public enum PlaceHolder {
		canvasId(null),
		canvasParentId(null),
		imgurl(null),
		;

		public final String value;

		/**
		 * All constants pass null, so each token is derived by WbfwUtil.toPlaceHolder.
		 */
		PlaceHolder(String value) {
			if (BsStringUtil.isEmpty(value)) {
				this.value = WbfwUtil.toPlaceHolder(this);
			} else {
				this.value = value;
			}
		}
	}

	/**
	 * コンストラクタ
	 */
	private WebImagePreviewUtil() {
	}

	public static String canvasId = "canvas";
	public static String canvasParentId = "canvasParent";
	public static String imgurlId = "imgurl";

	/**
	 * These hold the raw file text; null means not yet loaded.
	 */
	static String script1;
	static String script2;

	public static String getScript1() throws Exception {
		if (script1 == null) {
			script1 = WbfNewJsUtil.getScript(WebImagePreviewUtil.class.getResourceAsStream("image_preview_1.txt"));
		}
		String scriptWk = script1;
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);
		return WbfNewJsUtil.addTag(scriptWk);
	}

	public static String getScript2(String canvasId, String imgurlId) throws Exception {
		if (script2 == null) {
			script2 = WbfNewJsUtil.getScript(WebImagePreviewUtil.class.getResourceAsStream("image_preview_2.txt"));
		}
		String scriptWk = script2;
		// Only the canvas and image URL tokens are filled here. The canvas parent token is filled
		// by WebDndUtil.
		scriptWk = scriptWk.replace(PlaceHolder.canvasId.value, canvasId);
		scriptWk = scriptWk.replace(PlaceHolder.imgurl.value, imgurlId);
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);
		return WbfNewJsUtil.addTag(scriptWk);
	}

	public static String previewImage3(String canvasId, String canvasParentId) {

		// Returns inline handler text whose first argument is the JavaScript this, followed by the
		// two ids passed through singleQuotation.
		return "previewImage3(this, " + BsStringUtil.singleQuotation(canvasId)
				+ ", " + BsStringUtil.singleQuotation(canvasParentId) + ")";
	}

	public static String imageUploadArea(HtmlBuilder htmlBuilder, WbsFileUploadFormCreator fileUploadFormCreator,
			String inputName, String suffix, String href, String fileName) throws Exception {

		StringBuilder sb = new StringBuilder();

		// キャンバス領域
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		// With suffix "1" the ids are "canvasParent1" here and "dndArea1", "inputFile1", "canvas1"
		// and "canvasParent1" for the upload component. The parent id given to the component
		// therefore matches this div.
		globalAttribute.id = canvasParentId + suffix;
		sb.append(htmlBuilder.div_start(globalAttribute, false));
		// An existing image is shown inside the canvas parent only when href is not empty.
		if (BsStringUtil.isEmpty(href) == false) {
			String img = htmlBuilder.image(href, "320px", null, fileName);
			sb.append(img);
		}
		sb.append(htmlBuilder.div_end());

		sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		// アップロード領域
		sb.append(fileUploadFormCreator.fileUploadCompo(inputName, WebDndUtil.dndAreaIdPrefix + suffix, WebDndUtil.inputFileId + suffix, canvasId + suffix, canvasParentId + suffix));

		return sb.toString();
	}

	public static String imageUploadArea(HtmlBuilder htmlBuilder, WbsFileUploadFormCreator fileUploadFormCreator,
			String inputName, String suffix) throws Exception {

		// The same area with no image shown, since href is null.
		return imageUploadArea(htmlBuilder, fileUploadFormCreator, inputName, suffix, null, null);
	}

	public static String fileBox(HtmlBuilder htmlBuilder, String title, String content, long maxSize) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.div_start(new String[] { ExtwCssUtil.ExtwClass.extw_box_1.className }));
		sb.append(ExtwCssUtil.extw_box_title(htmlBuilder, title, null));
		sb.append(content);
		// The size note is added only for a positive limit; zero or a negative value leaves the
		// box without it.
		if (maxSize > 0) {
			HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
			globalAttribute.style = "font-size: 0.8rem";
			// The size text uses a space as its separator argument and is prefixed with the label
			// "最大 ".
			sb.append(htmlBuilder.span(globalAttribute, "最大 " + BsSIUnitUtil.toByteString(maxSize, BsUnicode.space.string), true));
		}
		sb.append(htmlBuilder.div_end());
		return sb.toString();
	}

}
