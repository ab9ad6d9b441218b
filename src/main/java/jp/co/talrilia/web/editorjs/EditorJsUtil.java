/*
 * Produces the page-side glue for Editor.js: getScript emits script tags for the editor and its
 * tools, then an inline script that loads saved JSON into the editor and, on the save button,
 * writes the editor's JSON into a form field and submits the form. The element ids and the upload
 * placeholder it writes are the constants and PlaceHolder value declared here, so the page must
 * use the same ids and replace the placeholder. createResponse builds the reply the image tool
 * expects after an upload, and jsString quotes every value inserted into the generated JavaScript.
 */
package jp.co.talrilia.web.editorjs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.module.wbs1.wcb.Wbs1EditorFormWCB;

/**
 * Editor.js(ブロック形式のWYSIWYGエディタ)をページに組み込むためのユーティリティ。
 *
 * ページ側の前提:
 * <ul>
 * <li>エディタを表示する要素のidは "editor_js"</li>
 * <li>保存ボタンのidは "submitButton1"(押下でエディタの内容をJSONにしてフォームを送信する)</li>
 * <li>トークンのhidden要素のidは "token"(画像アップロードに付与する)</li>
 * <li>HTML中の {@link PlaceHolder#imageUploadUrl} を画像アップロードのURLに置換する</li>
 * </ul>
 * Editor.js本体とツールのスクリプトはリソースフォルダの {@link #SCRIPT_DIR} から読み込む
 * (npmパッケージ @editorjs/editorjs, @editorjs/header, @editorjs/list, @editorjs/image,
 * @editorjs/quote, @editorjs/delimiter の dist にある UMD ファイル)。
 */
public final class EditorJsUtil {

	/** エディタを表示する要素のid */
	public static final String HOLDER_ID = "editor_js";

	/** 保存ボタンのid */
	public static final String SUBMIT_BUTTON_ID = "submitButton1";

	/** トークンのhidden要素のid */
	public static final String TOKEN_ID = "token";

	/** Editor.jsのスクリプトを置くディレクトリ(コンテキストルートからの相対パス) */
	public static final String SCRIPT_DIR = "ext_js/editorjs/";

	/** 読み込むスクリプト(SCRIPT_DIRからの相対パス) */
	static final List<String> SCRIPT_FILES = List.of(
			"editorjs.umd.js",
			"header.umd.js",
			"list.umd.js",
			"image.umd.js",
			"quote.umd.js",
			"delimiter.umd.js");

	/**
	 * HTML中のプレースホルダ
	 */
	public enum PlaceHolder {
		/** 画像アップロードのURL */
		imageUploadUrl("${editorJs_imageUploadUrl}"),
		;

		/**
		 * The literal text written into the script for the page to replace.
		 */
		public final String value;

		private PlaceHolder(String value) {
			this.value = value;
		}
	}

	private EditorJsUtil() {
	}

	/**
	 * Editor.jsの読み込みと初期化のスクリプト(scriptタグ付き)を返す。
	 * 送信先は記事エディタの登録処理。
	 *
	 * @param loadId 初期データ(JSON文字列)を持つ要素のname(またはid)
	 * @param saveId 保存時にJSON文字列を書き込む要素のname(またはid)
	 * @return スクリプト
	 * @throws Exception
	 */
	public static String getScript(String loadId, String saveId) throws Exception {
		// A "./" URL to the article editor's submit method, so it resolves against the page's own
		// location.
		return getScript(loadId, saveId, "./" + Wbs1EditorFormWCB.Method.submit.getPath());
	}

	/**
	 * Editor.jsの読み込みと初期化のスクリプト(scriptタグ付き)を返す。
	 *
	 * @param loadId 初期データ(JSON文字列)を持つ要素のname(またはid)
	 * @param saveId 保存時にJSON文字列を書き込む要素のname(またはid)
	 * @param submitUrl 保存ボタンでフォームを送信するURL
	 * @return スクリプト
	 * @throws Exception
	 */
	public static String getScript(String loadId, String saveId, String submitUrl) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Plain script tags run in document order, so all six libraries are loaded before the
		// inline script below refers to EditorJS, Header, Quote and the other tool classes.
		for (String fileName : SCRIPT_FILES) {
			sb.append("<script src=\"").append(SCRIPT_DIR).append(fileName).append("\"></script>\n");
		}

		sb.append("<script>\n");
		sb.append("(function() {\n");
		sb.append("  function findElement(key) {\n");
		sb.append("    var list = document.getElementsByName(key);\n");
		// A match by name wins over one by id; if neither exists the result is null.
		sb.append("    return list.length > 0 ? list[0] : document.getElementById(key);\n");
		sb.append("  }\n");
		sb.append("  var loadElement = findElement(").append(jsString(loadId)).append(");\n");
		sb.append("  var saveElement = findElement(").append(jsString(saveId)).append(");\n");
		sb.append("  var data = {};\n");
		// With no load element or an empty value the editor starts empty; unparseable JSON is
		// logged to the console and also leaves the editor empty.
		sb.append("  if (loadElement && loadElement.value) {\n");
		sb.append("    try { data = JSON.parse(loadElement.value); } catch (e) { console.log(e); }\n");
		sb.append("  }\n");
		// The token is read once at initialization and sent with every image upload.
		sb.append("  var tokenElement = document.getElementById(").append(jsString(TOKEN_ID)).append(");\n");
		sb.append("  var editor = new EditorJS({\n");
		sb.append("    holder: ").append(jsString(HOLDER_ID)).append(",\n");
		sb.append("    data: data,\n");
		sb.append("    tools: {\n");
		sb.append("      header: { class: Header, inlineToolbar: true },\n");
		// Accepts whichever of the two global names the loaded list tool defines.
		sb.append("      list: { class: (typeof EditorjsList !== 'undefined' ? EditorjsList : List), inlineToolbar: true },\n");
		sb.append("      quote: { class: Quote, inlineToolbar: true },\n");
		sb.append("      delimiter: Delimiter,\n");
		sb.append("      image: {\n");
		sb.append("        class: ImageTool,\n");
		sb.append("        config: {\n");
		sb.append("          endpoints: { byFile: ").append(jsString(PlaceHolder.imageUploadUrl.value)).append(" },\n");
		sb.append("          additionalRequestData: { token: tokenElement ? tokenElement.value : '' }\n");
		sb.append("        }\n");
		sb.append("      }\n");
		sb.append("    }\n");
		sb.append("  });\n");
		sb.append("  var button = document.getElementById(").append(jsString(SUBMIT_BUTTON_ID)).append(");\n");
		sb.append("  if (button) {\n");
		sb.append("    button.addEventListener('click', function() {\n");
		// save is asynchronous, so the field is filled and the form submitted only after it
		// resolves; the form used is the one that owns the save element.
		sb.append("      editor.save().then(function(output) {\n");
		sb.append("        saveElement.value = JSON.stringify(output);\n");
		sb.append("        var form = saveElement.form;\n");
		sb.append("        form.action = ").append(jsString(submitUrl)).append(";\n");
		sb.append("        form.submit();\n");
		sb.append("      }).catch(function(e) { console.log(e); });\n");
		sb.append("    });\n");
		sb.append("  }\n");
		sb.append("})();\n");
		sb.append("</script>\n");
		return sb.toString();
	}

	/**
	 * 画像ツール(@editorjs/image)のアップロードに対する応答を返す。
	 * 形式: {"success":1,"file":{"url":href}}
	 *
	 * @param href 画像のURL
	 * @return 応答のマップ
	 * @throws Exception
	 */
	public static Map<String, Object> createResponse(String href) throws Exception {
		Map<String, Object> file = new LinkedHashMap<String, Object>();
		file.put("url", href);

		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// LinkedHashMap keeps "success" before "file" when the reply is serialized.
		map.put("success", 1);
		map.put("file", file);
		return map;
	}

	/**
	 * JavaScriptの文字列リテラルにする
	 */
	static String jsString(String str) {
		// null becomes the empty literal ''.
		StringBuilder sb = new StringBuilder("'");
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				switch (c) {
				case '\'':
					sb.append("\\'");
					break;
				case '\\':
					sb.append("\\\\");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '<':
					// Writing '<' as \x3c keeps a value such as "</script>" from ending the
					// surrounding script element; e.g. "a'<b" becomes 'a\'\x3cb'.
					sb.append("\\x3c");
					break;
				default:
					sb.append(c);
				}
			}
		}
		sb.append('\'');
		return sb.toString();
	}
}
