/*
 * Runs registered shutdown tasks in ascending priority order when the JVM exits. The single
 * instance registers itself as a JVM shutdown hook when first created. Tasks are added under a
 * lock on the task list. The hook thread calls shutdown, which walks priority numbers from 0 up to
 * the highest registered value and runs every task with that number in the order it was added.
 */
package jp.co.talrilia.app.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * シャットダウン処理 管理クラス
 */
public class AfbShutdownManager extends Thread {

    /** シングルトン設計 */
    private static final class SingletonHolder {
        private static final AfbShutdownManager instance = new AfbShutdownManager();
    }

    /** シャットダウンタスク リスト */
    private List<AfbShutdownTask> shutdownTaskList;

    /** 最大優先度 */
    private int shutdownNoMax;

    /** シャットダウン済みフラグ */
    private boolean isShutdown;

    /**
     * コンストラクタ
     */
    private AfbShutdownManager() {
        shutdownTaskList = new ArrayList<AfbShutdownTask>();
        Runtime.getRuntime().addShutdownHook(this);
    }

    /**
     * インスタンスを返す
     * 
     * @return このクラスのインスタンス
     */
    public static AfbShutdownManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * JVM終了時に行なうシャットダウンの処理を追加します。
     * 
     * @param shutdownTask シャットダウンタスク
     */
    public void addShutdownTask(AfbShutdownTask shutdownTask) {
        synchronized (shutdownTaskList) {
            BsLogUtil.info("addShutdownTask:" + shutdownTask.getClass().getName());
            // Records the highest priority number so the shutdown loop knows where to stop; the
            // loop starts at 0, so a task with a negative number is never run.
            if (shutdownTask.getPriorityNo() > this.shutdownNoMax) {
                this.shutdownNoMax = shutdownTask.getPriorityNo();
            }
            shutdownTaskList.add(shutdownTask);
        }
    }

    @Override
    public void run() {
        BsLogUtil.info("Shutdown started. thread=" + Thread.currentThread().getName());
        try {
            shutdown();
        } catch (Exception e) {
            BsLogUtil.error(e);
        }
    }

    /**
     * シャットダウン処理
     * 
     * @throws Exception
     */
    public void shutdown() throws Exception {
        // A second call returns at once, so an explicit shutdown followed by the hook runs each
        // task only once.
        if (isShutdown) {
            return;
        }
        isShutdown = true;
        // 優先度順に処理を行う
        for (int i = 0; i <= this.shutdownNoMax; i++) {
            // The whole list is scanned once per priority number: with tasks added at priorities
            // 0, 2 and 0, pass 0 runs the first and third, pass 1 runs none and pass 2 runs the
            // second.
            for (int j = 0; j < shutdownTaskList.size(); j++) {
                AfbShutdownTask shutdownTask = shutdownTaskList.get(j);

                if (shutdownTask.getPriorityNo() == i) {
                    BsLogUtil.info(BsLogUtil.createLabel("shutdown[" + i + "]:"
                            + shutdownTask.getClass().getName(), "=", 8, 80));
                    // A failing task is logged and the remaining tasks still run.
                    try {
                        // シャットダウン処理
                        shutdownTask.shutdown(AfbApplication.getInstance());
                    } catch (Exception e) {
                        BsLogUtil.error(e);
                    }
                }
            }
        }
    }

}
