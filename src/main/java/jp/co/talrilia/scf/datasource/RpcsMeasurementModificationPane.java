/*
 * Shows a window that lists backup records held by a Y_BackupManager in a table and lets the user
 * restore or delete the selected one. show builds the stage and blocks until it closes, and
 * setData fills the table from a backup list. Selecting a row stores it and enables the two action
 * buttons, and actionPerformed sends clicks to openData, deleteData or close. Rows are mapped back
 * to backups through the 1-based number in the first column, so the table order must match the
 * list order.
 */
package jp.co.talrilia.scf.datasource;

import java.util.Collection;
import java.util.List;

import javax.swing.SwingConstants;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;

class RpcsMeasurementModificationPane extends FxDecoratePane{
	
	FxTableView tableView;
	FxButton selectButton;
	FxButton deleteButton;
	FxButton closeButton;
	Stage stage;
	/**
	 * Null while no row is selected; set by InnerTableView when the selection changes.
	 */
	List < List > selectedRowList ;
	/**
	 * Heading of the first column, and also the column name passed when building selectedRowList.
	 */
	String columnName = "No.";
	
	List < Y_BackupContext > backupList;
	Y_BackupManager backupManager;
	
	public RpcsMeasurementModificationPane(Y_BackupManager backupManager) throws Exception{

		this.backupManager = backupManager;
		
		underLineEnabled();

		selectButton = createButton(BsWords.getInstance().restoration);
		deleteButton = createButton(BsWords.getInstance().delete);
		closeButton = createButton(BsWords.getInstance().close);

		FxFlowPane frowPane1 = new FxFlowPane(11);
		frowPane1.setPrefHeight(40);
		setTop(frowPane1);

		String description = "復元の必要な無い場合は「閉じる」ボタンにて終了してください。復元する場合は対象の履歴を選択し「復元る」ボタンを押下してください。";
		setDescription(description, 80d);
		
		FxUtil.defaultInitialize(this);
	}

	
	/**
	 * Each call builds a new model and view and replaces the centre, so the new view starts with
	 * no selection; the buttons are disabled to match.
	 */
	protected void setData(List < Y_BackupContext > backupList) throws Exception{
		
		this.backupList = backupList;
		BsTableColumnModel tableColumnModel = createTableColumnModel();
		BsTableModel tableModel = new InnerTableModel(tableColumnModel , backupList);

		InnerTableView < ? > tableView = new InnerTableView < Object >();
		FxTableUtil.createColumn(tableColumnModel, tableView, null);
		FxTableRowList fxTableRowList = new FxTableRowList(tableModel);
		tableView.setItems(fxTableRowList);
		setCenter(tableView);

		selectButton.setDisable(true);
		deleteButton.setDisable(true);
	}

	
	
	protected void openData(Collection < List > rowCollection) throws Exception{
		
		for(List row : rowCollection){
			
			// The first value is the row number rowId + 1, so the third row has number 3 and maps
			// to backupList.get(2).
			Integer number = (Integer)row.get(0);
			BsLogUtil.info("number=" + number);
			Y_BackupContext backup = backupList.get(number - 1);
			backupManager.dataSelect(backup);
		}
	}

	protected void deleteData(Collection < List > rowCollection) throws Exception{
		
		for(List row : rowCollection){
			
			Integer number = (Integer)row.get(0);
			BsLogUtil.info("number=" + number);
			Y_BackupContext backup = backupList.get(number - 1);
			backupManager.deleteData(backup);
		}
		// Reloads the table from the manager's current list, which clears the selection and
		// disables the buttons again.
		setData(backupManager.backupList);
	}

	public void actionPerformed(ActionEvent ev) throws Exception{
		super.actionPerformed(ev);

		// The buttons are enabled only while a row is selected, so selectedRowList is set when
		// these branches run; restoring closes the window, while deleting keeps it open.
		if(ev.getSource() == selectButton){
			openData(selectedRowList);
			close();
		
		}else if(ev.getSource() == deleteButton){
			deleteData(selectedRowList);

		}else if(ev.getSource() == closeButton){
			close();
		}
	}
	
	/**
	 * Needs the stage created by show; it is reached from the close button, from restoring and
	 * from the window's own close request.
	 */
	public void close() throws Exception{

		stage.close();
		backupManager.preprocessing_L2();
	}

	public void show(Window ownerWindow) throws Exception{
		
		stage = new FxStage();

		// With no owner the window is shown on its own, without modality.
		if(ownerWindow != null){
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}
	
		// Closing from the window frame also runs close, so preprocessing_L2 runs on every way
		// out; handle cannot throw, so errors are logged.
		stage.setOnCloseRequest(new EventHandler < WindowEvent >(){		
			public void handle(WindowEvent ev){
				try{
					close();
				}catch(Exception ex){
					BsLogUtil.error(ex);
				}
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		FxUtil.setWindowSize(stage, 740 , 600, true);
		stage.setResizable(true);
		stage.setTitle("データベースバックアップ履歴");
		FxImageHelper.setStageIcon(stage);

		// Blocks until the window is closed, so show returns only after close has run.
		stage.showAndWait();

	}

	
	/**
	 * Builds five columns whose model index is their position when added, matching cases 0 to 4 in
	 * getValueAt_L2; the first two take their heading from tableColumnName, the rest from
	 * fieldDisplay.displayValue.
	 */
	protected BsTableColumnModel createTableColumnModel(){

		BsTableColumnModel tableColumnModel = new BsTableColumnModel();
	
		MmdField mmdField;
		BsTableColumn tableColumn;

		mmdField = new MmdField();
		mmdField.tableColumnName = columnName;
		mmdField.dataClass = Integer.class;
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.RIGHT;
		mmdField.columnCount = 3;
		tableColumn = new BsTableColumn();
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);
		
		mmdField = new MmdField();
		mmdField.tableColumnName = "更新日時";
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.CENTER;
		mmdField.columnCount = 19;
		tableColumn = new BsTableColumn();
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);
		
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.CENTER;
		mmdField.columnCount = 19;
		mmdField.fieldDisplay.displayValue = "バックアップ日時";
		tableColumn = new BsTableColumn();
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);

		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.LEFT;
		mmdField.columnCount = 32;
		mmdField.fieldDisplay.displayValue = "ファイル名";
		tableColumn = new BsTableColumn();
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumn.isEditable = false;
		// The file name column is hidden but kept in the model, so the later column indices stay
		// aligned.
		BsTableUtil.setColumnVisible(tableColumn, false);
		tableColumnModel.addColumn(tableColumn);

		mmdField = new MmdField();
		mmdField.dataClass = Long.class;
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.RIGHT;
		mmdField.columnCount = 8;
		mmdField.fieldDisplay.displayValue = "サイズ";
		tableColumn = new BsTableColumn();
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);


		return tableColumnModel;
	}

	
	class InnerTableModel extends BsTableModel{

		 /**
		  * Holds the list given at construction, so a later setData needs a new model.
		  */
		 List < Y_BackupContext > backupList;
		
		public InnerTableModel(BsTableColumnModel tableColumnModel , List < Y_BackupContext > backupList){

			super(tableColumnModel);
			this.backupList = backupList;
		}

		public int getColumnCount(){
			return tableColumnModel.getColumnCount();
		}

		public int getRowCount(){
			return backupList.size();
		}
		
		/**
		 * Any failure is logged and shown as the text "error", so one bad row does not break the
		 * table.
		 */
		public Object getValueAtModel(int rowId , int columnId){

			try{
				return getValueAt_L2(rowId , columnId);
			}catch(Exception ex){
				BsLogUtil.error(ex);
				return "error";
			}
		}

		protected Object getValueAt_L2(int rowId , int columnId) throws Exception{
			
			Y_BackupContext backup = backupList.get(rowId);
			Object value = null;

			switch(columnId){
				// This number is what openData and deleteData turn back into a list index by
				// subtracting one; column ids outside 0 to 4 give null.
				case 0 : value = rowId + 1; break;
				case 1 : value = BsTimeUtil.toCalendar(backup.lastModified); break;
				case 2 : value = BsTimeUtil.toCalendar(backup.backupTime); break;
				case 3 : value = backup.fileName; break;
				case 4 : value = backup.length; break;
			}
			return value;
		}
		
	}

	class InnerTableView < T > extends FxTableView{

		
		
		public InnerTableView() throws Exception{
			super();
		}
		
		/**
		 * Only nextRowId is used, so at most one row becomes the selection; a negative value means
		 * nothing is selected and leaves both buttons disabled.
		 */
		public void rowSelectionChanged(FxTableView tableView ,
												ObservableList rowIdList , 
												int prevRowId , 
												int nextRowId)
		throws Exception{

			super.rowSelectionChanged(this , rowIdList, prevRowId , nextRowId);

			selectedRowList = null;
			selectButton.setDisable(true);
			deleteButton.setDisable(true);

			if(nextRowId >= 0){
				int[] rowIds = new int[]{nextRowId};
				selectedRowList = FxTableUtil.createRowList(tableView, rowIds, columnName);
				selectButton.setDisable(false);
				deleteButton.setDisable(false);
			}
		}
	}	
}
