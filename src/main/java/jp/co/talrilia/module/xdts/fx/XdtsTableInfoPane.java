/*
 * Builds a tabbed view of one table's structure for a profile, using model metadata fetched
 * through XdtsSchemaStub and converted to an MmdxModel. Left-side tabs hold the column definition
 * pane and an index tab. The index tab holds top-side tabs, one per index, each listing the
 * index's columns in the same row layout createTableModel produces.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Tab;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.mmdx.common.MmdxUtil3;
import jp.co.talrilia.module.mmdx.fx.MmdxFieldListPane;
import jp.co.talrilia.module.mmdx.model.MmdxField;
import jp.co.talrilia.module.mmdx.model.MmdxIndex;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsSchemaStub;
import jp.co.talrilia.scf6.fx.TmpTableViewPane;
import jp.co.talrilia.sql.SqlType;
import jp.co.talrilia.sql.SqlWords;

public class XdtsTableInfoPane extends FxBorderPane {
	XdtsProfile profile;
	String tableName;
	FxTabPane tabPane1 = new FxTabPane();
	FxTabPane tabPane2 = new FxTabPane();
	DtsWordManager wordManager;

	public XdtsTableInfoPane(XdtsProfile profile, String tableName, DtsWordManager wordManager) throws Exception {
		this.profile = profile;
		this.tableName = tableName;
		this.wordManager = wordManager;
		// Model作成
		MmdModel mmdModel = XdtsSchemaStub.getInstance().getModelMetaData(profile.getEntityId(), tableName);
		MmdxModel mmdxModel = MmdxUtil3.toXmmdModel(mmdModel);
		MmdxFieldListPane columnDefinePane = new MmdxFieldListPane();
		columnDefinePane.setData(mmdxModel, wordManager);
		this.setCenter(columnDefinePane);
		{
			tabPane1.setSide(Side.LEFT);
			// Replaces the centre set above; the field-list pane is shown through the column tab
			// instead.
			this.setCenter(tabPane1);
		}
		{
			// 列定義
			Tab columnTab = new Tab();
			columnTab.setText(SqlWords.getInstance().columnDefine);
			columnTab.setContent(columnDefinePane);
			columnTab.closableProperty().set(false);
			tabPane1.getTabs().add(columnTab);
			// キー
			tabPane2.setSide(Side.TOP);
			Tab indexTab = new Tab();
			indexTab.setText(SqlWords.getInstance().index);
			indexTab.setContent(tabPane2);
			indexTab.closableProperty().set(false);
			tabPane1.getTabs().add(indexTab);
			// One tab per index, in the iteration order of indexNameMap.
			for (MmdxIndex mmdxIndex : mmdxModel.indexNameMap.values()) {
				Node node = createIndexInfo(mmdxModel, mmdxIndex);
				boolean isPrimaryKey = false;
				// The primary index is matched ignoring case, so an index "pk_orders" with primary
				// name "PK_ORDERS" gets the tab title "[PK]pk_orders".
				isPrimaryKey = mmdxIndex.indexName.equalsIgnoreCase(mmdxModel.primaryIndexName);
				Tab keyTab = new Tab();
				if (isPrimaryKey) {
					keyTab.setText(new StringBuilder("[PK]").append(mmdxIndex.indexName).toString());
				} else {
					keyTab.setText(mmdxIndex.indexName);
				}
				keyTab.setContent(node);
				keyTab.closableProperty().set(false);
				tabPane2.getTabs().add(keyTab);
			}
		}
		FxUtil.defaultInitialize(this);
	}

	protected Node createIndexInfo(MmdxModel mmdxModel, MmdxIndex mmdxIndex) throws Exception {
		// TableModel作成
		List<MmdxField> fieldList = new ArrayList<MmdxField>();
		// Looks up each indexed column by name, so rows follow the index's column order rather
		// than the table's.
		for (MmdIndexElement indexElement : mmdxIndex.indexElementList) {
			MmdxField mmdxField = mmdxModel.getFieldByName(indexElement.columnName);
			fieldList.add(mmdxField);
		}
		BsTableModel tableModel = createTableModel(fieldList, mmdxModel.tableName, wordManager);
		// tableView作成
		@SuppressWarnings("rawtypes")
		FxTableView tableView = new FxTableView();
		FxTableUtil.createColumn(tableModel.getTableColumnModel(), tableView, null);
		FxTableRowList tableRowList = new FxTableRowList(tableModel);
		tableView.setItems(tableRowList);
		TmpTableViewPane tmpTableViewPane = new TmpTableViewPane();
		tmpTableViewPane.setTableView(tableView);
		// The control pane gets the same column model and data as the table view, titled with the
		// table name.
		tmpTableViewPane.tableControlPane.setData(tableModel.getTableColumnModel(), tableModel, null);
		tmpTableViewPane.tableControlPane.setTitle(mmdxModel.tableName);
		return tmpTableViewPane;
	}

	/**
	 * Builds one row per field, in list order, against the column model from
	 * XdtsUtil.createColumnDefineTableColumnModel.
	 */
	public static BsTableModel createTableModel(List<MmdxField> fieldList, String tableName, DtsWordManager wordManager) throws Exception {
		BsTableColumnModel tableColumnModel = XdtsUtil.createColumnDefineTableColumnModel();
		BsTableModel tableModel = new BsTableModel(tableColumnModel);
		for (MmdxField mmdxField : fieldList) {
			List row = new ArrayList();
			// Values are added by position: ordinal, name, type, size, decimal digits, nullable,
			// logical name; this order is what ties them to the model's columns.
			row.add(mmdxField.ordinalPosition);
			row.add(mmdxField.columnName);
			Object sqlTypeStr = null;
			// 未知の型IDはそのまま表示
			SqlType sqlType = SqlType.getById(mmdxField.sqlTypeId);
			if (sqlType != null) {
				sqlTypeStr = sqlType.name();
			} else {
				sqlTypeStr = mmdxField.sqlTypeId;
			}
			row.add(sqlTypeStr);
			row.add(mmdxField.dataSize);
			row.add(mmdxField.decimalDigit);
			// Nullable is shown as a Y/N value.
			row.add(BsBooleanUtil.toYN(mmdxField.nullable));
			String logicalName = XdtsUtil.getLogicalName(tableName, mmdxField, wordManager);
			row.add(logicalName);
			tableModel.addRow(row);
		}
		return tableModel;
	}
}
