/*
 * Sends the user's text to the NLP REST server in a background task and writes the returned
 * summary into the same WbsSentence object that AsemTextSummarizeWCB.getProgress reads. The
 * message starts as the "analyzing" text and is replaced by the error message if the task throws.
 */
package jp.co.talrilia.assembler.wbs;

import java.util.concurrent.Future;

import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.nlp.rest.NlpRestHelper;
import jp.co.talrilia.nlp.rest.NlpRestRequest;
import jp.co.talrilia.nlp.rest.NlpRestResponse;
import jp.co.talrilia.task.TskAbstractCallable;

class TextSummarizeTask extends TskAbstractCallable {

    public Future future;
    public String message = "文章を解析中...";

    public WbsSentence sentence;

    /** The NLP server; AsemTextSummarizeWCB sets it from the site property nlpRestUrl when that is set. */
    public String urlString = "http://203.0.113.81:8901/post";

    TextSummarizeTask() {
    }

    @Override
    public Object taskProcess() throws Exception {

        InnerLogger logger = new InnerLogger();
        logger.task = this;

        // POST request sentence to the NLP server
        NlpRestRequest request = new NlpRestRequest();
        request.mode = "aaa";
        request.text = sentence.sentence;
        NlpRestHelper http = new NlpRestHelper();
        // The call blocks this worker thread until the server answers. Any exception goes through
        // handleException, and the future then counts as done.
        NlpRestResponse response = http.post(urlString, request);
        getLogger().debug("restResponse.text=" + response.text);

        // The summary is stored only on the shared sentence, and getProgress returns it from there
        // once the future is done.
        sentence.conveted = response.text;
        return null;
    }

    @Override
    protected void handleException(Throwable error) {
        super.handleException(error);
        message = error.getMessage();
    }

    /**
     * Writes each level at debug level and copies the converted line into the task's message. The
     * task field must be set first.
     */
    class InnerLogger implements BsLogger {

        TextSummarizeTask task;

        @Override
        public String getName() {
            return getClass().getName();
        }

        @Override
        public BsLogConstants.LogLevel getLogLevel() {
            return BsLogConstants.LogLevel.INFO;
        }

        @Override
        public void fatal(Object log) {
            log(log);
        }

        @Override
        public void error(Object log) {
            log(log);
        }

        @Override
        public void warning(Object log) {
            log(log);
        }

        @Override
        public void info(Object log) {
            log(log);
        }

        @Override
        public void debug(Object log) {
            log(log);
        }

        @Override
        public void trace(Object log) {
            log(log);
        }

        protected void log(Object log) {
            BsLogUtil.debug(log);

            task.message = BsLogUtil.convertMessage(log);
        }
    }

}
