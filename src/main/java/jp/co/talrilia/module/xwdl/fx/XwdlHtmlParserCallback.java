package jp.co.talrilia.module.xwdl.fx;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * html解析コールバック<br>
 * a タグの href を {@link #handleLink(String)} に、img タグの src を {@link #handleImage(String)} に渡す。
 */
public abstract class XwdlHtmlParserCallback extends HTMLEditorKit.ParserCallback {

	/**
	 * コンストラクター
	 */
	public XwdlHtmlParserCallback() throws Exception {
		super();
	}

	@Override
	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributeSet, int pos) {
		// Start tags and simple tags share handleTag, so a link or image is reported whichever way
		// the parser delivers the tag.
		handleTag(tag, attributeSet);
	}

	@Override
	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributeSet, int pos) {
		handleTag(tag, attributeSet);
	}

	/**
	 * タグの属性からリンク、画像を取り出す
	 */
	protected void handleTag(HTML.Tag tag, MutableAttributeSet attributeSet) {
		if (tag == HTML.Tag.A) {
			Object href = attributeSet.getAttribute(HTML.Attribute.HREF);
			// A tag without the attribute calls neither handler.
			if (href != null) {
				handleLink(href.toString());
			}
		} else if (tag == HTML.Tag.IMG) {
			Object src = attributeSet.getAttribute(HTML.Attribute.SRC);
			if (src != null) {
				handleImage(src.toString());
			}
		}
	}

	/**
	 * リンク（a href）を見つけたとき
	 * @param link リンク
	 */
	protected abstract void handleLink(String link);

	/**
	 * 画像（img src）を見つけたとき
	 * @param link 画像のURL
	 */
	protected abstract void handleImage(String link);

}
