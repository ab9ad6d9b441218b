/*
 * Loads single XsysUser rows, either by user name through the query builder or by numeric id
 * through a prepared statement. Both lookups select the column list given by
 * getColumnNameList(null). The name lookup reads from viewName aliased as the table name, while
 * the id lookup reads from the table directly.
 */
package jp.co.talrilia.module.xsys.dao;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xsys.model.XsysUser;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XsysUserDAO extends OrmAbstractDAO<XsysUser> {

	private static final class SingletonHolder {
		private static final XsysUserDAO instance = new XsysUserDAO();
	}
	
	/**
	 * コンストラクタ
	 */
	private XsysUserDAO() {
		super(new XsysUser[]{});
		
		setTableName("xsys_user");
	}
	
	/**
	 * シングルトンオブジェクトを取得します。
	 * 
	 * @return XsysUserDAO
	 */
	public static XsysUserDAO getInstance() {
		return SingletonHolder.instance;
	}

	public XsysUser getUserByUserName(DtsSession dtsSession, String userName) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		
		// SELECT SQLを作成
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		selectQuery.getSelectColumnList().addAll(getColumnNameList(null));
		
		// FROM
		selectQuery.setFromClause(viewName + " AS " + tableName);
		
		// WHERE
		SqlWhereElement whereSet = new SqlWhereElement();
		whereSet.setLogical_AND();
		// The user name goes through sqlContext.toCondition_string, which supplies the operator
		// and value text appended to the column name, the same way the property DAO builds its key
		// condition.
		whereSet.setFormula("user_name" + sqlContext.toCondition_string("=", userName));
		selectQuery.addWhereElement(whereSet);
		
		// SQLを取得
		String sqlQuery = sqlContext.buildSelectQuery(selectQuery);
		
		// エンティティを取得
		XsysUser entity = getEntity(dtsSession, sqlQuery);
		
		return entity;
	}

	/**
	 * Looks up one user by its id; null when there is none.
	 */
	public XsysUser getUser(DtsSession dtsSession, long userId) throws Exception {
		String query = "SELECT " + String.join(", ", getColumnNameList(null))
				+ " FROM " + tableName + " WHERE id = ?";
		XsysUser user = null;
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(query);
		try {
			ppst.setLong(1, userId);
			SqlResultSet rs = ppst.executeQuery();
			// Only the first matching row is read, and getEntity copies its columns into the new
			// XsysUser; when there is no row, user stays null.
			if (rs.next()) {
				user = new XsysUser();
				getEntity(dtsSession, rs, user);
			}
			rs.close();
		} finally {
			ppst.close();
		}
		return user;
	}

}
