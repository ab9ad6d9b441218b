package jp.co.talrilia.app.common;

/**
 * シャットダウンタスク インターフェース
 */
public interface AfbShutdownTask {

    /**
     * 優先順位を返す. 0を最優先とする。
     * 
     * @return 優先順位
     */
    int getPriorityNo();

    /**
     * シャットダウン時の処理を行う。 AfbShutdownManager.addShutdownTask(shutdownTask)で登録されたタスクが呼び出される。
     * 
     * @param application アプリケーション
     * @throws Exception
     */
    void shutdown(AfbApplication application) throws Exception;

}
