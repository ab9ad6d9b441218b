/*
 * SAX handler that collects, in document order, the text of every element whose qualified name
 * ends in "url" into urlList. startDocument creates a fresh list, startElement clears the text
 * buffer, characters appends chunks to it, and endElement records the buffer.
 */
package jp.co.talrilia.module.xwdl.fx;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * -----------------------------------------------------------------------------<br>
 * ダウンロード設定XMLをパースするクラスです。<br>
 * -----------------------------------------------------------------------------<br>
 * 
 */
public class XwdlDownlaodConfigParser extends DefaultHandler {

	/** TAG_url */
	public static final String TAG_url = "url";

	/** StringBuilder */
	StringBuilder sb = new StringBuilder();

	/** urlList */
	public List<String> urlList;

	@Override
	public void startDocument() {
		urlList = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		// Cleared at each start tag because characters may deliver one text node in several chunks
		// that must be joined.
		sb.delete(0, sb.length());
		qName.equals(TAG_url);
	}

	@Override
	public void characters(char[] ch, int offset, int length) {

		String str = new String(ch, offset, length);
		sb.append(str);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// endsWith also accepts prefixed names such as "ns:url", and the text recorded is whatever
		// accumulated since the last start tag.
		if (qName.endsWith(TAG_url)) { // url要素だけ
			BsLogUtil.debug("value=" + sb);
			urlList.add(sb.toString());
		}
	}

	@Override
	public void endDocument() {}
}
