/*
 * Reads and deletes dictionary rows of type EtcWord in the xdts_word table, always scoped by
 * profile id. getInstance hands out a holder-created instance, but the constructor is public, so
 * callers can also build their own. Unlike the task DAO, no view name is set, and queries select
 * straight from the table. Each method builds its query object, has the session's SqlContext
 * render it, and then runs it through the inherited getEntity or getEntityList, or through
 * SqlUtil.executeUpdate for the delete.
 */
package jp.co.talrilia.module.xdts.dao;

import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.model.EtcWord;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlUpdateQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/** 辞書データを扱うクラス */
@SuppressWarnings("serial")
public class XdtsWordDAO extends OrmAbstractDAO<EtcWord> {

	//================================================================================
	// SingletonHolder
	//================================================================================


	private static final class SingletonHolder {
		/**
		 * The holder class is initialized on the first getInstance call, creating the shared
		 * instance once.
		 */
		private static final XdtsWordDAO instance = new XdtsWordDAO();
	}

	//================================================================================
	// Constructor
	//================================================================================

	/** コンストラクタ */
	public XdtsWordDAO() {
		super(new EtcWord[0]);
		// No view is configured here, so each query in this class names the table itself in FROM.
		setTableName("xdts_word");
	}

	//================================================================================
	// Static Method
	//================================================================================

	/** 自クラスのインスタンスを返す。 */
	public static XdtsWordDAO getInstance() {
		return SingletonHolder.instance;
	}

	//================================================================================
	// Accessor Method
	//================================================================================

	/**
	 * プロファイルID・コード・言語に一致する辞書データを取得する
	 */
	public EtcWord getByCode(DtsSession dtsSession, long profileId, String code, String lang)
			throws Exception {

		// SQLコンテキスト
		SqlContext sqlContext = dtsSession.getSqlContext();

		SqlSelectQuery query = new SqlSelectQuery();
		query.getSelectColumnList().addAll(getColumnNameList(null));
		query.setFromClause(tableName);

		{
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// The profile id is a primitive long written straight into the condition, so this
			// filter is always present.
			whereElement.setFormula("profile_id = " + profileId);
			query.addWhereElement(whereElement);
		}

		{
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// String values go through toCondition_string, which supplies the operator and value
			// part, so the code value is not concatenated by hand the way the numeric id is.
			whereElement.setFormula("code " + sqlContext.toCondition_string("=", code));
			query.addWhereElement(whereElement);
		}

		{
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// All three conditions are joined with AND, so a row must match the profile, the code
			// and the language together.
			whereElement.setFormula("lang " + sqlContext.toCondition_string("=", lang));
			query.addWhereElement(whereElement);
		}

		String queryString = sqlContext.buildSelectQuery(query);

		// SELECT実行
		EtcWord entity = getEntity(dtsSession, queryString);

		return entity;
	}

	/**
	 * プロファイルIDに対応する辞書データをすべて取得する
	 */
	public List<EtcWord> getListByProfileId(DtsSession dtsSession, long profileId) throws Exception {

		// SQLコンテキスト
		SqlContext sqlContext = dtsSession.getSqlContext();

		SqlSelectQuery query = new SqlSelectQuery();
		query.getSelectColumnList().addAll(getColumnNameList(null));
		// Without an ORDER BY, the order of the returned rows is left to the database.
		query.setFromClause(tableName);

		{
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("profile_id = " + profileId);
			query.addWhereElement(whereElement);
		}

		String queryString = sqlContext.buildSelectQuery(query);

		// SELECT実行
		List<EtcWord> entityList = getEntityList(dtsSession, queryString);

		return entityList;
	}

	/**
	 * プロファイルIDに対応するすべての辞書データを削除する
	 */
	public int deleteByProfileId(DtsSession dtsSession, long profileId) throws Exception {

		// SQLコンテキスト
		SqlContext sqlContext = dtsSession.getSqlContext();

		SqlUpdateQuery updateQuery = new SqlUpdateQuery();
		// SqlUpdateQuery only carries the table and WHERE elements here, and buildDeleteQuery
		// renders them as a DELETE.
		updateQuery.tableName = tableName;

		{
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("profile_id = " + profileId);
			updateQuery.addWhereElement(whereElement);
		}

		String queryString = sqlContext.buildDeleteQuery(updateQuery);

		// DELETE実行
		int intCount = SqlUtil.executeUpdate(dtsSession.getConnection(), queryString);

		return intCount;
	}

}
