package jp.co.talrilia.task;

/**
 * タスクモニターインターフェース
 */
public interface TskTaskMonitor {
    // タスクが追加されたら呼ばれる
    public void addCallableUnit(TskCallableUnit callableUnit) throws Exception;
}
