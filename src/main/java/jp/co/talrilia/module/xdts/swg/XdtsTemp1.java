/*
 * Loads a grouped value list from the server and lets the user tick rows to pick values. The
 * constructor gives the loadable table panel an RmiRequest that names XdtsSqlUtilRMO, its
 * groupByList method and the query condition. When the columns arrive, InnerTablePanel sizes the
 * first two and appends a Boolean select column. When the rows arrive, it appends FALSE to each
 * row to fill that column. getValueList then reads the first column of every ticked row.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.JTableHeader;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.model.EtcQueryCondition;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf5.swg.IswgLoadableTablePanel;
import jp.co.talrilia.scf6.rmo.XdtsSqlUtilRMO;
import jp.co.talrilia.swing.SwgBorderPanel;
import jp.co.talrilia.swing.SwgTableView;

class XdtsTemp1 extends SwgBorderPanel {

	XdtsControlOptionPanel parentPanel;
	IswgLoadableTablePanel tablePanel = new InnerTablePanel();
	EtcQueryCondition queryCondition;

	public XdtsTemp1(EtcQueryCondition queryCondition, XdtsControlOptionPanel parentPanel) throws Exception {
		this.queryCondition = queryCondition;
		this.parentPanel = parentPanel;

		setBorderSize(0, 0, 0, 0);
		add(tablePanel, BorderLayout.CENTER);

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSqlUtilRMO.class.getName());
		rmiReq.setMethodName(XdtsSqlUtilRMO.Method.groupByList.name());
		rmiReq.addData(queryCondition);
		tablePanel.doLoad(rmiReq);
	}


	public class InnerTablePanel extends IswgLoadableTablePanel {
		public InnerTablePanel() throws Exception {
			super();
		}
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void tableColumnReceived(ScfSqlClientTask sqlClientTask, List<BsTableColumn> tableColumnList, int rowSize, BsTableContext tableContext) throws Exception {

			BsTableColumn tableColumn;
			MmdField mmdField;

			tableColumn = tableColumnList.get(0);
			mmdField = tableColumn.getMmdField();
			// The first column's columnCount is the length of its table column name plus 4; a name
			// of 8 characters gives 12.
			mmdField.columnCount = mmdField.tableColumnName.length() + 4;

			tableColumn = tableColumnList.get(1);
			mmdField = tableColumn.getMmdField();
			// The second column takes the quantity word as its display value and is centered, with
			// columnCount 6 and its header value cleared.
			mmdField.fieldDisplay.displayValue = BsWords.getInstance().quantity;
			mmdField.fieldDisplay.horizonalAlignment = SwingConstants.CENTER;
			mmdField.columnCount = 6;
			tableColumn.setHeaderValue(null);

			tableColumn = new BsTableColumn();
			mmdField = new MmdField();
			mmdField.fieldDisplay.displayValue = BsWords.getInstance().select;
			mmdField.dataClass = Boolean.class;
			mmdField.columnCount = 6;
			mmdField.fieldDisplay.horizonalAlignment = SwingConstants.CENTER;
			tableColumn.setMmdField(mmdField);
			tableColumnList.add(tableColumn);

			super.tableColumnReceived(sqlClientTask, tableColumnList, rowSize, tableContext);

			// The appended column is made editable only after the base class has processed the
			// column list.
			tableColumn.isEditable = true;
		}

		@Override
		public SwgTableView createTableView() throws Exception {
			SwgTableView tableView = super.createTableView();

			JTableHeader tableHeader = tableView.getTableHeader();
			// Columns cannot be dragged, so view columns 0 and 2, which getValueList reads, stay
			// the value column and the select column.
			tableHeader.setReorderingAllowed(false);
			return tableView;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void rowListReceived(ScfSqlClientTask sqlClientTask, List<List> rowList) throws Exception {
			for (int i=0; i<rowList.size(); i++) {
				List row = rowList.get(i);
				// One FALSE per row fills the appended select column, so each row starts unticked.
				row.add(Boolean.FALSE);
			}

			super.rowListReceived(sqlClientTask, rowList);
		}

		@Override
		protected void tableSelectionChanged(ListSelectionEvent ev) throws Exception {
			super.tableSelectionChanged(ev);

			if (ev.getValueIsAdjusting()) {
				return;
			}

		}
	}


	public List getValueList() throws Exception {
		List valueList = new ArrayList();
		SwgTableView tableView = tablePanel.getTableView();
		for (int rowId=0; rowId<tableView.getRowCount(); rowId++) {
			Object value = tableView.getValueAt(rowId, 0);
			// Column 2 is the appended select column, which holds a Boolean.
			Boolean isSelected = (Boolean) tableView.getValueAt(rowId, 2);

			if (value != null && isSelected) {
				if (value instanceof CharSequence) {
					CharSequence charValue = (CharSequence)value;
					if (BsStringUtil.isEmpty(charValue) == false) {
						// Text that contains a half-width or full-width space is wrapped in double
						// quotes by doubleQuotation; "ab cd" is quoted, "abcd" is added as it is,
						// and empty text is skipped.
						if (BsStringUtil.indexOf(charValue.toString(), BsStringUtil.SPACE_STR, BsUnicode.FULLWIDTH_SPACE.string) >= 0) {
							valueList.add(BsStringUtil.doubleQuotation(charValue.toString()));
						} else {
							valueList.add(charValue);
						}
					}
				} else {
					// Values that are not text are added in their BsStringUtil.toString form.
					valueList.add(BsStringUtil.toString(value));
				}
			}
		}
		return valueList;
	}

}
