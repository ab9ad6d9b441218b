/*
 * Runs the friend-introduction page. form shows the input form, prefilled with the login account's
 * nickname on first display, or redisplays the stored input when a validation result is present.
 * submit maps and validates the posted fields. On failure it redisplays the form. On success it
 * creates a point ticket for the friend, queues an invitation mail carrying the ticket token,
 * commits, discards the token and redirects to the previous URL. Each public entry opens a site
 * data-source session in try-with-resources and passes it to an _L2 method, so the session is
 * closed even when that method throws.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1PointTicketDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1PointTicket;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxFormData;
import jp.co.talrilia.module.xweb.common.WbxParameterUtil;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

/**
 * お友達紹介（入力ページ・登録）
 */
public class Wbs1FriendIntroductionWCB extends Wbs1AbstractWCB {

    /**
     * Each constant has the same name as a handler method here, and its path is built once by
     * XwebUtil.createPath.
     */
    public static enum Method implements WbxPath {

        //@formatter:off
        form("introduction"),
        submit("introduction-submit"),
        ;
        //@formatter:on

        private final String path;

        private Method(String path) {
            this.path = XwebUtil.createPath(this, path);
        }

        @Override
        public String getClassName() {
            return Wbs1FriendIntroductionWCB.class.getName();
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

    public void form(WbsArgument wcbArg) throws Exception {

        try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {

            form_L2(wcbArg, dtsSessionSite);
        }
    }

    /**
     * A null validationResult marks a first display, and a non-null one marks a return after
     * failed validation. In both cases the fields, the save and cancel buttons and the hidden
     * token fields are built the same way.
     */
    public void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

        /** WCBから */
        WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        /** リクエストから */
        WbfwUtil.getDecryptMap(requestParameter.map);

        /** ローカル */
        Wbs1FriendIntroductionInput friendIntroductionInput;

        if (tokenContext.validationResult == null) {
            /** (NEW) 初回の表示を行う */

            friendIntroductionInput = new Wbs1FriendIntroductionInput();

            /** ログインアカウント情報を取得 */
            Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, true);
            // The nickname is prefilled from the logged-in account and then stored in the token
            // map, so later redisplays keep the same starting values.
            friendIntroductionInput.nickname = loginAccount.nickname;

            XwebUtil.putToMap(tokenContext.map, friendIntroductionInput);
        } else {
            /** (BACK) 前回の入力情報を取得
             * 
             * TODO: tokenContext.mapとrequestParameter.mapのどちらを参照するのか
             */
            friendIntroductionInput = (Wbs1FriendIntroductionInput) XwebUtil.getMapValue(tokenContext.map, Wbs1FriendIntroductionInput.class);
        }

        WbxFormData formData = new WbxFormData();
        StringBuilder sb = new StringBuilder();

        formData.title = "お友達紹介";

        StringBuilder fileds = new StringBuilder();
        WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());

        // The creator receives the validation result alongside the input, and that result is null
        // on first display.
        fileds.append(filedHtmlCreator.create(friendIntroductionInput, tokenContext.validationResult));

        formData.fileds = fileds.toString();

        StringBuilder controls = new StringBuilder();
        String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
        // The save button posts the form, by its form name, to the submit path.
        String onclickAction = WbfJslUtil.submit2(formData.getFormName(), href);
        String buttonText = BsWords.getInstance().save;
        controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclickAction));

        onclickAction = XwebUtil.onclickActionToBack(wcbArg);
        controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction));

        // トークン方式のための隠し項目
        controls.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));

        formData.controls = controls.toString();

        WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
        sb.append(formBuilder.build(formData));

        sb = MdlCreator.getInstance().grid_cell(12, sb);
        sb = MdlCreator.getInstance().grid_portfolio(sb, true);

        String html = getBaseHtml(wcbArg);
        html = replace(wcbArg, formData.getTitle(), null, html);
        html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

        WbfwUtil.outputHtml(wcbArg, html.toString());
    }

    public void submit(WbsArgument wcbArg) throws Exception {

        try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {

            submit_L2(wcbArg, dtsSessionSite);
        }
    }

    /**
     * Both the ticket and the mail-queue entry are written through dtsSessionSite. The token is
     * removed only after the commit, so any failure before that point leaves it in place.
     */
    protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

        // WCBから
        WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);
        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        // リクエストから
        Wbs1FriendIntroductionInput friendIntroductionInput = new Wbs1FriendIntroductionInput();
        // Fills a fresh input object from the posted parameters. Any value kept in the token map
        // is not used here.
        MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, friendIntroductionInput);

        // 入力のバリデーション
        XsysValidator validator = XsysValidator.getInstance();
        tokenContext.validationResult = validator.validate(friendIntroductionInput);
        // On validation errors, no ticket or mail is created. The input and the validation result
        // are kept in the token context for the form's back branch, and the handler returns after
        // the form has been re-rendered.
        if (tokenContext.validationResult.hasError()) {
            /** 問題あり */
            XwebUtil.putToMap(tokenContext.map, friendIntroductionInput);

            // 次回の入力補助
            XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter, tokenContext.validationResult);

            // form opens a second data-source session of its own, while dtsSessionSite stays open
            // until this method returns.
            form(wcbArg);
            return;
        }

        Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, true);

        // 招待ﾁｹｯﾄ作成
        Wbs1PointTicket pointTicket = Wbs1PointTicketDAO.getInstance().create(dtsSessionSite);

        /** 送り主のID */
        pointTicket.senderId = loginAccount.personId;

        /** 招待したお友達のメールアドレス */
        pointTicket.receiverMailAddress = friendIntroductionInput.mailAddress;

        /** 招待したお友達の名前 */
        pointTicket.receiverName = friendIntroductionInput.friendName;

        Wbs1PointTicketDAO.getInstance().putEntity(dtsSessionSite, pointTicket);

        // メールキュー登録
        addMailToQueue(wcbArg, dtsSessionSite, friendIntroductionInput, pointTicket);

        // addMailToQueue has already committed once, so this commit covers only work done after
        // its return.
        dtsSessionSite.commit();

        // トークン破棄
        XwebUtil.removeTokenContext(wcbArg, tokenContext);

        XwebUtil.redirectPreUrl(wcbArg);
    }

    /**
     * Builds the invitation mail and queues it for the friend's address. The URL points to the
     * temporary registration form and carries inviteCode, set to the ticket token, in an encrypted
     * query. The plain-text body names the sender site and the introducer's nickname, then gives
     * the URL and the code, and ends with the optional introduction.
     */
    public void addMailToQueue(WbsArgument wcbArg, DtsSession dtsSessionSite, Wbs1FriendIntroductionInput friendIntroductionInput, Wbs1PointTicket pointTicket) throws Exception {

        // 招待URLの下準備
        WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap();
        paramMap.put("inviteCode", pointTicket.token);
        String param1 = WbfwUtil.createEncryptQuery(paramMap);

        // 招待URLの生成
        String href = XwebUtil.toAbsolutePath(wcbArg.getRequest(), Wbs1TemporaryRegistrationWCB.Method.form) + WbfwUtil.createUrlQuery(param1);

        // メール送信キューに挿入
        String subject = "会員登録の招待のお知らせ。";

        StringBuilder content = new StringBuilder();

        content.append(friendIntroductionInput.friendName + " 様");

        content.append("\n");
        content.append("\n  初めまして。こちらは" + wcbArg.getSiteContext().mailSenderPersonal + "です。");
        content.append("\n  この度、" + friendIntroductionInput.nickname + "様よりご紹介を頂きました。");
        content.append("\n  この機会にご入会いただくと 〇〇〇 を進呈させて頂きます。");
        content.append("\n  次のURLにアクセスをお願い申し上げます。");
        content.append("\n");

        content.append("\n   " + href);
        content.append("\n");
        content.append("\n   招待コード : " + pointTicket.token);
        content.append("\n");

        // The introduction is optional, so its heading and the 60-character dash rule appear only
        // when text was entered.
        if (!BsStringUtil.isEmpty(friendIntroductionInput.introduction)) {
            content.append("\n   以下、ご紹介文となります。");
            content.append("\n" + BsStringUtil.fill("-", 60));
            content.append("\n");
            content.append(friendIntroductionInput.introduction);
            content.append("\n");
        }

        XwebUtil.addMailToQueue(wcbArg, dtsSessionSite, friendIntroductionInput.mailAddress, subject, content.toString());
        // This commit writes both the queued mail and the ticket stored earlier through the same
        // session, before submit_L2 reaches its own commit.
        dtsSessionSite.commit();
    }
}
