/*
 * Serves a page where the logged-in person edits and saves their own address. form builds the
 * page: on first display it loads the address stored for the session user, or starts a new one.
 * After a failed validation it restores the entered values from the token context instead. Fields
 * are rendered through InnerFiledHtmlCreator, and the postal code input gets an AjaxZip3 handler
 * from the script added to the page head. submit maps the posted values onto a new entity bound to
 * the session user, stores and commits it, drops the token and redirects back.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlTagAttribute;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1AddressDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Address;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xweb.common.WbsAbstractFormData;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdc.MdcLabelAndInputBuilder;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

public class Wbs1DestinationWCB extends Wbs1AbstractDashboardWCB {

    /**
     * Each constant routes a path, built by XwebUtil.createPath from the constant and its path
     * string, to the method of this class with the same name, so constant names must stay equal to
     * form and submit.
     */
    public enum Method implements WbxPath {
        form("destinationForm"),
        submit("destinationSubmit");

        private final String path;

        private Method(String path) {
            this.path = XwebUtil.createPath(this, path);
        }

        @Override
        public String getClassName() {
            return Wbs1DestinationWCB.class.getName();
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

    @Override
    protected List<String> getHeadElementList(WbsArgument wcbArg) throws Exception {
        List<String> list = super.getHeadElementList(wcbArg);
        // The handler that InnnerInputBuilder puts on the postal code input calls
        // AjaxZip3.zip2addr, which this script provides.
        list.add("<script src=\"./ajaxzip3/ajaxzip3.js\"></script>");
        return list;
    }

    public void form(final WbsArgument wcbArg) throws Exception {

        // The form token's validationResult decides where the values come from, and its map holds
        // the last input when validation failed.
        WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
        WbsRequestParameter param = wcbArg.getRequestParameter();

        Wbs1Address obj = null;

        if (tokenContext.validationResult == null) {
            // 入力検証エラーなし：DB へ検索

            Wbs1PersonBasic userPersonBasic = (Wbs1PersonBasic)XwebUtil.getAttribute1(tokenContext.httpSession, WbxConstants.SessionAttributeKey.userPersonBasic);

            Wbs1AddressDAO dao = Wbs1AddressDAO.getInstance();
            try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
                // The session must hold the user's basic record, because its id is dereferenced
                // here without a null check.
                obj = dao.getByPersonId(session, userPersonBasic.id);
            }

            if (obj == null) {
                // No stored address yet, so a blank entity tied to the user is shown, with the
                // country set to Japan's alpha-3 code.
                obj = new Wbs1Address();

                obj.personId = userPersonBasic.id;
                obj.countryCode = BsISO.ISO_3166_1.Japan.alpha3;		// 初期値は日本
            }

        } else {
            // 入力検証エラーあり：セッションへ検索（エンティティに）

            obj = (Wbs1Address)XwebUtil.getMapValue(tokenContext.map, Wbs1Address.class);
        }

        WbsFiledHtmlCreator creator = new InnerFiledHtmlCreator(this.getHtmlBuilder());
        // The validation result is null on first display and non-null when the form is shown again
        // with errors.
        String fileds = creator.create(obj, tokenContext.validationResult);

        // A local class captures fileds, wcbArg and tokenContext, which are effectively final, and
        // supplies each part of the form to WbxFormBuilder.
        class FormData extends WbsAbstractFormData {

            @Override
            public String getIcon() throws Exception { return XwebIconManager.createTag(XwebIconManager.WebIcon.address); }

            @Override
            public String getTitle() throws Exception { return XsysWords.getInstance().住所; }

            @Override
            public String getDescription() throws Exception {

                StringBuilder buf = new StringBuilder();

                return buf.toString();
            }

            @Override
            public String getFileds() throws Exception { return fileds; }

            @Override
            public String getControls() throws Exception {

                StringBuilder buf = new StringBuilder();

                // 保存ボタン
                String relativePath = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
                // The save button posts the form named by getFormName() to the submit path, made
                // relative to the current request.
                String onclickAction = WbfJslUtil.submit2(getFormName(), relativePath);
                buf.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclickAction));

                // 戻るボタン
                onclickAction = XwebUtil.onclickActionToBack(wcbArg);
                buf.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction));

                // ------------------------------------------------------------
                // 重要
                // フォームHTML生成で使用したトークンコンテキストをセットする
                // ------------------------------------------------------------
                buf.append(XwebUtil.createTokenHiddn(Wbs1DestinationWCB.this.getHtmlBuilder(), tokenContext));

                return buf.toString();
            }
        }

        FormData formData = new FormData();

        WbxFormBuilder builder = new WbxFormBuilder(getHtmlBuilder2());

        StringBuilder buf = new StringBuilder();

        buf.append(builder.build(formData));

        // The built form is wrapped in a 12-column grid cell, then in a portfolio grid.
        buf = MdlCreator.getInstance().grid_cell(12, buf);
        buf = MdlCreator.getInstance().grid_portfolio(buf, true);

        String html = getBaseHtml(wcbArg);
        html = this.replace(wcbArg, formData.getTitle(), null, html);
        // The page title is substituted first, then the content placeholder is replaced with the
        // wrapped form.
        html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, buf);
        WbfwUtil.outputHtml(wcbArg, html.toString());
    }

    public void submit(final WbsArgument wcbArg) throws Exception {

        WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);
        WbsRequestParameter param = wcbArg.getRequestParameter();

        Wbs1PersonBasic userPersonBasic = (Wbs1PersonBasic)XwebUtil.getAttribute1(tokenContext.httpSession, WbxConstants.SessionAttributeKey.userPersonBasic);

        // All address fields come from the request parameters. personId is set after mapping, so
        // the session user's id overrides any posted value.
        Wbs1Address obj = new Wbs1Address();
        MmdxValueMapper.getInstance().setFieldValue(param.map, obj);
        obj.personId = userPersonBasic.id;

        try (DtsSession session = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {

            Wbs1AddressDAO dao = Wbs1AddressDAO.getInstance();
            dao.putEntity(session, obj);

            // Commit runs inside the try block, before the session is closed.
            session.commit();
        }

        // If storing or committing throws, the exception leaves the method here, so the token is
        // kept and no redirect happens.
        XwebUtil.removeTokenContext(wcbArg, tokenContext);

        XwebUtil.redirectPreUrl(wcbArg);
    }

    class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {

        public InnerFiledHtmlCreator(HtmlBuilder builder) {
            super(builder);
        }

        @Override
        protected boolean isRequired(Object obj, Field field, MmdField mmdField, int index1stStart0) throws Exception {

            // Returns false for every field, so no address field is marked as required.
            return false;
        }

        @Override
        protected MdcLabelAndInputBuilder getInputBuilder() throws Exception {

            // Returns the single builder held by this WCB instance, so all renders share it.
            return Wbs1DestinationWCB.this.labelAndInputBuilder;
        }
    }

    /**
     * One instance per WCB object, created when the object is constructed.
     */
    MdcLabelAndInputBuilder labelAndInputBuilder = new InnnerInputBuilder();

    class InnnerInputBuilder extends MdcLabelAndInputBuilder {

        public InnnerInputBuilder() {
        }

        @Override
        public List<HtmlTagAttribute> getTagAttributeList(final String inputName) throws Exception {

            BsLogUtil.debug("##### inputName=" + inputName);

            // Every input other than the postal code gets a null list.
            List<HtmlTagAttribute> list = null;

            // 郵便番号入力時に住所を自動補完する
            if (inputName.equals("Wbs1Address.postalCode")) {
                list = new ArrayList<>();
                // On each key release, zip2addr reads this input and fills the inputs named
                // Wbs1Address.prefectureName, cityName and townName, so these names must match the
                // rendered input names.
                list.add(new HtmlTagAttribute("onKeyUp", "AjaxZip3.zip2addr(this,'', 'Wbs1Address.prefectureName', 'Wbs1Address.cityName', 'Wbs1Address.townName');"));
            }

            return list;
        }
    }
}
