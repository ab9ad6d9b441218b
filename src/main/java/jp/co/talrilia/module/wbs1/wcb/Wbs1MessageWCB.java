/*
 * Shows, saves and displays person-to-person messages as HTML pages: a compose form, a submit
 * handler that stores the message, and a detail view with a reply link. A message is chosen by
 * category and id, and these come from a decrypted URL query. form_L2 keeps the URL parameters,
 * the message condition, the replied-to message and the input in the token map, and submit_L2
 * reads them back from it, so submit depends on form having run first with the same token. view
 * links to form for replies; in administrator mode the view button links back to form instead.
 * Each public entry point opens a data source session and closes it when done.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.cmsv.common.CmsvConstants.MessageCategory;
import jp.co.talrilia.module.cmsv.dao.CmsvMessageDAO;
import jp.co.talrilia.module.cmsv.model.CmsvMessage;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants.JudgementStatus;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants.OperationMode;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants.PointEvent;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.dao.Wbs1PointDetailDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Judgement;
import jp.co.talrilia.module.wbs1.model.WbsMessageCondition;
import jp.co.talrilia.module.wbs1.model.WbsUrlParam;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.PersonProfileUtil;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxConstants.PlaceHolder;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxFormData;
import jp.co.talrilia.module.xweb.common.WbxParameterUtil;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebJudgementUtil;
import jp.co.talrilia.module.xweb.common.XwebMessageConstants;
import jp.co.talrilia.module.xweb.common.XwebMessageConstants.MessageContext;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.person.common.PsnPersonConstants.Sex;
import jp.co.talrilia.person.util.PsnPersonUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

/**
 * Each public method is a route, named by a constant of the nested Method enum; each one opens its
 * own DtsSession and hands it to the matching _L2 method.
 */
public class Wbs1MessageWCB extends Wbs1AbstractWCB {

    /**
     * The try-with-resources closes the session when form_L2 returns or throws; form_L2 itself
     * never commits, because it only reads.
     */
    public void form(WbsArgument wcbArg) throws Exception {
        try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
            form_L2(wcbArg, dtsSessionSite);
        }
    }

    /**
     * Builds the compose form, either for a first display or for a redisplay after failed
     * validation. The token map carries the state between this form and submit_L2.
     */
    public void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
        WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);

        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);
        getLogger().debug("decryptMap=" + decryptMap);

        WbsUrlParam urlParam = null;

        MessageContext messageContext = null;
        Wbs1MessageImput messageImput = null;
        CmsvMessage wbsMessage = null;
        Wbs1Judgement judgement = null;

        // A null validationResult means no input has been checked yet, so the state is built from
        // the decrypted URL. Otherwise the objects already held in the token map are reused,
        // including any rejected input that submit_L2 stored there.
        if (tokenContext.validationResult == null) {
            urlParam = new WbsUrlParam();
            MmdxValueMapper.getInstance().setFieldValue(decryptMap, urlParam);
            XwebUtil.putToMap(tokenContext.map, urlParam);

            WbsMessageCondition messageCondition = new WbsMessageCondition();
            MmdxValueMapper.getInstance().setFieldValue(decryptMap, messageCondition);
            XwebUtil.putToMap(tokenContext.map, messageCondition); // submit takes a new message's recipient (destination) from it

            // 編集モード
            MessageCategory messageCategory = messageCondition.messageCategory;
            getLogger().debug("messageCategory=" + messageCategory);

            messageContext = XwebMessageConstants.ceateMessageContext(messageCategory);

            CmsvMessageDAO messageDAO = CmsvMessageDAO.getInstance(messageCategory.tableName);
            // A messageId of zero or less gives a blank CmsvMessage, whose subject and content
            // prefill the form. A positive id loads that message from the category's own table,
            // and submit_L2 later treats it as the parent.
            if (messageCondition.messageId <= 0) {
                wbsMessage = new CmsvMessage();
            } else {
                wbsMessage = (CmsvMessage) messageDAO.getById(dtsSessionSite, messageCondition.messageId);
            }

            messageImput = new Wbs1MessageImput();

            messageImput.messageCategoryId = messageCategory.id;
            messageImput.messageId = -1; // always a new message: wbsMessage is the one replied to (submit's parent), not overwritten
            messageImput.subject = wbsMessage.subject;
            messageImput.content = wbsMessage.content;
            // Records which message is being replied to. For example, a condition with messageId
            // 42 gives toMessageId 42, while a new message keeps whatever non-positive id the
            // condition held.
            messageImput.toMessageId = messageCondition.messageId;
            XwebUtil.putToMap(tokenContext.map, messageContext);
            XwebUtil.putToMap(tokenContext.map, messageImput);
            XwebUtil.putToMap(tokenContext.map, wbsMessage);

            judgement = new Wbs1Judgement();
            // Copies the judgement fields of the loaded message into a fresh Wbs1Judgement, so
            // that administrators see its current review state in the judgement fields.
            XwebJudgementUtil.judgementSet(wbsMessage, judgement);

            XwebUtil.putToMap(tokenContext.map, judgement);
        } else {
            // This branch does no null checks, so every object it reads must already be in the
            // token map, put there by the first-display branch.
            urlParam = (WbsUrlParam) XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);

            WbsMessageCondition messageCondition = (WbsMessageCondition) XwebUtil.getMapValue(tokenContext.map, WbsMessageCondition.class);

            messageContext = (MessageContext) XwebUtil.getMapValue(tokenContext.map, MessageContext.class);
            messageImput = (Wbs1MessageImput) XwebUtil.getMapValue(tokenContext.map, Wbs1MessageImput.class);
            wbsMessage = (CmsvMessage) XwebUtil.getMapValue(tokenContext.map, CmsvMessage.class);
            judgement = (Wbs1Judgement) XwebUtil.getMapValue(tokenContext.map, Wbs1Judgement.class);
        }

        WbxFormData formData = new WbxFormData();

        formData.icon = messageContext.iconTag;
        formData.title = messageContext.title;

        // 入力エリアの作成
        StringBuilder fileds = new StringBuilder();
        WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
        fileds.append(filedHtmlCreator.create(messageImput, tokenContext.validationResult));
        // Administrator mode, taken from the decrypted URL mode, adds the mode and the target
        // message id to the title and appends the judgement input fields after the normal ones.
        if (OperationMode.administrator.name().equals(urlParam.mode)) {
            formData.title += ":" + urlParam.mode;

            if (wbsMessage != null) {
                formData.title += " 宛先MSG-ID=" + wbsMessage.id;
            }

            WbsJudgementFiledHtmlCreator judgementFiledHtmlCreator = new WbsJudgementFiledHtmlCreator(getHtmlBuilder());
            fileds.append(judgementFiledHtmlCreator.create(judgement, tokenContext.validationResult));
        }
        // The hidden submitMode field starts empty. Only the send button fills it in, and
        // submit_L2 uses its value to choose how the message is judged.
        fileds.append(getHtmlBuilder().hidden(WbxConstants.SessionAttributeKey.submitMode.name(), null));
        formData.fileds = fileds.toString();

        // コントロールエリアの作成
        StringBuilder controls = new StringBuilder();
        // Both the save button and the send button post to the submit route of this class.
        String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);

        // The save button submits the form without setting submitMode, so submit_L2 falls back to
        // the editing status and takes the judgement path.
        String onclickAction = WbfJslUtil.submit2(formData.getFormName(), href);
        String buttonText = BsWords.getInstance().save;
        controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclickAction));
        // The send button also writes JudgementStatus.application.id into the hidden submitMode
        // field before submitting, so the stored message gets the application status and no
        // judgement data.
        onclickAction = WbfJslUtil.submit3(formData.formName, href, WbxConstants.SessionAttributeKey.submitMode.name(), JudgementStatus.application.id);
        controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().send, onclickAction));

        controls.append(getHtmlBuilder().br());
        controls.append(getHtmlBuilder().br());

        // Cancel goes back without submitting. The token hidden field added next carries the token
        // that submit_L2 needs to find the stored state.
        onclickAction = XwebUtil.onclickActionToBack(wcbArg);
        controls.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction));
        controls.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));

        formData.controls = controls.toString();

        // ヘッダ/コンテンツ/フッダをまとめる
        WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
        StringBuilder sb = new StringBuilder();
        sb.append(formBuilder.build(formData));
        // The built form is wrapped in a 12-column grid cell and then in a portfolio grid before
        // it goes into the base page.
        sb = MdlCreator.getInstance().grid_cell(12, sb);
        sb = MdlCreator.getInstance().grid_portfolio(sb, true);

        // ベース画面のHTMLを取得
        String html = getBaseHtml(wcbArg);
        // HTML内のplace holderを置き換え
        html = replace(wcbArg, formData.getTitle(), null, html);
        // The base page's title placeholder is filled by replace, and its content placeholder
        // receives the form markup.
        html = BsStringUtil.replace(html, PlaceHolder.content.value, sb);

        WbfwUtil.outputHtml(wcbArg, html.toString());
    }

    /**
     * Opens its own session for the submit route; submit_L2 commits on success, and the session is
     * closed either way.
     */
    public void submit(WbsArgument wcbArg) throws Exception {
        try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
            submit_L2(wcbArg, dtsSessionSite);
        }
    }

    /**
     * Validates the posted input and then writes one new message, a point record and a mail queue
     * entry in a single commit. At the end it drops the token and redirects. If validation fails,
     * it stores the input and shows the form again without writing anything.
     */
    protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

        WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);

        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        Wbs1MessageImput messageImput = new Wbs1MessageImput();
        // Subject and content are bound from the plain request parameters, not from the decrypted
        // map, because they come from the posted form fields.
        MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, messageImput);

        Wbs1Judgement judgement = new Wbs1Judgement();
        WbsUrlParam urlParam = (WbsUrlParam) XwebUtil.getMapValue(tokenContext.map, WbsUrlParam.class);
        // Judgement fields are read from the request only in administrator mode. Otherwise the
        // judgement stays a fresh, empty Wbs1Judgement.
        if (OperationMode.administrator.name().equals(urlParam.mode)) {
            MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, judgement);
        }

        XsysValidator validator = XsysValidator.getInstance();

        // The result is kept on the token context. A non-null result is what makes form_L2 take
        // its redisplay branch.
        tokenContext.validationResult = validator.validate(messageImput);

        // On errors, the rejected input replaces the earlier input in the token map, and form is
        // called again to show it with the messages. The return skips every database write below.
        if (tokenContext.validationResult.hasError()) {
            // TOKENと一緒に保存
            XwebUtil.putToMap(tokenContext.map, messageImput);

            XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter, tokenContext.validationResult);
            form(wcbArg);
            return;
        }

        // The message context comes from the token map, not from the request, so the category
        // table used below is the one form_L2 chose.
        MessageContext messageContext = (MessageContext) XwebUtil.getMapValue(tokenContext.map, MessageContext.class);

        CmsvMessage wbs1Message = new CmsvMessage();
        // msg.id
        wbs1Message.id = -1; // always a new message
        wbs1Message.subject = messageImput.subject;
        wbs1Message.content = messageImput.content;

        // msg.from
        Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, true);
        // The sender is always the logged-in account, whose personId is stored as a decimal string
        // in from.
        wbs1Message.from = Long.toString(loginAccount.personId);

        long toPersonId = -1;
        // The message that form_L2 stored decides the recipient. A loaded message with a positive
        // id makes this a reply to its sender and links it as the parent. The blank message used
        // for a new message sends it to the destination of the stored condition instead.
        CmsvMessage parentMessage = (CmsvMessage) XwebUtil.getMapValue(tokenContext.map, CmsvMessage.class);
        if (parentMessage.id > 0) { // form keeps a blank message here for a new one
            // msg.to
            // 受信者情報引き継ぎ
            wbs1Message.to = parentMessage.from;
            // 親Messageのid
            wbs1Message.parent_id = parentMessage.id;
        } else {
            wbs1Message.to = ((WbsMessageCondition) XwebUtil.getMapValue(tokenContext.map, WbsMessageCondition.class)).destination;
        }
        // The to string is parsed back to a number here, only so the mail queue below can be
        // addressed to that person.
        toPersonId = BsNumberUtil.parseLong(wbs1Message.to);

        // 校正日時
        wbs1Message.fairCopyDatetime = BsTimeUtil.createCalendar();
        // msg.sendStartDatetime
        wbs1Message.sendStartDatetime = wbs1Message.fairCopyDatetime;
        // msg.sendEndDatetime
        wbs1Message.sendEndDatetime = wbs1Message.sendStartDatetime;

        // The send button supplies JudgementStatus.application.id, while the save button leaves
        // submitMode empty, and then the editing id given as the second argument is used. The
        // three datetime fields above all point to the same Calendar object.
        int submitMode = BsNumberUtil.parseInt(requestParameter.map.getAsString(WbxConstants.SessionAttributeKey.submitMode), JudgementStatus.editing.id);
        getLogger().debug("### submitMode=" + submitMode);
        // The send path sets the application status and clears the judgement date and reason. Any
        // other value copies the judgement, which comes from the request in administrator mode and
        // is otherwise empty.
        if (submitMode == JudgementStatus.application.id) {
            // 審査なし
            wbs1Message.setJudgementDatetime(null);
            wbs1Message.setJudgementStatusId(JudgementStatus.application.id);
            wbs1Message.setJudgementReason(null);
        } else {
            // 審査対象
            XwebJudgementUtil.judgementSet(judgement, wbs1Message);
        }

        // DB登録
        CmsvMessageDAO messageDAO = CmsvMessageDAO.getInstance(messageContext.messageCategory.tableName);
        // The message is stored in the table of the category from the token map, so form and
        // submit always work on the same table.
        messageDAO.putEntity(dtsSessionSite, wbs1Message);

        // This runs after putEntity and reads wbs1Message.id at that point, to award the message
        // point event to the sender.
        Wbs1PointDetailDAO.getInstance().addPointDetail(dtsSessionSite, loginAccount, PointEvent.Message, wbs1Message.id);

        //メールを送信
        String subject = loginAccount.nickname + " 様からメッセージが届きました。";

        StringBuilder content = new StringBuilder();
        content.append(subject);
        content.append("\n\n");
        content.append("  " + BsStringUtil.toNotNull(wbs1Message.subject));
        content.append("\n\n");
        content.append(" 次のURLをクリックして下さい。");

        // The notification mail is queued for the parsed recipient id inside the same session, so
        // it is only kept if the commit below succeeds.
        XwebUtil.addMailToQueue(wcbArg, dtsSessionSite, toPersonId, subject, content.toString());

        // This is the single commit for the message, the point detail and the mail queue entry. An
        // exception before it leaves all three uncommitted.
        dtsSessionSite.commit();

        // The token is removed only after the commit, so a failure before it keeps the token in
        // place.
        XwebUtil.removeTokenContext(wcbArg, tokenContext);
        XwebUtil.redirectPreUrl(wcbArg);
    }

    /**
     * Each constant is one route of this class. Its name must match a public method here, because
     * getMethodName returns name(); for example, form maps to the path name message-form.
     */
    public enum Method implements WbxPath {
        form("message-form"), submit("message-submit"), view("message-view");

        private final String path;

        private Method(String path) {
            // The full path is built once per constant, when the enum is initialised, and getPath
            // returns that stored value afterwards.
            this.path = XwebUtil.createPath(this, path);
        }

        @Override
        public String getClassName() {
            return Wbs1MessageWCB.class.getName();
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
     * Opens a session for the view route; view_L2 commits only when it records an open date.
     */
    public void view(WbsArgument wcbArg) throws Exception {
        try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
            view_L2(wcbArg, dtsSessionSite);
        }
    }

    /**
     * Shows one message with its sender and recipient cells and a reply button. When the logged-in
     * recipient views the message for the first time, it also records the open date. The HTML is
     * sent before that write, so that first view still shows the message as unopened.
     */
    public void view_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
        // A search token is requested here, but its context is not kept. Everything this page
        // needs comes from the decrypted URL.
        XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);

        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        WbsUrlParameterMap decryptMap = WbfwUtil.getDecryptMap(requestParameter.map);

        WbsUrlParam urlParam = new WbsUrlParam();
        MmdxValueMapper.getInstance().setFieldValue(decryptMap, urlParam);

        WbsMessageCondition messageCondition = new WbsMessageCondition();
        MmdxValueMapper.getInstance().setFieldValue(decryptMap, messageCondition);

        MessageContext messageContext = XwebMessageConstants.ceateMessageContext(messageCondition.messageCategory);

        CmsvMessageDAO mailDAO = CmsvMessageDAO.getInstance(messageCondition.messageCategory.tableName);
        // The message is loaded by id from the table of the category in the URL. The code below
        // uses its fields directly, with no null check.
        CmsvMessage wbs1Mail = (CmsvMessage) mailDAO.getById(dtsSessionSite, messageCondition.messageId);

        WbxFormData formData = new WbxFormData();

        formData.icon = messageContext.iconTag;
        StringBuilder sb = new StringBuilder();

        formData.title = messageContext.title;

        // 入力エリアの作成
        StringBuilder fileds = new StringBuilder();

        PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
        // The from and to strings fall back to -1 when they cannot be parsed. -1 never equals a
        // real person id in the open-date check below, and it fails the positive test in
        // createDetail.
        long profilePersonId = BsNumberUtil.parseLong(wbs1Mail.from, -1);

        Wbs1MessageListWCB messageListWCB = new Wbs1MessageListWCB();
        long visitorPersonId = BsNumberUtil.parseLong(wbs1Mail.to, -1);
        // The parsed to id is passed as toPersonId, so createDetail draws the sender cell only
        // when the recipient id is positive.
        fileds.append(createDetail(wcbArg, dtsSessionSite, urlParam, messageContext, wbs1Mail, profilePersonId, visitorPersonId, personManager));

        formData.fileds = fileds.toString();

        // コントロールエリアの作成
        StringBuilder controls = new StringBuilder();
        // form reads the message replied to (messageCondition.messageId = wbs1Mail.id) from the encrypted WbsMessageCondition
        WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap(new WbsUrlParam(), messageCondition);

        // The reply link carries only the message condition, with an empty WbsUrlParam, so the
        // reply form opens without administrator mode even when this view was in it.
        String pathQuery = WbfwUtil.createEncryptQuery(paramMap);

        String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form);
        href = href + WbfwUtil.createUrlQuery(pathQuery);

        String onclickAction = WbfJslUtil.locationHref(href);
        String button = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().返信する, onclickAction);
        controls.append(button);

        formData.controls = controls.toString();

        // ヘッダ/コンテンツ/フッダをまとめる
        sb = new StringBuilder();
        WbxFormBuilder formBaseBuilder = new WbxFormBuilder(getHtmlBuilder2());
        sb.append(formBaseBuilder.build(formData));
        sb = MdlCreator.getInstance().grid_cell(12, sb);
        sb = MdlCreator.getInstance().grid_portfolio(sb, true);

        // ベース画面のHTMLを取得
        String html = getBaseHtml(wcbArg);
        html = replace(wcbArg, formData.title, null, html);
        html = BsStringUtil.replace(html, PlaceHolder.content.value, sb);

        // The page is written before the open-date update below, so any failure there cannot
        // affect what was already sent.
        WbfwUtil.outputHtml(wcbArg, html.toString());

        // 受信者の初回表示時に開封日時を記録
        Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, false);
        // The open date is set once: only while it is still null, only for a logged-in viewer, and
        // only when that viewer's personId equals the parsed recipient id. The sender viewing the
        // message, or a later view by the recipient, changes nothing.
        if (wbs1Mail.openDatetime == null && loginAccount != null && loginAccount.personId == visitorPersonId) {
            wbs1Mail.openDatetime = BsTimeUtil.createCalendar();
            mailDAO.putEntity(dtsSessionSite, wbs1Mail);

            dtsSessionSite.commit();
        }
    }

    /**
     * Lays out three cells in a rounded, shadowed table box: the sender profile (only when
     * toPersonId is positive), the message summary, and the recipient with a view button, with
     * 0.5rem spacers between them.
     */
    protected String createDetail(WbsArgument wcbArg, DtsSession dtsSessionSite, WbsUrlParam urlParam, MessageContext messageContext, CmsvMessage wbs1Message,
            long fromPersonId, long toPersonId, PersonManager personManager) throws Exception {

        StringBuilder sb = new StringBuilder();

        sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_box_radius_8px.className, ExtwCssUtil.ExtwClass.extw_box_shadow_6px.className, ExtwCssUtil.ExtwClass.extw_padding_04rem.className));
        {
            sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_table.className));
            {
                HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
                globalAttribute.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_table_cell.className);
                CssBuiler cssBuiler = new CssBuiler();
                globalAttribute.style = cssBuiler.width("6rem").build();
                // globalAttribute (table cell class, width 6rem) is used for both the sender cell
                // and the recipient cell, so the two keep the same width.
                if (0 < toPersonId) {
                    // 送信者
                    sb.append(getHtmlBuilder().div_start(globalAttribute, false));
                    {
                        sb.append(personProfileWCB.tableCellLeft(wcbArg, dtsSessionSite, fromPersonId));
                    }
                    sb.append(getHtmlBuilder().div_end());
                }

                sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

                // サマリ部
                sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_table_cell.className));
                {
                    // The middle cell gets fromPersonId, so the profile row shown under the
                    // content describes the sender.
                    sb.append(tableCellMiddle(wcbArg, urlParam, wbs1Message, fromPersonId, personManager));
                }
                sb.append(getHtmlBuilder().div_end());

                sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

                // 受信者
                sb.append(getHtmlBuilder().div_start(globalAttribute, false));
                {
                    // tableCellRight draws the recipient profile from toPersonId and adds the
                    // button from viewButton.
                    sb.append(tableCellRight(wcbArg, dtsSessionSite, urlParam, messageContext, wbs1Message, fromPersonId, toPersonId, personManager));

                }
                sb.append(getHtmlBuilder().div_end());
            }
            sb.append(getHtmlBuilder().div_end());
        }
        sb.append(getHtmlBuilder().div_end());
        return sb.toString();
    }

    /**
     * Renders the subject as an h6, then the content, then a row with the profile of
     * profilePersonId and the send and open states. In administrator mode the message's judgement
     * block is added last.
     */
    protected String tableCellMiddle(WbsArgument wcbArg, WbsUrlParam urlParam, CmsvMessage wbs1Message, long profilePersonId, PersonManager personManager) throws Exception {

        StringBuilder sb = new StringBuilder();

        sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_row.className));
        {
            sb.append(getHtmlBuilder().h(6, wbs1Message.subject));
        }
        sb.append(getHtmlBuilder().div_end());

        sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_row.className));
        {
            sb.append(getHtmlBuilder().p(wbs1Message.content, true));
        }
        sb.append(getHtmlBuilder().div_end());

        sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_row.className));
        {
            // プロフィール
            Wbs1Account account = personManager.getAccountByPersonId(profilePersonId);

            // The sex symbol and its long Japanese name are shown only when sexCode maps to a
            // known Sex. The nickname is always shown.
            Sex sex = PsnPersonUtil.toSexByCode(account.sexCode);
            if (sex != null) {
                String sexSymbolTag = PersonProfileUtil.toSexSymbolTag(sex);
                sb.append(sexSymbolTag);
                sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

                sb.append(getHtmlBuilder().p(sex.nameJpnLong, true));
            }

            sb.append(getHtmlBuilder().space(1));

            sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));

            sb.append(getHtmlBuilder().p(account.nickname, true));

            sb.append(getHtmlBuilder().space(1));

            // A null sendEndDatetime shows the not-sent text. Messages saved by submit_L2 always
            // have this time set, because it is set to the creation time.
            if (wbs1Message.sendEndDatetime == null) {
                sb.append(getHtmlBuilder().p("未送信", true));
            } else {
                String datetimeStr = BsTimeUtil.toString(wbs1Message.sendEndDatetime, "yyyy/MM/dd HH:mm");
                sb.append(getHtmlBuilder().p("送信日時：" + datetimeStr, true));
            }
            sb.append(getHtmlBuilder().space(1));

            // Shows the unopened text until view_L2 records openDatetime for the recipient; after
            // that it shows the open time in yyyy/MM/dd HH:mm format.
            if (wbs1Message.openDatetime == null) {
                sb.append(getHtmlBuilder().p("未開封", true));
            } else {
                String datetimeStr = BsTimeUtil.toString(wbs1Message.openDatetime, "yyyy/MM/dd HH:mm");
                sb.append(getHtmlBuilder().p("開封日時：" + datetimeStr, true));
            }
            sb.append(getHtmlBuilder().space(1));
        }
        sb.append(getHtmlBuilder().div_end());

        // The judgement block appears only for the administrator mode in the decrypted URL, and it
        // passes the message's judgementPersonId along.
        if (OperationMode.administrator.name().equals(urlParam.mode)) {
            sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_row.className));
            sb.append(XwebJudgementUtil.createJudgementHtml(getHtmlBuilder(), wbs1Message, wcbArg, wbs1Message.judgementPersonId));
            sb.append(getHtmlBuilder().div_end());
        }

        return sb.toString();
    }

    /**
     * One profile renderer, shared by createDetail and tableCellRight, draws the sender and
     * recipient cells from a person id.
     */
    Wbs1PersonProfileWCB personProfileWCB = new Wbs1PersonProfileWCB();

    /**
     * Right-aligns a 6rem-wide recipient profile cell for toPersonId and puts the view button
     * under it.
     */
    protected String tableCellRight(WbsArgument wcbArg, DtsSession dtsSessionSite, WbsUrlParam urlParam, MessageContext messageContext, CmsvMessage wbs1Message,
            long fromPersonId, long toPersonId, PersonManager personManager) throws Exception {

        StringBuilder sb = new StringBuilder();

        sb.append(getHtmlBuilder().div_start(ExtwCssUtil.ExtwClass.extw_right.className));
        {
            HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
            CssBuiler cssBuiler = new CssBuiler();
            globalAttribute.style = cssBuiler.width("6rem").build();
            sb.append(getHtmlBuilder().div_start(globalAttribute, false));
            {
                // 受信者
                sb.append(personProfileWCB.tableCellLeft(wcbArg, dtsSessionSite, toPersonId));
            }
            sb.append(getHtmlBuilder().div_end());

            sb.append(viewButton(wcbArg, urlParam, messageContext, wbs1Message));
        }
        sb.append(getHtmlBuilder().div_end());

        return sb.toString();
    }

    /**
     * Builds an encrypted link button for this message. The link always carries the message's
     * category and id, and param1 holds the id as a string.
     */
    protected String viewButton(WbsArgument wcbArg, WbsUrlParam urlParam, MessageContext messageContext, CmsvMessage wbs1Message) throws Exception {
        getLogger().debug("viewButton:urlParam1.mod=" + urlParam.mode + " messageCategory=" + messageContext.messageCategory + " messageId=" + wbs1Message.id);

        WbsMessageCondition messageCondition = new WbsMessageCondition();
        messageCondition.messageCategory = messageContext.messageCategory;
        messageCondition.messageId = wbs1Message.id;

        String href = null;
        // In administrator mode the link keeps that mode and goes to the compose form. With a
        // positive id, form_L2 then loads this message as the one being replied to and shows the
        // judgement fields.
        if (OperationMode.administrator.name().equals(urlParam.mode)) {
            WbsUrlParam linkUrlParam = new WbsUrlParam();
            linkUrlParam.mode = OperationMode.administrator.name();
            linkUrlParam.param1 = Long.toString(wbs1Message.id);

            WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap(linkUrlParam, messageCondition);

            String pathQuery = WbfwUtil.createEncryptQuery(paramMap);

            href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form);
            href = href + WbfwUtil.createUrlQuery(pathQuery);
        } else {
            // Without administrator mode, no mode is set, and the link opens the normal detail
            // view of this message.
            WbsUrlParam linkUrlParam = new WbsUrlParam();
            linkUrlParam.param1 = Long.toString(wbs1Message.id);

            WbsUrlParameterMap paramMap = WbxParameterUtil.getInstance().createParamMap(linkUrlParam, messageCondition);

            String pathQuery = WbfwUtil.createEncryptQuery(paramMap);

            href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.view);
            href = href + WbfwUtil.createUrlQuery(pathQuery);
        }

        StringBuilder sb = new StringBuilder();

        String onclickAction = WbfJslUtil.locationHref(href);
        // The button's label comes from Wbs1Words, and clicking it moves the browser to the href
        // built above.
        String button = XwebHtmlBuilder.getInstance().button_button(Wbs1Words.getInstance().見る, onclickAction);
        sb.append(getHtmlBuilder().div_start());
        sb.append(button);
        sb.append(getHtmlBuilder().div_end());
        return sb.toString();
    }

}
