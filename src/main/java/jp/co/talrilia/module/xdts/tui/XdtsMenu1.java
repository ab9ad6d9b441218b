/*
 * Builds a text-terminal window that lists the rows returned by the profile select query.
 * createWindow opens a session on the "main" session factory, and createWindow_L2 runs the query
 * through it and copies the result into a string table model. Try-with-resources closes the
 * session once the window is built, and the session is not passed to the window. The table is kept
 * in a field because the window's inner panel reads it when it supplies its content.
 */
package jp.co.talrilia.module.xdts.tui;

import com.googlecode.lanterna.gui2.BasicWindow;
import com.googlecode.lanterna.gui2.Component;
import com.googlecode.lanterna.gui2.table.TableModel;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.datasource.util.EtcRsmdSupplement;
import jp.co.talrilia.etc.sql.EtcSqlUtil;
import jp.co.talrilia.lanterna.LntnBasicWindow;
import jp.co.talrilia.lanterna.LntnDecoratePanel;
import jp.co.talrilia.lanterna.LntnTable;
import jp.co.talrilia.lanterna.LntnTableConvertor;
import jp.co.talrilia.module.xdts.rmo.XdtsProfileRMO;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

class XdtsMenu1 extends BsLoggableObject {

	LntnTable lntnTable;

	XdtsTui parent;

	public XdtsMenu1(XdtsTui parent) throws Exception {
		this.parent = parent;
	}

	public BasicWindow createWindow() throws Exception {
		DtsSessionFactory dtsSessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory("main");

		try (DtsSession dtsSession = dtsSessionFactory.createSession(this);) {
			return createWindow_L2(dtsSession);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public BasicWindow createWindow_L2(DtsSession dtsSession) throws Exception {
		XdtsProfileRMO profileRMO = new XdtsProfileRMO();
		SqlContext sqlContext = dtsSession.getSqlContext();
		{
			SqlSelectQuery selectQuery = profileRMO.createSelectQuery(sqlContext);
			String query = sqlContext.buildSelectQuery(selectQuery);
			getLogger().debug("query=" + query);

			EtcRsmdSupplement rsmdSupplement = null;

			BsTableModel bcTableModel = EtcSqlUtil.createTableModel(dtsSession, query, rsmdSupplement);

			LntnTableConvertor tableConvertor = new LntnTableConvertor();
			TableModel<String> tableModel = tableConvertor.toTableModel(bcTableModel);

			// Headers are taken from the converted model, so they line up with the converted
			// string columns rather than with the raw query result.
			String[] columnLabels = tableModel.getColumnLabels().toArray(new String[tableModel.getColumnLabels().size()]);
			lntnTable = new LntnTable<>(columnLabels);

			lntnTable.setTableModel(tableModel);

			lntnTable.setVisibleRows(20);

		}

		// The panel is created only after lntnTable is assigned, because createContent returns
		// that field and would hand back null if the panel were built earlier.
		InnerDecoratePanel decoratePanel = new InnerDecoratePanel();
		LntnBasicWindow window = new LntnBasicWindow();
		window.setComponent(decoratePanel);
		window.setCloseWindowWithEscape(true);
		window.setTitle("Data Source List");
		return window;
	}

	/**
	 * This is an inner class so that createContent can read lntnTable from the enclosing instance.
	 */
	class InnerDecoratePanel extends LntnDecoratePanel {

		public InnerDecoratePanel() throws Exception {
			init();
		}

		@Override
		protected Component createContent() throws Exception {
			return lntnTable;
		}
	}
}
