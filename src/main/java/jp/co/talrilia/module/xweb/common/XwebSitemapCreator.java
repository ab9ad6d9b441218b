/*
 * Builds a sitemap XML DOM: a urlset root that carries the sitemap namespace, with one url element
 * per SitemapUrl holding its loc and a lastmod timestamp. setXmlns and toUtcString are static and
 * are also used by the sitemap index builder, so both documents share one namespace and one date
 * format.
 */
package jp.co.talrilia.module.xweb.common;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;

import jp.co.talrilia.base.xml.BsXmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XwebSitemapCreator {

	public enum Tag {
		urlset, //
		url, //
		loc, // 
		lastmod, //
		changefreq, //
		priority, //
		;
	}

	public enum TimeZoneId {
		UTC(null), //
		Asia_Tokyo("Asia/Tokyo"), //
		Europe_London("Europe/London"), //
		Asia_Kuwait("Asia/Kuwait"), //
		America_New_York("America/New_York"), //
		America_Los_Angeles("America/Los_Angeles"), //
		US_Hawaii("US/Hawaii"), //
		;

		private final String id;

		private TimeZoneId(String id) {
			this.id = XwebUtil.enumName(this, id);
		}
	}

	public static final String FORMAT_date = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	public Document createDocument(List<SitemapUrl> sitemapUrlList) throws Exception {
		Document document = BsXmlUtil.createDocument(Tag.urlset.name(), true);
		Element rootElem = document.getDocumentElement();
		setXmlns(rootElem);

		// An empty list gives a urlset root with no children.
		for (int i = 0; i < sitemapUrlList.size(); i++) {
			SitemapUrl sitemapUrl = sitemapUrlList.get(i);
			Element urlElement = BsXmlUtil.createElement(rootElem, Tag.url.name());
			Element locElement = BsXmlUtil.createElement(urlElement, Tag.loc.name());
			BsXmlUtil.setTextValue(locElement, sitemapUrl.loc);

			Element lastmodElement = BsXmlUtil.createElement(urlElement, Tag.lastmod.name());
			String lastmod = toUtcString(sitemapUrl.lastmod);
			BsXmlUtil.setTextValue(lastmodElement, lastmod);
		}

		return document;
	}

	/**
	 * The namespace is set as a plain xmlns attribute with setAttribute, not through a
	 * namespace-aware DOM call.
	 */
	public static void setXmlns(Element element) throws Exception {
		element.setAttribute("xmlns", "http://www.sitemaps.org/schemas/sitemap/0.9");
	}

	public static String toUtcString(Calendar calendar) throws Exception {
		calendar.getTime();

		DateTimeFormatter form = DateTimeFormatter.ISO_ZONED_DATE_TIME;
		LocalDateTime ldate = LocalDateTime.of(2023, 12, 17, 12, 10, 50);
		ZoneId zt = ZoneId.of("UTC");
		// The calendar's instant is moved to UTC before formatting, so the literal Z in
		// FORMAT_date matches the zone. A Calendar at 09:30 in Asia/Tokyo comes out as 00:30 of
		// that day followed by Z.
		ZonedDateTime zone = calendar.toInstant().atZone(zt);
		String text = zone.format(DateTimeFormatter.ISO_DATE_TIME);
		text = zone.format(DateTimeFormatter.ofPattern(FORMAT_date));
		return text;
	}

}
