/*
 * Renders the data source screens: a sortable table of DB profiles, a per-profile page with a
 * search field and a jsTree of schema objects, and a JSON endpoint that feeds that tree.
 * dataSourceList reads profiles from the main DB and links each profile name to schemaObjectList
 * through schemaObjectListUrl, which puts the profile id in the dbProfileId query parameter.
 * schemaObjectList loads that profile and builds the tree from two sources: tables and views come
 * from the profile's own database, and custom SQL and extraction conditions come from the main DB.
 * It stores the profile and the tree in the map of a search-type token. The page's tree script
 * then calls jsTreeJson with that token, and jsTreeJson reads the tree back out of the map, so
 * jsTreeJson depends on schemaObjectList having filled the token first.
 */
package jp.co.talrilia.module.xdts.web;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.component.WhcBuilder;
import jp.co.talrilia.html.component.WhcDiv;
import jp.co.talrilia.html.component.WhcTextField;
import jp.co.talrilia.html.component.WhcUtil;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AbstractWCB;
import jp.co.talrilia.module.wbs1.wcb.WbsHtmlTableCreator;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.dao.XdtsCustomSqlDAO;
import jp.co.talrilia.module.xdts.dao.XdtsExtractionConditionDAO;
import jp.co.talrilia.module.xdts.dao.XdtsProfileDAO;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.module.xdts.server.XdtsWebParm;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.HtmlTableModelForBcTable;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlWords;
import jp.co.talrilia.web.jquery.AjaxUtil;
import jp.co.talrilia.web.jquery.datatables.DataTablesUtil;
import jp.co.talrilia.web.jquery.jstree.JsTreeItem;
import jp.co.talrilia.web.jquery.jstree.JsTreeUtil;
import jp.co.talrilia.web.mdc.MdcConstants;
import jp.co.talrilia.web.mdc.MdcCreator;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

/**
 * データソース画面.
 */
public class XdtsDataSourceWCB extends Wbs1AbstractWCB {
	/**
	 * 属性.
	 */
	public enum Attribute {
		/**
		 * Query key that schemaObjectListUrl writes and schemaObjectList_L2 reads. Both sides use
		 * name(), so renaming the constant changes both consistently.
		 */
		dbProfileId,
		;
	}

	/**
	 * 処理.
	 */
	public enum Method implements WbxPath {
		/**
		 * getClassName returns this class and getMethodName returns the constant's name(), so each
		 * constant is paired with the public method of the same name that takes a WbsArgument. A
		 * null extPath means no extra path segment is added.
		 */
		dataSourceList(null),
		schemaObjectList(null),
		jsTreeJson(null),
		;

		private final String path;

		private Method(String extPath) {
			// The path is computed once per constant when the enum is initialised, then reused by
			// every getPath call.
			path = XwebUtil.createPath(this, extPath);
		}

		@Override
		public String getClassName() {
			return XdtsDataSourceWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			return name();
		}

		@Override
		public String getPath() {
			return path;
		}
	}

	@Override
	protected List<String> getHeadElementList(WbsArgument wcbArg) throws Exception {
		List<String> elementList = new ArrayList<>();
		// Neither method check adds anything, so every method gets the same module script and
		// stylesheet below.
		if (Method.dataSourceList.name().equals(wcbArg.methodContext.methodName)) {
		}
		else if (Method.schemaObjectList.name().equals(wcbArg.methodContext.methodName)) {
		}
		// The "./assets/" paths are relative, so they resolve against the URL of the page being
		// served.
		elementList.add("<script type=\"module\" crossorigin src=\"./assets/index-Bbu3o2Vg.js\"></script>");
		elementList.add("<link rel=\"stylesheet\" crossorigin href=\"./assets/index-DhkgJ5A2.css\">");
		return elementList;
	}

	@Override
	protected List<String> getBodyScriptList(WbsArgument wcbArg) throws Exception {
		// Starts from the superclass list so the base scripts are kept. Only schemaObjectList adds
		// the Ajax helper script, which its tree page uses.
		List<String> scriptList = super.getBodyScriptList(wcbArg);
		if (Method.dataSourceList.name().equals(wcbArg.methodContext.methodName)) {
		}
		else if (Method.schemaObjectList.name().equals(wcbArg.methodContext.methodName)) {
			scriptList.add(AjaxUtil.getInstance().getScript());
		}
		return scriptList;
	}

	/**
	 * データソース一覧.
	 * @param wcbArg 引数.
	 * @throws Exception 例外.
	 */
	public void dataSourceList(WbsArgument wcbArg) throws Exception {
		// try-with-resources closes the main DB session whether L2 returns or throws, and the
		// exception reaches the caller unchanged.
		try (DtsSession dtsSessionMain = Wbs1ServerUtil.getInstance().createSessionDbTool(this)) {
			dataSourceList_L2(wcbArg, dtsSessionMain);
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * データソース一覧.
	 * @param wcbArg 引数.
	 * @param dtsSessionMain MAIN-DB.
	 * @throws Exception 例外.
	 */
	public void dataSourceList_L2(WbsArgument wcbArg, DtsSession dtsSessionMain) throws Exception {
		// Reads profiles in group mode with both remaining filters null. Each returned profile
		// becomes one table row.
		List<XdtsProfile> dataList = XdtsProfileDAO.getInstance().getList(dtsSessionMain, XdtsProfileDAO.Mode.group, null, null);

		// Five header columns. Each loop pass below adds exactly five cells in this order: group,
		// linked name, user, product, note.
		BsTableModel model = BsTableUtil.createTableModelByHeaderValues(
				BsWords.getInstance().group,
				SqlWords.getInstance().dataSourceName,
				BsWords.getInstance().user,
				XdtsWords.getInstance().productName,
				BsWords.getInstance().note);
		for (int i = 0; i < dataList.size(); i++) {
			XdtsProfile xdtsProfile = dataList.get(i);
			List<String> rowList = new ArrayList<>();

			// The link target is built from the profile's entity id. For example, id 7 yields the
			// schemaObjectList path with dbProfileId=7 in the query.
			String schemaObjectListUrl = schemaObjectListUrl(wcbArg, xdtsProfile.getEntityId());

			rowList.add(xdtsProfile.group);

			StringBuilder sb2 = new StringBuilder();
			{
				// The name cell is a flex row holding a database icon, a 0.5rem spacer div, and
				// the anchor that opens the schema object list.
				sb2.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className, ExtwCssUtil.ExtwClass.extw_flex_baseline.className }));
				{
					sb2.append(XwebIconManager.createTag(XwebIconManager.WebIcon.database));
					sb2.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));
					String a = getHtmlBuilder().a(schemaObjectListUrl, xdtsProfile.name).toString();
					sb2.append(a);
				}
				sb2.append(getHtmlBuilder().div_end());
			}
			rowList.add(sb2.toString());

			rowList.add(xdtsProfile.user);
			// The stored product id is mapped through the DatabaseProduct enum. An unknown id
			// gives null, and a null cell is still added so the row keeps five cells.
			SqlConstants.DatabaseProduct databaseProduct = SqlConstants.DatabaseProduct.getById(xdtsProfile.productId);
			if (databaseProduct != null) {
				rowList.add(databaseProduct.productName);
			}
			else {
				rowList.add(null);
			}
			rowList.add(xdtsProfile.note);

			model.addRow(rowList);
		}

		StringBuilder sb = new StringBuilder();
		{
			HtmlTableModelForBcTable htmlTableModel = new HtmlTableModelForBcTable();
			htmlTableModel.setTableModel(model);
			WbsHtmlTableCreator htmlTableCreator = new WbsHtmlTableCreator();
			htmlTableCreator.setTableModel(htmlTableModel);
			// The table gets the DataTables default element id. The standard script added further
			// down targets "#" plus the same id, so the two must match.
			htmlTableCreator.elementId = DataTablesUtil.getInstance().elementIdDefault();
			sb.append(htmlTableCreator.create(wcbArg));
		}

		{
			// Wraps the table in a 12-column (full-width) grid cell by inserting the opening tag
			// at the front and appending the closing tag.
			sb.insert(0, MdlCreator.getInstance().div_grid_cell_start(12));
			sb.append(getHtmlBuilder().div_end());
		}

		// grid_portfolio returns a new builder that wraps the cell, so the result is reassigned to
		// sb.
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		List<String> headElementList = new ArrayList<>();
		headElementList.addAll(DataTablesUtil.getInstance().getHeadElementList());
		List<String> bodyScriptList = new ArrayList<>();
		bodyScriptList.addAll(DataTablesUtil.getInstance().getBodyScriptSrcList());
		bodyScriptList.add(DataTablesUtil.getInstance().getScript_standard("#" + DataTablesUtil.getInstance().elementIdDefault(), ""));
		String html = getBaseHtml(wcbArg);
		// Fills the base template with the title and the head and body lists first. The content
		// placeholder is then replaced with the table markup.
		html = replace(wcbArg, "DBプロファイル", null, html, headElementList, bodyScriptList);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * スキーマオブジェクト一覧.
	 * @param wcbArg 引数.
	 * @throws Exception 例外.
	 */
	public void schemaObjectList(WbsArgument wcbArg) throws Exception {
		// Opens the main DB session and, inside it, a session from the site context. Both are
		// closed in reverse order when L2 finishes or fails.
		try (DtsSession dtsSessionMain = DtsSessionFactoryManager.getInstance().getSessionFactoryMain().createSession(this)) {
			try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
				schemaObjectList_L2(wcbArg, dtsSessionMain);
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * スキーマオブジェクト一覧.
	 * @param wcbArg 引数.
	 * @param dtsSessionMain MAIN-DB.
	 * @throws Exception 例外.
	 */
	public void schemaObjectList_L2(WbsArgument wcbArg, DtsSession dtsSessionMain) throws Exception {

		// The search token's map receives the profile and the tree. The token string then travels
		// in the tree data URL and in the node click URL, so later requests can read the same map.
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);
		WbsRequestParameter reqParm = wcbArg.getRequestParameter();
		String tmpStr = reqParm.getAsString(Attribute.dbProfileId.name());
		int dataSourceId = BsNumberUtil.parseInteger(tmpStr);

		// The profile is looked up in the main DB by the id parsed from the request, and then
		// stored in the token map.
		XdtsProfile xdtsProfile = (XdtsProfile) XdtsProfileDAO.getInstance().getById(dtsSessionMain, dataSourceId, true);
		XwebUtil.putToMap(tokenContext.map, xdtsProfile);

		StringBuilder sb = new StringBuilder();
		{
			HtmlGlobalAttribute attr = new HtmlGlobalAttribute();
			// The left panel is a rounded, padded box whose background colour comes from the
			// --secondary-bg CSS variable.
			attr.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_box_radius_8px, ExtwCssUtil.ExtwClass.extw_padding_06rem);
			CssBuiler cssBuiler = new CssBuiler();
			cssBuiler.background_color("var(--secondary-bg)");
			attr.style = cssBuiler.build();
			sb.append(getHtmlBuilder().div_start(attr, false));
			{
				sb.append(getHtmlBuilder().div_start(new String[] { ExtwCssUtil.ExtwClass.extw_row.className, ExtwCssUtil.ExtwClass.extw_flex_baseline.className }));
				{
					sb.append(XwebIconManager.createTag(XwebIconManager.WebIcon.search));

					sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));
					// Search input with id "t1", 30 columns wide, with no label text and no
					// default value.
					sb.append(createMdlTextfiled(null, "t1", null, 30));
					sb.append(getHtmlBuilder().div_end());
				}
				sb.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
				{
					// Gets the session factory for the selected profile's own database through the
					// main session. The tree's table and view folders are read from this work
					// session, which is closed once createTree returns.
					DtsSessionFactory dtsSessionFactoryWk = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSessionMain, dataSourceId, true);
					try (DtsSession dtsSessionWk = dtsSessionFactoryWk.createSession(this)) {
						JsTreeItem jsTreeData = createTree(wcbArg, dtsSessionMain, dtsSessionWk, xdtsProfile);
						// Only the tree object goes into the token map. The page itself gets just
						// an empty div with the jsTree default id, and the tree content arrives
						// later from jsTreeJson.
						XwebUtil.putToMap(tokenContext.map, jsTreeData);

						attr = new HtmlGlobalAttribute();
						attr.id = JsTreeUtil.getInstance().elementIdDefault();
						sb.append(getHtmlBuilder().div(attr));
					}
				}
				sb = XwebUtil.divPadding(getHtmlBuilder(), sb, 8);
			}
			sb.append(getHtmlBuilder().div_end());
			// The search and tree panel fills 6 of 12 grid columns, the left half.
			sb = MdlCreator.getInstance().grid_cell(6, sb);

			StringBuilder sb2 = new StringBuilder();
			{
				attr = new HtmlGlobalAttribute();
				attr.clazz = BsStringUtil.toSsv(ExtwCssUtil.ExtwClass.extw_box_radius_8px, ExtwCssUtil.ExtwClass.extw_padding_06rem);
				// Clears the builder before reuse so the first panel's style is not carried into
				// this one.
				cssBuiler.clear();
				cssBuiler.background_color("var(--secondary-bg)");
				attr.style = cssBuiler.build();
				// The right half is an empty box with id "hoge1", styled like the left panel.
				attr.id = "hoge1";
				sb2.append(getHtmlBuilder().div_start(attr, false));
				sb2.append(getHtmlBuilder().div_end());
				sb2 = MdlCreator.getInstance().grid_cell(6, sb2);
				sb.append(sb2);
			}

			sb = MdlCreator.getInstance().grid_portfolio(sb, true);

			List<String> headElementList = new ArrayList<>();
			headElementList.addAll(JsTreeUtil.getInstance().getHeadElementList());
			List<String> bodyScriptList = new ArrayList<>();
			bodyScriptList.addAll(JsTreeUtil.getInstance().getBodyScriptList());
			// The token is passed as a query parameter so that jsTreeJson, called by the tree
			// script, finds the same token map.
			String p = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token.name(), XwebUtil.createTokenString(tokenContext));
			String jsTreeDataUrl = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.jsTreeJson) + WbfwUtil.createUrlQuery(p);
			getLogger().debug("jsTreeJsonUrl=" + jsTreeDataUrl);
			// ノードのクリックでデータ表示画面へ遷移する
			class InnerJsTreeUtil extends JsTreeUtil {
				@Override
				protected String onClickScript() throws Exception {
					WbsUrlParameterMap parmMap = new WbsUrlParameterMap();
					{
						parmMap.put(WbxConstants.SessionAttributeKey.token.name(), XwebUtil.createTokenString(tokenContext));
					}
					String href = XwebUtil.toRelativePath(wcbArg.getRequest(), XdtsDataViewWCB.Method.dataView) + WbfwUtil.createUrlQuery(parmMap);
					StringBuilder sbScript = new StringBuilder();
					sbScript.append("let href='" + href + "';\n");
					// Appending "&id=" relies on href already having a query string, which the
					// token parameter provides. The id variable is not declared in this snippet
					// and must be defined by the script getScript wraps around it.
					sbScript.append("href=href+'&id='+id;\n");
					sbScript.append("window.location.href=href;\n");
					return sbScript.toString();
				}
			};
			InnerJsTreeUtil u = new InnerJsTreeUtil();
			// Binds the tree to the div created with the jsTree default id, and points it at the
			// token-bearing jsTreeJson URL.
			String script = u.getScript("#" + JsTreeUtil.getInstance().elementIdDefault(), jsTreeDataUrl);
			bodyScriptList.add(script);
			String html = getBaseHtml(wcbArg);
			html = replace(wcbArg, "検索メニュー", null, html, headElementList, bodyScriptList);
			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);
			WbfwUtil.outputHtml(wcbArg, html.toString());
		}
	}

	/**
	 * Builds a dense, outlined Material text field: the input, followed by a notched outline made
	 * of a leading div, a notch div and a trailing div. WhcBuilder then renders the whole
	 * component as HTML.
	 */
	protected String createMdlTextfiled(String text, String id, String defaultValue, int column) throws Exception {
		WhcTextField tf = new WhcTextField(text, defaultValue, column);
		HtmlGlobalAttribute attr = new HtmlGlobalAttribute();
		attr.id = id;
		attr.clazz = BsStringUtil.toSsv(MdcCreator.getInstance().text_field__input());
		tf.setGlobalAttribute(attr);

		WhcDiv div1 = WhcUtil.createDiv(MdcConstants.MdcClass.mdc_text_field, MdcConstants.MdcClass.mdc_text_field__dense, MdcConstants.MdcClass.mdc_text_field__outlined);
		div1.childList.add(tf);
		{
			WhcDiv div2 = WhcUtil.createDiv(MdcConstants.MdcClass.mdc_notched_outline);
			div1.childList.add(div2);
			{
				WhcDiv div3 = WhcUtil.createDiv(MdcConstants.MdcClass.mdc_notched_outline__leading);
				div2.childList.add(div3);
			}
			{
				WhcDiv div3 = WhcUtil.createDiv(MdcConstants.MdcClass.mdc_notched_outline__notch);
				div2.childList.add(div3);
			}
			{
				WhcDiv div3 = WhcUtil.createDiv(MdcConstants.MdcClass.mdc_notched_outline__trailing);
				div2.childList.add(div3);
			}
		}
		WhcBuilder whcBuilder = new WhcBuilder(getHtmlBuilder());
		return whcBuilder.createComponentHtml(div1, true).toString();
	}

	/**
	 * Adds four folders in a fixed order: tables, views, SQL, extraction conditions. Tables and
	 * views come from the work session, the other two from the main DB filtered by profile id.
	 * setTreeItemId runs last, after every node has been added.
	 */
	protected JsTreeItem createTree(WbsArgument wcbArg, DtsSession dtsSessionMain, DtsSession dtsSessionWk, XdtsProfile xdtsProfile) throws Exception {
		JsTreeItem jsTreeData = new JsTreeItem();
		tableList(wcbArg, dtsSessionWk, xdtsProfile, jsTreeData);
		viewList(wcbArg, dtsSessionWk, xdtsProfile, jsTreeData);
		sqlList(wcbArg, dtsSessionMain, xdtsProfile, jsTreeData);
		extractionConditionList(wcbArg, dtsSessionMain, xdtsProfile, jsTreeData);

		JsTreeUtil.getInstance().setTreeItemId(jsTreeData);
		return jsTreeData;
	}

	protected void tableList(WbsArgument wcbArg, DtsSession dtsSessionWk, XdtsProfile xdtsProfile, JsTreeItem jsTreeData) throws Exception {
		// Table names are read through the work session's SQL context on its own connection, so
		// they reflect the profile's database.
		List<String> tableNameList = dtsSessionWk.getSqlContext().getTableNameList(dtsSessionWk.getConnection());

		JsTreeItem item1 = new JsTreeItem();
		{
			item1.icon = JsTreeUtil.JsTreeIcon.jstree_folder.value;
			// The folder label shows the item count. For example, 3 tables gives the table word
			// followed by "(3)".
			item1.text = String.format(BsWords.getInstance().table + "(%d)", tableNameList.size());
			jsTreeData.children.add(item1);

			for (int i = 0; i < tableNameList.size(); i++) {
				String tableName = tableNameList.get(i);
				JsTreeItem item2 = new JsTreeItem();
				item2.text = tableName;

				XdtsWebParm xdtsWebParm = new XdtsWebParm();
				xdtsWebParm.dataSourceId = xdtsProfile.getEntityId();
				xdtsWebParm.schemaObjectType = XdtsConstants.SchemaObjectType.table;
				xdtsWebParm.schemaObjectId = tableName;
				// The userObject records the data source id, the object type and the table name,
				// which identify the object this node stands for.
				item2.userObject = xdtsWebParm;

				item1.children.add(item2);
			}
		}
	}

	protected void viewList(WbsArgument wcbArg, DtsSession dtsSessionWk, XdtsProfile xdtsProfile, JsTreeItem jsTreeData) throws Exception {
		// Same folder pattern as tableList, but listing view names and tagging each node with the
		// view type.
		List<String> viewNameList = dtsSessionWk.getSqlContext().getViewNameList(dtsSessionWk.getConnection());

		JsTreeItem item1 = new JsTreeItem();
		{
			item1.icon = JsTreeUtil.JsTreeIcon.jstree_folder.value;
			item1.text = String.format(SqlWords.getInstance().view + "(%d)", viewNameList.size());
			jsTreeData.children.add(item1);

			for (int i = 0; i < viewNameList.size(); i++) {
				String viewName = viewNameList.get(i);
				JsTreeItem item2 = new JsTreeItem();
				item2.text = viewName;

				XdtsWebParm xdtsWebParm = new XdtsWebParm();
				xdtsWebParm.dataSourceId = xdtsProfile.getEntityId();
				xdtsWebParm.schemaObjectType = XdtsConstants.SchemaObjectType.view;
				xdtsWebParm.schemaObjectId = viewName;
				item2.userObject = xdtsWebParm;

				item1.children.add(item2);
			}
		}
	}

	protected void sqlList(WbsArgument wcbArg, DtsSession dtsSessionMain, XdtsProfile xdtsProfile, JsTreeItem jsTreeData) throws Exception {
		// Custom SQL entries come from the main DB, filtered by the profile's entity id.
		List<XdtsCustomSql> customSqlList = XdtsCustomSqlDAO.getInstance().getList(dtsSessionMain, xdtsProfile.getEntityId());

		JsTreeItem item1 = new JsTreeItem();
		{
			item1.icon = JsTreeUtil.JsTreeIcon.jstree_folder.value;
			item1.text = String.format(SqlWords.getInstance().sql + "(%d)", customSqlList.size());
			jsTreeData.children.add(item1);

			for (int i = 0; i < customSqlList.size(); i++) {
				XdtsCustomSql customSql = customSqlList.get(i);
				JsTreeItem item2 = new JsTreeItem();
				item2.text = customSql.name;

				XdtsWebParm xdtsWebParm = new XdtsWebParm();
				xdtsWebParm.dataSourceId = xdtsProfile.getEntityId();
				xdtsWebParm.schemaObjectType = XdtsConstants.SchemaObjectType.sql;
				// A custom SQL entry is identified by its data id as a string, not by its display
				// name.
				xdtsWebParm.schemaObjectId = String.valueOf(customSql.getDataId());
				item2.userObject = xdtsWebParm;

				item1.children.add(item2);
			}
		}
	}

	protected void extractionConditionList(WbsArgument wcbArg, DtsSession dtsSessionMain, XdtsProfile xdtsProfile, JsTreeItem jsTreeData) throws Exception {
		// Extraction conditions also come from the main DB, filtered by the profile's entity id.
		List<XdtsExtractionCondition> extractionConditionList = XdtsExtractionConditionDAO.getInstance().getList(dtsSessionMain, xdtsProfile.getEntityId());

		JsTreeItem item1 = new JsTreeItem();
		{
			item1.icon = JsTreeUtil.JsTreeIcon.jstree_folder.value;
			item1.text = String.format(BsWords.getInstance().extractionCondition + "(%d)", extractionConditionList.size());
			jsTreeData.children.add(item1);

			for (int i = 0; i < extractionConditionList.size(); i++) {
				XdtsExtractionCondition extractionCondition = extractionConditionList.get(i);
				JsTreeItem item2 = new JsTreeItem();
				item2.text = extractionCondition.name;

				XdtsWebParm xdtsWebParm = new XdtsWebParm();
				xdtsWebParm.dataSourceId = xdtsProfile.getEntityId();
				xdtsWebParm.schemaObjectType = XdtsConstants.SchemaObjectType.condition;
				// A condition is identified by its id field as a string. The node text shows its
				// name.
				xdtsWebParm.schemaObjectId = String.valueOf(extractionCondition.id);
				item2.userObject = xdtsWebParm;

				item1.children.add(item2);
			}
		}

	}

	/**
	 * jstree json
	 * @param wcbArg 引数.
	 * @throws Exception 例外.
	 */
	public void jsTreeJson(WbsArgument wcbArg) throws Exception {

		// Reads back the search token created by schemaObjectList. The tree is fetched from the
		// token map by its class, the same key it was stored under.
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);
		wcbArg.getRequestParameter();
		JsTreeItem jsTreeData = (JsTreeItem) XwebUtil.getMapValue(tokenContext.map, JsTreeItem.class);
		// Jackson serialises the tree, including the node userObjects, and the JSON is written as
		// the response body.
		String jsonStr = JacksonUtil.getObjectMapper().writeValueAsString(jsTreeData);
		WbfwUtil.outputHtml(wcbArg, jsonStr);
	}

	/**
	 * Static, so any caller holding a WbsArgument can build the link. For example, profile id 12
	 * yields the schemaObjectList relative path with a query carrying dbProfileId=12.
	 */
	public static String schemaObjectListUrl(WbsArgument wcbArg, long xdtsProfileId) throws Exception {
		String p = WbfwUtil.createParameter(Attribute.dbProfileId, Long.toString(xdtsProfileId));
		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.schemaObjectList) + WbfwUtil.createUrlQuery(p);
		return href;
	}

}
