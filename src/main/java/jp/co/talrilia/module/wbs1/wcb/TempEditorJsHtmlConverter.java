/*
 * Extends the Editor.js-to-HTML converter. Its image URL override hands the node to the parent
 * unchanged, so conversion behaves as in the parent, and fileNameList starts empty.
 */
package jp.co.talrilia.module.wbs1.wcb;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.web.editorjs.EditorJsHtmlConverter;

/**
 * 本文データ→HTML変換
 *
 */
class TempEditorJsHtmlConverter extends EditorJsHtmlConverter {

	List<String> fileNameList = new ArrayList<String>();

	/**
	 * 画像URL変換
	 *
	 * @param urlNode
	 * @return
	 * @throws Exception
	 */
	@Override
	protected String convImageUrl(final JsonNode urlNode) throws Exception {
		return super.convImageUrl(urlNode);
	}
}
