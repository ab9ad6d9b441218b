/*
 * Reads the xfil_noun table through one shared instance. createSelectQuery optionally filters by
 * host and always orders by the Mode's column. getList then selects every mapped column under the
 * alias a and maps the rows through getEntityList. The table name is set as a literal, not through
 * the shared table-name constants.
 */
package jp.co.talrilia.module.xfil.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.model.XfilNoun;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XfilNounDAO extends OrmAbstractDAO<XfilNoun> {
	/** シングルトンパターン */
	private static final class SingletonHolder {
		/**
		 * Created once, through Java's class initialization of the holder, the first time
		 * getInstance runs.
		 */
		private static final XfilNounDAO	instance = new XfilNounDAO();
	}

	/**
	 * The single constant orders by id; unlike the other DAOs, a mode is required here.
	 */
	public enum Mode {
		id("id"),
		;

		public final String orderBy;
		Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	private XfilNounDAO() {
		super(new XfilNoun[0]);
		this.setTableName("xfil_noun");
	}

	public static XfilNounDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * An empty host adds no WHERE element, so every row is returned; otherwise the host column
	 * must equal the value, rendered by the SQL context.
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, String host) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		if (!BsStringUtil.isEmpty(host)) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
        	whereElement.setFormula(aliasWk+"host" + sqlContext.toCondition_string("=", host));
			selectQuery.addWhereElement(whereElement);
		}
		
		selectQuery.setFromClause(getTableName()   // Entityに合わせる。XxxEntity.tableName idをリテラルにする。
								+ " AS "
								+ alias     // エイリアス
								);
		// mode.orderBy is read unconditionally, so a null mode throws NullPointerException; no row
		// limit is set.
		selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
		return selectQuery;
	}
	
	/**
	 * The alias a is used for the FROM clause and the column list alike. The result is cast
	 * unchecked to the caller's T.
	 */
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, String host) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "a";		

		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, host);

		selectQuery.getSelectColumnList().addAll(
				getColumnNameList(alias)		// Entityより勝手に全部とってくる
				);

		// SELECT定義生成
		String query = sqlContext.buildSelectQuery(selectQuery);

		return (List<T>) getEntityList(dtsSession, query);
	}

}
