/*
 * A singleton DAO over the table scrp_script that builds SELECT statements from the entity's
 * column phrase. It reads ScrpScript rows by id, by name, or all of them ordered by name. Each
 * query runs through the base class's getEntity or getEntityList with the caller's session.
 */
package jp.co.talrilia.module.scrp.dao;

import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.scrp.model.ScrpScript;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.context.SqlContext;

public class ScrpScriptDAO extends OrmAbstractDAO<ScrpScript> {

	/**
	 * 遅延ロードのためのホルダ。
	 */
	private static final class SingletonHolder {

	    /**
	     * The JVM initializes the holder class once, on the first getInstance call, so concurrent
	     * first calls all get this same instance.
	     */
	    private static final ScrpScriptDAO instance = new ScrpScriptDAO();

	}

	/**
	 * コンストラクタ。
	 */
	private ScrpScriptDAO() {

		super(new ScrpScript[0]);

		this.tableName = "scrp_script";

	}

	/**
	 * 唯一のインスタンスを提供する。
	 * @return インスタンス
	 */
	public static ScrpScriptDAO getInstance() {

		return (SingletonHolder.instance);

	}

	public ScrpScript getScript(DtsSession dtsSession, long scriptId) throws Exception {


		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append(getPersistenceProxy().createSelectColumnPhrase(getEntityClass()));
		sb.append(" FROM ").append(tableName);
		// The id is a long and is appended as a number, e.g. scriptId 42 gives "WHERE id = 42".
		sb.append(" WHERE id = ").append(scriptId);

		String sql = sb.toString();

		return getEntity(dtsSession, sql);

	}


	public ScrpScript getScriptByName(DtsSession dtsSession, String scriptName) throws Exception {

		SqlContext sqlContext = dtsSession.getSqlContext();

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append(getPersistenceProxy().createSelectColumnPhrase(getEntityClass()));
		sb.append(" FROM ").append(tableName);
		// The name goes through the session's SqlContext, which builds the "=" condition from the
		// string value instead of the raw text being appended here.
		sb.append(" WHERE name ").append(sqlContext.toCondition_string("=", scriptName));

		String sql = sb.toString();

		return getEntity(dtsSession, sql);

	}


	/**
	 * スクリプトを全件取得する。（ソート：name）
	 * @param dtsSession
	 * @return
	 * @throws Exception
	 */
	public List<ScrpScript> getScriptList(DtsSession dtsSession) throws Exception {

		dtsSession.getSqlContext();

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append(getPersistenceProxy().createSelectColumnPhrase(getEntityClass()));
		sb.append(" FROM ").append(tableName);
		// Sorting by name makes the list order match the script names, e.g. for a list shown to a
		// user.
		sb.append(" ORDER BY name");

		String sql = sb.toString();

		List<ScrpScript> scriptList = getEntityList(dtsSession, sql);

		return scriptList;
	}



}
