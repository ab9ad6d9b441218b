/*
 * Holds helpers shared by the wbs1 DAOs. addCondition adds an AND WHERE element and its parameter
 * value in one step, which keeps placeholders and values in the same order. getEntityList binds
 * those values by position, runs the query and turns each row into a new entity through the DAO.
 * The class is final with a private constructor and is used only through its package-private
 * static methods.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * 値をパラメータ(?)で渡すSELECTを実行し、結果をエンティティのリストにする。
 */
final class Wbs1DaoHelper {

	private Wbs1DaoHelper() {
	}

	/**
	 * @param dao DAO(エンティティのクラスと値の設定に使う)
	 * @param dtsSession セッション
	 * @param query SELECT文(値は ? で表す)
	 * @param paramList ? に順に設定する値
	 * @return エンティティのリスト。該当なしの場合は空のリスト
	 * @throws Exception
	 */
	static <T> List<T> getEntityList(OrmAbstractDAO<T> dao, DtsSession dtsSession, String query, List<Object> paramList)
			throws Exception {
		// The debug log records the query and the parameter values together.
		BsLogUtil.debug("query=" + query + " params=" + paramList);
		List<T> entityList = new ArrayList<T>();
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(query);
		try {
			for (int i = 0; i < paramList.size(); i++) {
				// Parameter indexes start at 1, so list index i binds to placeholder i + 1.
				ppst.setObject(i + 1, paramList.get(i));
			}
			SqlResultSet rs = ppst.executeQuery();
			while (rs.next()) {
				// The entity class needs an accessible no-argument constructor. A reflection
				// failure is handled like any other error in the catch below.
				T entity = dao.getEntityClass().getDeclaredConstructor().newInstance();
				dao.getEntity(dtsSession, rs, entity);
				entityList.add(entity);
			}
			rs.close();
		} catch (Exception ex) {
			// The failing query is logged, and the same exception is rethrown unchanged.
			BsLogUtil.error("error:query=" + query);
			throw ex;
		} finally {
			// The statement is closed in both the success and the failure path.
			ppst.close();
		}
		return entityList;
	}

	/**
	 * AND で条件を加え、その ? の値を paramList に加える。
	 */
	static void addCondition(SqlSelectQuery selectQuery, String formula, Object value, List<Object> paramList) {
		SqlWhereElement whereElement = new SqlWhereElement();
		// Every element is joined with AND, so an OR has to sit inside the formula in parentheses.
		whereElement.setLogical_AND();
		whereElement.setFormula(formula);
		selectQuery.addWhereElement(whereElement);
		// The value is appended in the same call as its condition, which keeps paramList in
		// placeholder order.
		paramList.add(value);
	}
}
