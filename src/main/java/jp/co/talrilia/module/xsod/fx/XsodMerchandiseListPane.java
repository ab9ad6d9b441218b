/*
 * Shows a searchable merchandise list whose search conditions come from a condition pane holding
 * an XsodConditionSet, sent to the server as an RMI request. rowSelectionChanged keeps the
 * merchandise codes of the selected rows in selectedrowList. A double-click and the open button
 * both use that list to open an edit pane for each selected code. The add button opens the same
 * edit pane with a null code. So both open paths depend on rowSelectionChanged having run first.
 */
package jp.co.talrilia.module.xsod.fx;

import java.util.Collection;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxControlPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.model.Wbs1ArticleCondition;
import jp.co.talrilia.module.xsod.rmo.XsodMerchandiseListRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf6.fx.JfxAabstractDataViewPane;
import jp.co.talrilia.scf6.fx.JfxTableControlPane2;

// 商品一覧
public class XsodMerchandiseListPane extends JfxAabstractDataViewPane {

	/**
	 * Selected rows, each holding the xsod_merchandise.code column value first; null until a
	 * selection change occurs.
	 */
	List<List> selectedrowList;
	
	public XsodMerchandiseListPane() throws Exception {
		// Passing null gives a fresh condition pane with no conditions copied in.
		Node conditionNode = createConditionNode(null);
		setConditionNode(conditionNode);
	}
	
	@Override
	public String getTitle() throws Exception {
		
		return "xxx";
	}

	@Override
	protected Node createConditionNode(Node preConditionNode) throws Exception {
		// Item name and added-period units are added in this order, so they appear in that order
		// in the flow pane.
		InnerConditionPane conditionPane = new InnerConditionPane();
		XsodConditionSet conditionSet = conditionPane.conditionSet;
		conditionPane.addNodeUnit(conditionSet.itemNameUnit);
		conditionPane.addNodeUnit(conditionSet.addPeriodUnit);
		// When an earlier condition pane is given, its values are copied into the new set so a
		// rebuilt pane keeps the user's input.
		if ( preConditionNode != null ) {
			InnerConditionPane preConditionPane = (InnerConditionPane )preConditionNode;
			conditionSet.setConditionSet(preConditionPane.conditionSet);
		}
		FxUtil.defaultInitialize(conditionPane);
		return conditionPane;
	}

	@Override
	public void clearCondition() throws Exception {
		// Assumes the condition node is the InnerConditionPane built by createConditionNode; any
		// other node type would fail the cast.
		InnerConditionPane conditionPane = (InnerConditionPane )getConditionNode();
		conditionPane.conditionSet.clear();
		
	}

	@Override
	protected RmiRequest createRequest() throws Exception {
		InnerConditionPane conditionPane = (InnerConditionPane )getConditionNode();
		Wbs1ArticleCondition articleCondition = conditionPane.conditionSet.getCondition();
		// The table name is always set to the article category's table, whatever the condition set
		// holds.
		articleCondition.tableName = Wbs1Constants.ArticleCategory.article.tableName;
		RmiRequest rmiReq = new RmiRequest();
		// The server side is found by class name plus the method name "merchandiseList", with the
		// condition as the only data item.
		rmiReq.setClassName(XsodMerchandiseListRMO.class.getName());
		rmiReq.setMethodName("merchandiseList");
		rmiReq.addData(articleCondition);
		return rmiReq;
	}

	@Override
	protected JfxTableControlPane2 createTableControlPane() throws Exception {
		JfxTableControlPane2 tableOptionPane = new InnerTableControlPaneExt();
		return tableOptionPane;
	}

	@Override
	protected void tableLoadFinished(TableView tableView, BsTableColumnModel tableColumnModel, BsTableContext tableContext) throws Exception {
		super.tableLoadFinished(tableView, tableColumnModel, tableContext);

	}

	@Override
	public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId) throws Exception {
		// The superclass runs first, and then the selected codes are rebuilt for later
		// double-clicks and the open button.
		super.rowSelectionChanged(tableView, rowIdList, prevRowId, nextRowId);
		// 選択変更があった場合
		selectedrowList = FxTableUtil.createSelectedRowList(tableView, "xsod_merchandise.code");
	}

	@Override
	public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked) throws Exception {
		super.rowSelected(tableView, tablePositionList, ev, doubleClicked);
		// 行が選択された場合
		if ( doubleClicked ) {
			// Uses the list saved by the preceding selection change rather than tablePositionList.
			openItem(selectedrowList);
		}
	}
	
	protected void openItem(Collection<List> rowCollection) throws Exception {
		for (List row : rowCollection) {
			// Element 0 is the merchandise code, because the rows were built from the
			// "xsod_merchandise.code" column.
			String merchandiseCode = (String )row.get(0);
			XsodFxHelper.getInstance().openMerchandiseEditPane(merchandiseCode);
		}
		
	}
	
	// 検索条件用UI
	class InnerConditionPane extends FxFlowPane {
		/**
		 * Each condition pane owns its own set; createConditionNode and clearCondition reach it
		 * through this field.
		 */
		XsodConditionSet conditionSet = new XsodConditionSet();

		public InnerConditionPane() throws Exception {
			super(11);
		}
		
	}

	// テーブルコントロールUI
	protected class InnerTableControlPaneExt extends InnerTableControlPane {

		FxButton addButton;
		FxButton openButton;
		
		public InnerTableControlPaneExt() throws Exception {
			super();
		}
		
		@Override
		protected void initComponent() throws Exception {
			super.initComponent();
			// Shows the display-settings button that the base control pane provides.
			super.setDisplaySettingButton(true);

			FxControlPane controlPane = getControlPane();

			addButton = new FxButton(BsWords.getInstance().add);
			addButton.setOnAction(actionEventHandler);
			addButton.setGraphic(FxImageHelper.createImageView_icon("add_64x64.png"));
			// Both buttons are inserted at position 1 of the control pane, after whatever the
			// superclass already placed there.
			controlPane.addControl(1, addButton);

			openButton = new FxButton(BsWords.getInstance().open);
			openButton.setOnAction(actionEventHandler);
			openButton.setGraphic(FxImageHelper.createImageView_icon("deep_blue/folder_opened_256x256.png"));
			controlPane.addControl(1, openButton);
		}
		
		@Override
		protected void actionPerformed(ActionEvent ev) throws Exception {
			super.actionPerformed(ev);
			
			if ( ev.getSource() == addButton ) {
				// A null code asks the helper for an edit pane for a new merchandise item.
				XsodFxHelper.getInstance().openMerchandiseEditPane(null);
			}
			else if ( ev.getSource() == openButton && selectedrowList != null ) {
				// Opens one edit pane per selected row; nothing happens before the first selection
				// change.
				openItem(selectedrowList);
			}
		}

	}
	
}
