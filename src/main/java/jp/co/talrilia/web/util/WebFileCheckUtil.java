/*
 * Builds the client-side file check script and the strings that use it. fileCheck.js is read once
 * and cached raw. Each getScript call fills in the size limit, the message and the allowed MIME
 * list, then compiles and wraps the result. checkFile returns the call expression a page attaches
 * to an input. maxSize and getMaxMsg give a default limit and its message.
 */
package jp.co.talrilia.web.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

/**
 * WEB用ファイルチェックユーティリティ
 *
 */
public final class WebFileCheckUtil {

	public enum PlaceHolder {
		maxSize(null),
		maxSizeOverMsg(null),
		mimeAllowCollection(null),
		;

		public final String value;

		/**
		 * All constants pass null, so every token comes from WbfwUtil.toPlaceHolder.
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
	private WebFileCheckUtil() {
	}

	static Map<String, String> scriptMap = new HashMap<>();

	/**
	 * 取得
	 *
	 * @param maxSize
	 * @param maxSizeOverMsg
	 * @param mimeAllowCollection
	 * @return
	 * @throws Exception
	 */
	public static String getScript(long maxSize, String maxSizeOverMsg, Collection<String> mimeAllowCollection) throws Exception {

		// コンパイル以外はキャッシュする

		final String fileName = "fileCheck.js";
		String script = scriptMap.get(fileName);
		if (script == null) {
			script = WbfNewJsUtil.getScript(WebFileCheckUtil.class.getResourceAsStream(fileName));
			scriptMap.put(fileName, script);
		}
		String scriptWk = script;
		// The limit is written as a plain decimal number, for example 10485760 for 10485760 bytes.
		scriptWk = scriptWk.replace(PlaceHolder.maxSize.value, Long.toString(maxSize));
		scriptWk = scriptWk.replace(PlaceHolder.maxSizeOverMsg.value, maxSizeOverMsg);
		StringBuilder sb = new StringBuilder();
		// A null or empty collection leaves the builder empty, so the token is replaced with an
		// empty string. Otherwise each type is quoted by singleQuotation and a comma goes only
		// between entries: two types give two quoted items and one comma.
		if (BsCollectionUtil.isEmpty(mimeAllowCollection) == false) {
			for (String mime : mimeAllowCollection) {
				if (sb.length() > 0) {
					sb.append(BsUnicode.comma.char_);
				}
				sb.append(BsStringUtil.singleQuotation(mime));
			}
		}
		scriptWk = scriptWk.replace(PlaceHolder.mimeAllowCollection.value, sb.toString());
		scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

		return WbfNewJsUtil.addTag(scriptWk);
	}

	/**
	 * 取得
	 *
	 * @param maxSize
	 * @param maxSizeOverMsg
	 * @param mimeAllows
	 * @return
	 * @throws Exception
	 */
	public static String getScript(long maxSize, String maxSizeOverMsg, String... mimeAllows) throws Exception {

		// Varargs become a list; calling with no types passes an empty list, which empties the
		// MIME token.
		return getScript(maxSize, maxSizeOverMsg, Arrays.asList(mimeAllows));
	}

	/**
	 * チェック
	 *
	 * @param inputFileId
	 * @param canvasId
	 * @param canvasParentId
	 * @return
	 */
	public static String checkFile(String inputFileId, String canvasId, String canvasParentId) {

		// Returns JavaScript call text, not a tag. The ids "f", "c" and "p" give checkFile with
		// each of the three ids passed through singleQuotation, in that order.
		return "checkFile(" + BsStringUtil.singleQuotation(inputFileId)
				+ "," + BsStringUtil.singleQuotation(canvasId)
				+ "," + BsStringUtil.singleQuotation(canvasParentId) + ")";
	}

	/**
	 * The default limit is ten times BINARY_BYTE_1M.
	 */
	public static long maxSize = BsJavaConstants.BINARY_BYTE_1M * 10;

	public static String getMaxMsg(long maxSize) throws Exception {
		// %S upper-cases the formatted value, so the size text from toByteString appears in upper
		// case.
		return String.format("ファイルサイズは最大%Sです。", BsSIUnitUtil.toByteString(maxSize));
	}

}
