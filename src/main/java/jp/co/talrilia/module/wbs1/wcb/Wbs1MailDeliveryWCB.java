/*
 * Renders a mail-delivery form and, on submit, sends one copy of the entered message to each
 * customer. form opens a data-source session and hands off to form_L2, which fills a Wbs1MailImput
 * with sample defaults on a first visit, or reads it back from the HTTP session after a failed
 * submit, then renders its fields into the base page. submit maps request parameters into a
 * Wbs1MailImput and validates it. On error it stores that input with XwebUtil.setAttribute and
 * redirects to form, so the two methods depend on that session round trip. Otherwise it saves one
 * CmsvMessage in the mail table, reads all customers and queues a clone per customer before
 * redirecting to my page.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.List;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.cmsv.common.CmsvConstants;
import jp.co.talrilia.module.cmsv.dao.CmsvMessageDAO;
import jp.co.talrilia.module.cmsv.model.CmsvMessage;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.server.XwebMailHelper;
import jp.co.talrilia.module.wbs1.dao.Wbs1CustomerDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Customer;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.WbsAbstractFormData;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * メール配信のWCB
 *
 */
public class Wbs1MailDeliveryWCB extends Wbs1AbstractDashboardWCB {

    String sid_customerListString = "customerList";

    /**
     * Each constant routes to the handler of the same name in this class: getMethodName returns
     * name() and getClassName returns this class.
     */
    public enum Method implements WbxPath {
        form("mailDelivery"), //
        submit("mailDeliverySubmit"), //
        ;

        private Method(String path) {
            // The path is built once per constant from the constant and its suffix, e.g. form with
            // "mailDelivery".
            this.path = XwebUtil.createPath(this, path);
        }

        private final String path;

        @Override
        public String getClassName() {
            return Wbs1MailDeliveryWCB.class.getName();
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
     * 編集画面表示用
     * @param wcbArg
     * @throws Exception
     */
    public void form(final WbsArgument wcbArg) throws Exception {

        // try-with-resources closes the session whether form_L2 returns or throws.
        try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
            form_L2(wcbArg, dtsSessionSite);
        }
    }

    /**
     * Whether the validation result is null decides where the input comes from: null means a fresh
     * entry with defaults, and non-null means a return from a failed submit.
     */
    public void form_L2(final WbsArgument wcbArg, final DtsSession dtsSessionSite) throws Exception {

        // The session is needed below to read back the input that submit stored.
        HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);

        XsysValidationResult validationResult = XwebUtil.getValidationResult(wcbArg);

        XwebUtil.getLoginAccount(wcbArg, false);

        Wbs1MailImput mailImput = null;
        if (validationResult == null) {
            mailImput = new Wbs1MailImput();
            WbsSiteContext siteContext = wcbArg.getSiteContext();
            mailImput.from = siteContext.mailDestination;
            mailImput.from = "Sample事務局 <office@mail-office.example>";
            mailImput.subject = "メール配信テスト";
            mailImput.content = "テストでございます！";
            mailImput.signature = "〜〜〜〜〜〜〜〜〜〜〜〜〜〜〜〜〜〜〜\n";
            mailImput.signature += "株式会社○○○○ ○○部 マネージャー\n";
            mailImput.signature += "山田 太郎 / YAMADA TARO2\n";
            mailImput.signature += "〒000-0000 東京都○○区1-2-3\n";
            mailImput.signature += "TEL: 03-0000-0000 FAX: 03-0000-00002\n";
            mailImput.signature += "Email: yamada＠example.com\n";
            mailImput.signature += "URL: http://example.com/\n";
            mailImput.signature += "〜〜〜〜〜〜〜〜〜〜〜〜〜〜〜〜〜〜〜";
        } else {
            // Reads back the holder saved by submit's XwebUtil.setAttribute call, which runs
            // before its error redirect.
            mailImput = XwebUtil.getAttribute1(httpSession, Wbs1MailImput.class);
        }

        WbsFiledHtmlCreator filedHtmlCreator = new InnerFiledHtmlCreator(getHtmlBuilder());

        // Fields are rendered once here from the input and any validation errors;
        // FormData.getFileds returns this captured string.
        String components = filedHtmlCreator.create(mailImput, validationResult).toString();
        BsLogUtil.debug("components=" + components);

        // The local class captures components and wcbArg and supplies icon, title, fields and
        // buttons to WbxFormBuilder.
        class FormData extends WbsAbstractFormData {

            @Override
            public String getIcon() throws Exception {
                return XwebIconManager.createTag(XwebIconManager.WebIcon.emailAddress);
            }

            @Override
            public String getTitle() throws Exception {
                return XsysWords.getInstance().メール配信;
            }

            @Override
            public String getDescription() throws Exception {

                StringBuilder sb = new StringBuilder();

                return sb.toString();
            }

            @Override
            public String getFileds() throws Exception {

                StringBuilder sb = new StringBuilder();
                sb.append(components);

                return sb.toString();
            }

            @Override
            public String getControls() throws Exception {

                StringBuilder sb = new StringBuilder();
                String href = null;
                String onclickAction = null;

                // Save posts the form named by getFormName() to the submit path, while cancel uses
                // the back action for this request.
                href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
                onclickAction = WbfJslUtil.submit2(getFormName(), href);
                sb.append(XwebHtmlBuilder.getInstance().button_button("保存", onclickAction));

                onclickAction = XwebUtil.onclickActionToBack(wcbArg);
                sb.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction));

                return sb.toString();
            }
        }
        ;

        FormData formData = new FormData();

        WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());

        StringBuilder sb = new StringBuilder();
        sb.append(formBuilder.build(formData));

        // Each call wraps the previous output, so the form sits in a 12-wide grid cell inside the
        // portfolio grid.
        sb = MdlCreator.getInstance().grid_cell(12, sb);
        sb = MdlCreator.getInstance().grid_portfolio(sb, true);

        String html = getBaseHtml(wcbArg);

        // The title is filled into the base page before the content placeholder is replaced.
        html = replace(wcbArg, formData.getTitle(), null, html);

        html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

        WbfwUtil.outputHtml(wcbArg, html.toString());
    }

    /**
     * メール配信実行
     * @param wcbArg
     * @throws Exception
     */
    public void submit(final WbsArgument wcbArg) throws Exception {

        WbfwUtil.getSession(wcbArg, false, true);

        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        Wbs1MailImput mailImput = new Wbs1MailImput();
        // Request parameters are copied into the new holder, so an absent parameter leaves its
        // field null.
        MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, mailImput);

        InnerValidator validator = new InnerValidator();
        XsysValidationResult validationResult = validator.validate(mailImput);

        // On error the input is kept for form_L2 to refill, and the return stops before anything
        // is saved or sent.
        if (validationResult.hasError()) {
            XwebUtil.setAttribute(wcbArg, mailImput);

            String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form);
            XwebUtil.redirectForError(wcbArg, validationResult, href);
            return;
        }
        CmsvMessage wbsMail = new CmsvMessage();
        wbsMail.from = mailImput.from;
        wbsMail.subject = mailImput.subject;
        // toNotNull guards a null body before appending. The signature follows a blank line only
        // when non-empty, e.g. "Hi" and "S" give "Hi\n\nS".
        wbsMail.content = BsStringUtil.toNotNull(mailImput.content);
        if (!BsStringUtil.isEmpty(mailImput.signature)) {
            wbsMail.content += "\n\n";
            wbsMail.content += mailImput.signature;
        }

        // The message is stored and committed in its own session before any customer is read; the
        // stored copy has no recipient.
        try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {

            CmsvMessageDAO mailDAO = CmsvMessageDAO.getInstance(CmsvConstants.MessageCategory.mail.tableName);
            mailDAO.putEntity(dtsSession, wbsMail);
            dtsSession.commit();
        }

        List<Wbs1Customer> customerList = null;

        try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {

            // A second session is opened only to read the customer list.
            customerList = Wbs1CustomerDAO.getInstance().getList(dtsSession, -1, -1L, null);
        }

        // An empty list queues nothing and still redirects. An exception from addMail leaves the
        // loop and skips the remaining customers.
        for (int i = 0; i < customerList.size(); i++) {
            Wbs1Customer customer = customerList.get(i);

            // Each customer gets a clone, so setting to changes neither wbsMail nor the other
            // copies.
            CmsvMessage emailWk = BsCloneUtil.createClone(wbsMail);
            emailWk.to = customer.emailAddress;

            BsLogUtil.debug("emailWk.to=" + emailWk.to);

            XwebMailHelper.getInstance().addMail(wcbArg.getSiteContext(), emailWk);
        }

        // Redirects to my page only after every copy has been queued.
        String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MyPageWCB.Method.myPage);
        wcbArg.getResponse().sendRedirect(path);
    }

    /**
     * Passes the builder to the superclass and adds nothing else.
     */
    class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {

        public InnerFiledHtmlCreator(HtmlBuilder htmlBuilder) {
            super(htmlBuilder);
        }
    }

    /**
     * Overrides only tableStart, returning opening table markup built from a fresh
     * HtmlGlobalAttribute.
     */
    class InnerHtmlTableCreator extends WbsHtmlTableCreator {

        @Override
        protected String tableStart() throws Exception {

            StringBuilder sb = new StringBuilder();
            HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
            sb.append(getHtmlBuilder().table_start(globalAttribute, null, null, 1, 0, 0, null));

            return sb.toString();
        }
    }

    /**
     * Declares no members, so validation in submit is what XsysValidator.validate does with the
     * holder.
     */
    class InnerValidator extends XsysValidator {
    }
}
