/*
 * List view for sales data built on JfxAabstractDataViewPane. A condition pane with item-name and
 * period fields feeds createRequest, which sends a salesList request to XsodSalesListRMO.
 * Selecting a row stores that row's merchandise code in rowList1. A double click or the open
 * button then opens the merchandise editor for it, and the add button opens the editor with no
 * code.
 */
package jp.co.talrilia.module.xsod.fx;

import java.util.Collection;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;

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
import jp.co.talrilia.module.xsod.rmo.XsodSalesListRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf6.fx.JfxAabstractDataViewPane;
import jp.co.talrilia.scf6.fx.JfxTableControlPane2;

public class XsodSalseListPane extends JfxAabstractDataViewPane{

	/**
	 * Holds at most one row, with the xsod_merchandise.code value at index 0, or null when nothing
	 * is selected.
	 */
	protected List rowList1;



	public XsodSalseListPane() throws Exception{
		super();
		// Passing null yields a pane with empty conditions.
		Node conditionNode = this.createConditionNode(null);
		super.setConditionNode(conditionNode);
	}


	@Override
	public String getTitle() throws Exception {
		return "xxx";
	}






//==============================================================================
//
//
//	条件欄
//
//
//==============================================================================


	@Override
	protected Node createConditionNode(Node preConditionNode) throws Exception{
		InnerConditionPane conditionPane = new InnerConditionPane();

		//商品名、期間
		XsodConditionSet personConditionSet = conditionPane.personConditionSet;
		conditionPane.addNodeUnit(personConditionSet.itemNameUnit);
		conditionPane.addNodeUnit(personConditionSet.addPeriodUnit);


		// Copies the previous pane's values into the new one. The cast assumes the previous node
		// also came from this method.
		if(preConditionNode!=null){
			InnerConditionPane preConditionPane = (InnerConditionPane)preConditionNode;
			personConditionSet.setConditionSet(preConditionPane.personConditionSet);
		}

		FxUtil.defaultInitialize(conditionPane);

		return conditionPane;
	}


	@Override
	public void clearCondition() throws Exception {
		// The condition node is expected to be the InnerConditionPane set in the constructor; any
		// other node type fails the cast.
		InnerConditionPane conditionPane = (InnerConditionPane)this.getConditionNode();
		conditionPane.personConditionSet.clear();
	}


	@Override
	protected RmiRequest createRequest() throws Exception{
		InnerConditionPane conditionPane = (InnerConditionPane)this.getConditionNode();

		Wbs1ArticleCondition articleCondition = conditionPane.personConditionSet.getCondition();
		// Overrides whatever table the condition set produced with the article category's table
		// before the request is built.
		articleCondition.tableName = Wbs1Constants.ArticleCategory.article.tableName;

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodSalesListRMO.class.getName());
		// Names the server-side class and method by string, so renaming salesList on
		// XsodSalesListRMO breaks this request without a compile error.
		rmiReq.setMethodName("salesList");
		rmiReq.addData(articleCondition);
		return rmiReq;
	}








	@Override
	protected JfxTableControlPane2 createTableControlPane() throws Exception {
		JfxTableControlPane2 tableOptionPane = new InnerTableControlPaneExt();

		return tableOptionPane;
	}





	@Override
	public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId) throws Exception{
		super.rowSelectionChanged(tableView, rowIdList, prevRowId, nextRowId);

		// Cleared first, so a deselection (nextRowId below 0) leaves no earlier code for the open
		// button to use.
		rowList1 = null;

		if(nextRowId>=0){
			int[] rowIds = {nextRowId};
			// Only the merchandise code column is extracted, which is why openItem reads it as
			// element 0.
			rowList1 = FxTableUtil.createRowList(tableView, rowIds, "xsod_merchandise.code");
		}
	}





	@Override
	public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked) throws Exception{
		super.rowSelected(tableView, tablePositionList, ev, doubleClicked);

		if(doubleClicked){
			this.openItem(rowList1);
		}

	}



	/**
	 * Opens one editor per row. A null collection throws here; the open button passes none.
	 */
	protected void openItem(Collection<List> rowCollection) throws Exception{

		for(List row : rowCollection){

			// The cast assumes the code column holds a String.
			String merchandiseCode = (String)row.get(0);
			XsodFxHelper.getInstance().openMerchandiseEditPane(merchandiseCode);
		}
	}




//================================================================================================
//
//
//		条件欄
//
//
//================================================================================================

	class InnerConditionPane extends FxFlowPane{

		XsodConditionSet  personConditionSet = new XsodConditionSet();

		public InnerConditionPane() throws Exception{
			super(11);
		}
	}



	protected class InnerTableControlPaneExt extends JfxAabstractDataViewPane.InnerTableControlPane{

		FxButton addButton;
		FxButton openButton;


		public InnerTableControlPaneExt() throws Exception {
			super();
		}

		@Override
		protected void initComponent() throws Exception {
			super.initComponent();
			super.setDisplaySettingButton(true);


			FxControlPane controlPane = this.getControlPane();


			addButton = new FxButton(BsWords.getInstance().add);
			addButton.setOnAction(actionEventHandler);
			addButton.setGraphic(FxImageHelper.createImageView_icon("add_64x64.png"));
			controlPane.addControl(1, addButton);


			openButton = new FxButton(BsWords.getInstance().open);
			openButton.setOnAction(actionEventHandler);
			openButton.setGraphic(FxImageHelper.createImageView_icon("deep_blue/folder_opened_256x256.png"));
			// Both buttons are inserted at position 1 of the control pane, the open button after
			// the add button.
			controlPane.addControl(1, openButton);

		}

		@Override
		protected void actionPerformed(ActionEvent ev) throws Exception {
			super.actionPerformed(ev);

			if(ev.getSource()==addButton){
				XsodFxHelper.getInstance().openMerchandiseEditPane(null);
			}else if(ev.getSource()==openButton){
				// Does nothing when no row is selected.
				if(XsodSalseListPane.this.rowList1!=null){
					XsodSalseListPane.this.openItem(XsodSalseListPane.this.rowList1);
				}
			}
		}

	}


}
