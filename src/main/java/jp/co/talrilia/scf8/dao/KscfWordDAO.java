/*
 * Stores and reads words in frwk_word, where a row is keyed by domain id, word code and language
 * code. putWord works in two steps: it first updates value_ for an existing key, and only if no
 * row changed does it insert a new row. getWordList loads every row of the table into KscfWord
 * objects. One shared instance is created lazily through a holder class.
 */
package jp.co.talrilia.scf8.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf8.model.KscfWord;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * 予約語DAOクラス
 * <p>
 * テーブル：frwk_word
 *
 * @see jp.co.talrilia.orm.dao.OrmAbstractDAO
 * @see jp.co.talrilia.scf8.model.KscfWord
 */
public class KscfWordDAO extends OrmAbstractDAO {

	/**
	 * コンストラクタ
	 */
	private KscfWordDAO(){
		super();
		setTableName("frwk_word");
	}

	// シングルトンインスタンスを提供するクラス
	private static final class SingletonHolder {
		private static final KscfWordDAO instance = new KscfWordDAO();
	}

	/**
	 * シングルトンインスタンスの取得
	 *
	 * @return 本クラスのインスタンス
	 */
	public static KscfWordDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 予約語を設定します。
	 *
	 * @param dtsSession DTSセッションオブジェクト
	 * @param f_Object 予約語オブジェクト
	 * @return 更新件数
	 * @throws Exception
	 */
	public int putWord(DtsSession dtsSession, KscfWord f_Object) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		StringBuilder query = new StringBuilder();
		int recCnt = 0;

		// 1. 既存の予約語を更新する。
		query.append("UPDATE " + tableName + " SET " +
				"value_=" + sqlContext.toSet(f_Object.value) +
				" WHERE " +
				"domain_id=" + f_Object.domainId + " AND " +
				"word_code" + sqlContext.toCondition_string("=", f_Object.wordCode) + " AND " +
				"language_code" + sqlContext.toCondition_string("=", f_Object.languageCode));

		SqlStatement stmt = dtsSession.getConnection().createStatement();
		try {
			recCnt = stmt.executeUpdate(query.toString());
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			stmt.close();
		}
		// A positive count means an existing row was updated, so the insert is skipped. For
		// example, one matching row returns 1.
		if (recCnt > 0) {
			return recCnt;
		}

		// 2. 無い場合追加する。
		query = new StringBuilder();
		// This is reached only when the update matched 0 rows; the return value is then the INSERT
		// count.
		query.append("INSERT INTO " + tableName + " (" +
				" domain_id" +
				",word_code" +
				",language_code" +
				",value_" +
				") VALUES (" +
				f_Object.domainId +
				"," + sqlContext.toSet(f_Object.wordCode) +
				"," + sqlContext.toSet(f_Object.languageCode) +
				"," + sqlContext.toSet(f_Object.value) +
				")");

		// A new statement is created here because the first one was closed in finally.
		stmt = dtsSession.getConnection().createStatement();
		try {
			recCnt = stmt.executeUpdate(query.toString());
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			stmt.close();
		}
		return recCnt;
	}

	/**
	 * 予約語リストを取得します。
	 *
	 * @param dtsSession DTSセッションオブジェクト
	 * @return 予約語リスト
	 * @throws Exception
	 */
	public List<KscfWord> getWordList(DtsSession dtsSession) throws Exception {
		dtsSession.getSqlContext();
		StringBuilder query = new StringBuilder();
		// There is no WHERE clause, so rows from every domain are returned. domain_id is not
		// selected, so domainId is not set on the returned objects.
		query.append("SELECT word_code, language_code, value_ FROM " + tableName);

		KscfWord fwWord;
		String wordValue = null;
		SqlStatement stmt = dtsSession.getConnection().createStatement();
		List<KscfWord> wordList = new ArrayList<>();
		try {
			SqlResultSet rs = stmt.executeQuery(query.toString());
			while (rs.next()) {
				fwWord = new KscfWord();
				fwWord.wordCode = rs.getString(1);
				fwWord.languageCode = rs.getString(2);
				fwWord.value = rs.getString(3);
				wordList.add(fwWord);
			}
			rs.close();
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			stmt.close();
		}

		// The list is empty when the table has no rows.
		return wordList;
	}
}
