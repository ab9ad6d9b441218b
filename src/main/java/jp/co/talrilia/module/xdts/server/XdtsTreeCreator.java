package jp.co.talrilia.module.xdts.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsGlobUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.dao.XdtsCustomSqlDAO;
import jp.co.talrilia.module.xdts.dao.XdtsExtractionConditionDAO;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlWords;
import jp.co.talrilia.web.jquery.jstree.JsTreeItem;
import jp.co.talrilia.web.jquery.jstree.JsTreeUtil;

/**
 * <pre>
 * Delegate class of the menu tree creation process.
 * </pre>
 */
class XdtsTreeCreator extends BsLoggableObject {

	/**
	 * <pre>
	 * Constructor.
	 * </pre>
	 */
	public XdtsTreeCreator() {
	}

	/**
	 * <pre>
	 * Generate the menu tree.
	 * </pre>
	 *
	 * @param dtsSessionMain
	 *            DtsSession for main database
	 * @param sqlConWk
	 *            Use SQL connection in this method.
	 * @param profile
	 *            Data source profile
	 * @param rootTreeItem
	 *            Parent JsTreeItem
	 * @param userMenu
	 *            Object for storing menu information for each user
	 * @param propertyMap
	 *            System property information used for setting filters, etc.
	 * @throws Exception
	 *             any exception
	 */
	public void createTree(DtsSession dtsSessionMain, SqlConnection sqlConWk, XdtsProfile profile,
			JsTreeItem rootTreeItem, XdtsUserMenu userMenu, Map<String, String> propertyMap) throws Exception {
		// Extraction condition list
		extractionConditionList(dtsSessionMain, profile, rootTreeItem, propertyMap);

		// SQL list
		sqlList(dtsSessionMain, profile, rootTreeItem, propertyMap);

		// Table list
		tableList(sqlConWk, profile, rootTreeItem, propertyMap);

		// View list
		viewList(sqlConWk, profile, rootTreeItem, propertyMap);
	}

	/**
	 * <pre>
	 * Convert a string representing a glob to a regular expression.
	 * </pre>
	 *
	 * @param src
	 *            String representing a glob
	 * @return regular expression
	 * @throws Exception
	 *             any exception
	 */
	protected List<Pattern> compile(String src) throws Exception {
		// The glob setting is read as one CSV row, so several globs can be listed in a single
		// property value, each compiled to its own pattern.
		List<String> globList = BsCsvUtil.parseCsvRow(src, true);
		return BsGlobUtil.compile(globList);
	}

	/**
	 * <pre>
	 * Divide into groups based on the group names attached to the definitions (custom SQL, extraction conditions).
	 * Define a new menu, and attach to that menu that contains the definitions associated with the group name.
	 * </pre>
	 *
	 * @param customSqlCollection
	 *            List of customized SQL
	 * @param extractionConditionCollection
	 *            List of extraction conditions
	 * @param parentTreeItem
	 *            JsTreeItem above the management unit is the upper tree
	 * @return Divided group
	 * @throws Exception
	 *             any exception
	 */
	protected Map<String, JsTreeItem> createGroup(Collection<XdtsCustomSql> customSqlCollection,
			Collection<XdtsExtractionCondition> extractionConditionCollection, JsTreeItem parentTreeItem)
					throws Exception {
		// Keyed by group name; a null group becomes the same key as an empty one, so ungrouped
		// definitions share one node.
		Map<String, JsTreeItem> treeMap = new HashMap<String, JsTreeItem>();

		// Define menus for each SQL and associate only the definitions that have the same group name.
		for (XdtsCustomSql customSql : customSqlCollection) {
			getLogger().debug("sqlId=" + customSql.getDataId() + " name=" + customSql.name);

			String key = BsStringUtil.toNotNull(customSql.group);
			// The first definition seen for a group creates its node, and later ones with the same
			// group are appended under it.
			JsTreeItem treeItem1 = treeMap.get(key);
			if (treeItem1 == null) {
				treeItem1 = new JsTreeItem();
				treeItem1.text = key;
				treeMap.put(key, treeItem1);
			}
			JsTreeItem treeItem2 = createTreeItem(customSql);
			treeItem1.children.add(treeItem2);
		}
		// Define a menu for each extraction condition and associate only the definitions that have the same group name.
		for (XdtsExtractionCondition extractionCondition : extractionConditionCollection) {
			// Custom SQL and extraction conditions share treeMap, so one group node can hold
			// entries of both kinds.
			String key = BsStringUtil.toNotNull(extractionCondition.group);
			JsTreeItem treeItem1 = treeMap.get(key);
			if (treeItem1 == null) {
				treeItem1 = new JsTreeItem();
				treeItem1.text = key;
				treeMap.put(key, treeItem1);
			}
			JsTreeItem treeItem2 = createTreeItem(extractionCondition);
			treeItem1.children.add(treeItem2);
		}
		// Bind all.
		for (Map.Entry<String, JsTreeItem> mapEntry : treeMap.entrySet()) {
			parentTreeItem.children.add(mapEntry.getValue());
		}
		return treeMap;
	}

	/**
	 * <pre>
	 * List the tables, and attach to the parent menu.
	 * </pre>
	 *
	 * @param sqlConWk
	 *            Use SQL connection in this method.
	 * @param profile
	 *            Data source profile
	 * @param parentTreeItem
	 *            Parent JsTreeItem
	 * @param propertyMap
	 *            System property information used for setting filters, etc.
	 * @throws Exception
	 *             any exception
	 */
	protected void tableList(SqlConnection sqlConWk, XdtsProfile profile, JsTreeItem parentTreeItem,
			Map<String, String> propertyMap) throws Exception {
		// Get list of tables in the data source.
		List<String> tableNameList1 = sqlConWk.getSqlContext().getTableNameList(sqlConWk);
		// This count is taken before filtering, so it can be larger than the number of tables
		// shown.
		getLogger().info("Number of tables=" + tableNameList1.size());

		// Filter by glob.
		String globs = propertyMap.get(XdtsConstants.dts_table(profile.getDataId()));

		// Convert to regular expression pattern.
		List<Pattern> patternList = compile(globs);

		// Only matching members are stored in the list.
		List<String> tableNameList2 = new ArrayList<String>();
		for (int i = 0; i < tableNameList1.size(); i++) {
			String tableName = tableNameList1.get(i);
			// A table is kept when find returns a matcher for any of the patterns; a null matcher
			// means it is left out.
			Matcher matcher = BsGlobUtil.find(patternList, tableName);
			if (matcher != null) {
				tableNameList2.add(tableName);
			}
		}

		// Count 0 members are out of menu items.
		if (tableNameList2.size() <= 0) {
			return;
		}

		// Define menu group for table.
		JsTreeItem treeItem1 = new JsTreeItem();
		treeItem1.icon = JsTreeUtil.JsTreeIcon.jstree_folder.value;
		treeItem1.text = BsWords.getInstance().table;
		parentTreeItem.children.add(treeItem1);

		// Add individual tables to menu.
		for (int i = 0; i < tableNameList2.size(); i++) {
			String tableName = tableNameList2.get(i);
			XdtsWebParm xdtsWebParm = new XdtsWebParm();
			// The table name itself serves as the object ID, so a table is identified by the data
			// source plus its name.
			xdtsWebParm.dataSourceId = profile.getEntityId();
			xdtsWebParm.schemaObjectType = XdtsConstants.SchemaObjectType.table;
			xdtsWebParm.schemaObjectId = tableName;

			JsTreeItem treeItem2 = new JsTreeItem();
			treeItem2.text = tableName;
			treeItem2.userObject = xdtsWebParm;
			treeItem1.children.add(treeItem2);
		}
	}

	/**
	 * <pre>
	 * List the views, and attach to the parent menu.
	 * </pre>
	 *
	 * @param sqlConWk
	 *            Use SQL connection in this method.
	 * @param profile
	 *            Data source profile
	 * @param parentTreeItem
	 *            Parent JsTreeItem
	 * @param propertyMap
	 *            System property information used for setting filters, etc.
	 * @throws Exception
	 *             any exception
	 */
	protected void viewList(SqlConnection sqlConWk, XdtsProfile profile, JsTreeItem parentTreeItem,
			Map<String, String> propertyMap) throws Exception {
		// Get list of views in the data source.
		List<String> viewNameList1 = sqlConWk.getSqlContext().getViewNameList(sqlConWk);
		// This count is taken before filtering, so it can be larger than the number of views
		// shown.
		getLogger().info("Number of views=" + viewNameList1.size());

		// Filter by glob.
		String globs = propertyMap.get(XdtsConstants.dts_view(profile.getDataId()));

		// Convert to regular expression pattern.
		List<Pattern> patternList = compile(globs);

		// Only matching members are stored in the list.
		List<String> viewNameList2 = new ArrayList<String>();
		for (int i = 0; i < viewNameList1.size(); i++) {
			String viewName = viewNameList1.get(i);
			// A view is kept when find returns a matcher for any of the patterns; a null matcher
			// means it is left out.
			Matcher matcher = BsGlobUtil.find(patternList, viewName);
			if (matcher != null) {
				viewNameList2.add(viewName);
			}
		}

		// Count 0 members are out of menu items.
		if (viewNameList2.size() <= 0) {
			return;
		}

		// Define menu group for view.
		JsTreeItem treeItem1 = new JsTreeItem();
		treeItem1.icon = JsTreeUtil.JsTreeIcon.jstree_folder.value;
		treeItem1.text = SqlWords.getInstance().view;
		parentTreeItem.children.add(treeItem1);

		// Add individual views to menu.
		for (int i = 0; i < viewNameList2.size(); i++) {
			String viewName = viewNameList2.get(i);
			XdtsWebParm xdtsWebParm = new XdtsWebParm();
			xdtsWebParm.dataSourceId = profile.getEntityId();
			xdtsWebParm.schemaObjectType = XdtsConstants.SchemaObjectType.view;
			xdtsWebParm.schemaObjectId = viewName;

			JsTreeItem treeItem2 = new JsTreeItem();
			treeItem2.text = viewName;
			treeItem2.userObject = xdtsWebParm;
			treeItem1.children.add(treeItem2);
		}
	}

	/**
	 * <pre>
	 * List the SQL, and attach to the parent menu.
	 * </pre>
	 *
	 * @param dtsSessionMain
	 *            DtsSession for main database
	 * @param profile
	 *            Data source profile
	 * @param parentTreeItem
	 *            Parent JsTreeItem
	 * @param propertyMap
	 *            System property information used for setting filters, etc.
	 * @throws Exception
	 *             any exception
	 */
	protected void sqlList(DtsSession dtsSessionMain, XdtsProfile profile, JsTreeItem parentTreeItem,
			Map<String, String> propertyMap) throws Exception {
		// SQL list
		List<XdtsCustomSql> customSqlList = XdtsCustomSqlDAO.getInstance().getList(dtsSessionMain, profile.getEntityId());
		getLogger().info("Number of sql=" + customSqlList.size());

		// Filter by glob.
		String globs = propertyMap.get(XdtsConstants.dts_sql(profile.getDataId()));

		// Convert to regular expression pattern.
		List<Pattern> patternList = compile(globs);

		// Group only the matching members by group name.
		Map<String, JsTreeItem> treeMap = new HashMap<String, JsTreeItem>();
		for (int i = 0; i < customSqlList.size(); i++) {
			XdtsCustomSql customSql = customSqlList.get(i);
			// SQL entries are matched on their numeric data ID as a decimal string, not on their
			// name; for example, a glob of "1*" would match IDs 1, 12 and 105.
			Matcher m = BsGlobUtil.find(patternList, Long.toString(customSql.getDataId()));
			if (m != null) {
				// Only entries that pass the filter create group nodes, so a group whose members
				// all fail never appears.
				String key = BsStringUtil.toNotNull(customSql.group);
				JsTreeItem treeItem1 = treeMap.get(key);
				if (treeItem1 == null) {
					treeItem1 = new JsTreeItem();
					treeItem1.text = key;
					treeMap.put(key, treeItem1);
				}
				JsTreeItem treeItem2 = createTreeItem(customSql);
				treeItem1.children.add(treeItem2);
			}
		}

		// Count 0 members are out of menu items.
		if (treeMap.size() <= 0) {
			return;
		}

		JsTreeItem treeItem1 = new JsTreeItem();
		treeItem1.icon = JsTreeUtil.JsTreeIcon.jstree_folder.value;
		treeItem1.text = SqlWords.getInstance().sql;
		parentTreeItem.children.add(treeItem1);

		// Formatted hierarchical sql list.
		for (Map.Entry<String, JsTreeItem> mapEntry : treeMap.entrySet()) {
			treeItem1.children.add(mapEntry.getValue());
		}
	}

	/**
	 * <pre>
	 * List the extraction conditions, and attach to the parent menu.
	 * </pre>
	 *
	 * @param dtsSessionMain
	 *            DtsSession for main database
	 * @param profile
	 *            Data source profile
	 * @param parentTreeItem
	 *            Parent JsTreeItem
	 * @param propertyMap
	 *            System property information used for setting filters, etc.
	 * @throws Exception
	 *             any exception
	 */
	protected void extractionConditionList(DtsSession dtsSessionMain, XdtsProfile profile, JsTreeItem parentTreeItem,
			Map<String, String> propertyMap) throws Exception {
		// Extraction condition list
		List<XdtsExtractionCondition> extractionConditionList = XdtsExtractionConditionDAO.getInstance().getList(dtsSessionMain,
				profile.getEntityId());
		getLogger().info("Number of extraction conditions=" + extractionConditionList.size());

		// Filter by glob.
		String globs = propertyMap.get(XdtsConstants.dts_condition(profile.getDataId()));
		getLogger().info("extractionConditionList:globs=" + globs);

		// Convert to regular expression pattern.
		List<Pattern> patternList = compile(globs);

		// Group only the matching members by group name.
		Map<String, JsTreeItem> treeMap = new HashMap<String, JsTreeItem>();
		for (int i = 0; i < extractionConditionList.size(); i++) {
			XdtsExtractionCondition extractionCondition = extractionConditionList.get(i);
			// Conditions are matched on their numeric id as a decimal string, in the same way as
			// the SQL filter.
			Matcher m = BsGlobUtil.find(patternList, Long.toString(extractionCondition.id));
			// This logs every condition with its match result at info level, once per condition on
			// each menu build.
			getLogger().info("extractionCondition.id=" + extractionCondition.id + " matcher=" + m);
			if (m != null) {
				String key = BsStringUtil.toNotNull(extractionCondition.group);
				JsTreeItem treeItem1 = treeMap.get(key);
				if (treeItem1 == null) {
					treeItem1 = new JsTreeItem();
					treeItem1.text = key;
					treeMap.put(key, treeItem1);
				}
				JsTreeItem treeItem2 = createTreeItem(extractionCondition);
				treeItem1.children.add(treeItem2);
			}
		}

		// Count 0 members are out of menu items.
		if (treeMap.size() <= 0) {
			return;
		}

		JsTreeItem treeItem1 = new JsTreeItem();
		treeItem1.icon = JsTreeUtil.JsTreeIcon.jstree_folder.value;
		treeItem1.text = BsWords.getInstance().extractionCondition.toPlain();
		parentTreeItem.children.add(treeItem1);

		// Formatted hierarchical extraction condition list.
		for (Map.Entry<String, JsTreeItem> mapEntry : treeMap.entrySet()) {
			treeItem1.children.add(mapEntry.getValue());
		}
	}

	/**
	 * <pre>
	 * Create XdtsCustomSql menu tree information.
	 * </pre>
	 *
	 * @param customSql
	 *            CustomSql
	 * @return XdtsCustomSql menu tree information
	 * @throws Exception
	 *             any exception
	 */
	protected JsTreeItem createTreeItem(XdtsCustomSql customSql) throws Exception {
		// Create JsTreeItem.
		JsTreeItem treeItem = new JsTreeItem();
		treeItem.text = customSql.name;
		XdtsWebParm xdtsWebParm = new XdtsWebParm();
		// The data source ID comes from the SQL record itself, not from the profile passed to the
		// list methods.
		xdtsWebParm.dataSourceId = customSql.dataSourceId;
		xdtsWebParm.schemaObjectType = XdtsConstants.SchemaObjectType.sql;
		// The ID is stored as a string so table, view, SQL and condition entries can share the
		// schemaObjectId field.
		xdtsWebParm.schemaObjectId = String.valueOf(customSql.getDataId());
		treeItem.userObject = xdtsWebParm;
		treeItem.note = customSql.note;
		return treeItem;
	}

	/**
	 * <pre>
	 * Create extraction condition menu tree information.
	 * </pre>
	 *
	 * @param extractionCondition
	 *            Extraction condition
	 * @return XdtsExtractionCondition menu tree information
	 * @throws Exception
	 *             any exception
	 */
	protected JsTreeItem createTreeItem(XdtsExtractionCondition extractionCondition) throws Exception {
		// Create JsTreeItem.
		JsTreeItem treeItem = new JsTreeItem();
		treeItem.text = extractionCondition.name;
		XdtsWebParm xdtsWebParm = new XdtsWebParm();
		// The data source ID comes from the condition record itself, not from the profile.
		xdtsWebParm.dataSourceId = extractionCondition.dataSourceId;
		xdtsWebParm.schemaObjectType = XdtsConstants.SchemaObjectType.condition;
		// The numeric id is stored as a string, matching the value the glob filter was tested
		// against.
		xdtsWebParm.schemaObjectId = String.valueOf(extractionCondition.id);
		treeItem.userObject = xdtsWebParm;
		treeItem.note = extractionCondition.note;
		return treeItem;
	}
}
