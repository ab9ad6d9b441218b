/*
 * Lists file-handler configuration records and lets the user add, open or delete them. A JavaFX
 * condition pane with a keyword unit and a registration-period unit supplies the search condition,
 * which createRequest packs into an RMI request for the list method of XfilFileHandlerConfigRMO.
 * The inner table panel shows the results. Its selection handler stores the id of the selected
 * record in entityId, and the button and double-click handlers then read that id. The add button
 * opens the editor with -1 instead of an id, and delete first asks for confirmation and then shows
 * any errors in a warning dialog.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.fx.XfilFileConditionSet;
import jp.co.talrilia.module.xfil.fx.XfilFxHelper;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.rmo.XfilFileHandlerConfigRMO;
import jp.co.talrilia.module.xfil.stub.XfilFileHandleConfigStub;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf5.swg.IswgAbstractDataViewPanel;
import jp.co.talrilia.scf5.swg.IswgLoadableTablePanel;
import jp.co.talrilia.scf6.swg.JswgAbstractDataViewPanel_FxCondition;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgOptionPane;
import jp.co.talrilia.swing.SwgTableView;
import jp.co.talrilia.swing.SwgTableViewUtil;
import jp.co.talrilia.swing.SwgUtil;

public class XfilFileHandlerConfigListPanel extends JswgAbstractDataViewPanel_FxCondition {

	public XfilFileHandlerConfigListPanel() throws Exception {
		super(IswgAbstractDataViewPanel.DataViewStyle.Default);

		// 条件パネルをセット
		Parent conditionNode = createConditionNode(-1, null);
		this.setConditionNode(conditionNode);
	}

	@Override
	public String getTitle() throws Exception {
		return XfilWords.getInstance().fileHandlerConfigList.toPlain();
	}

	/**
	 * When a previous condition node is given, it is cast to InnerConditionPane and its condition
	 * set is copied into the new pane before defaultInitialize runs.
	 */
	@Override
	protected Parent createConditionNode(int tabIndex, Node preConditionNode) throws Exception {
		// パネルの生成
		InnerConditionPane conditionPane = new InnerConditionPane();

		XfilFileConditionSet conditionSet = conditionPane.fileConditionSet;
		conditionPane.addNodeUnit(conditionSet.keywordUnit);
		conditionPane.addNodeUnit(conditionSet.registrationPeriodUnit);

		if (preConditionNode != null) {
			InnerConditionPane preConditionPane = (InnerConditionPane) preConditionNode;
			conditionSet.setConditionSet(preConditionPane.fileConditionSet);
		}

		// フィールドを初期化する
		FxUtil.defaultInitialize(conditionPane);

		return conditionPane;
	}

	@Override
	protected RmiRequest createRequest() throws Exception {
		// The cast holds because the constructor installs a node made by createConditionNode.
		InnerConditionPane conditionPane = (InnerConditionPane) this.getConditionNode();
		XfilAnalysisCondition analysisCondition = conditionPane.fileConditionSet.getCondition();

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilFileHandlerConfigRMO.class.getName());
		rmiReq.setMethodName(XfilFileHandlerConfigRMO.Method.list.getMethodName());
		// The request carries one data item, the analysis condition built from the pane's current
		// field values.
		rmiReq.addData(analysisCondition);
		return rmiReq;
	}

	@Override
	public IswgLoadableTablePanel createTablePanel() throws Exception {
		InnerTablePanel tablePanel = new InnerTablePanel();
		return tablePanel;
	}

	@Override
	protected Image getIconImage() throws Exception {
		return AwtImageHelper.getImage("table_view_64x64.png");
	}

	/**
	 * The file check box is switched on when the pane is created, so the condition set starts with
	 * it selected.
	 */
	class InnerConditionPane extends FxFlowPane {
		XfilFileConditionSet fileConditionSet = new XfilFileConditionSet();

		public InnerConditionPane() throws Exception {
			super(11);
			fileConditionSet.fileCheckBox.setSelected(true);
		}

	}

	class InnerTablePanel extends IswgLoadableTablePanel {
		/**
		 * Holds one list per selected row, and each of those lists contains only the id column.
		 */
		List<List> rowList;
		/**
		 * Null while no row is selected. Set only by tableSelectionChanged and read by the open,
		 * delete and double-click handlers.
		 */
		Number entityId;
		SwgButton addButton;
		SwgButton openButton;
		SwgButton deleteButton;

		public InnerTablePanel() throws Exception {
			// テーブルデータの出し入れを有効にする
			this.setVisualSaveEnavled(true);

			// 追加ボタンを追加
			addButton = SwgUtil.createAddButton();
			addButton.addActionListener(actionListener);
			tableControlPanel.addControl3(addButton);

			// 開くボタンを追加
			openButton = SwgUtil.createOpenButton();
			openButton.addActionListener(actionListener);
			// Open and delete need a selected record, so they stay disabled until the selection
			// handler enables them.
			openButton.setEnabled(false);
			tableControlPanel.addControl3(openButton);

			// 削除ボタンを追加
			deleteButton = SwgUtil.createDeleteButton();
			deleteButton.addActionListener(actionListener);
			deleteButton.setEnabled(false);
			tableControlPanel.addControl3(deleteButton);
		}

		@Override
		public void tableColumnReceived(ScfSqlClientTask sqlClientTask, List<BsTableColumn> tableColumnList,
				int rowSize, BsTableContext tableContext) throws Exception {
			super.tableColumnReceived(sqlClientTask, tableColumnList, rowSize, tableContext);
			// Add is switched on once the table's columns have arrived.
			addButton.setEnabled(true);
		}

		@Override
		protected SwgTableView createTableView() throws Exception {
			SwgTableView tableView = super.createTableView();
			return tableView;
		}

		@Override
		protected void tableSelectionChanged(ListSelectionEvent ev) throws Exception {
			super.tableSelectionChanged(ev);
			// Events fired while the selection is still being dragged are skipped, so the id and
			// button states change only once the selection settles.
			if (!ev.getValueIsAdjusting()) {
				SwgTableView tableView = this.getTableView();
				if (tableView.getSelectedRows().length > 0) {
					rowList = SwgTableViewUtil.getRowList(tableView, tableView.getSelectedRows(), new String[] {
							XfilConstants.xfil_file_handle_config.id.tableColumnName() });
					// With several rows selected, only the first entry of rowList is used. For
					// example, if rows 3 and 5 are selected, entityId is taken from the first row
					// that getRowList returns.
					entityId = (Number) rowList.get(0).get(0);
					openButton.setEnabled(true);
					deleteButton.setEnabled(true);
				} else {
					entityId = null;
					openButton.setEnabled(false);
					deleteButton.setEnabled(false);
				}
			}
		}

		@Override
		protected void tableMouseClicked(MouseEvent ev) throws Exception {
			super.tableMouseClicked(ev);
			// Single clicks are left to the selection listener; only a double click opens the
			// editor. entityId is set only by a settled selection, so a double click without a
			// selected row is ignored.
			if (ev.getClickCount() != 2 || entityId == null) {
				return;
			}
			XfilFxHelper.getInstance().openFileHandlerConfigPane(entityId.longValue());
		}

		@Override
		protected void actionPerformed2(ActionEvent ev) throws Exception {
			super.actionPerformed2(ev);
			if (ev.getSource() == addButton) {
				// -1L stands in place of an existing id, telling the editor to start a new record.
				XfilFxHelper.getInstance().openFileHandlerConfigPane(-1L);
			} else if (ev.getSource() == openButton) {
				// entityId is non-null here because the open button is enabled only while a row is
				// selected.
				XfilFxHelper.getInstance().openFileHandlerConfigPane(entityId.longValue());
			} else if (ev.getSource() == deleteButton) {
				String msg = String.format(BsWords.getInstance().Do_you_want_to_delete);
				if (SwgOptionPane.showConfirmDialog(this, msg, BsWords.getInstance().confirmation,
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// Deletes only the single record in entityId, even when several rows are
					// selected. If the delete succeeds, this handler shows no message.
					BsResult result = XfilFileHandleConfigStub.getInstance().delete(entityId.longValue());
					if (result.hasError()) {
						// The error list from the result is turned into a component and shown in a
						// warning dialog.
						Component messageComponent = SwgUtil.createMessageComponent(null, result.getErrorList());
						SwgOptionPane.showMessageDialog(this, messageComponent, BsWords.getInstance().warning,
								JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		}
	}

}
