/*
 * Per-task timing record; TskAbstractCallable.call fills both fields with epoch milliseconds,
 * endTime only on success.
 */
package jp.co.talrilia.task;

import java.io.Serializable;

/**
 * タスクコンテキストクラス
 */
public class TskTaskContext implements Serializable {

    private static final long serialVersionUID = -4757997415169649559L;

    public Long startTime;          // 開始時間
    public Long endTime;            // 終了時間

}
