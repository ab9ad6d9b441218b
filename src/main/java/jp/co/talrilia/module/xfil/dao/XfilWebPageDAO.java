/*
 * Reads rows of the web page table through one shared DAO instance, filtered by host and
 * directory. createSelectQuery builds a query object with optional AND conditions, a FROM clause
 * using the given alias and an ORDER BY taken from the Mode. getList adds the entity's column list
 * for the same alias, renders the SQL through the session's SqlContext and maps the rows to
 * entities. getByUrl runs getList in host mode and keeps the first entity. An empty host or
 * directory drops that condition, so the query then matches more rows.
 */
package jp.co.talrilia.module.xfil.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.model.XfilWebPage;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XfilWebPageDAO extends OrmAbstractDAO<XfilWebPage> {

	@SuppressWarnings("javadoc")
	public enum Mode {
		/**
		 * The single mode sorts by host and then by directory; its text is appended after the
		 * alias prefix in createSelectQuery.
		 */
		host("host, directory");

		public final String orderBy;

		private Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	/**
	 * singleton
	 */
	private static final class SingletonHolder {
		/** singleton */
		private static final XfilWebPageDAO instance = new XfilWebPageDAO();
	}

	/** singleton */
	private XfilWebPageDAO() {
		// The table name is set here, before any query is built, because createSelectQuery reads
		// it through getTableName for the FROM clause.
		super(new XfilWebPage[0]);
		setTableName(XfilConstants.TableName.xfil_web_page.name());
	}

	/**
	 * @return the instance
	 */
	public static XfilWebPageDAO getInstance() {
		// The holder class is initialised on the first call, so the DAO is built once, lazily,
		// under the JVM's class-initialisation locking.
		return SingletonHolder.instance;
	}

	// ----------------------------------------------------------------------
	// select
	// ----------------------------------------------------------------------

	@SuppressWarnings("javadoc")
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, String host, String directory) throws Exception {
		// The prefix form of the alias goes before each WHERE column, while the raw alias is used
		// in the FROM clause.
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// where
		if (!BsStringUtil.isEmpty(host)) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// The SqlContext renders the operator and the value together, so the value is never
			// concatenated into the SQL text here.
			whereElement.setFormula(new StringBuilder(aliasWk).append("host").append(sqlContext.toCondition_string("=", host)).toString());
			selectQuery.addWhereElement(whereElement);
		}
		if (!BsStringUtil.isEmpty(directory)) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(new StringBuilder(aliasWk).append("directory").append(sqlContext.toCondition_string("=", directory)).toString());
			selectQuery.addWhereElement(whereElement);
		}

		// fromClause
		selectQuery.setFromClause(new StringBuilder(getTableName()).append(" AS ").append(alias).toString());

		// orderBy
		selectQuery.getOrderByList().add(new StringBuilder(aliasWk).append(mode.orderBy).toString());

		return selectQuery;
	}

	@SuppressWarnings({ "javadoc", "unchecked" })
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, String host, String directory) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();

		// query
		String alias = "a";
		// The same alias "a" is used for the query and for the column list, so the selected
		// columns line up with the FROM clause.
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, host, directory);
		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		// sql
		String query = sqlContext.buildSelectQuery(selectQuery);

		// The cast is unchecked: the caller's T must match whatever entity type getEntityList
		// produces.
		return (List<T>) getEntityList(dtsSession, query);
	}

	@SuppressWarnings("javadoc")
	public <T> T getByUrl(DtsSession dtsSession, String host, String directory) throws Exception {
		// Host ordering always applies here, so when several rows match, the first by host and
		// directory is returned.
		List<T> entityList = getList(dtsSession, Mode.host, host, directory);
		return BsCollectionUtil.getFirst(entityList);
	}

}
