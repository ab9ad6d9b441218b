package jp.co.talrilia.scf3.client;

import java.util.EventListener;
import java.util.List;

import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;

/**
 * ScfSqlClientEventHandler.<br>
 * <br>
 */
public interface ScfSqlClientEventHandler extends EventListener {

    /**
     * 実行開始
     * 
     * @param sqlClient sqlclient
     * @throws Exception 例外
     */
    public void started(ScfSqlClientTask sqlClient) throws Exception;

    /**
     * テーブルカラム情報取得
     * 
     * @param sqlClient sqlclient
     * @param columnList columnList
     * @param rowCount 全件数
     * @param tableContext tableContext
     * @throws Exception 例外
     */
    public void tableColumnReceived(ScfSqlClientTask sqlClient, List<BsTableColumn> columnList, int rowCount, BsTableContext tableContext)
        throws Exception;

    /**
     * データ取得
     * 
     * @param sqlClient sqlclient
     * @param rowList rowlist
     * @throws Exception 例外
     */
    public void rowListReceived(ScfSqlClientTask sqlClient, List<List> rowList) throws Exception;

    /**
     * 完了
     * 
     * @param sqlClient sqlclient
     * @param eod 最後まで読み込んだか（キャンセルで止まった場合はfalse）
     * @throws Exception 例外
     */
    public void loaded(ScfSqlClientTask sqlClient, boolean eod) throws Exception;

    /**
     * ロード件数変更
     * 
     * @param sqlClient sqlclient
     * @param loadedRowCount ロード件数
     * @param totalRowCount 全件数
     * @throws Exception 例外
     */
    public void loadedRowCountChanged(ScfSqlClientTask sqlClient, int loadedRowCount, int totalRowCount) throws Exception;

    /**
     * 結果取得
     * 
     * @param sqlClient sqlclient
     * @param result result
     * @throws Exception 例外
     */
    public void resultReceived(ScfSqlClientTask sqlClient, Object result) throws Exception;

    /**
     * キャンセル開始
     * 
     * @param sqlClient sqlclient
     * @param cancelParam cancelParam
     * @throws Exception 例外
     */
    public void cancelStarted(ScfSqlClientTask sqlClient, Object cancelParam) throws Exception;

    /**
     * キャンセル完了
     * 
     * @param sqlClient sqlclient
     * @throws Exception 例外
     */
    public void canceled(ScfSqlClientTask sqlClient) throws Exception;

    /**
     * 異常終了
     * 
     * @param sqlClient sqlclient
     * @param ex 例外
     */
    public void errorOccurred(ScfSqlClientTask sqlClient, Throwable ex);
}
