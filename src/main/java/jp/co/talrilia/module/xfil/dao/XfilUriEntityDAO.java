/*
 * Reads, writes and deletes file records held in a table picked per instance, with one shared DAO
 * object per table name. Nearly every read goes through createSelectQuery, which turns a set of
 * optional filters plus a Mode into an SqlSelectQuery whose ORDER BY comes from the Mode. getList
 * adds every mapped column and maps the rows to entities, while getList2 selects only ids. The
 * lookup helpers switch off the filters they don't use by passing -1 for ids and null for strings,
 * collections and status. putEntity wraps the inherited save in a timestamp check and then removes
 * the saved id from the uriEntityCash. Deletes and the tag listing build their SQL strings
 * directly.
 */
package jp.co.talrilia.module.xfil.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsObjectNotFoundException;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.sql.EtcSearchContext;
import jp.co.talrilia.etc.sql.EtcSearchUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XfilUriEntityDAO extends OrmAbstractDAO<XfilUriEntity> {

	/**
	 * Each constant sets the ORDER BY columns. For missing, createThumbnail and tag,
	 * createSelectQuery also adds WHERE conditions; the other constants differ only in ordering.
	 */
	public static enum Mode {
		id("id"),
		id_DESC("id DESC"),
		missing("id"),
		createThumbnail("id"),
		tag("id"),
		name("name_", "directory_"),
		name_DESC("name_ DESC", "directory_ DESC"),
		registrationDateTime("add_timestamp", "name_"),
		registrationDateTime_DESC("add_timestamp DESC", "name_"),
		lastModifiedDatetime("last_modified_datetime", "name_"),
		lastModifiedDatetime_DESC("last_modified_datetime DESC", "name_"),
		size("size_", "name_"),
		size_DESC("size_ DESC", "name_"),
		;
		/**
		 * Column names, some with DESC, each prefixed with the table alias in createSelectQuery. A
		 * second entry breaks ties: size orders by size_ and then by name_.
		 */
		public final String[] orderBy;
		private Mode(String ...orderBy) {
			this.orderBy = orderBy;
		}
	}
	/**
	 * Maps a table name to its DAO. It is private and only getInstance reads or writes it, and
	 * that method is synchronized, so HashMap is enough here.
	 */
	private static Map<String, XfilUriEntityDAO> instanceMap = new HashMap<String, XfilUriEntityDAO>();
	private XfilUriEntityDAO() {
		super(new XfilUriEntity[0]);
	}

	/**
	 * On the first request for a table name, creates a DAO, sets its table and registers it; later
	 * calls with the same name return that same object. The synchronized lock stops two threads
	 * from each creating and registering an instance for a new table at the same moment.
	 */
	public static synchronized XfilUriEntityDAO getInstance(String tableName) {
		XfilUriEntityDAO instance = instanceMap.get(tableName);
		if (instance == null) {
			instance = new XfilUriEntityDAO();
			instance.setTableName(tableName);
			instanceMap.put(tableName, instance);
		}
		return instance;
	}

	@Override
	public int putEntity(DtsSession dtsSession, int userId, XfilUriEntity entity) throws Exception {
		Calendar now = BsTimeUtil.createCalendar();
		// A zero or negative id marks a new row. Only the creation time is set, and
		// updateTimestamp stays as the caller left it.
		if (entity.id <= 0L) {
			entity.addTimestamp = now;
		} else {
			XfilUriEntity current = getById(dtsSession, entity.id);
			if (current == null)
				throw new BsObjectNotFoundException("id=" + entity.id);
			// A row that was never updated has no updateTimestamp, so its first update skips the
			// staleness check. So does an entity that holds no update time, e.g. one built afresh
			// with a stored id, as a re-crawl does.
			if (current.updateTimestamp != null && entity.updateTimestamp != null) {
				// Optimistic lock: the update time held when the entity was loaded must not be
				// earlier than the stored one, else another save has happened since.
				long millis = entity.updateTimestamp.getTimeInMillis() - current.updateTimestamp.getTimeInMillis();
				// With the entity loaded at 10:00:05 and another save stored at 10:00:07, millis
				// is -2000 and the save is refused. Equal times give 0 and the save goes ahead.
				if (millis < 0) {
					String msg = BsWords.getInstance().The_record_has_been_updated + " millis=" + millis;
					throw new Exception (msg);
				}
			}
			// Set only after the check passes, so a refused entity keeps its loaded time and a
			// retry of it is refused too.
			entity.updateTimestamp = now;
		}
		// Runs after both timestamps have been set, so the inherited save writes them. Its row
		// count is returned unchanged.
		int cnt = super.putEntity(dtsSession, userId, entity);
		// Placed after the save, so an exception from the save leaves the cached entry in place.
		// On success, the entry for this id is dropped from the shared cache.
		XfilServerUtil.getInstance().uriEntityCash.remove(entity.id);
		return cnt;
	}

	/**
	 * Each filter that is set adds one AND element. A zero or negative entityId or crawlId, null
	 * or empty strings and collections, a null status and no excluded ids add nothing, so a call
	 * with every filter off gives the whole table in mode order. isFuzzy turns the drive,
	 * directory and name tests from equality into partial matches. No select columns are added
	 * here; callers add them, and rowLimit is stored as given.
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long entityId, Collection<Long> indexGroupIdCollection, long crawlId, String drive, String directory, String name, Collection<String> extentionCollection, boolean extentionIn, Short status, int rowLimit, boolean isFuzzy, String keyword, Collection<String> tagCollection, long ...exceptEntityIds) throws Exception {
		// aliasWk is used only to prefix the ORDER BY columns, while the WHERE formulas below use
		// alias as given. Every caller in this class passes "uri".
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		if (entityId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// entityId is a long added straight into the formula, so no quoting or escaping is
			// needed.
			whereElement.setFormula(alias + ".id = " + entityId);
			selectQuery.addWhereElement(whereElement);
		}

		if (!BsCollectionUtil.isEmpty(indexGroupIdCollection)) {
			// The group ids are formatted by the SQL context and joined into one IN list. A single
			// id still produces an IN clause.
			List<String> setList = sqlContext.toSetList(indexGroupIdCollection);
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".index_group_id" + " IN (" + BsCsvUtil.toCsv(setList) + ")");
			selectQuery.addWhereElement(whereElement);
		}

		if (crawlId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".crawl_id = " + crawlId);
			selectQuery.addWhereElement(whereElement);
		}

		if (!BsStringUtil.isEmpty(drive)) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// Partial match on the drive column, built through the database-specific pattern
			// clause, instead of the equality test in the else branch.
			if (isFuzzy) {
				List<String> conditionValueList = new ArrayList<String>();
				conditionValueList.add(drive);
				String formula = sqlContext.createPatternMatchClause("drive", SqlConstants.PatternMatch.partialMatch, true, false, conditionValueList);
				whereElement.setFormula(formula);
			} else {
				whereElement.setFormula(alias + ".drive" + sqlContext.toCondition_string("=", drive));
			}
			selectQuery.addWhereElement(whereElement);
		}

		if (!BsStringUtil.isEmpty(directory)) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			if (isFuzzy) {
				List<String> conditionValueList = new ArrayList<String>();
				conditionValueList.add(directory);
				String formula = sqlContext.createPatternMatchClause("directory_", SqlConstants.PatternMatch.partialMatch, true, false, conditionValueList);
				whereElement.setFormula(formula);
			} else {
				whereElement.setFormula(alias + ".directory_" + sqlContext.toCondition_string("=", directory));
			}
			selectQuery.addWhereElement(whereElement);
		}

		if (!BsStringUtil.isEmpty(name)) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			if (isFuzzy) {
				List<String> conditionValueList = new ArrayList<String>();
				conditionValueList.add(name);
				String formula = sqlContext.createPatternMatchClause(alias + ".name_", SqlConstants.PatternMatch.partialMatch, true, false, conditionValueList);
				whereElement.setFormula(formula);
			} else {
				whereElement.setFormula(alias + ".name_" + sqlContext.toCondition_string("=", name));
			}
			selectQuery.addWhereElement(whereElement);
		}

		if (!BsCollectionUtil.isEmpty(extentionCollection)) {
			List<String> setList = sqlContext.toSetList(extentionCollection);
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// extentionIn chooses between keeping only the listed extensions and leaving them out.
			// For example, jpg and png with extentionIn false drops every row with either
			// extension.
			String inStr = (extentionIn) ? "IN" : "NOT IN";
			whereElement.setFormula(alias + ".extention_ " + inStr + " (" + BsCsvUtil.toCsv(setList) + ")");
			selectQuery.addWhereElement(whereElement);
		}

		// Rows whose inspection_status equals Existence.False.value. deleteByCrawlId uses the same
		// condition when its missing flag is set.
		if (mode == Mode.missing) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".inspection_status = " + BsConstants.Existence.False.value);
			selectQuery.addWhereElement(whereElement);
		} else if (mode == Mode.createThumbnail) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".inspection_status = " + BsConstants.Existence.True.value);
			selectQuery.addWhereElement(whereElement);
			whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".thumbnail_timestamp" + " Is Null");
			selectQuery.addWhereElement(whereElement);
			whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".error_1" + " Is Null");
			selectQuery.addWhereElement(whereElement);
			whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".error_2" + " Is Null");
			selectQuery.addWhereElement(whereElement);
		} else if (mode == Mode.tag) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".thumbnail_timestamp" + " Is Not Null");
			selectQuery.addWhereElement(whereElement);
			whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".tag" + " Is Null");
			selectQuery.addWhereElement(whereElement);
		}

		// The keyword is parsed once and then applied to name_, directory_, tag and text_full as
		// four OR children under one AND element. A row passes if any of the four columns matches,
		// and the group as a whole is ANDed with the other filters.
		if (!BsStringUtil.isEmpty(keyword)) {
			EtcSearchContext searchContext = EtcSearchUtil.getInstance().parseKeyword(keyword);
			SqlWhereElement whereElement1 = new SqlWhereElement();
			whereElement1.setLogical_AND();

			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_OR();
			whereElement.setFormula(EtcSearchUtil.getInstance().createFormula(sqlContext, searchContext, alias + ".name_"));
			whereElement1.whereElementList.add(whereElement);

			whereElement = new SqlWhereElement();
			whereElement.setLogical_OR();
			whereElement.setFormula(EtcSearchUtil.getInstance().createFormula(sqlContext, searchContext, alias + ".directory_"));
			whereElement1.whereElementList.add(whereElement);

			whereElement = new SqlWhereElement();
			whereElement.setLogical_OR();
			whereElement.setFormula(EtcSearchUtil.getInstance().createFormula(sqlContext, searchContext, alias + ".tag"));
			whereElement1.whereElementList.add(whereElement);

			whereElement = new SqlWhereElement();
			whereElement.setLogical_OR();
			whereElement.setFormula(EtcSearchUtil.getInstance().createFormula(sqlContext, searchContext, alias + ".text_full"));
			whereElement1.whereElementList.add(whereElement);

			selectQuery.addWhereElement(whereElement1);
		}

		// Any non-null status adds two conditions: missing_timestamp must be null, and short_01
		// must equal the status value.
		if (status != null) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".missing_timestamp" + " Is Null");
			selectQuery.addWhereElement(whereElement);
			whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".short_01 = " + status);
			selectQuery.addWhereElement(whereElement);
		}

		// Each tag becomes an OR partial match on the tag column, under one AND group. With the
		// tags cat and dog, a row whose tag text contains either word passes.
		if (!BsCollectionUtil.isEmpty(tagCollection)) {
			SqlWhereElement whereElement1 = new SqlWhereElement();
			whereElement1.setLogical_AND();
			for (String tag :tagCollection) {
				SqlWhereElement whereElement = new SqlWhereElement();
				whereElement.setLogical_OR();
				String formula = sqlContext.createPatternMatchClause(alias + ".tag", SqlConstants.PatternMatch.partialMatch, true, false, Arrays.asList(tag));
				whereElement.setFormula(formula);
				whereElement1.whereElementList.add(whereElement);
			}
			selectQuery.addWhereElement(whereElement1);
		}

		// A varargs call with no ids gives an empty array, and this block is skipped.
		// getForThumbnail and getForTag pass ids here to skip rows they have already tried.
		if (!BsCollectionUtil.isEmpty(exceptEntityIds)) {
			List<Long> list = BsCollectionUtil.toList(exceptEntityIds);
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(alias + ".id" + " NOT IN (" + BsCsvUtil.toCsv(list) + ")");
			selectQuery.addWhereElement(whereElement);
		}

		// The table name is the one set by getInstance, so each instance queries only its own
		// table.
		selectQuery.setFromClause(getTableName() + " AS " + alias);

		// With Mode.size_DESC, the order becomes size_ DESC and then name_, each prefixed by
		// aliasWk.
		for (String columnName : mode.orderBy) {
			selectQuery.getOrderByList().add(aliasWk + columnName);
		}

		selectQuery.rowLimit = rowLimit; 
		return selectQuery;
	}

	/**
	 * Adds every mapped column under the alias, builds the SQL for the current database and maps
	 * each row to an entity. The list is cast to the caller's T without a check.
	 */
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long entityId, Collection<Long> indexGroupIdCollection, long crawlId, String drive, String directory, String name, Collection<String> extentionCollection, boolean extentionIn, Short status, int rowLimit, boolean isFuzzy, String keyword, Collection<String> tagCollection, long ...exceptEntityIds) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "uri";

		SqlSelectQuery selectQuery = createSelectQuery (sqlContext, mode, alias, entityId, indexGroupIdCollection, crawlId, drive, directory, name, extentionCollection, extentionIn, status, rowLimit, isFuzzy, keyword, tagCollection, exceptEntityIds);
		selectQuery.getSelectColumnList().addAll (getColumnNameList (alias));

		String query= sqlContext.buildSelectQuery (selectQuery);
		return (List<T>)getEntityList(dtsSession, query);
	}

	/**
	 * Same as the full getList, with the tag filter off.
	 */
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long entityId, Collection<Long> indexGroupIdCollection, long crawlId, String drive, String directory, String name, Collection<String> extentionCollection, boolean extentionIn, Short status, int rowLimit, boolean isFuzzy, String keyword, long ...exceptEntityIds) throws Exception {
		Collection<String> tagCollection = null;
		return getList(dtsSession, mode, entityId, indexGroupIdCollection, crawlId, drive, directory, name, extentionCollection, extentionIn, status, rowLimit, isFuzzy, keyword, tagCollection, exceptEntityIds);
	}

	/**
	 * Returns the first rowLimit rows in ascending id order, with every filter off.
	 */
	public <T> List<T> getListByLimit(DtsSession dtsSession, int rowLimit) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "uri";

		Mode mode = Mode.id;
		long entityId = -1L;
		Collection<Long> indexGroupIdCollection = null;
		long crawlId = -1L;
		String drive = null;
		String directory = null;
		String name = null;
		Collection<String> extentionCollection = null;
		boolean in = true;
		Short status = null;
		boolean isFuzzy = false;
		String keyword = null;
		Collection<String> tagCollection = null;

		SqlSelectQuery selectQuery = createSelectQuery (sqlContext, mode, alias, entityId, indexGroupIdCollection, crawlId, drive, directory, name, extentionCollection, in, status, rowLimit, isFuzzy, keyword, tagCollection);
		selectQuery.getSelectColumnList().addAll (getColumnNameList (alias));

		String query= sqlContext.buildSelectQuery (selectQuery);
		return (List<T>)getEntityList(dtsSession, query);
	}

	/**
	 * A zero or negative id returns null without a query. Otherwise a Mode.id query narrowed to
	 * that id runs, and the first element of the result is returned.
	 */
	public <T> T getById(DtsSession dtsSession, long entityId) throws Exception {
		if (entityId <= 0)
			return null;

		Collection<Long> indexGroupIdCollection = null;
		long crawlId = -1L;
		String drive = null;
		String directory = null;
		String fileName = null;
		Collection<String> extentions = null;
		boolean in = true;
		Short status = null;
		int rowLimit = -1;
		boolean isFuzzy = false;
		String keyword = null;

		List<T> entityList = getList(dtsSession, Mode.id, entityId, indexGroupIdCollection, crawlId, drive, directory, fileName, extentions, in, status, rowLimit, isFuzzy, keyword);
		return BsCollectionUtil.getFirst(entityList);
	}

	/**
	 * Both directory and fileName are required, and an empty one throws with both values in the
	 * message. They are matched exactly, since isFuzzy is false, and the rows come back ordered by
	 * name_ and then directory_.
	 */
	public <T> List<T> getListByPath(DtsSession dtsSession, Collection<Long> indexGroupIdCollection, String directory, String fileName) throws Exception {
		if (BsStringUtil.isEmpty(directory) || BsStringUtil.isEmpty(fileName))
			throw new Exception("directory=" + directory + " fileName=" + fileName);

		long entityId = -1L;
		long crawlId = -1L;
		String drive = null;
		Collection<String> extentions= null;
		boolean in = true;
		Short status = null;
		int rowLimit = -1;
		String keyword = null;
		boolean isFuzzy = false;

		return getList(dtsSession, Mode.name, entityId, indexGroupIdCollection, crawlId, drive, directory, fileName, extentions, in, status, rowLimit, isFuzzy, keyword);
	}

	/**
	 * An empty name returns null when nullable is false. When nullable is true, the query runs
	 * with no name filter and returns the rows that match the other arguments.
	 */
	public <T> List<T> getListByName(DtsSession dtsSession, Collection<Long> indexGroupIdCollection, String name, final boolean isFuzzy, Collection<String> extentions, final int rowLimit, final boolean nullable) throws Exception {
		if (BsStringUtil.isEmpty(name) && (!nullable))
			return null;

		long entityId = -1L;
		long crawlId = -1L;
		String drive = null;
		String directory = null;
		boolean extentionIn = true;
		Short status = null;
		String keyword = null;

		return getList(dtsSession, Mode.name, entityId, indexGroupIdCollection, crawlId, drive, directory, name, extentions, extentionIn, status, rowLimit, isFuzzy, keyword);
	}

	/**
	 * Same null rule as getListByName, applied to the keyword, but it returns only ids. It also
	 * passes the caller's mode and tag filter on to getList2.
	 */
	public List<Long> getListByKeyword2(DtsSession dtsSession, Mode mode, Collection<Long> indexGroupIdCollection, String keyword, final boolean isFuzzy, Collection<String> extentions, final boolean extentionIn, final int rowLimit, final boolean nullable, Collection<String> tagCollection) throws Exception {
		if (BsStringUtil.isEmpty(keyword) && (!nullable))
			return null;

		long entityId = -1L;
		long crawlId = -1L;
		String drive = null;
		String directory = null;
		String name = null;
		Short status = null;

		return getList2(dtsSession, mode, entityId, indexGroupIdCollection, crawlId, drive, directory, name, extentions, extentionIn, status, rowLimit, isFuzzy, keyword, tagCollection);
	}

	/**
	 * Selects only the id column, with no alias, so getEntitys reads it from the first column of
	 * each row.
	 */
	public List<Long> getList2(DtsSession dtsSession, Mode mode, long entityId, Collection<Long> indexGroupIdCollection, long crawlId, String drive, String directory, String name, Collection<String> extentionCollection, boolean extentionIn, Short status, int rowLimit, boolean isFuzzy, String keyword, Collection<String> tagCollection, long ...exceptEntityIds) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "uri";

		SqlSelectQuery selectQuery = createSelectQuery (sqlContext, mode, alias, entityId, indexGroupIdCollection, crawlId, drive, directory, name, extentionCollection, extentionIn, status, rowLimit, isFuzzy, keyword, tagCollection, exceptEntityIds);
		selectQuery.getSelectColumnList().add("id");

		String query= sqlContext.buildSelectQuery (selectQuery);
		return getEntitys(dtsSession, query);
	}

	/**
	 * Reads column 1 of each row as a long, in result order. On any failure it logs the query and
	 * rethrows the same exception. The statement is closed in finally whether or not the read
	 * succeeded.
	 */
	public static List<Long> getEntitys(DtsSession dtsSession, String query) throws Exception {
		List<Long> valueyList = new ArrayList<Long>();
		SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            SqlResultSet rs = stmt.executeQuery (query);
            while (rs.next()) {
            	valueyList.add(rs.getLong(1));
            }
            rs.close();
            return valueyList;
        } catch (Exception ex) {
            BsLogUtil.error("error:query=" + query);
            throw ex;
        } finally {
            stmt.close();
        }
	}

	/**
	 * Gets the first row, in id order, that still needs a thumbnail, skipping the given ids; a
	 * rowLimit of -1 is passed through to the query.
	 */
	public <T> T getForThumbnail(DtsSession dtsSession, long ...exceptEntityIds) throws Exception {
		long entityId = -1L;
		Collection<Long> indexGroupIdCollection = null;
		long crawlId = -1L;
		String drive = null;
		String directory = null;
		String name = null;
		Collection<String> extentions = null;
		boolean in = true;
		Short status = null;
		int rowLimit = -1;
		boolean isFuzzy = false;
		String keyword = null;

		List<T> entityList = getList(dtsSession, Mode.createThumbnail, entityId, indexGroupIdCollection, crawlId, drive, directory, name, extentions, in, status, rowLimit, isFuzzy, keyword, exceptEntityIds);
		return BsCollectionUtil.getFirst(entityList);
	}

	/**
	 * Gets the first row, in id order, that has a thumbnail but no tag, skipping the given ids.
	 */
	public <T> T getForTag(DtsSession dtsSession, long ...exceptEntityIds) throws Exception {
		long entityId = -1L;
		Collection<Long> indexGroupIdCollection = null;
		long crawlId = -1L;
		String drive = null;
		String directory = null;
		String name = null;
		Collection<String> extentions = null;
		boolean in = true;
		Short status = null;
		int rowLimit = -1;
		boolean isFuzzy = false;
		String keyword = null;

		List<T> entityList = getList(dtsSession, Mode.tag, entityId, indexGroupIdCollection, crawlId, drive, directory, name, extentions, in, status, rowLimit, isFuzzy, keyword, exceptEntityIds);
		return BsCollectionUtil.getFirst(entityList);
	}

	/**
	 * Deletes by id in a SQL string built directly, without the query builder, and returns the row
	 * count reported by executeUpdate.
	 */
	public int deleteById(DtsSession dtsSession, long entityId) throws Exception {
		String query = "DELETE FROM " + getTableName() + " WHERE id = " + entityId;
		return SqlUtil.executeUpdate(dtsSession.getConnection(), query);
	}

	/**
	 * Deletes every row of the crawl. A positive entityId narrows the delete to that one row, and
	 * missing narrows it further to rows marked missing, as Mode.missing lists them.
	 */
	public int deleteByCrawlId(DtsSession dtsSession, long crawlId, long entityId, boolean missing) throws Exception {
		String query = "DELETE FROM " + getTableName() + " WHERE crawl_id = " + crawlId;
		if (entityId > 0)
			query += " AND id = " + entityId;
		if (missing)
			query +=  " AND inspection_status = " + BsConstants.Existence.False.value;
		// Returns the count of rows removed, which can be zero when no row matches the crawl id
		// and the narrowing conditions.
		return SqlUtil.executeUpdate(dtsSession.getConnection(), query);
	}

	/**
	 * Throws for a zero or negative index group id, with the value in the message.
	 */
	public void check(long indexGroupId) throws Exception {
		if (indexGroupId <= 0)
			throw new Exception("indexGroupId=" + indexGroupId);
	}

	/**
	 * Lists the tag value of each row whose tag is longer than one character, ordered by id. The
	 * length function is written through the SQL context, so the query works with the database in
	 * use.
	 */
	public List<String> getTagList(SqlConnection sqlConn) throws Exception {
		SqlContext sqlContext = sqlConn.getSqlContext ();
		String query = "SELECT tag FROM " + getTableName()
				+ " WHERE " + sqlContext.func_length ("tag") + " > 1"
				+ " ORDER BY id";
		List<String> strList = new ArrayList<String>();
		SqlUtil.getValueCollection(sqlConn, query, 1, strList);
		return strList;
	}
}
