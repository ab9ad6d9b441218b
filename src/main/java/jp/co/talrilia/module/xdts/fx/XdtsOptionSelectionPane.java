/*
 * Shows the rows returned by a server-side grouping query with a checkbox column, so the user can
 * pick values. doLoad sends an RMI request naming the groupByList method of XdtsSqlUtilRMO
 * together with the query condition. The inner table pane appends a Boolean select column to the
 * received columns and a false cell to each row, then moves that column to the front of the view.
 * getValueList collects the first cell of each checked row.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.model.EtcQueryCondition;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf4.fx.HfxLoadableTablePane;
import jp.co.talrilia.scf6.rmo.XdtsSqlUtilRMO;

public class XdtsOptionSelectionPane extends FxBorderPane {
	
	public InnerTablePane tablePane = new InnerTablePane();

	public XdtsOptionSelectionPane() throws Exception {
		
		this.setCenter(tablePane);
		
	}

	public void doLoad (EtcQueryCondition queryCondition) throws Exception {

		// The table pane is set as the center again on every load, before the request is sent.
		this.setCenter(tablePane);
		
		RmiRequest rmiReq;
		rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSqlUtilRMO.class.getName());
		rmiReq.setMethodName(XdtsSqlUtilRMO.Method.groupByList.name());
		rmiReq.addData(queryCondition);
		
		tablePane.doLoad(rmiReq);
		
	}

	public List<Object> getValueList() throws Exception {

		List<Object> valueList = new ArrayList<>();
		ObservableList<List<Object>> tableItems = tablePane.getTableView().getItems();

		for (int i = 0; i < tableItems.size(); i++) {
			List<Object> row = tableItems.get(i);
			// Rows keep the select flag at the end of their list even though the view shows it
			// first. So index 2 is the flag only when the query returns two columns, with the
			// value at index 0.
			Object selected = row.get(2);
			// A null or false cell counts as not selected.
			if (Boolean.TRUE.equals(selected)) {
				Object value = row.get(0);
				valueList.add(value);
			}
		}
		
		return valueList;
	}

	class InnerTablePane extends HfxLoadableTablePane {

		public InnerTablePane() throws Exception {
			super();
		}

		@Override
		public void tableColumnReceived(ScfSqlClientTask sqlClientTask, List<BsTableColumn> tableColumnList, int rowSize, BsTableContext tableContext) throws Exception {

			// The new column's index is the current list size, one past the last received column;
			// for two received columns it gets index 2.
			BsTableColumn tableColumn = new BsTableColumn(tableColumnList.size());
			MmdField mmdField = new MmdField();
			mmdField.fieldDisplay.displayValue = BsWords.getInstance().select;
			mmdField.dataClass = Boolean.class;
			mmdField.columnCount = 6;
			tableColumn.setMmdField(mmdField);
			tableColumnList.add(tableColumn);
			super.tableColumnReceived(sqlClientTask, tableColumnList, rowSize, tableContext);
		}

		@Override
		protected void tableViewColumnsCreated(TableView tableView) throws Exception {

			// The column move is deferred with runLater rather than done inside this callback.
			FxPlatform.runLater(new Runnable() {
				@Override
				public void run() {

					// 末尾に追加した選択列を先頭へ移動する
					TableColumn fxTableColumn = (TableColumn)tableView.getColumns().remove(tableView.getColumns().size() -1);

					fxTableColumn.setEditable(true);
					
					tableView.getColumns().add(0, fxTableColumn);
					
					// Both the column and the view must be editable for the checkbox cells to
					// toggle.
					tableView.setEditable(true);
				}
			});
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void rowListReceived(ScfSqlClientTask sqlClientTask, List<List> rowList) throws Exception {
			
			for (int i = 0; i < rowList.size(); i++) {
				List row = rowList.get(i);
				// Every row gets a false cell so that row length matches the added select column.
				row.add(Boolean.valueOf(false));
			}
			super.rowListReceived(sqlClientTask, rowList);
		}

	}

}
