/*
 * Serves the about, terms of service, privacy policy and sitemap pages from site properties. Each
 * handler gathers its text into a builder, wraps it through MdlCreator's grid_cell and
 * grid_portfolio, and loads the base template. It then fills the title via replace, substitutes
 * the content placeholder, and writes the page with WbfwUtil.outputHtml.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.xsys.common.XsysWebUtil;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * 概要WCB
 *
 */
public class Wbs1AboutWCB extends Wbs1AbstractWCB {

	/**
	 * WCBパスインターフェース
	 */
	 public static enum Method implements WbxPath {
		 /**
		  * Only these three handlers have route constants. Each passes a null path, leaving
		  * XwebUtil.createPath to build the path from the constant, whose class and method names
		  * come from getClassName and name().
		  */
		 about(null),
		 termsOfService(null),
		 privacyPolicy(null),
		 ;

		private final String path;

		private Method(String path) {
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return Wbs1AboutWCB.class.getName();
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

	/**
	 * ABOUT
	 *
	 * @param wcbArg
	 * @throws Exception
	 */
	public void about(final WbsArgument wcbArg) throws Exception {
		// Appends about, access and accessMapLink in that order with no separator, skipping
		// missing or empty values. The values go in without HTML encoding, so the site properties
		// supply their own markup.
		WbsSiteContext siteContext = wcbArg.getSiteContext();
		StringBuilder sb = new StringBuilder();

		// サイトのProperty取得
		String about = siteContext.propertyMap.get(XsysWebUtil.SitePropertyKey.about.key);
		if (!BsStringUtil.isEmpty(about)) {
			// 作成
			sb.append(about);
		}

		// サイトのProperty取得
		String access = siteContext.propertyMap.get(XsysWebUtil.SitePropertyKey.access.key);
		if (!BsStringUtil.isEmpty(access)) {
			// 作成
			sb.append(access);
		}

		// サイトのProperty取得
		String accessMapLink = siteContext.propertyMap.get(XsysWebUtil.SitePropertyKey.accessMapLink.key);
		if (!BsStringUtil.isEmpty(accessMapLink)) {
			// 作成
			sb.append(accessMapLink);
		}

		// This page uses cell width 6, while the terms and privacy pages use 12.
		sb = MdlCreator.getInstance().grid_cell(6, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);
		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, XsysWords.getInstance().about, null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * 利用規約
	 *
	 * @param wcbArg
	 * @throws Exception
	 */
	public void termsOfService(final WbsArgument wcbArg) throws Exception {
		// 利用規約取得
		String termsOfService = getTermsOfService(wcbArg);
		// Encoding happens before the emptiness test, so markup in the property shows as text
		// rather than rendering, unlike on the about and privacy pages.
		termsOfService = HtmlUtil.encode(termsOfService);

		StringBuilder sb = new StringBuilder();
		// 利用規約
		if (!BsStringUtil.isEmpty(termsOfService)) {
			sb.append(termsOfService);
		}

		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);
		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, XsysWords.getInstance().termsOfService.toPlain(), null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * プライバシーポリシー
	 *
	 * @param wcbArg
	 * @throws Exception
	 */
	public void privacyPolicy(final WbsArgument wcbArg) throws Exception {
		WbsSiteContext siteContext = wcbArg.getSiteContext();
		// サイトのProperty取得
		String privacyPolicy = siteContext.propertyMap.get(XsysWebUtil.SitePropertyKey.privacyPolicy.key);

		StringBuilder sb = new StringBuilder();
		// プライバシーポリシー
		if (!BsStringUtil.isEmpty(privacyPolicy)) {
			// The privacyPolicy property is inserted unencoded, as on the about page.
			sb.append(privacyPolicy);
		}

		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);
		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, XsysWords.getInstance().privacyPolicy.toPlain(), null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * サイトマップ
	 *
	 * @param wcbArg
	 * @throws Exception
	 */
	public void sitemap(final WbsArgument wcbArg) throws Exception {
		// Only the title is set; the content placeholder is replaced by an empty builder, so the
		// page shows the template frame alone.
		String html = getBaseHtml(wcbArg);
		html = replace(wcbArg, "サイトマップ", null, html);

		final StringBuilder contentHtml = new StringBuilder();

		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, contentHtml);
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * 利用規約取得
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public static String getTermsOfService(final WbsArgument wcbArg) throws Exception {
		// Returns the raw property with no encoding and no default; termsOfService does its own
		// encoding.
		WbsSiteContext siteContext = wcbArg.getSiteContext();
		// サイトのProperty取得
		String termsOfService = siteContext.propertyMap.get(XsysWebUtil.SitePropertyKey.termsOfService.key);
		return termsOfService;
	}

}
