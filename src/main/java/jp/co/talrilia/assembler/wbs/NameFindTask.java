/*
 * Runs a noun search on a background thread and exposes its progress to polling requests.
 * taskProcess sets up the finder from the condition, raises percent from 20 to 60 and, when there
 * is a result, to 80. It puts the output file into the token map under File's class name. The
 * inner logger copies every log line into message, so a poll sees the latest line, and
 * handleException sets statusId to NG along with the error message.
 */
package jp.co.talrilia.assembler.wbs;

import java.io.File;
import java.util.concurrent.Future;

import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.module.nufd.common.NufdCondition;
import jp.co.talrilia.module.nufd.common.NufdNounFinderCsv;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.task.TskAbstractCallable;

class NameFindTask extends TskAbstractCallable {

    public Future future;
    public int statusId = WbxConstants.ProgressStatus.OK.id;
    public String message;
    public WbxTokenContext tokenContext;

    public NufdCondition condition;

    public double percent = 20;

    public NameFindTask() {
    }

    @Override
    public Object taskProcess() throws Exception {

        InnerLogger logger = new InnerLogger();
        logger.task = this;

        InnerNounFinderCsv noun = new InnerNounFinderCsv();
        noun.setLogger(logger);
        // setup has to run before find, and it uses the same condition object that find receives.
        noun.setup(condition);

        percent = 60;

        logger.info("inputFile=" + condition.inputFile.getName());

        File outputFile = noun.find(condition);
        // null:結果なし
        if (outputFile == null) {
            logger.info(String.format("No results."));
        } else {
            // 結果が出力されたfile

            getLogger().debug("outputFile=" + outputFile.getPath());
            logger.info("outputFile=" + outputFile.getName());

            percent = 80;

            tokenContext.map.put(File.class.getName(), outputFile);
        }

        return null;
    }

    @Override
    protected void handleException(Throwable error) {
        super.handleException(error);
        statusId = WbxConstants.ProgressStatus.NG.id;
        message = error.getMessage();
    }

    class InnerNounFinderCsv extends NufdNounFinderCsv {
    }

    /**
     * Sends every log level to the same path. The line is written at debug level and becomes the
     * task's message, so task must be set before the first call, which taskProcess does straight
     * after creating the logger.
     */
    class InnerLogger implements BsLogger {

        NameFindTask task;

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
