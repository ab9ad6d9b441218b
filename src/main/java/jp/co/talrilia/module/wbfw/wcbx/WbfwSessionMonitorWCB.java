/*
 * Builds an HTML page fragment that shows the handles held by the server container's handle
 * manager. createHttpSessionTable fills two model pairs in one pass over the handle map: a detail
 * table with one row per handle, and a summary table with a total row followed by per-class
 * counts. httpSessionInformation then renders each table inside its own "tableView" div.
 * getInvokeMethodCode resolves the id of the method context registered for this class's
 * primaryMethod.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.module.wbfw.html.WbfwHtmlTableCreator;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.scf.common.ScfHandle;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * セッションモニター
 *
 */
public class WbfwSessionMonitorWCB extends WbfwAbstractWCB {

	public static final String SBMD_httpSession = "httpSession";

	/**
	 * The key is this class's fully qualified name plus ".primaryMethod", and the context's id is
	 * returned; a null lookup result throws NullPointerException when id is read.
	 */
	public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
		WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
		RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg, WbfwSessionMonitorWCB.class.getName() + ".primaryMethod");
		return methodContext.id;
	}

	/* ==================================================================================== */
	/* ユーティリティ定義領域                                                                 */
	/* ==================================================================================== */
	protected StringBuilder httpSessionInformation(WbsArgument wcbArg) throws Exception {

		// The first pair holds the per-handle detail rows and the second holds the count summary;
		// both are empty until createHttpSessionTable fills them below.
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();
		BsTableModel tableModel1 = new BsTableModel();

		BsTableColumnModel tableColumnModel2 = new BsTableColumnModel();
		BsTableModel tableModel2 = new BsTableModel(tableColumnModel2);

		createHttpSessionTable(tableColumnModel, tableModel1, tableColumnModel2, tableModel2);

		StringBuilder sb = new StringBuilder(2048);

		WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();

		// Each table is wrapped in a div with the "tableView" class, and every div_start is paired
		// with a div_end so the fragment stays balanced.
		sb.append(getHtmlBuilder().div_start(new String[]{"tableView"}));

		sb.append(htmlTableCreator.createTable(
				wcbArg
				, BsTableUtil.createTableColumnList(tableColumnModel, true)
				, tableModel1
				, null
		));

		sb.append(getHtmlBuilder().div_end());

		// The second table is rendered with its own creator instance, from the summary models.
		WbfwHtmlTableCreator htmlTableCreator2 = new WbfwHtmlTableCreator();

		sb.append(getHtmlBuilder().div_start(new String[]{"tableView"}));

		sb.append(htmlTableCreator2.createTable(
				wcbArg
				, BsTableUtil.createTableColumnList(tableColumnModel2, true)
				, tableModel2
				, null
		));

		sb.append(getHtmlBuilder().div_end());

		return sb;
	}

	/**
	 * Defines 14 detail columns on the first column model and 2 summary columns (item, count) on
	 * the second. It then walks every handle in the container's handle map once, adding a detail
	 * row for each handle and incrementing that handle's class counter. Finally it adds a total
	 * row and the per-class counters to the summary model.
	 */
	protected void createHttpSessionTable(BsTableColumnModel tableColumnModel, BsTableModel tableModel, BsTableColumnModel tableColumnModel2, BsTableModel tableModel2) throws Exception {
		BsTableColumn tableColumn = null;
		MmdField mmdField = null;

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("id");
		// Model indexes come from the running column count, so the 14 detail columns take indexes
		// 0 to 13 in the order they are declared here.
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.fieldDisplay.formatStr = "#,###";
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("hashcode");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Long.class;
		mmdField.fieldDisplay.formatStr = "#,###";
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("class name");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Long.class;
		mmdField.fieldDisplay.formatStr = "#,###";
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("start");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Long.class;
		mmdField.fieldDisplay.formatStr = "#,###";
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("life span millis");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.fieldDisplay.formatStr = "#,###";
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("access count");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("last access");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("attribute count");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("remote address");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("remote host");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("remote port");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("remote user");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("owner");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("note");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("item");
		// The second column model counts from 0 again, so item is index 0 and count is index 1.
		tableColumn.setModelIndex(tableColumnModel2.getColumnCount());
		tableColumnModel2.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("count");
		tableColumn.setModelIndex(tableColumnModel2.getColumnCount());
		tableColumnModel2.addColumn(tableColumn);

		// Keyed by handle class name; BsInteger is a mutable holder, so a counter is put into the
		// map once and then incremented in place.
		Map<String, BsInteger> classCounterHashtable = new HashMap<String, BsInteger>();

		Iterator<ScfHandle> iterator = ScfServerContainer.getInstance().getHandleManager().getHandleMap().values().iterator();

		while (iterator.hasNext()) {

			ScfHandle handle = iterator.next();

			Vector<Object> valueVec = new Vector<Object>();

			// Values must follow the column order: id, hashcode, class name, start, timeout (under
			// life span millis), access count, last access, five nulls for the attribute count and
			// the four remote columns, then owner and note.
			valueVec.add(handle.getHandleId());
			valueVec.add(new Integer(handle.hashCode()));
			valueVec.add(handle.getClass().getName());
			// Start and last access times are formatted as yyyy/MM/dd HH:mm:ss; longValue() throws
			// NullPointerException if either time is null.
			valueVec.add(BsTimeUtil.toString(handle.getStartTime().longValue(), "yyyy/MM/dd HH:mm:ss"));
			valueVec.add(new Long(handle.getTimeout()));
			valueVec.add(new Long(handle.getAccessCount()));
			valueVec.add(BsTimeUtil.toString(handle.getLastAccessTime().longValue(), "yyyy/MM/dd HH:mm:ss"));
			valueVec.add(null);
			valueVec.add(null);
			valueVec.add(null);
			valueVec.add(null);
			valueVec.add(null);
			// A null owner is shown as an empty string, while the note is added as it is.
			if (handle.getOwner() != null) {
				valueVec.add(handle.getOwner());
			} else {
				valueVec.add("");
			}
			valueVec.add(handle.getNote());

			tableModel.addRow(valueVec);

			// The first handle of a class creates and registers its counter; every handle,
			// including that first one, then adds 1.
			BsInteger exInteger = classCounterHashtable.get(handle.getClass().getName());
			if (exInteger == null) {
				exInteger = new BsInteger();
				classCounterHashtable.put(handle.getClass().getName(), exInteger);
			}
			exInteger.value = exInteger.value + 1;
		}

		// The total row is added before the per-class rows, so it comes first in the summary
		// table; its count is the size of the handle map.
		Vector valueVec = new Vector();
		valueVec.add("total");
		valueVec.add(Integer.toString(ScfServerContainer.getInstance().getHandleManager().getHandleMap().size()));
		tableModel2.addRow(valueVec);

		// The per-class counter map is handed to BsTableUtil together with the summary model,
		// after the total row is already in place.
		BsTableUtil.toTableModel(classCounterHashtable, tableModel2);
	}
}
