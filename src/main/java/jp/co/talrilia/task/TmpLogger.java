/*
 * Adapts the BsLogger interface so that log calls made while a TskAbstractCallable2 runs become
 * that task's Log events. Each level method compares the configured level's id with its own
 * level's id. When the configured id is at least as large, it hands the message to the bound
 * callable's log method; otherwise it drops the message. TskAbstractCallable2.taskStarted creates
 * one, binds itself through setCallabl, and passes it to its own logger's bind.
 */
package jp.co.talrilia.task;

import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;

class TmpLogger implements BsLogger {

    private BsLogConstants.LogLevel logLevel;
    /**
     * Target of every accepted message; it must be set through setCallabl before any level method
     * is called, since none of them checks it for null.
     */
    private TskAbstractCallable2    abstractCallable;

    public TskAbstractCallable2 getCallabl() {
        return abstractCallable;
    }

    public void setCallabl(TskAbstractCallable2 abstractCallable) {
        this.abstractCallable = abstractCallable;
    }

    public TmpLogger() {
        setLogLevel(BsLogUtil.logLevelDefault);
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public void setLogLevel(BsLogConstants.LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public BsLogConstants.LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public void fatal(Object log) {
        if (logLevel.id >= BsLogConstants.LogLevel.FATAL.id) {
            abstractCallable.log(log);
        }
    }

    @Override
    public void error(Object log) {
        if (logLevel.id >= BsLogConstants.LogLevel.ERROR.id) {
            abstractCallable.log(log);
        }
    }

    @Override
    public void warning(Object log) {
        if (logLevel.id >= BsLogConstants.LogLevel.WARN.id) {
            abstractCallable.log(log);
        }
    }

    @Override
    public void info(Object log) {
        if (logLevel.id >= BsLogConstants.LogLevel.INFO.id) {
            abstractCallable.log(log);
        }
    }

    @Override
    public void debug(Object log) {
        if (logLevel.id >= BsLogConstants.LogLevel.DEBUG.id) {
            abstractCallable.log(log);
        }
    }

    @Override
    public void trace(Object log) {
        if (logLevel.id >= BsLogConstants.LogLevel.TRACE.id) {
            abstractCallable.log(log);
        }
    }

    @Override
    public void bind(BsLogger bindLogger) {
    }
}
