package jp.co.talrilia.orm.persistence;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;

/**
 * <PRE>
 * ORM用データ取得ハンドラ
 * </PRE>
 */
public interface OrmAcquisitionHandler<T> {

	
    /**
     * 取得ステートメントが作成された事を通知します。
     *
     * @param session DTS セッション
     * @param stmt 取得ステートメント
     * @throws Exception 例外
     */
	default void statementCreated(DtsSession session, SqlStatement stmt) throws Exception {
		// 実装無し
	}
	
    /**
     * 取得ステートメントで取得結果が作成された事を通知します。
     *
     * @param session DTS セッション
     * @param rs 取得結果
     * @throws Exception 例外
     */
	default void resultSetCreated(DtsSession session, SqlResultSet rs) throws Exception {
		// 実装無し
	}
	
    /**
     * 取得結果から行内容が取得された事を通知します。
     *
     * @param session DTS セッション
     * @param rn 行番号
     * @param entity 取得行内容
     * @throws Exception 例外
     */
	default void entityAcquired(DtsSession session, long rn, T entity) throws Exception {
		// 実装無し
	}
	
    /**
     * 取得ステートメントで全件取得完了を通知します。
     *
     * @param session DTS セッション
     * @param rn 行番号
     * @throws Exception 例外
     */
	default void entityAcquiredFinished(DtsSession session, long rn) throws Exception {
		// 実装無し
	}
	/**
     * 取得結果が閉じられた事を通知します。
     *
     * @param session DTS セッション
     * @param rs 取得結果
     * @throws Exception 例外
     */
	default void resultSetClosed(DtsSession session, SqlResultSet rs) throws Exception {
		// 実装無し
	}
	
    /**
     * 取得ステートメントが閉じられた事を通知します。
     *
     * @param session DTS セッション
     * @param stmt 取得ステートメント
     * @throws Exception 例外
     */
	default void statementClosed(DtsSession session, SqlStatement stmt) throws Exception {
		// 実装無し
	}
	

}
