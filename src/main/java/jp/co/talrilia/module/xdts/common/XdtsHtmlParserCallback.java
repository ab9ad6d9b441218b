/*
 * An HTML parser callback that gathers the document's text chunks into one buffer and logs the
 * href of each anchor tag; comments, other tags, errors and line endings are ignored. Call init to
 * empty the buffer before reusing the callback for another parse.
 */
package jp.co.talrilia.module.xdts.common;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import jp.co.talrilia.base.log.BsLogUtil;

class XdtsHtmlParserCallback extends HTMLEditorKit.ParserCallback {

	StringBuilder sb = new StringBuilder();

	public void init() {
		sb.delete(0,sb.length());
	}

	@Override
	public void handleComment(char[] data, int pos) {

	}

	@Override
	public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
		try {
			if(tag.equals(HTML.Tag.A)) {
				Object href = a.getAttribute(HTML.Attribute.HREF);
				BsLogUtil.debug("attribute = " + href.toString());
			}
		} catch (Exception e) {
			BsLogUtil.debug(e);
		}
	}

	@Override
	public void handleEndTag(HTML.Tag tag, int pos) {

	}

	@Override
	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {

	}

	@Override
	public void handleText(char[] data, int pos) {
		// Chunks after the first are separated by a backslash followed by the letter n, two
		// literal characters rather than a line break, so chunks "a" and "b" give the four
		// characters a\nb.
		if(sb.length() > 0) {
			sb.append("\\");
			sb.append("n");
		}
		sb.append(new String(data));
	}

	@Override
	public void handleError(String errorMsg, int pos) {

	}

	@Override
	public void handleEndOfLineString(String eol) {

	}
}
