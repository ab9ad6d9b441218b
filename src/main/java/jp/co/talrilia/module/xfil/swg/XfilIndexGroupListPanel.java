/*
 * Lists index groups in a data-view panel. A JavaFX condition pane with keyword and
 * registration-period filters feeds an RMI request to the list method of XfilIndexGroupRMO, and
 * the table panel shows the result with buttons to add, open, delete, check file existence, or
 * delete the index of a group. Selecting a row stores its id in entityId, which the open, delete,
 * check and delete-index actions and a double click then use. createRequest reads back the pane
 * built by createConditionNode, so its cast depends on that method always returning an
 * InnerConditionPane.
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
import jp.co.talrilia.module.xfil.rmo.XfilIndexGroupRMO;
import jp.co.talrilia.module.xfil.stub.XfilIndexGroupStub;
import jp.co.talrilia.module.xfil.stub.XfilUriEntityStub;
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

public class XfilIndexGroupListPanel extends JswgAbstractDataViewPanel_FxCondition {

	public XfilIndexGroupListPanel() throws Exception {
		super(IswgAbstractDataViewPanel.DataViewStyle.Default);
		// Tab index -1 and no previous pane mean the filters start from the defaults set in
		// InnerConditionPane.
		Parent conditionNode = createConditionNode(-1, null);
		setConditionNode(conditionNode);
	}

	@Override
	public String getTitle() throws Exception {
		return XfilWords.getInstance().indexGroupList.toPlain();
	}

	@Override
	protected Parent createConditionNode(int tabIndex, Node preConditionNode) throws Exception {
		InnerConditionPane conditionPane = new InnerConditionPane();
		XfilFileConditionSet conditionSet = conditionPane.fileConditionSet;
		conditionPane.addNodeUnit(conditionSet.keywordUnit);
		conditionPane.addNodeUnit(conditionSet.registrationPeriodUnit);
		if (preConditionNode != null) {
			// The cast holds only for nodes built by this method.
			InnerConditionPane preConditionPane = (InnerConditionPane)preConditionNode;
			conditionSet.setConditionSet(preConditionPane.fileConditionSet);
		}
		FxUtil.defaultInitialize(conditionPane);
		return conditionPane;
	}

	@Override
	protected RmiRequest createRequest() throws Exception {
		InnerConditionPane conditionPane = (InnerConditionPane)getConditionNode();
		XfilAnalysisCondition analysisCondition = conditionPane.fileConditionSet.getCondition();

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilIndexGroupRMO.class.getName());
		rmiReq.setMethodName(XfilIndexGroupRMO.Method.list.getMethodName());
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
	 * Table panel with five action buttons; open, delete, file-check and delete-index start
	 * disabled and then follow the row selection.
	 */
	class InnerTablePanel extends IswgLoadableTablePanel {

		/**
		 * Hold the id column of the selected rows, with entityId taken from the first of them;
		 * clearing the selection leaves both unchanged.
		 */
		List<List> rowList;
		Number entityId;
		SwgButton addButton;
		SwgButton openButton;
		SwgButton deleteButton;
		SwgButton fileExistenceCheckButton;
		SwgButton deleteIndexButton;

		public InnerTablePanel() throws Exception {
			setVisualSaveEnavled(true);
			addButton = SwgUtil.createAddButton();
			addButton.addActionListener(actionListener);
			tableControlPanel.addControl3(addButton);

			openButton = SwgUtil.createOpenButton();
			openButton.addActionListener(actionListener);
			openButton.setEnabled(false);
			tableControlPanel.addControl3(openButton);

			deleteButton = SwgUtil.createDeleteButton();
			deleteButton.addActionListener(actionListener);
			deleteButton.setEnabled(false);
			tableControlPanel.addControl3(deleteButton);

			fileExistenceCheckButton = SwgUtil.createButton(
					XfilWords.getInstance().fileExistenceCheck.toPlain(),
					null,
					"check_64x64.png");
			fileExistenceCheckButton.addActionListener(actionListener);
			fileExistenceCheckButton.setEnabled(false);
			tableControlPanel.addControl3(fileExistenceCheckButton);

			deleteIndexButton = SwgUtil.createDeleteButton(
					XfilWords.getInstance().deleteIndex.toPlain(),
					null);
			deleteIndexButton.addActionListener(actionListener);
			deleteIndexButton.setEnabled(false);
			tableControlPanel.addControl3(deleteIndexButton);

		}

		@Override
		public void tableColumnReceived(
				ScfSqlClientTask sqlClientTask,
				List<BsTableColumn> tableColumnList,
				int rowSize,
				BsTableContext tableContext) throws Exception {
			super.tableColumnReceived(sqlClientTask, tableColumnList, rowSize, tableContext);
			// Add becomes usable once the column definitions have been received.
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

			// Acting only after the selection stops adjusting means a mouse drag causes one
			// update, not one per row passed.
			if (ev.getValueIsAdjusting() == false) {
				SwgTableView tableView = getTableView();
				if (tableView.getSelectedRows().length > 0) {
					// Only the id column is read; if rows 3 and 7 are selected, entityId comes
					// from the first entry of rowList and the other ids are not used by any action
					// here.
					rowList = SwgTableViewUtil.getRowList(tableView, tableView.getSelectedRows(), new String[]{
							XfilConstants.xfil_index_group.id.tableColumnName()
					});
					entityId = (Number)rowList.get(0).get(0);
					openButton.setEnabled(true);
					deleteButton.setEnabled(true);
					fileExistenceCheckButton.setEnabled(true);
					deleteIndexButton.setEnabled(true);
				} else {
					// The stale entityId stays set, but every button that reads it is disabled
					// here.
					openButton.setEnabled(false);
					deleteButton.setEnabled(false);
					fileExistenceCheckButton.setEnabled(false);
					deleteIndexButton.setEnabled(false);
				}

			}
		}

		@Override
		protected void tableMouseClicked(MouseEvent ev) throws Exception {
			super.tableMouseClicked(ev);
			// Single clicks only select; a double click opens the group.
			if (ev.getClickCount() != 2) {
				return;
			}

			// entityId is set by a selection change, so nothing opens until a row has been
			// selected.
			if (entityId == null) {
				return;
			}
			XfilFxHelper.getInstance().openIndexGroupPane(entityId.longValue());
		}

		@Override
		protected void actionPerformed2(ActionEvent ev) throws Exception {
			// Each branch matches the event source against one button; every branch except add
			// uses entityId from the last selection.
			super.actionPerformed2(ev);

			if (ev.getSource() == addButton) {
				// Opens the group pane with id -1, which is the value this panel uses for a new
				// group.
				XfilFxHelper.getInstance().openIndexGroupPane(-1L);
			} else if (ev.getSource() == openButton) {
				XfilFxHelper.getInstance().openIndexGroupPane(entityId.longValue());
			} else if (ev.getSource() == deleteButton) {
				// After a yes answer the group is deleted; errors in the BsResult are listed in a
				// warning dialog, and the table is not reloaded here.
				String msg = String.format(BsWords.getInstance().Do_you_want_to_delete);
				if (SwgOptionPane.showConfirmDialog(this, msg, BsWords.getInstance().confirmation
						, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					BsResult result = XfilIndexGroupStub.getInstance().delete(entityId.longValue());
					if (result.hasError()) {
						Component messageComponent = SwgUtil.createMessageComponent(null, result.getErrorList());
						SwgOptionPane.showMessageDialog(this, messageComponent, BsWords.getInstance().warning, JOptionPane.WARNING_MESSAGE);
					}
				}
			} else if (ev.getSource() == fileExistenceCheckButton) {
				String msg = String.format(XfilWords.getInstance().Do_you_perform_File_Existence_Check);
				if (SwgOptionPane.showConfirmDialog(this, msg, BsWords.getInstance().confirmation
						, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// Runs the server-side check for the selected group; its result is not read.
					XfilIndexGroupStub.getInstance().fileExistenceCheck(entityId.longValue());
				}
			} else if (ev.getSource() == deleteIndexButton) {
				// The group id is passed as the format argument, so the question names the group.
				String msg = String.format(XfilWords.getInstance().Do_you_want_to_delete_the_index_of_group_id_$
						,entityId.longValue());
				if (SwgOptionPane.showConfirmDialog(this, msg, BsWords.getInstance().confirmation
						, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// Deletes the URI entities linked to the group through the URI entity stub,
					// not the group stub.
					XfilUriEntityStub.getInstance().deleteByIndexGroup(entityId.longValue());
				}
			}
		}

	}

	/**
	 * Flow pane, built with 11 passed to FxFlowPane, that owns the file condition set; its file
	 * check box starts selected, so new conditions start with that option on.
	 */
	class InnerConditionPane extends FxFlowPane {
		XfilFileConditionSet fileConditionSet = new XfilFileConditionSet();

		public InnerConditionPane() throws Exception {
			super(11);
			fileConditionSet.fileCheckBox.setSelected(true);
		}

	}

}
