/*
 * Answers the sitemap.xml and robots.txt requests. sitemap builds absolute URLs for the about,
 * terms of service and privacy policy pages from the request's base URL plus each page's path, has
 * XwebSitemapCreator turn them into an XML document, and sends it as a file. robots takes its text
 * from XwebRobotsTxtCreator. Both responses are sent as UTF-8 bytes under the path of their Method
 * constant.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.xweb.common.SitemapUrl;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebSitemapCreator;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.server.WbsArgument;

import org.w3c.dom.Document;

public class Wbs1SitemapWCB extends Wbs1AbstractWCB {
	/**
	 * The path names carry the file extensions the responses are served under.
	 */
	public static enum Method implements WbxPath {
		sitemap("sitemap.xml"),
		robots("robots.txt"),
		;
		private final String path;
		
		Method(String name) {
			this.path = XwebUtil.createPath(this, name);
		}
		@Override
		public String getClassName() {
			return Wbs1SitemapWCB.class.getName();
		}
		@Override
		public String getMethodName() {
			return name();
		}
		@Override
		public String getPath() {
			return path;
		}
	}
	
	// ------------------------------------------------------------------
	
	public void sitemap(WbsArgument wcbArg) throws Exception {
		String urlBase = getUrlBase(wcbArg.getRequest());
		getLogger().debug("urlBase=" + urlBase);
		
		List<SitemapUrl> sitemapUrlList = new ArrayList<>();
		
		SitemapUrl sitemapUrl = new SitemapUrl();
		// Each location is the base, then the page path, then a trailing slash.
		sitemapUrl.loc = urlBase + Wbs1AboutWCB.Method.about.getPath() + "/";
		// lastmod is the time of the request, not the time the page changed.
		sitemapUrl.lastmod = BsTimeUtil.createCalendar();
		sitemapUrlList.add(sitemapUrl);
		
		sitemapUrl = new SitemapUrl();
		sitemapUrl.loc = urlBase + Wbs1AboutWCB.Method.termsOfService.getPath() + "/";
		sitemapUrl.lastmod = BsTimeUtil.createCalendar();
		sitemapUrlList.add(sitemapUrl);
		
		sitemapUrl = new SitemapUrl();
		sitemapUrl.loc = urlBase + Wbs1AboutWCB.Method.privacyPolicy.getPath() + "/";
		sitemapUrl.lastmod = BsTimeUtil.createCalendar();
		sitemapUrlList.add(sitemapUrl);
		
		XwebSitemapCreator sitemapCreator = new XwebSitemapCreator();
		Document dom = sitemapCreator.createDocument(sitemapUrlList);
		
		String sitemap = BsXmlUtil.toString(dom, BsConstants.charset.name(), true);
		// The full sitemap XML is logged at info level on every request.
		getLogger().info(sitemap);
		byte[] bytes = sitemap.getBytes(BsCharsetNames.UTF_8.value);
		WbfwUtil.outputFile(wcbArg, Method.sitemap.path, bytes);
	}
	
	// ------------------------------------------------------------------
	
	public void robots(WbsArgument wcbArg) throws Exception {
		XwebRobotsTxtCreator robotsTxtCreator = new XwebRobotsTxtCreator();
		String txt = robotsTxtCreator.create(wcbArg);
		byte[] bytes = txt.getBytes(BsCharsetNames.UTF_8.value);
		WbfwUtil.outputFile(wcbArg, Method.robots.path, bytes);
	}
	
	// ------------------------------------------------------------------
	
	public static String getUrlBase(HttpServletRequest httpReq) throws Exception {
		String url = httpReq.getRequestURL().toString();
		int idx = url.indexOf(httpReq.getRequestURI());
		String urlBase = url.substring(0, idx);
		
		urlBase += "/";
		return urlBase;
	}
}
