/*
 * Renders the two error pages inside the site's base HTML. error reads a Throwable from a request
 * attribute and builds one of three bodies: a fixed notice when it is absent, a titled timeout
 * message for a session timeout, or, for anything else, a logged reference code followed by the
 * cause. Both handlers add a home link, wrap the content in a full-width grid cell, fill the title
 * through replace and put the content into the content placeholder. notFound shows the 404 text as
 * both the title and the card body.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.module.wbfw.common.WbSessionTimeoutException;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsWords;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * エラー表示
 */
public class Wbs1ErrorWCB extends Wbs1AbstractWCB {

    /**
     * Both constants pass a null path, so XwebUtil.createPath alone decides how each path is
     * derived.
     */
    public static enum Method implements WbxPath {

        //@formatter:off
        error(null),
        notFound(null),
        ;
        //@formatter:on

        private final String path;

        private Method(String path) {
            this.path = XwebUtil.createPath(this, path);
        }

        @Override
        public String getClassName() {
            return Wbs1ErrorWCB.class.getName();
        }

        @Override
        public String getMethodName() {
            return this.name();
        }

        @Override
        public String getPath() {
            return this.path;
        }
    }

    /**
     * The page title defaults to the generic exception wording and is replaced only in the
     * session-timeout case.
     */
    public void error(WbsArgument wcbArg) throws Exception {

        /** WCBから */
        Throwable throwable = (Throwable) wcbArg.getRequest().getAttribute(WbfwConstants.RequestAttributeKey.throwable.name());

        String headTitle = BsWords.getInstance().An_exception_occurred;
        StringBuilder content = new StringBuilder();
        if (throwable == null) {
            content.append("<p>例外の情報が存在しません。</p>");
        } else if (throwable instanceof WbSessionTimeoutException) {
            headTitle = BsWords.getInstance().sessionTimeout.toPlain();
            WbSessionTimeoutException sessionTimeoutException = (WbSessionTimeoutException) throwable;
            String contentTitle = headTitle;
            String contentBody = "セッションタイムアウトとなりました。\n";
            content.append(XwebUtil.simpleMessage(getHtmlBuilder(), contentTitle, contentBody));
        } else {
            // The hash code logged here is the same number shown as "code=" on the page, so a code
            // a user reports can be matched to this log entry.
            getLogger().error("throwable.hashCode()=" + throwable.hashCode());
            getLogger().error("throwable=" + BsLogUtil.convertMessage(throwable));
            content.append(getHtmlBuilder().p("code=" + throwable.hashCode(), true));
            content.append(getHtmlBuilder().br());

            content.append(getHtmlBuilder().p(throwable.getCause(), true));
        }

        StringBuilder sb = new StringBuilder();

        /** コンテンツ生成 */
        sb.append(XwebUtil.createTitledBox(getHtmlBuilder(), headTitle, content));

        /** コントロール生成 */
        StringBuilder controls = new StringBuilder();

        /** リンクURLの生成 */
        String path = XwebUtil.getContextRootPath(wcbArg.getRequest());

        controls.append(MdlCreator.getInstance().navigationLink(path, false, WbsWords.getInstance().Move_to_HOME, XwebIconManager.createTag(XwebIconManager.WebIcon.home)));

        sb.append(getHtmlBuilder().div(controls.toString(), HtmlConstants.HtmlAlign.center, -1));

        // When the request carries a trap attribute, no page is written. An exception carrying the
        // attribute's text is thrown instead, after the content has already been built.
        Object trap = wcbArg.getRequest().getAttribute(WbfwConstants.RequestAttributeKey.trap.name());
        BsLogUtil.info("trap=" + trap);
        if (trap != null) {
            throw new Exception(trap.toString());
        }

        // Wraps the content in a 12-column cell and then in the portfolio grid, as notFound and
        // the friend-introduction form also do.
        sb = MdlCreator.getInstance().grid_cell(12, sb);
        sb = MdlCreator.getInstance().grid_portfolio(sb, true);

        String baseHtml = getBaseHtml(wcbArg);
        // The title and the other base placeholders are filled first, and only then does the
        // content placeholder receive the built body.
        baseHtml = replace(wcbArg, headTitle, null, baseHtml);
        String html = BsStringUtil.replace(baseHtml, WbxConstants.PlaceHolder.content.value, sb);

        WbfwUtil.outputHtml(wcbArg, html.toString());
    }

    /**
     * Needs no request attributes, only the context root path for the home link.
     */
    public void notFound(WbsArgument wcbArg) throws Exception {

        StringBuilder sb = new StringBuilder();

        String supportingText = WbsWords.getInstance()._404_Not_Found;
        /** コンテンツ生成 */
        sb.append(MdlCreator.getInstance().card_supporting_text(supportingText));

        /** コントロール生成 */
        StringBuilder controls = new StringBuilder();

        /** リンクURLの生成 */
        String path = XwebUtil.getContextRootPath(wcbArg.getRequest());

        controls.append(MdlCreator.getInstance().navigationLink(path, false, WbsWords.getInstance().Move_to_HOME, XwebIconManager.createTag(XwebIconManager.WebIcon.home)));

        sb.append(getHtmlBuilder().div(controls.toString(), HtmlConstants.HtmlAlign.center, -1));

        sb = MdlCreator.getInstance().grid_cell(12, sb);
        sb = MdlCreator.getInstance().grid_portfolio(sb, true);

        String html = getBaseHtml(wcbArg);
        // The 404 text serves as the page title as well as the card body.
        html = replace(wcbArg, supportingText, null, html);
        html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

        WbfwUtil.outputHtml(wcbArg, html.toString());
    }

}
