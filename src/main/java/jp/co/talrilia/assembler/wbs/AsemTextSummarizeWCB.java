/*
 * Serves a page that summarizes Japanese text by sending it to an NLP REST server. form renders
 * the input form, a read-only result area, progress tags and two scripts, all tied to one token.
 * submit starts a TextSummarizeTask on a background thread, stores the task in the token's map and
 * answers with JSON that carries the token. The page then polls getProgress with that token, which
 * reads the task back and reports whether it is still running, failed or finished, returning the
 * summary once it is done. submitXXXX and submit_L2 run the same request in a single call and
 * either redirect back to the form with errors or render the form again.
 */
package jp.co.talrilia.assembler.wbs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlCustomDataAttribute;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.server.XwebMailHelper;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AbstractWCB;
import jp.co.talrilia.module.xsys.common.XsysWebUtil;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbsProgress;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxFormData;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.nlp.rest.NlpRestHelper;
import jp.co.talrilia.nlp.rest.NlpRestRequest;
import jp.co.talrilia.nlp.rest.NlpRestResponse;
import jp.co.talrilia.web.jquery.progress.JqProgressUtil;
import jp.co.talrilia.web.mdc.MdcCreator;
import jp.co.talrilia.web.mdc.MdcLabelAndInputBuilder;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.util.WebProcessUtil;

public class AsemTextSummarizeWCB extends Wbs1AbstractWCB {

    public AsemTextSummarizeWCB() {
    }
    
    /**
     * Maps each handler to its URL path. getMethodName returns the constant's name, so every
     * constant must be spelled exactly like a handler method of this class: form, submit and
     * getProgress. The path is built by XwebUtil.createPath from the constant and the given
     * suffix.
     */
    public enum Method implements WbxPath {
        form("text-summarize"),
        submit("text-summarize-submit"),
        getProgress("text-summarize-progress");

        private final String path;

        private Method(String aPath) {
            this.path = XwebUtil.createPath(this, aPath);
        }

        @Override
        public String getClassName() {
            return AsemTextSummarizeWCB.class.getName();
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
     * Builds the whole form page. It fetches a search-type token, rebuilds the input object from
     * that token if one is there, assembles the fields and controls, wraps them in the grid, and
     * writes the base HTML with its title, description, scripts and content placeholder filled in.
     */
    public void form(WbsArgument wcbArg) throws Exception {

        // トークンコンテキスト
        WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);

        @SuppressWarnings("unused")
        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
        
        WbsSentence sentence = null;
        // A null validationResult means the token context was just created, so the form starts
        // from an empty WbsSentence. Otherwise submit_L2 has already run with errors and stored
        // the user's WbsSentence in the token map, so the input is read back and shown again with
        // its errors.
        if (tokenContext.validationResult == null) {
            // tokenContext生成時
            sentence = new WbsSentence();

        } else {
            // 入力エラー時
            sentence = (WbsSentence)XwebUtil.getMapValue(tokenContext.map, WbsSentence.class);
            getLogger().debug("tokenContext.validationResult.hasError()="+tokenContext.validationResult.hasError());
        }

        WbxFormData formData = new WbxFormData();
        formData.title = Wbs1Words.getInstance().textSummarize.toPlain();
        formData.description = "自然言語処理（NLP）による日本語文章の要約機能です。利用規約に同意のうえ、ご利用ください。";
        StringBuilder fileds = new StringBuilder();

        WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
        // Renders the sentence object's input fields together with any validation errors carried
        // by the token.
        fileds.append(filedHtmlCreator.create(sentence, tokenContext.validationResult));

        //
        // option
        //
        MdcLabelAndInputBuilder labelAndInputBuilder = new MdcLabelAndInputBuilder();

        // The select offers a single choice and starts with it already selected, so the request
        // always sends the same "option" value.
        String option = "SpaCy:ja_core_news_lg";
        String[] options = {
            option,
        };
        // add control
        fileds.append(labelAndInputBuilder.createSelect(
                "option",
                false,
                false,
                "Option",
                option,
                true,
                null,
                null,
                null,
                options));

        // div
        fileds.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

        List<HtmlCustomDataAttribute> customDataAttributeList = null;
        // A read-only text area with id "conveted" that shows sentence.conveted, the summary. It
        // is wrapped in the result div, and the progress tags are added after it.
        String resultTextArea = labelAndInputBuilder.createTextArea(
                "conveted", // String id,
                80, // int columnCount,
                10, // int rowCount,
                -1, // int inputSize,
                false, // boolean nowrap,
                true,  // boolean readonly,
                sentence.conveted, // String value,
                false, // boolean required,
                "helperText",
                null,  // tabindex,
                null, // onblur,
                BsWords.getInstance().result, // label,
                customDataAttributeList);
        fileds.append(JqProgressUtil.getInstance().createResultDiv(
                getHtmlBuilder(),
                resultTextArea));
        fileds.append(JqProgressUtil.getInstance().createProgressTags(getHtmlBuilder()));

        formData.fileds = fileds.toString();

        StringBuilder controls = new StringBuilder();
        // The execute button is a plain button rather than a submit button, so clicking it only
        // runs the client function tmp_start2().
        String script = "tmp_start2();";
        String executeButton = MdcCreator.getInstance().button(
                HtmlConstants.HtmlButtonType.button, // type
                BsWords.getInstance().execute, // String label,
                script, // String onclick,
                null, // String tabindex,
                WbxConstants.ElementId.executeButton.id, // String id,
                null, // String color,
                true);
        controls.append(executeButton);

        // トークンを埋め込み
        controls.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));
        formData.controls = controls.toString();

        //
        // HTML
        //
        WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
        StringBuilder sb = new StringBuilder();
        sb.append(formBuilder.build(formData));
        // Places the form in a full-width cell of 12 columns, and then places that cell inside the
        // portfolio grid.
        sb = MdlCreator.getInstance().grid_cell(12, sb);
        sb = MdlCreator.getInstance().grid_portfolio(sb, true);

        List<String> bodyScriptList = new ArrayList<String>();
        
        {
            // progress
            String urlBase = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.getProgress) + "?"
                    + WbxConstants.SessionAttributeKey.token + "=";
            // The progress URL ends in "token=", so the polling script has to append the token
            // value that submit returns.
            String script1 = JqProgressUtil.getInstance().getScript(urlBase);
            bodyScriptList.add(script1);
        }
        {
            
            // The submit URL carries the current token as a query parameter, so submit finds the
            // same token context that form used.
            String parameterString = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token, XwebUtil.createTokenString(tokenContext));
            String urlPath = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit) + WbfwUtil.createUrlQuery(parameterString);
            bodyScriptList.add(WebProcessUtil.getScript1(urlPath));
        }

        String html = getBaseHtml(wcbArg);
        String descripton = "自然言語処理（NLP）による日本語文章の要約機能です。";
        // First fills in the title, the shorter description and the body scripts, then replaces
        // the content placeholder with the grid markup.
        html = replace(wcbArg, formData.getTitle(), descripton, html, null, bodyScriptList);
        html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

        WbfwUtil.outputHtml(wcbArg, html.toString());
    }
    
    

    /**
     * Starts the summary asynchronously and replies at once. The request parameters are mapped
     * into a fresh WbsSentence, which the task shares and later fills in. The site property
     * nlpRestUrl, when present, replaces the task's default URL.
     */
    public void submit(WbsArgument wcbArg) throws Exception {

        WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);

        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        WbsSentence sentence = new WbsSentence();
        MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, sentence);
        getLogger().debug("sentence=" + sentence.sentence);

        // タスク
        TextSummarizeTask textSummarizeTask = new TextSummarizeTask();
        textSummarizeTask.sentence = sentence;
        textSummarizeTask.urlString = wcbArg.getSiteContext().propertyMap.getOrDefault(XsysWebUtil.SitePropertyKey.nlpRestUrl.key, textSummarizeTask.urlString);

        BsResult result = new BsResult();

        WbsProgress progress = new WbsProgress();

        if (!result.hasError()) {
            // タスク生成
            ExecutorService executorService = Executors.newCachedThreadPool();
            textSummarizeTask.future = executorService.submit(textSummarizeTask);
            executorService.shutdown();
            
            // タスクをトークン経由で引継ぎ
            XwebUtil.putToMap(tokenContext.map, textSummarizeTask);

            progress.statusId = WbxConstants.ProgressStatus.OK.id;
            // The token string becomes the response data; the page appends it to the progress URL
            // when it polls.
            progress.data = XwebUtil.createTokenString(tokenContext);
            progress.message = "文章を解析中...";

            getLogger().debug("upload:token=" + progress.data);
        } else {
            progress.statusId = WbxConstants.ProgressStatus.NG.id;
            progress.message = BsMessageCreator.getInstance().createMessage(
                    result.getErrorList());
        }

        ObjectMapper objectMapper = JacksonUtil.getObjectMapper();
        // クライアントへ送信
        String jsonStr = objectMapper.writeValueAsString(progress);
        WbfwUtil.outputJsonStr(wcbArg, jsonStr);

        // Once the JSON has been written, a mail to the webmaster is queued with this class name
        // and an empty body.
        XwebMailHelper.getInstance().addMailToWebMaster(
                wcbArg.getSiteContext(),
                getClass().getName(),
                "");
    }


    /**
     * Answers one poll. If the future is not done, the status is OK, meaning still running. If it
     * is done and was cancelled or recorded a throwable, the status is NG. Otherwise the status is
     * Finished and the data is the summary the task wrote into sentence.conveted. The message is
     * always task.message, which holds either the initial text or, when the task fails, the error
     * message set by handleException.
     */
    public void getProgress(WbsArgument wcbArg) throws Exception {

        // トークンコンテキスト
        WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.status);

        @SuppressWarnings("unused")
        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        XwebUtil.createTokenString(tokenContext);

        TextSummarizeTask task = (TextSummarizeTask)tokenContext.map.get(TextSummarizeTask.class.getName());

        WbsProgress progress = new WbsProgress();

        if (task.future.isDone()) {
            if (task.future.isCancelled() || task.getThrowable() != null) {
                progress.statusId = WbxConstants.ProgressStatus.NG.id;
            } else {
                progress.statusId = WbxConstants.ProgressStatus.Finished.id;
                // 要約結果を返す
                progress.data = task.sentence.conveted;
            }
        } else {
            progress.statusId = WbxConstants.ProgressStatus.OK.id;
        }
        progress.message = task.message;

        ObjectMapper objectMapper = JacksonUtil.getObjectMapper();

        // クライアントへ送信
        String jsonStr = objectMapper.writeValueAsString(progress);
        getLogger().debug("jsonStr=" + jsonStr);
        WbfwUtil.outputJsonStr(wcbArg, jsonStr);
    }

    public void submitXXXX(WbsArgument wcbArg) throws Exception {

        // try-with-resources closes the data source session after submit_L2, whether it returns or
        // throws, and the exception is rethrown unchanged.
        try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(),
                this)) {
            submit_L2(wcbArg, dtsSessionSite);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Does the whole summary inside this request. It validates the input, stores the sentence in
     * the token map, posts the text to the NLP server if validation passed, and then either
     * redirects to the form or renders the form directly.
     */
    protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite)
            throws Exception {

        // トークンコンテキスト
        WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);

        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        WbsSentence sentence = new WbsSentence();
        MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, sentence);

        // validationResult生成
        XsysValidator val = XsysValidator.getInstance();

        tokenContext.validationResult = val.validate(sentence);

        // 入力オブジェクトをトークンのマップに追加
        XwebUtil.putToMap(tokenContext.map, sentence);

        if (!tokenContext.validationResult.hasError()) {
            NlpRestRequest request = new NlpRestRequest();
            request.mode = "aaa";
            request.text = sentence.sentence;
            // POST request sentence to the NLP server
            String urlString = wcbArg.getSiteContext().propertyMap.getOrDefault(XsysWebUtil.SitePropertyKey.nlpRestUrl.key, "http://203.0.113.81:8901/post");
            NlpRestHelper http = new NlpRestHelper();
            try {
                NlpRestResponse response = http.post(urlString, request);
                getLogger().debug("restResponse.text=" + response.text);
                sentence.conveted = response.text;
            } catch (Exception e) {
                getLogger().error(e);
                // A failed POST is logged and added as an error to the validation result, so it
                // takes the same redirect path as invalid input.
                tokenContext.validationResult.result.addError(e);
            }
        }
        // On errors the request is redirected to form with the token. form then sees a non-null
        // validationResult and shows the stored input along with the errors. On success the token
        // context is removed and the form is rendered in this same request.
        if (tokenContext.validationResult.hasError()) {
            XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter,
                    tokenContext.validationResult);

            String parameterString = WbfwUtil.createParameter(
                    WbxConstants.SessionAttributeKey.token,
                    XwebUtil.createTokenString(tokenContext));
            String urlPath = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form)
                    + WbfwUtil.createUrlQuery(parameterString);
            wcbArg.getResponse().sendRedirect(urlPath);
        } else {
            XwebUtil.removeTokenContext(wcbArg, tokenContext);
            form(wcbArg);
        }
    }
}
