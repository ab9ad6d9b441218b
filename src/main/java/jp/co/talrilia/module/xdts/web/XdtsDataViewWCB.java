/*
 * Serves a data-browsing page for a table, a view, a saved extraction condition or a stored custom
 * SQL, and feeds the result rows to a DataTables grid through a second AJAX endpoint. dataView
 * creates a static session manager on first use, opens a tool DB session and hands over to
 * dataViewFormSql_L2. That method builds a WhcTicket holding the control units, data source id and
 * title, registers it with the manager and stores only its id in the page token; later submits
 * find the ticket again by that id. On submit the user inputs are copied into the control units, a
 * query is built and run, and the result table model and its connection are kept on the ticket,
 * while the page itself carries an empty table. dataTablesAjax finds the ticket again through the
 * token, then searches, sorts and pages the stored rows and answers with JSON; if the ticket is no
 * longer in the manager, both endpoints answer with a result-expired message.
 */
package jp.co.talrilia.module.xdts.web;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.etc.model.EtcColumnCondition;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.component.WhcBuilder;
import jp.co.talrilia.html.component.WhcCheckBox;
import jp.co.talrilia.html.component.WhcComponent;
import jp.co.talrilia.html.component.WhcInput;
import jp.co.talrilia.html.component.WhcParent;
import jp.co.talrilia.html.component.WhcRadioButton;
import jp.co.talrilia.html.component.WhcTextField;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.mmdx.MmdxUtil;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AbstractWCB;
import jp.co.talrilia.module.wbs1.wcb.WbsHtmlTableCreator;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsConstants.ContextType;
import jp.co.talrilia.module.xdts.common.XdtsConstants.ControlType;
import jp.co.talrilia.module.xdts.common.XdtsConstants.Property3;
import jp.co.talrilia.module.xdts.common.XdtsConstants.SchemaObjectType;
import jp.co.talrilia.module.xdts.common.XdtsQueryCreator;
import jp.co.talrilia.module.xdts.common.XdtsSqlConditionUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.dao.XdtsCustomSqlDAO;
import jp.co.talrilia.module.xdts.dao.XdtsExtractionConditionDAO;
import jp.co.talrilia.module.xdts.dao.XdtsProfileDAO;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.module.xdts.model.v001.XdtsWhere;
import jp.co.talrilia.module.xdts.server.XdtsServerUtil;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.module.xdts.server.XdtsUserMenu;
import jp.co.talrilia.module.xdts.server.XdtsWebMenuCreator;
import jp.co.talrilia.module.xdts.server.XdtsWebParm;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil.ExtwClass;
import jp.co.talrilia.module.xweb.common.HtmlTableModelForBcTable;
import jp.co.talrilia.module.xweb.common.HtmlUtil2;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxConstants.Key1;
import jp.co.talrilia.module.xweb.common.WbxConstants.Key2;
import jp.co.talrilia.module.xweb.common.WbxConstants.PlaceHolder;
import jp.co.talrilia.module.xweb.common.WbxConstants.TokenType;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.session.BsSessionManager;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.jquery.datatables.DataTablesColumn;
import jp.co.talrilia.web.jquery.datatables.DataTablesData;
import jp.co.talrilia.web.jquery.datatables.DataTablesUtil;
import jp.co.talrilia.web.jquery.jstree.JsTreeItem;
import jp.co.talrilia.web.jquery.jstree.JsTreeUtil;
import jp.co.talrilia.web.mdc.MdcLabelAndInputBuilder;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsUrlParameterMap;

public class XdtsDataViewWCB extends Wbs1AbstractWCB
{
	/** HTMLエレメント名 */
	public enum HtlElementName
	{
		/** SQL */
		sql,
	}

	/**
	 * Each constant names a public handler of this class (dataView, dataTablesAjax) and carries
	 * its request path, used as the form submit target and as the AJAX address.
	 */
	public enum Method implements WbxPath
	{
		/** データ閲覧 */
		dataView,
		/** DataTablesのAJAXデータ取得 */
		dataTablesAjax,
		;
		private final String path;

		private Method()
		{
			// The path is computed once per constant when the enum is initialised and is then only
			// read through getPath.
			this.path = XwebUtil.createPath(this, null);
		}

		@Override
		public String getClassName()
		{
			return XdtsDataViewWCB.class.getName();
		}

		@Override
		public String getMethodName()
		{
			// The method name is the constant name itself, so a constant and its handler method
			// must keep the same name.
			return name();
		}

		@Override
		public String getPath()
		{
			return path;
		}

	}

	MdcLabelAndInputBuilder labelAndInputBuilder = new MdcLabelAndInputBuilder();

	/**
	 * Static and therefore shared by every instance and every request; it holds all tickets keyed
	 * by id and is created lazily by dataView, so dataTablesAjax depends on dataView having run at
	 * least once.
	 */
	static BsSessionManager ticketManager;

	/**
	 * データ閲覧画面を表示します
	 * @param wcbArg
	 * @throws Exception
	 */
	public void dataView(final WbsArgument wcbArg)
		throws Exception
	{
		// The timeout comes from the user menu's resultTimeout; the validation task first runs
		// after 60000 ms and then every 60000 ms.
		if (ticketManager == null)
		{
			//++++++++++++++++++++++++++++++
			// セッション管理を設定します
			//++++++++++++++++++++++++++++++
			ticketManager = new BsSessionManager();

			// ユーザーメニューデータを取得します
			XdtsUserMenu userMenu = XdtsWebMenuCreator.getInstance().getUserMenu();

			// セッションのタイムアウト時間を設定します
			ticketManager.maxInactiveInterval = userMenu.resultTimeout;

			// 検証タスク名を設定します
			ticketManager.sessionValidator.setName("Ticket");

			// タスクを登録します (60秒後から、60秒間隔で検証を実行します)
			ticketManager.sessionValidator.startValidationTask(60 * 1000, 60 * 1000);
		}

		// ユーザー定義セッション取得
		try (DtsSession dtsSessionDbTool = Wbs1ServerUtil.getInstance().createSessionDbTool(this);)
		{
			// The tool session is closed by try-with-resources when this call returns or throws;
			// the catch only rethrows.
			dataViewFormSql_L2(wcbArg, dtsSessionDbTool);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * データ閲覧画面を作成して出力します
	 * @param wcbArg
	 * @param dtsSessionDbTool
	 * @throws Exception
	 */
	public void dataViewFormSql_L2(final WbsArgument wcbArg, final DtsSession dtsSessionDbTool)
		throws Exception
	{
		//++++++++++++++++++++++++++++++
		// トークンを取得します
		//++++++++++++++++++++++++++++++
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, TokenType.search);

		// リクエストパラメーターを取得します
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		// Used only when a new ticket is built, to fill a fresh XdtsWebParm from the raw request
		// values.
		WbsUrlParameterMap paramMap = requestParameter.map;
		// トークン情報からWEBパラメーターを取得します
		XdtsWebParm xdtsWebParm = null;
		// Either created in the first branch below or looked up by id in the second; the rest of
		// the method relies on it being set.
		WhcTicket ticket = null;
		// スキーマツリー(XdtsDataSourceWCB.schemaObjectList)のクリックはその画面のトークンとノードの id を送ります
		// トークンに保持したツリーのノードが WEB パラメーターを持ちます (クリックごとに開き直します)
		JsTreeItem tree = XwebUtil.getMapValue(tokenContext.map, JsTreeItem.class);
		String nodeId = requestParameter.getAsString("id");
		// A click in the schema tree sends the tree's token and the node id; the node's user
		// object then serves as the web parameter. Without a tree in the token or without an id,
		// clicked stays null.
		XdtsWebParm clicked = tree == null || nodeId == null ? null : (XdtsWebParm)JsTreeUtil.find(tree, nodeId).userObject;

		// A new ticket is built on the first request under a token, when validationResult is still
		// null, and on every tree click. Setting validationResult below is what sends later
		// submits under the same token into the else branch.
		if (tokenContext.validationResult == null || clicked != null)
		{
			//++++++++++++++++++++++++++++++
			// バリデーション結果を作成し、トークンに追加します
			//++++++++++++++++++++++++++++++
			tokenContext.validationResult = new XsysValidationResult();

			//++++++++++++++++++++++++++++++
			// WebパラメーターをリクエストパラメーターからBeanに変換して、トークン内に追加します
			//++++++++++++++++++++++++++++++
			xdtsWebParm = new XdtsWebParm();
			MmdxValueMapper.getInstance().setFieldValue(paramMap, xdtsWebParm);
			// The request values are mapped first, but a clicked node replaces the whole object,
			// so its values win over any request parameters.
			if (clicked != null) xdtsWebParm = clicked;

			// Webパラメーターをトークンに追加します
			XwebUtil.putToMap(tokenContext.map, xdtsWebParm);

			// チケットを作成し、セッションに追加して、トークンに追加します
			ticket = new WhcTicket();
			ticket.setCreationTime(0); // タイムアウトの検知を避けるため登録時点を0とします
			// The ticket object lives only in the manager; the token keeps just its id, and losing
			// the ticket there means the result has expired.
			ticketManager.addcSession(ticket);
			tokenContext.map.put(Property3.ticketId.name(), ticket.getId());

			//+++++++++++++++++++++++++++++++
			// プロファイルを取得してトークンに追加します
			//+++++++++++++++++++++++++++++++
			XdtsProfile profile = (XdtsProfile)XdtsProfileDAO.getInstance().getById(dtsSessionDbTool, xdtsWebParm.dataSourceId, true);
			// The profile is read by the web parameter's data source id, and its name is appended
			// to the title further down.
			XwebUtil.putToMap(tokenContext.map, profile);

			//+++++++++++++++++++++++++++++++
			// スキーマオブジェクト条件を作成して、コントロールユニットリストを作成します
			//+++++++++++++++++++++++++++++++
			if (xdtsWebParm.schemaObjectType == SchemaObjectType.table
				|| xdtsWebParm.schemaObjectType == SchemaObjectType.view
			)
			{
				// For tables and views the data source comes from the web parameter; for SQL and
				// conditions it is taken from the stored record below.
				ticket.dataSourceId = xdtsWebParm.dataSourceId;

				//+++++++++++++++++++++++++++++++
				// スキーマオブジェクトタイプがテーブルの場合、抽出条件を生成します
				//+++++++++++++++++++++++++++++++
				BsResult result = XdtsServerUtil.getInstance().createExtractionConditionByTable(
					dtsSessionDbTool,
					xdtsWebParm.dataSourceId,
					xdtsWebParm.schemaObjectId);

				if (result.hasError())
				{
				}

				// 抽出条件を取得します(ユーザー指定のパラメーターは含まれていません)
				ticket.extractionCondition = (XdtsExtractionCondition)result.getUserObject();
				// ユーザー設定を作成します
				XdtsUserSetting userSetting = new XdtsUserSetting();
				// コントロールユニットリストを作成します
				ticket.controlUnitList = XdtsDataViewUtil.createControlUnitList(ticket.extractionCondition, userSetting);
				// タイトルを設定します
				ticket.title = xdtsWebParm.schemaObjectId;
			}
			else if (xdtsWebParm.schemaObjectType == SchemaObjectType.sql)
			{
				// SQLIDを取得します
				int sqlId = BsNumberUtil.parseInteger(xdtsWebParm.schemaObjectId);
				// schemaObjectId holds the numeric id of the custom SQL here and is parsed before
				// the lookup.
				ticket.customSql = (XdtsCustomSql)XdtsCustomSqlDAO.getInstance().getById(dtsSessionDbTool, sqlId);
				// Queries for this object run against the data source recorded with the SQL, not
				// the one in the web parameter.
				ticket.dataSourceId = ticket.customSql.dataSourceId;

				//+++++++++++++++++++++++++++++++
				// SQL文を入力するコントロールユニットを作成します
				//+++++++++++++++++++++++++++++++
				ticket.controlUnitList = XdtsDataViewUtil.createControlUnitList(wcbArg, ticket.customSql, HtlElementName.sql.name());

				// タイトルを設定します
				ticket.title = ticket.customSql.name;
			}
			else if (xdtsWebParm.schemaObjectType == SchemaObjectType.condition)
			{
				// 抽出条件ID
				int extractionConditionId = BsNumberUtil.parseInteger(xdtsWebParm.schemaObjectId);
				// 抽出条件を取得します(ユーザー指定のパラメーターは含まれていません)
				ticket.extractionCondition = XdtsExtractionConditionDAO.getInstance().getById(dtsSessionDbTool,
					extractionConditionId);
				// As with custom SQL, schemaObjectId is parsed as the condition's id and the
				// condition's own data source is used.
				ticket.dataSourceId = ticket.extractionCondition.dataSourceId;

				// ユーザー設定を取得します
				XdtsUserSetting userSetting = new XdtsUserSetting();
				// コントロールユニットリストを取得します
				ticket.controlUnitList = XdtsDataViewUtil.createControlUnitList(ticket.extractionCondition, userSetting);
				// タイトルを設定します
				ticket.title = ticket.extractionCondition.name;
			}

			String title = ticket.title;
			// The page title becomes object name, "@", profile name; for example a table named
			// ORDERS on a profile named main gives "ORDERS@main".
			ticket.title = title + "@" + profile.name;
		}
		else
		{
			//+++++++++++++++++++++++++++++++
			// WEBパラメーターをトークンから取得します
			//+++++++++++++++++++++++++++++++
			xdtsWebParm = (XdtsWebParm)XwebUtil.getMapValue(tokenContext.map, XdtsWebParm.class);

			// チケットIDからチケット情報を取得します
			String ticketId = (String)tokenContext.map.get(Property3.ticketId.name());
			// Found only while the manager still holds the ticket id stored in the token.
			ticket = (WhcTicket)ticketManager.getSession(ticketId);
			if (ticket == null)
			{
				// Once the ticket has left the manager, no page is built; the client receives the
				// expired message.
				outputExpired(wcbArg);
				return;
			}
		}

		// 要求パラメーターをコントロールユニットに設定します
		setConditionParam(requestParameter, ticket.controlUnitList, ticket.extractionCondition);

		if (ticket != null)
		{
			// Request values have just been copied into the control units, which happens on every
			// request, first visit included. A connection left on the ticket by the previous
			// submit is closed here before a new one is opened; a failure is only logged, so the
			// page is still produced.
			if (ticket.sqlConnWk != null)
			{
				try
				{
					// 前回の処理で使用しているコネクションです
					// リクエスト毎にメインと別なコネクションを使用する場合、リソースリークの原因になるためクローズします
					ticket.sqlConnWk.close();
				}
				catch (Exception e)
				{
					getLogger().error(e);
				}
			}
		}

		//+++++++++++++++++++++++++++++++
		// DBに接続します
		//+++++++++++++++++++++++++++++++

		DtsSessionFactory dtsSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(
			dtsSessionDbTool,
			ticket.dataSourceId,
			true);
		// A fresh connection is opened on each request from the factory of the ticket's data
		// source; it is either kept on the ticket after a submit or closed before the page is
		// written.
		SqlConnection sqlConnWk = dtsSessionFactory.getConnection(this);

		// クエリーを取得します
		String query = null;

		// The form always posts mode=submit through a hidden field, so only the execute button
		// runs a query; a first visit or a tree click only shows the form.
		String mode = requestParameter.getAsString(Key1.mode.name());
		if (Key2.submit.name().equals(mode) == true)
		{
			//+++++++++++++++++++++++++++++++
			// ユーザーが入力した条件を抽出条件にセットします
			// 入力された条件を使用してSQL文を作成します
			//+++++++++++++++++++++++++++++++
			if (xdtsWebParm.schemaObjectType == SchemaObjectType.table
				|| xdtsWebParm.schemaObjectType == SchemaObjectType.view
				|| xdtsWebParm.schemaObjectType == SchemaObjectType.condition
			)
			{
				//+++++++++++++++++++++++++++++++
				// SQL文を作成します
				//+++++++++++++++++++++++++++++++
				setCondition(sqlConnWk.getSqlContext(), ticket.extractionCondition, ticket.controlUnitList);
				XdtsQueryCreator queryCreator = new XdtsQueryCreator();
				XdtsUserSetting userSetting = new XdtsUserSetting();
				// setCondition has just rebuilt the WHERE clauses from the inputs, so the SELECT
				// text reflects the current form values.
				query = queryCreator.createSelectQuery(sqlConnWk.getSqlContext(), ticket.extractionCondition);
			}
			else if (xdtsWebParm.schemaObjectType == SchemaObjectType.sql)
			{
				//+++++++++++++++++++++++++++++++
				// パラメーターからクエリーを取得します
				//+++++++++++++++++++++++++++++++
				query = requestParameter.map.getAsString(HtlElementName.sql.name());

				// For custom SQL the query is the raw text of the "sql" input; writing it back
				// into that input makes the redisplayed form show the statement that was run.
				for (XdtsHtmlControlUnit controlUnit : ticket.controlUnitList)
				{
					// Only a unit whose display component is a WhcInput named "sql" receives the
					// text; other units stay as they are.
					if (controlUnit.componentPack.dispComponentList instanceof WhcInput)
					{
						WhcInput whcInput = (WhcInput)controlUnit.componentPack.dispComponentList;
						if (HtlElementName.sql.name().equals(whcInput.name))
						{
							whcInput.setValue(query);
						}
					}
				}
			}
		}

		//+++++++++++++++++++++++++++++++
		// 画面を組み立てる
		//+++++++++++++++++++++++++++++++
		boolean isGrid = false;
		// The grid layout (labels beside inputs, flex flow) is used for table, view and condition
		// objects; custom SQL and any other type get the plain layout.
		if (xdtsWebParm.schemaObjectType != SchemaObjectType.sql)
		{
			if (xdtsWebParm.schemaObjectType == SchemaObjectType.table
				|| xdtsWebParm.schemaObjectType == SchemaObjectType.view
				|| xdtsWebParm.schemaObjectType == SchemaObjectType.condition
			)
			{
				isGrid = true;
			}
		}
		StringBuilder sb = new StringBuilder();
		//+++++++++++++++++++++++++++++++
		// 参照条件を画面に表示します
		//+++++++++++++++++++++++++++++++
		String form = createConditionForm2(
			wcbArg,
			tokenContext,
			ticket,
			Method.dataView,
			isGrid,
			BsWords.getInstance().extractionCondition.toPlain(),
			xdtsWebParm);
		sb.append(form);
		// Vertical spacer between the condition form and the result table.
		sb.append(getHtmlBuilder().div(ExtwClass.extw_height_1rem.className));
		if (Key2.submit.name().equals(mode) == true)
		{
			//+++++++++++++++++++++++++++++++
			// 検索結果を内部に保持します
			//+++++++++++++++++++++++++++++++

			// コネクションをチケットに保持します
			ticket.sqlConnWk = sqlConnWk;

			//+++++++++++++++++++++++++++++++
			// DBを参照して結果を取得します
			//+++++++++++++++++++++++++++++++
			ticket.tableModel = doQuery(sqlConnWk, dtsSessionFactory, query);
			// Two models are kept: the search in dataTablesAjax scans onlineTableModel, while
			// counts and returned rows come from tableModel.
			ticket.onlineTableModel = new Wb1OnlineTableModel(ticket.tableModel);
			//+++++++++++++++++++++++++++++++
			// カラム情報のみのテーブルモデルを生成します
			//+++++++++++++++++++++++++++++++
			BsTableModel emptyTableModel = new BsTableModel(
				ticket.tableModel.getTableColumnModel());

			// HTML用のテーブルモデルを作成します
			HtmlTableModelForBcTable tableModelForBcTable = new HtmlTableModelForBcTable();
			// The model has the result's columns but no rows, so the page holds only the table
			// header; the rows arrive later through dataTablesAjax.
			tableModelForBcTable.setTableModel(emptyTableModel);
			ticket.htmlTableModel = tableModelForBcTable;

			//+++++++++++++++++++++++++++++++
			// 結果を画面に表示します(空のテーブルです)
			//+++++++++++++++++++++++++++++++
			WbsHtmlTableCreator htmlTableCreator = new WbsHtmlTableCreator();
			htmlTableCreator.setTableModel(ticket.htmlTableModel);
			// This element id must equal the selector passed to the DataTables script below, or
			// the script will not find the table.
			htmlTableCreator.elementId = DataTablesUtil.getInstance().elementIdDefault();
			String tableHtml = htmlTableCreator.create(wcbArg);
			sb.append(tableHtml);
		}
		else
		{
			// Without a submit the connection is not needed and is closed here; after a submit it
			// stays on the ticket and is closed by the next request.
			sqlConnWk.close();
		}

		// Wraps the whole content in a div with the given padding values.
		sb = XwebUtil.divPadding(getHtmlBuilder(), sb, 0, 8, 8, 8);

		List<String> headElementList = null;
		List<String> bodyScriptList = null;

		//++++++++++++++++++++++++++++++
		// js、cssファイル依存をヘッダーに追加します
		//++++++++++++++++++++++++++++++
		if (ticket.tableModel != null)
		{
			// These lists stay null when the ticket has no result, and replace then receives null
			// for both.
			headElementList = new ArrayList<>();
			headElementList.addAll(DataTablesUtil.getInstance().getHeadElementList());

			//++++++++++++++++++++++++++++++
			// JQueryライブラリをBODYに追加します
			//++++++++++++++++++++++++++++++
			bodyScriptList = new ArrayList<>();
			bodyScriptList.addAll(DataTablesUtil.getInstance().getBodyScriptSrcList());

			//++++++++++++++++++++++++++++++
			// js、cssファイル依存をBODYに追加します
			//++++++++++++++++++++++++++++++
			List<DataTablesColumn> dtColumnList = new ArrayList<DataTablesColumn>();
			for (int i = 0; i < ticket.tableModel.getColumnCount(); i++)
			{
				BsTableColumn tableColumn = ticket.tableModel.getColumn(i);
				MmdField mmdField = tableColumn.getMmdField();
				DataTablesColumn dtColumn = new DataTablesColumn();
				// Each DataTables column targets its index in the result model, takes its header
				// text from the field metadata, and joins the alignment class with "overflowText"
				// as space-separated CSS classes.
				dtColumn.targets = i;
				dtColumn.title = MmdxUtil.getHeaderValueByString(mmdField);
				String dtAlignment = DataTablesUtil.toDtAlignment(mmdField.fieldDisplay.horizonalAlignment);
				dtColumn.className = BsStringUtil.toSsv(dtAlignment, "overflowText");
				dtColumnList.add(dtColumn);
			}

			//++++++++++++++++++++++++++++++
			// データの取得先をサーバーにするか指定します。データが大きい場合は指定が必要です
			//++++++++++++++++++++++++++++++
			boolean serverSide = ticket.tableModel.getRowCount() >= 1000;

			//++++++++++++++++++++++++++++++
			// AJAXでデータ表示時のアドレス設定します
			//++++++++++++++++++++++++++++++
			// トークンにパラメーター情報を設定します
			String tokenParam = WbfwUtil.createParameter(
				WbxConstants.SessionAttributeKey.token,
				XwebUtil.createTokenString(tokenContext));
			// The AJAX address points to dataTablesAjax and carries the current token as a query
			// parameter, which is how that endpoint finds the ticket id again.
			String ajaxUrl = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.dataTablesAjax);
			ajaxUrl += WbfwUtil.createUrlQuery(tokenParam);

			//++++++++++++++++++++++++++++++
			// DataTablesのコンストラクタをBODYに追加します
			//++++++++++++++++++++++++++++++
			String script = DataTablesUtil.getInstance().getScript_serverSide(
				"#" + DataTablesUtil.getInstance().elementIdDefault(),
				ajaxUrl,
				dtColumnList,
				serverSide);
			// serverSide is true from 1000 result rows upward (999 rows gives false); it is passed
			// to the constructor script along with the columns and the AJAX address.
			bodyScriptList.add(script);
		}

		//+++++++++++++++++++++++++++++++
		// HTMLを作成します
		//+++++++++++++++++++++++++++++++
		String html = getBaseHtml(wcbArg);
		// The base template gets the title and the head and body script lists first, then its
		// content placeholder is replaced by the assembled form and table.
		html = replace(wcbArg, ticket.title, null, html, headElementList, bodyScriptList);
		html = BsStringUtil.replace(html, PlaceHolder.content.value, sb);
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * @param requestParameter
	 * @param controlUnitCollection
	 * @param extractionCondition
	 * @throws Exception
	 */
	public void setConditionParam(
		WbsRequestParameter requestParameter,
		Collection<XdtsHtmlControlUnit> controlUnitCollection,
		XdtsExtractionCondition extractionCondition)
		throws Exception
	{

		// 抽出条件の最初の選択を取得します
		XdtsSelect xdtsSelect = null;
		// Custom SQL tickets have no extraction condition, so xdtsSelect stays null; the OrderBy
		// and RowLimit units write into the first select of the condition.
		if (extractionCondition != null)
		{
			xdtsSelect = BsCollectionUtil.getFirst(extractionCondition.selectList);
		}

		// 各フィールドに要求パラメーターを設定します
		for (XdtsHtmlControlUnit htmlControlUnit : controlUnitCollection)
		{
			//++++++++++++++++++++++++++++++
			// スキーマオブジェクトではないコンポーネントの値を設定します
			//++++++++++++++++++++++++++++++
			if (XdtsConstants.ContextType.OrderBy.name().equals(htmlControlUnit.name))
			{
				// 並び順の場合
				String param;
				// The OrderBy unit is expected to have a single input as its first value
				// component.
				WhcInput whcImput = (WhcInput)htmlControlUnit.componentPack.valueComponentList.get(0);

				// 要求パラメーターに存在しない場合は、何もしない
				if (requestParameter.map.containsKey(whcImput.name))
				{
					param = getParam(requestParameter, whcImput.name);
					whcImput.setValue(param);
					htmlControlUnit.controlContext.inputValueList = XdtsUtil.addElementUnique(
						htmlControlUnit.controlContext.inputValueList,
						param);
				}
				// The order is taken from the input's current value, so when the request omits the
				// field, the value kept from an earlier request stays in force.
				xdtsSelect.orderByBase = whcImput.getValue();

				continue;
			}
			else if (XdtsConstants.ContextType.RowLimit.name().equals(htmlControlUnit.name))
			{
				// 行数制限の場合
				String param;
				WhcInput whcImput = (WhcInput)htmlControlUnit.componentPack.valueComponentList.get(0);
				// 要求パラメーターに存在しない場合は、何もしない
				if (requestParameter.map.containsKey(whcImput.name))
				{
					param = getParam(requestParameter, whcImput.name);
					whcImput.setValue(param);
					htmlControlUnit.controlContext.inputValueList = XdtsUtil.addElementUnique(
						htmlControlUnit.controlContext.inputValueList,
						param);
				}
				// An empty or non-numeric value becomes -1 through the default of parseLong; "500"
				// gives 500, "abc" gives -1.
				xdtsSelect.rowLimit = BsNumberUtil.parseLong(whcImput.getValue(), -1);
				continue;
			}

			//++++++++++++++++++++++++++++++
			// スキーマオブジェクトのコンポーネントの値を設定します
			//++++++++++++++++++++++++++++++
			for (int i = 0; i < htmlControlUnit.componentPack.valueComponentList.size(); i++)
			{
				// Ordinary units are walked per value component; top-level components have no
				// parent name, and groups pass their own name down.
				WhcComponent whcComponent = htmlControlUnit.componentPack.valueComponentList.get(i);
				setConditionParam(
					htmlControlUnit,
					whcComponent,
					requestParameter,
					null);
			}
		}
	}

	/**
	 * Recursive dispatch on the component type, checked in this order, where the first matching
	 * type wins. Groups are handled first because radio buttons and check boxes are looked up in
	 * the request under their group's name, not their own.
	 */
	public void setConditionParam(
		XdtsHtmlControlUnit htmlControlUnit,
		Object obj,
		WbsRequestParameter requestParameter,
		String parentName)
		throws Exception
	{
		if (obj instanceof WhcParent)
		{
			WhcParent whcParent = (WhcParent)obj;
			// The group's raw value (CSV when there are several values) lands on the unit, and
			// setCondition reads it for CheckBox and RadioButton units; it becomes null when the
			// request lacks the name.
			htmlControlUnit.value = getParam(requestParameter, whcParent.name);
			for (Object child : whcParent.childList)
			{
				setConditionParam(
					htmlControlUnit,
					child,
					requestParameter,
					whcParent.name);
			}
		}
		else if (obj instanceof WhcRadioButton)
		{
			WhcRadioButton radioButton = (WhcRadioButton)obj;
			// 要求パラメーターに存在しない場合は、何もしない
			if (requestParameter.map.containsKey(parentName))
			{
				// The group's value is compared with each button's own value, so in a group
				// exactly the button whose value equals the parameter ends up checked.
				String param = getParam(requestParameter, parentName);
				// ラジオボタンがチェック状態になるか判定します
				if (BsStringUtil.equals(radioButton.getValue(), param))
				{
					radioButton.checked = true;
				}
				else
				{
					radioButton.checked = false;
				}
				htmlControlUnit.controlContext.inputValueList = XdtsUtil.addElementUnique(
					htmlControlUnit.controlContext.inputValueList,
					param);
			}
		}
		else if (obj instanceof WhcCheckBox)
		{
			WhcCheckBox whcCheckBox = (WhcCheckBox)obj;
			// 要求パラメーターに存在しない場合は、何もしない
			if (requestParameter.map.containsKey(parentName))
			{
				// Checked state is first cleared, then set if any CSV element equals the box's
				// value; with "A,B" the boxes valued A and B end up checked, and others stay
				// unchecked.
				whcCheckBox.checked = false;
				String param = getParam(requestParameter, parentName);
				List<String> valueList = BsCsvUtil.parseCsvRow(param, true);

				// チェックボックスがチェック状態になるか判定します
				for (int i = 0; i < valueList.size(); i++)
				{
					String value = valueList.get(i);
					if (BsStringUtil.equals(whcCheckBox.getValue(), value))
					{
						whcCheckBox.checked = true;
						break;
					}
				}

				// The whole CSV string, not each element, is added to the unit's list of entered
				// values.
				htmlControlUnit.controlContext.inputValueList = XdtsUtil.addElementUnique(
					htmlControlUnit.controlContext.inputValueList,
					param);
			}
		}
		else if (obj instanceof WhcInput)
		{
			WhcInput whcImput = (WhcInput)obj;
			// 要求パラメーターに存在しない場合は、何もしない
			if (requestParameter.map.containsKey(whcImput.name))
			{
				String param = getParam(requestParameter, whcImput.name);
				whcImput.setValue(param);
				htmlControlUnit.controlContext.inputValueList = XdtsUtil.addElementUnique(
					htmlControlUnit.controlContext.inputValueList,
					param);
			}
		}
	}

	/**
	 * Returns null for a missing key, the string itself for a single value, and one CSV line (such
	 * as A,B) when the request holds a list of values; any other value type would fail the String
	 * cast.
	 */
	protected String getParam(WbsRequestParameter requestParameter, String inputName)
		throws Exception
	{
		Object paramValue;
		String strValue;
		paramValue = requestParameter.map.get(inputName);
		strValue = null;
		if (paramValue != null && paramValue instanceof List)
		{
			// リクエストパラメータに複数の値があるときにCSV形式になる
			strValue = BsCsvUtil.toCsv((List)paramValue);
		}
		else
		{
			strValue = (String)paramValue;
		}
		return strValue;
	}

	/**
	 * Builds the condition form: title, a box holding one rendered component per control unit, the
	 * execute button, and the hidden fields that let the next request restore its state.
	 */
	protected String createConditionForm2(
		WbsArgument wcbArg,
		WbxTokenContext tokenContext,
		WhcTicket ticket,
		Method method,
		boolean isGrid,
		String boxTitle,
		XdtsWebParm xdtsWebParm)
		throws Exception
	{
		StringBuilder sb = new StringBuilder();

		sb.append(getHtmlBuilder().div(ExtwClass.extw_height_05rem.className));
		//++++++++++++++++++++++++++++++
		// タイトルを画面に表示します
		//++++++++++++++++++++++++++++++
		{
			sb.append(getHtmlBuilder().div_start(new String[] { ExtwClass.extw_row.className }));
			// Shows the ticket's title, the object name followed by "@" and the profile name.
			sb.append(getHtmlBuilder().h(5, ticket.title, null));
			sb.append(getHtmlBuilder().div_end());
		}

		//++++++++++++++++++++++++++++++
		// コントロールユニットリストを画面部品に追加します
		//++++++++++++++++++++++++++++++
		sb.append(getHtmlBuilder().div(ExtwClass.extw_height_05rem.className));

		// ボックスのCSSクラス・スタイルを設定します
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = BsStringUtil.toSsv(ExtwClass.extw_box_1.className);

		if (isGrid)
		{
			int rowSize = ticket.controlUnitList.size();
			rowSize = rowSize / 3;
			rowSize = Math.max(4, rowSize);
			// In grid mode the box lays its rows out with a flex flow style.
			globalAttribute.style = ExtwCssUtil.flexFlow(null, true, null);
		}
		sb.append(getHtmlBuilder().div_start(globalAttribute, false));

		// ボックスのタイトルを表示します
		sb.append(ExtwCssUtil.extw_box_title(getHtmlBuilder(), boxTitle, null));

		// 画面要素ビルダーを取得します
		WhcBuilder whcBuilder = new WhcBuilder(getHtmlBuilder());

		for (int i = 0; i < ticket.controlUnitList.size(); i++)
		{
			XdtsHtmlControlUnit controlUnit = ticket.controlUnitList.get(i);

			if (isGrid)
			{
				sb.append(getHtmlBuilder().div_start(new String[] {
					ExtwClass.extw_row.className,
					ExtwClass.extw_flex_baseline.className, }));
				// The label column is 12rem wide; names whose estimated width exceeds 12 get a
				// smaller font so they still fit. A name of 15 full-width characters gives 12 / 15
				// = 0.8rem, while anything up to 12 keeps 1rem.
				int widthRem = 12;
				double charCnt = Math.max(length(controlUnit.itemName), widthRem);
				double fontSizeRem = (double)widthRem / charCnt;
				HtmlGlobalAttribute itemNameAttribute = new HtmlGlobalAttribute();
				itemNameAttribute.style = "text-align: right; "
					+ "width: " + widthRem + "rem; "
					+ "font-size: " + fontSizeRem + "rem";
				sb.append(getHtmlBuilder().p(itemNameAttribute, controlUnit.itemName, true, true));

				sb.append(getHtmlBuilder().div(ExtwClass.extw_width_05rem.className));
			}

			//+++++++++++++++++++++++++++++++
			// 値を挿入する
			//+++++++++++++++++++++++++++++++
			sb.append(whcBuilder.createComponentHtml(controlUnit.componentPack.dispComponentList, true));

			if (isGrid)
			{
				sb.append(getHtmlBuilder().div_end());
			}
		}

		// 枠を閉じます
		sb.append(getHtmlBuilder().div_end());

		// The same form name is used for the submit script and for the form element that wraps the
		// content.
		String formName = "form1";
		//++++++++++++++++++++++++++++++
		// ボタンを画面に表示します
		//++++++++++++++++++++++++++++++
		{
			StringBuilder controls = new StringBuilder();
			// The execute button submits form1 to the path of the given method, dataView here.
			String onclickAction = WbfJslUtil.submit2(formName, method.getPath());
			String executeButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().execute, onclickAction);
			controls.append(executeButton);
			sb.append(getHtmlBuilder().div(controls.toString(), HtmlConstants.HtmlAlign.center, -1));
		}

		{
			// トークンを画面に表示する(画面の入力値をトークンに保存し復元できるようにするため)
			sb.append(XwebUtil.createTokenHiddn(getHtmlBuilder(), tokenContext));
			// This hidden field is what makes the next request run the query.
			sb.append(getHtmlBuilder().hidden(Key1.mode.name(), Key2.submit.name()));
			WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
			// The web parameter's fields are written into the form so they round-trip with the
			// submit.
			sb.append(filedHtmlCreator.create(xdtsWebParm, tokenContext.validationResult));
		}
		sb = HtmlUtil2.form(formName, sb.toString());

		return sb.toString();
	}

	/**
	 * Estimated display width in character units: 1 for a full-width character, 0.6 for any other.
	 * For example "ab" followed by one kanji gives 0.6 + 0.6 + 1 = 2.2, and an empty string gives
	 * 0.
	 */
	public static double length(String str)
	{
		if (BsStringUtil.isEmpty(str))
		{
			return 0;
		}

		double cnt = 0;
		for (int i = 0; i < str.length(); i++)
		{
			if (isFullWidth(str.charAt(i)))
			{
				cnt += 1;
			}
			else
			{
				cnt += 0.6;
			}
		}
		return cnt;
	}

	public static boolean isFullWidth(char aChar)
	{
		// Full width here means more than one byte in the platform default charset, so the result
		// depends on that charset; under UTF-8 every non-ASCII character, accented Latin letters
		// included, counts as full width.
		if (String.valueOf(aChar).getBytes().length > 1)
		{
			return true;
		}
		return false;
	}

	public static boolean isFullWidth2(char c)
	{
		// Counts as full width only for characters in the CJK unified ideograph, hiragana or
		// katakana blocks, independent of any charset.
		if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
			|| Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HIRAGANA
			|| Character.UnicodeBlock.of(c) == Character.UnicodeBlock.KATAKANA)
		{
			return true;
		}
		return false;
	}

	/**
	 * @param sqlContext
	 * @param extractionCondition
	 * @param controlUnitList
	 * @throws Exception
	 */
	protected void setCondition(
		SqlContext sqlContext,
		XdtsExtractionCondition extractionCondition,
		List<XdtsHtmlControlUnit> controlUnitList)
		throws Exception
	{
		//+++++++++++++++++++++++++++++++
		// ユーザーが入力した条件を抽出条件にセットします
		//+++++++++++++++++++++++++++++++
		// 抽出条件は、一度画面表示する際に作成しているので、WHERE句を作り直します
		for (int i = 0; i < extractionCondition.selectList.size(); i++)
		{
			// 選択を指定します
			XdtsSelect selectContext = extractionCondition.selectList.get(i);
			// WHERE句を作成します
			selectContext.wherecClauseSql = new XdtsWhere();
		}

		// WHERE句作成します
		for (XdtsHtmlControlUnit controlUnit : controlUnitList)
		{
			// The WHERE object of every select has just been replaced, so conditions from an
			// earlier submit don't pile up. Only General units become WHERE conditions; order and
			// row limit were already written into the select by setConditionParam.
			if (controlUnit.controlContext.contextType != ContextType.General)
			{
				// 並び順、行数制限はWHERE句の対象外です
				continue;
			}
			//+++++++++++++++++++++++++++++++
			// WHERE句を作成します
			//+++++++++++++++++++++++++++++++
			EtcColumnCondition columnCondition = new EtcColumnCondition();

			// フィールド名を設定します
			columnCondition.filedName = controlUnit.controlContext.tableColumnName;

			// SQL型IDを設定します
			columnCondition.sqlTypeId = controlUnit.controlContext.sqlTypeId;

			// AND検索かどうかを設定します
			columnCondition.isAnd = controlUnit.controlContext.isAnd;

			// 一致検索を設定します
			columnCondition.patternMatch = controlUnit.controlContext.patternMatch;

			// コントロールタイプによって処理を切り替えます
			if (controlUnit.controlContext.controlType == ControlType.Text)
			{
				// テキストボックス
				WhcInput whcInput = (WhcInput)controlUnit.componentPack.valueComponentList.get(0);
				// テキストボックスに入力された値を取得します
				columnCondition.value = whcInput.getValue();

			}
			else if (controlUnit.controlContext.controlType == ControlType.CheckBox)
			{
				// チェックボックス
				// 選択されたチェックリストの値を取得します
				columnCondition.value = controlUnit.value;

			}
			else if (controlUnit.controlContext.controlType == ControlType.RadioButton)
			{
				// ラジオボタン
				// 選択されたラジオボタンの値を取得します
				columnCondition.value = controlUnit.value;
			}
			else if (controlUnit.controlContext.controlType == ControlType.Date
				|| controlUnit.controlContext.controlType == ControlType.DateTime)
			{
				// 日付
				WhcTextField textField1 = (WhcTextField)controlUnit.componentPack.valueComponentList.get(0);
				// Date and date-time units use two text fields for the range start and end, which
				// are joined into one CSV value.
				WhcTextField textField2 = (WhcTextField)controlUnit.componentPack.valueComponentList.get(1);
				columnCondition.value = BsCsvUtil.toCsv(new Object[] {
					textField1.getValue(),
					textField2.getValue() });
			}
			if (controlUnit.controlContext.controlType == ControlType.Boolean)
			{
			}
			// The condition is added to the WHERE clause of the select the unit belongs to, which
			// need not be the first select.
			XdtsSqlConditionUtil.createWhereClause(
				sqlContext,
				controlUnit.xdtsSelect.wherecClauseSql,
				columnCondition,
				controlUnit.controlContext);
		}

	}

	/**
	 * DataTablesのAJAX要求に対して表示データを返します
	 * @param wcbArg
	 * @throws Exception
	 */
	public void dataTablesAjax(final WbsArgument wcbArg)
		throws Exception
	{
		//++++++++++++++++++++++++++++++
		// トークンを取得します
		//++++++++++++++++++++++++++++++
		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, TokenType.get);

		//++++++++++++++++++++++++++++++
		// セッションが切れている場合は、エラーを返します
		//++++++++++++++++++++++++++++++
		if (tokenContext == null)
		{
			// Without a token the reply is HTTP 500 with the session-expired message encoded as
			// JSON.
			wcbArg.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			String jsonStr = JacksonUtil.getObjectMapper().writeValueAsString(BsWords.getInstance().Your_session_has_expired);
			WbfwUtil.outputHtml(wcbArg, jsonStr);
			return;
		}

		//++++++++++++++++++++++++++++++
		// トークンから必要な情報を取得します
		//++++++++++++++++++++++++++++++
		String ticketId = (String)tokenContext.map.get(Property3.ticketId.name());
		// The token still exists but the ticket may be gone from the manager, which is handled as
		// an expired result.
		WhcTicket ticket = (WhcTicket)ticketManager.getSession(ticketId);

		if (ticket == null)
		{
			outputExpired(wcbArg);
			return;
		}

		//++++++++++++++++++++++++++++++
		// サーバーサイドでの処理のため、パラメーターを取得して最適なデータフォーマットで返します。
		//++++++++++++++++++++++++++++++
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		String tmpStr;
		tmpStr = requestParameter.getAsString("draw");
		// A missing or non-numeric draw gives -1, and then start, length, order and search are all
		// ignored, so the full table is returned unsorted and unsearched.
		int draw = BsNumberUtil.parseInteger(tmpStr, -1);
		int start = 0;
		int length = -1;
		int orderColumnId = -1;
		boolean ascending = true;

		String searchValue = null; // 絞込の文字列

		// 絞り込みのないテーブルモデルです
		BsTableModel baseTableModel = ticket.tableModel;

		// 絞込に使用するテーブルモデルです
		BsTableModel onlineTableModel = ticket.onlineTableModel;

		if (draw > 0)
		{
			tmpStr = requestParameter.getAsString("start");
			start = BsNumberUtil.parseInteger(tmpStr, -1);
			length = Integer.parseInt(requestParameter.getAsString("length"));

			String orderDir = requestParameter.getAsString("order[0][dir]");
			tmpStr = requestParameter.getAsString("order[0][column]");
			orderColumnId = BsNumberUtil.parseInteger(tmpStr, -1);
			// Sort order is ascending only when the direction is "asc" in any letter case; any
			// other value sorts descending.
			ascending = "asc".equalsIgnoreCase(orderDir);
			searchValue = requestParameter.getAsString("search[value]");
		}

		// 件数の指定がない場合、全数を対象とします
		if (length < 0)
		{
			// DataTables sends -1 for "show all"; that, or no paging at all, returns every row.
			length = baseTableModel.getRowCount();
		}

		BsTableModel filteredTableModel = baseTableModel;

		//++++++++++++++++++++++++++++++
		// 絞込を行います
		//++++++++++++++++++++++++++++++
		if (BsStringUtil.isEmpty(searchValue) == false)
		{
			// The search is a case-insensitive substring test over each cell of the online model,
			// cast to String; a row is kept on its first matching cell.
			List<List> matchedRowList = new ArrayList<List>();
			for (int i = 0; i < onlineTableModel.getRowCount(); i++)
			{
				List row = onlineTableModel.getRow(i);
				String strValue;
				for (int j = 0; j < row.size(); j++)
				{
					strValue = (String)row.get(j);
					if (BsStringUtil.indexOfIgnoreCase(strValue, searchValue) >= 0)
					{
						matchedRowList.add(row);
						// 1行につき1回だけ追加します
						break;
					}
				}
			}
			// Matched rows are put into a new model that has the base model's columns, so counts
			// and formatting still follow the original columns.
			filteredTableModel = new BsTableModel(baseTableModel.getTableColumnModel());
			filteredTableModel.addRowList(matchedRowList);
		}

		//++++++++++++++++++++++++++++++
		// ソートします
		//++++++++++++++++++++++++++++++
		if (orderColumnId >= 0)
		{
			// Sorts by the one column DataTables names; without a search this is the ticket's own
			// stored model.
			BsTableUtil.sort(filteredTableModel, ascending, new int[] { orderColumnId });
		}

		DataTablesData dataTablesData = new DataTablesData();
		List<List> rowList = new ArrayList<List>();
		for (int i = 0; i < length; i++)
		{
			// Paging example: start 20 with length 10 returns rows 20 to 29, and the loop stops
			// early once the row count is reached.
			int rowIndex = start + i;
			if (rowIndex >= filteredTableModel.getRowCount())
			{
				break;
			}
			// Rows are read through toRowId, so the returned page follows the model's current sort
			// order.
			int rowId = filteredTableModel.toRowId(rowIndex);
			List row = filteredTableModel.getRow(rowId);

			// Each cell is formatted to text with the field metadata of its column.
			List<String> strRow = toStringRow(filteredTableModel, row);
			rowList.add(strRow);
		}

		dataTablesData.draw = draw;
		// recordsTotal counts every stored row, and recordsFiltered counts only the rows left
		// after the search.
		dataTablesData.recordsTotal = baseTableModel.getRowCount();
		dataTablesData.recordsFiltered = filteredTableModel.getRowCount();
		dataTablesData.data = rowList;

		String jsonStr = JacksonUtil.getObjectMapper().writeValueAsString(dataTablesData);
		WbfwUtil.outputHtml(wcbArg, jsonStr);
	}

	/**
	 * 取得結果が解放されてしまった場合のエラーメッセージを返します。
	 */
	private void outputExpired(WbsArgument wcbArg) throws Exception
	{
		// Shared by both endpoints: HTTP 500 with the result-expired message as JSON.
		wcbArg.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		String jsonStr = JacksonUtil.getObjectMapper().writeValueAsString(
			XdtsWords.getInstance().Result_has_expired);
		WbfwUtil.outputHtml(wcbArg, jsonStr);
	}

	/**
	 * Cells and columns are paired by index, so the row must follow the model's column order.
	 */
	protected List<String> toStringRow(BsTableModel tableModel, List row)
	{
		List<String> strRow = new ArrayList<String>();

		for (int j = 0; j < row.size(); j++)
		{
			BsTableColumn tableColumn = tableModel.getColumn(j);
			strRow.add(toString(tableColumn.getMmdField(), row.get(j)));
		}
		return strRow;
	}

	protected String toString(MmdField mmdField, Object value)
	{
		String strValue = null;
		try
		{
			// A cell that fails to format becomes "#error" and is logged, so a single bad value
			// does not fail the whole response.
			strValue = MmdUtil.toSting(value, mmdField);
		}
		catch (Exception ex)
		{
			// #errorにします
			BsLogUtil.error(ex);
			strValue = "#error";
		}
		return strValue;
	}

	/**
	 * @param sqlConn
	 * @param dtsSessionFactory
	 * @param query
	 * @throws Exception
	 */
	protected XdtsOnlineTableModel doQuery(SqlConnection sqlConn, DtsSessionFactory dtsSessionFactory, String query)
		throws Exception
	{
		//+++++++++++++++++++++++++++++++
		// ステートメント・リーダーを作成します
		//+++++++++++++++++++++++++++++++
		sqlConn.setLendingTimeout(-1);
		// The lending timeout was set to -1 just before; this list is passed as null, and
		// setupForDataView runs the query and returns the model that becomes the ticket's
		// tableModel.
		List<String> columnNameList = null;
		XdtsOnlineTableModel onlineTableModel = XwebUtil.setupForDataView(
			sqlConn,
			dtsSessionFactory.mmdFieldMap,
			dtsSessionFactory.wordManager,
			columnNameList,
			query);
		return onlineTableModel;
	}

}
