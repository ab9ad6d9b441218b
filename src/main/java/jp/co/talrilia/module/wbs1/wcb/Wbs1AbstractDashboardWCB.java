/*
 * Supplies dashboard-style page frames. getBaseHtml chooses a template by terminal type, loads it
 * through the parent and fills the left navigation placeholder from createLeftNavi. replace adds
 * the page title placeholder to the parent's substitutions.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.module.xweb.web.XwebTemplateManager;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * ダッシュボード機能抽象WCB
 *
 */
public class Wbs1AbstractDashboardWCB extends Wbs1AbstractWCB {

	@Override
	protected String getBaseHtml(final WbsArgument wcbArg) throws Exception {
		String templateName = null;
		WbfwConstants.TerminalType terminalType = XwebUtil.getTerminalType(wcbArg);
		// Smartphone and Tablet get the portfolio template; every other terminal type falls to the
		// dashboard template.
		switch(terminalType) {
		case Smartphone:
		case Tablet:
			// ポートフォリオ
			templateName = XwebTemplateManager.Template.portfolio.fileName;
			break;
		default:
			// ダッシュボード
			templateName = XwebTemplateManager.Template.dashboard.fileName;
			break;
		}
		String sb = super.getBaseHtml(wcbArg, templateName);
		String leftNaviHtml = createLeftNavi(wcbArg);
		// 全体フレーム構成
        sb = BsStringUtil.replace(sb, WbxConstants.PlaceHolder.leftNavi.value, leftNaviHtml);
        return sb;
	}

	@Override
	protected String replace(final WbsArgument wcbArg, final String pageTitle, final String metaDescription, final CharSequence sb) throws Exception {
        CharSequence html = super.replace(wcbArg, pageTitle, metaDescription, sb);
        // Runs after the parent's replace and fills pageTitle with the same title text that was
        // passed in.
        html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.pageTitle.value, pageTitle);
        return html.toString();
    }

	/**
	 * 左ナビ作成
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
    protected String createLeftNavi(final WbsArgument wcbArg) throws Exception {
    	// Returns an empty string, so the leftNavi placeholder is simply removed unless a subclass
    	// overrides this.
    	return "";
    }

}
