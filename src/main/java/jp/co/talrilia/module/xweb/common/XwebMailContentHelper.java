/*
 * Builds the plain-text pieces of outgoing mail: the subject, the addressee line, and a footer
 * made of a notice, a privacy-policy paragraph and a company signature framed by rules. footer
 * strings these together in a fixed order, and siteFooter fills footer's arguments from the
 * request's site context, so callers normally need only siteFooter. A single shared instance is
 * reached through getInstance. The rule strings are instance fields set at construction and never
 * changed by the shown methods.
 */
package jp.co.talrilia.module.xweb.common;

import java.io.Serializable;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.http.HttpUtil;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AboutWCB;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsSiteContext;

public class XwebMailContentHelper implements Serializable {

	// ====================================================================================================================

	private XwebMailContentHelper() {}

	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, and JVM
	 * class initialization makes that creation happen once.
	 */
	private static final class SingletonHolder {
		private static final XwebMailContentHelper instance = new XwebMailContentHelper();
	}

	public static XwebMailContentHelper getInstance() {
		return SingletonHolder.instance;
	}

	// ====================================================================================================================

	// 線の長さ
	int length1 = 60;

	/**
	 * Field initializers run in declaration order, so length1 must stay above these fills;
	 * declared later, it would still be 0 and the rules would be empty.
	 */
	String line2 = BsStringUtil.fill("=", length1);

	String line3 = BsStringUtil.fill("-", length1);

	String line4 = BsStringUtil.fill("\u2501", length1);

	String line51 = "\u2725\u2727\u2014\u2014\u2014\u2014\u2014\u2014\u2740\u273f\u2740\u2014\u2014\u2014\u2014\u2014\u2014\u2727\u2725";

	String line52 = "\uff61.\uff61\uff65.\uff61*\uff9f>\uff61\uff61.\uff61\uff65.\uff61*\uff9f>\uff61\uff61.\uff61\uff65.\uff61*\uff9f>\uff61\uff61.\uff61\uff65.\uff61*\uff9f";

	String line53 = "\u25cb\u25cb\u25ce\u25ce\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u25cb\u25cb\u25ce\u25ce";

	String line54 = ">>>>>>>>>>>>>>>>>>>>>>>>>>\u2605\u2606\u2605";

	String line55 = "*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*";

	String line56 = ":;:*:;:**:;:*:;:*:;:**:;:*:;:*:;:**:;:*:;:*:;:**:;:*:;:*:;*:*:;:*::;:*:;:**:;:*:;:*:;:*";

	String line57 = "\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/\uff3f/";

	String line58 = "\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b\u253f\u254b";

	String line59 = "=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-";

	String line60 = "\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015";

	// 会社情報

	String line71 = "\u25a1\u25a1\u25a1\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";

	String line72 = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u25a1\u25a1\u25a1";

	// ====================================================================================================================

	public String subject(String appName, String title) throws Exception {

		StringBuilder sb = new StringBuilder();
		BsStringUtil.append(sb, appName);
		BsStringUtil.append(sb, title);

		return sb.toString();
	}

	public String toName(String toName) throws Exception {

		StringBuilder sb = new StringBuilder();
		// Layout is a leading space and the name, a 60-character dashed rule, then a blank line
		// before the body.
		sb.append(" ").append(toName).append("\n").append(line3).append("\n");
		sb.append("\n");

		return sb.toString();
	}

	public String getMsg21(String toMailAddress) throws Exception {

		StringBuilder sb = new StringBuilder();
		sb.append(" ※上記のメールにお心当たりのない場合はお手数ですが、").append("\n");
		sb.append("   次のメールアドレスにご連絡をお願い致します。").append("\n");
		// The address is indented five spaces under the two-line notice and is inserted as given.
		sb.append("     " + toMailAddress).append("\n");

		return sb.toString();
	}

	public String privacyPolicy(String privacyPolicyUrl) throws Exception {

		StringBuilder sb = new StringBuilder();
		sb.append(" 【個人情報の保護について】").append("\n");
		sb.append("   お客様が弊社に提供される「お客様個人に関する情報」については、").append("\n");
		sb.append("   個人情報保護方針が適用されます。").append("\n");
		sb.append("   " + privacyPolicyUrl).append("\n");

		return sb.toString();
	}

	public String signature(String compName, String compNameEn, String compUrl) throws Exception {

		StringBuilder sb = new StringBuilder();
		sb.append(line71);
		sb.append("\n" + compName);
		// When compNameEn is empty the English name line is left out. The two rules then enclose
		// two lines (name, URL) instead of three.
		if (!BsStringUtil.isEmpty(compNameEn)) {
			sb.append("\n" + compNameEn);
		}
		sb.append("\n" + compUrl);
		sb.append("\n" + line72);
		return sb.toString();
	}

	public String footer(String toMailAddress, String privacyPolicyUrl, String compName, String compNameEn, String compUrl) throws Exception {

		StringBuilder sb = new StringBuilder();
		// Order is two blank lines, heavy rule, blank line, contact notice, privacy paragraph,
		// signature. Each part after the rule ends with its own newline except the signature,
		// which ends at the closing rule with no trailing newline.
		sb.append("\n\n");
		sb.append(line4);
		sb.append("\n\n");
		sb.append(getMsg21(toMailAddress));
		sb.append("\n");
		sb.append(privacyPolicy(privacyPolicyUrl));
		sb.append("\n");
		sb.append(signature(compName, compNameEn, compUrl));

		return sb.toString();
	}

	public String siteFooter(WbsArgument wcbArg) throws Exception {

		WbsSiteContext siteContext = wcbArg.getSiteContext();
		String privacyPolicyUrl = XwebUtil.toAbsolutePath(wcbArg.getRequest(), Wbs1AboutWCB.Method.privacyPolicy);
		String compUrl = HttpUtil.getUrlContextPath(wcbArg.getRequest());
		return footer(siteContext.mailDestination, privacyPolicyUrl, siteContext.siteName, siteContext.copyright, compUrl);
	}
}
