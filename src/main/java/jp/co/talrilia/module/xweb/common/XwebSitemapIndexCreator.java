/*
 * Builds a sitemap index DOM in the same steps as XwebSitemapCreator.createDocument, but with a
 * sitemapindex root and one sitemap element per entry, each holding loc and lastmod. It borrows
 * setXmlns and toUtcString from that class, so namespace and timestamp format match in both
 * documents.
 */
package jp.co.talrilia.module.xweb.common;

import java.util.List;

import jp.co.talrilia.base.xml.BsXmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XwebSitemapIndexCreator {

	public enum Tag {
		sitemapindex, //
		sitemap, //
		loc, //
		lastmod, //
		;
	}

	public Document createDocument(List<SitemapUrl> sitemapUrlList) throws Exception {
		Document document = BsXmlUtil.createDocument(Tag.sitemapindex.name(), true);
		Element rootElem = document.getDocumentElement();
		XwebSitemapCreator.setXmlns(rootElem);

		for (int i = 0; i < sitemapUrlList.size(); i++) {
			SitemapUrl sitemapUrl = sitemapUrlList.get(i);
			Element urlElement = BsXmlUtil.createElement(rootElem, Tag.sitemap.name());
			Element locElement = BsXmlUtil.createElement(urlElement, Tag.loc.name());
			BsXmlUtil.setTextValue(locElement, sitemapUrl.loc);

			Element lastmodElement = BsXmlUtil.createElement(urlElement, Tag.lastmod.name());
			String lastmod = XwebSitemapCreator.toUtcString(sitemapUrl.lastmod);
			BsXmlUtil.setTextValue(lastmodElement, lastmod);
		}

		return document;
	}
}
