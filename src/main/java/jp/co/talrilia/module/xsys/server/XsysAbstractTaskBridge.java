/*
 * Abstract base for task callables that holds an XsysTask through a getter and setter, so
 * subclasses can read the task assigned to them.
 */
package jp.co.talrilia.module.xsys.server;

import jp.co.talrilia.module.xsys.model.XsysTask;
import jp.co.talrilia.task.TskAbstractCallable;

/**
 * タスク実行抽象クラス.
 */
public abstract class XsysAbstractTaskBridge extends TskAbstractCallable {
    
    private XsysTask task;
    
    public XsysTask getTask() {
        return task;
    }
    
    public void setTask(XsysTask task) {
        this.task = task;
    }
}
