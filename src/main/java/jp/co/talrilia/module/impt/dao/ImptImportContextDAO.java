package jp.co.talrilia.module.impt.dao;

import java.util.Calendar;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.impt.model.ImptImportContext;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * ImptImportContextDAO
 */
public class ImptImportContextDAO extends OrmAbstractDAO<ImptImportContext> {

	/**
	 * シングルトンホルダー<br>
	 */
	private static final class SingletonHolder {
		/** インスタンス */
		private static final ImptImportContextDAO instance = new ImptImportContextDAO();

		/**
		 * プライベートのデフォルトコンストラクタ<br>
		 */
		private SingletonHolder() {}
	}

	/**
	 * デフォルトコンストラクタ<br>
	 */
	public ImptImportContextDAO() {
		// The empty array is passed to the base DAO as its entity type; getEntityClass is used by
		// the queries below.
		super(new ImptImportContext[0]);

		/** テーブル名を設定する **/
		setTableName("impt_import_context");
	}

	/**
	 * インスタンス取得<br>
	 *
	 * @return インスタンス
	 */
	public static ImptImportContextDAO getInstance() {
		// The holder class is only loaded on the first call, which delays creation and relies on
		// class initialisation to make it thread-safe.
		return ImptImportContextDAO.SingletonHolder.instance;
	}

	/**
	 * impt_import_contextテーブルに新規のレコードを挿入する。
	 *
	 * @param dtsSession セッション
	 * @param importContext 登録するレコード
	 * @throws Exception 例外
	 */
	public void putImportContext(DtsSession dtsSession, ImptImportContext importContext) throws Exception {
		// The whole entity is handed to the persistence proxy. The column mapping comes from the
		// entity rather than from a column list kept here.
		getPersistenceProxy()
				.putEntitys_3(dtsSession, this.getTableName(), importContext);
	}

	/**
	 * idを元にテーブルからレコードを物理削除する。
	 *
	 * @param dtsSession セッション
	 * @param importContextId 削除するレコードのID
	 * @return 結果
	 * @throws Exception 例外
	 */
	public int deleteImportContext(DtsSession dtsSession, int importContextId) throws Exception {
		int resValue = getPersistenceProxy()
			.physicalDeleteByEntityId(dtsSession, this.getTableName(), importContextId);
		return resValue;
	}

	/**
	 * 指定されたIDを元にテーブルからレコードを取得する。
	 *
	 * @param dtsSession セッション
	 * @param importContextId 取得するレコードのID
	 * @return IDが一致したレコード
	 * @throws Exception 例外
	 */
	public ImptImportContext getImportContext(DtsSession dtsSession, int importContextId) throws Exception {
		String query = "SELECT " + getPersistenceProxy().createSelectColumnPhrase(this.getEntityClass())
			+ " FROM " + this.getTableName()
			+ getPersistenceProxy().createDataIdWhereClause(importContextId);

		// getEntity runs the query and returns its result; the lookup is by data id.
		return this.getEntity(dtsSession, query);
	}

	/**
	 * 指定されたファイル更新日時を元にテーブルからレコードを取得する。
	 *
	 * @param dtsSession セッション
	 * @param lastModified ファイル更新日時
	 * @return ファイル更新日時がパラメータと一致したレコード
	 * @throws Exception 例外
	 */
	public ImptImportContext getImportContextByLastModified(DtsSession dtsSession, Calendar lastModified)
			throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String query = "SELECT " + getPersistenceProxy().createSelectColumnPhrase(this.getEntityClass())
			+ " FROM " + this.getTableName()
			+ " WHERE " + sqlContext.toCondition_timestamp("file_last_modified", lastModified);

		// The match on the timestamp is exact. If several rows share a timestamp, which one comes
		// back depends on getEntity and the database, since there is no ORDER BY.
		return this.getEntity(dtsSession, query);
	}

	/**
	 * 最新の取込状況を取得する。<br>
	 *
	 * @param dtsSession セッション
	 * @return 最新の取込状況
	 * @throws Exception 例外
	 */
	public ImptImportContext getImportContextNewest(DtsSession dtsSession) throws Exception {
		String query = "SELECT " + getPersistenceProxy().createSelectColumnPhrase(this.getEntityClass())
			+ " FROM " + this.getTableName()
			+ " ORDER BY " + "id" + " DESC";
		return this.getEntity(dtsSession, query);
	}

	/**
	 * 取込元URLと備考が一致するレコードを開始時刻の新しい順に検索して取得する。
	 *
	 * @param dtsSession セッション
	 * @param sourceUrl 取込元URL
	 * @param note 備考
	 * @return 一致したレコード
	 * @throws Exception 例外
	 */
	public ImptImportContext getImportContextBySourcePreserveUrlAndNote(DtsSession dtsSession,
			String sourceUrl,
			String note)
			throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String query = "SELECT " + getPersistenceProxy().createSelectColumnPhrase(this.getEntityClass())
			+ " FROM " + this.getTableName()
			+ " WHERE " + "source_url" + sqlContext.toCondition_string("=", sourceUrl)
			+ " AND " + "note_" + sqlContext.toCondition_string("=", note)
			+ " ORDER BY " + "start_time" + " DESC";

		return this.getEntity(dtsSession, query);
	}
}
