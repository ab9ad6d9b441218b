/*
 * Builds robots.txt text with three lines: a User-agent line for every agent, an Allow line for
 * the root path, and a Sitemap line with the absolute sitemap URL.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.server.WbsArgument;

class XwebRobotsTxtCreator {

	/**
	 * タグ
	 */
	public static enum Tag {
		/** User-agent */	User_agent("User-agent"),
		/** その他 */	Disallow(null),
		/** その他 */	Allow(null),
		/** その他 */	Sitemap(null),
		;

		private final String code;
		private Tag(String code) { this.code = XwebUtil.enumName(this, code); }
	}


	/**
	 * Each line ends with the platform line separator from BsRuntimeUtil.
	 */
	public String create(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(Tag.User_agent.code+": *");
		sb.append(BsRuntimeUtil.lineSeparator);

		sb.append(Tag.Allow.code+": /");
		sb.append(BsRuntimeUtil.lineSeparator);

		// サイトマップ
		sb.append(Tag.Sitemap.code+": ");
		// The absolute URL is the base derived from the current request joined with the sitemap
		// method's path.
		String urlBase = Wbs1SitemapWCB.getUrlBase(wcbArg.getRequest());
		sb.append(urlBase+Wbs1SitemapWCB.Method.sitemap.getPath());
		sb.append(BsRuntimeUtil.lineSeparator);


		return sb.toString();
	}

}
