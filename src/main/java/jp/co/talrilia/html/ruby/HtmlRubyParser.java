package jp.co.talrilia.html.ruby;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.html.common.HtmlTextElement;
import jp.co.talrilia.html.parser.HtmlParseEventHandler;
import jp.co.talrilia.html.parser.HtmlParser;

/**
 * ルビ付きHTMLのパーサー
 *
 */
public class HtmlRubyParser extends BsLoggableObject implements HtmlParseEventHandler {

	/**
	 * HtmlParser
	 */
	private HtmlParser htmlParser = new HtmlParser();

	/**
	 * ルビを分離したテキストリスト
	 */
	private List<HtmlTextElement> textElementList;

	/**
	 * 現在読んでいるテキストエレメント
	 */
	private HtmlTextElement textElement;

	/**
	 * タグ階層
	 */
	private List<String> tagNestList = new ArrayList<>();

	/**
	 * 現在のタグ
	 */
	private String currentTagName;

	/**
	 * コンストラクタ
	 */
	public HtmlRubyParser() {
		// The parser reports every tag and text run back to this object, and the handlers below
		// build the result list.
		htmlParser.setParseEventHandler(this);
	}

	/**
	 * ルビを分離した、テキストリストを取得
	 * @param srcStr 対象文字列
	 * @return ルビを分離したテキストリスト
	 */
	public List<HtmlTextElement> parseToList(String srcStr) throws Exception {

		// Each call starts a new result list, so a list returned earlier is not changed by a later
		// parse.
		textElementList = new ArrayList<>();

		htmlParser.parse(srcStr);

		return textElementList;
	}

	/**
	 * 開始タグを読んだ時のイベントハンドラ
	 * @param tagName タグ名
	 * @param pos 現在の解析位置
	 */
	@Override
	public void handleStartTag(String tagName, int pos) {

		//スタックへプッシュ
		tagNestList.add(tagName);
		//現在のタグ名
		currentTagName = tagName;

		//ルビ
		if (currentTagName.compareToIgnoreCase("ruby") == 0) {
			//現在の要素があれば登録
			if (textElement != null) {
				// A ruby start tag closes any pending element, so the rb and rt text that follow
				// fill a new element.
				textElementList.add(textElement);
			}
			textElement = new HtmlTextElement();
		}
		//改行で別タグ扱い
		else if (currentTagName.compareToIgnoreCase("br") == 0) {

			//現在の要素があれば登録
			if (textElement != null) {
				textElementList.add(textElement);
			}
			//新規要素
			textElement = new HtmlTextElement();
			// A br becomes its own element holding a line feed. It is added at once, after any
			// pending element, so line order is kept.
			textElement.text = "\n";
			textElementList.add(textElement);

			// With no pending element and no current tag, the next text run starts a new element.
			textElement = null;
			currentTagName = null;
		}
	}

	/**
	 * 終了タグを読んだ時のイベントハンドラ
	 * @param tagName タグ名
	 * @param pos 現在の解析位置
	 */
	@Override
	public void handleEndTag(String tagName, int pos) {

		//スタックからポップ
		if (!tagNestList.isEmpty()) {
			tagNestList.remove(tagNestList.size() - 1);
		}
		//現在のタグ名消去
		currentTagName = null;
	}

	/**
	 * テキストを読んだ時のイベントハンドラ
	 * @param str テキスト
	 * @param pos 現在の解析位置
	 */
	@Override
	public void handleText(String str, int pos) {

		// Text outside any tag, or after an end tag has cleared the name, starts its own element.
		// Text inside any tag other than rb or rt is dropped.
		if (currentTagName == null) {
			//現在の要素があれば登録
			if (textElement != null) {
				textElementList.add(textElement);
			}

			//新規要素作成
			textElement = new HtmlTextElement();
			textElement.text = str;
		}
		//親文字
		else if (currentTagName.compareToIgnoreCase("rb") == 0) {
			// This relies on the element created by the enclosing ruby start tag.
			textElement.text = str;
		}
		//ルビ
		else if (currentTagName.compareToIgnoreCase("rt") == 0) {
			textElement.ruby = str;
		}
	}

	/**
	 * 属性名を読んだ時のイベントハンドラ
	 * @param attributeName 属性名
	 * @param pos 現在の解析位置
	 * @throws Exception
	 */
	@Override
	public void attributeName(String attributeName, int pos) throws Exception {
	}

	/**
	 * 属性値を読んだ時のイベントハンドラ
	 * @param attributeValue 属性値
	 * @param pos 現在の解析位置
	 * @throws Exception
	 */
	@Override
	public void attributeValue(String attributeValue, int pos) throws Exception {
	}

	/**
	 * パース終了時のイベントハンドラ
	 */
	@Override
	public void parseEnd() {

		//現在の要素があれば登録
		if (textElement != null) {
			// Flushes the last element, which no later tag or text would otherwise add.
			textElementList.add(textElement);
		}

		textElement = null;
	}
}
