/*
 * Modal dialog pane for editing a print condition: the choice of print service and the print start
 * positions of its elements, shown in an editable table. Callers run setComponent to build the
 * layout, then setPrintCondition to load a DcpPrintCondition into the combo box and a copied
 * element list, then show to open the stage and block until it closes. The completion button
 * checks the input, writes the service and margins back into that same DcpPrintCondition and sets
 * completed, which show returns. Cancel only closes.
 */
package jp.co.talrilia.scf5.fx;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.print.DcpPrintCondition;
import jp.co.talrilia.print.DcpPrintConditionElement;
import jp.co.talrilia.scf5.swg.IswgPrintConditionPanel;
import jp.co.talrilia.scf5.swg.IswgPrintConditionTableModel;

public class IfxPrintCondtionPane extends FxDecoratePane {

	/**
	 * 印刷サービス
	 */
	protected FxComboBox printServiceComboBox = new FxComboBox();

	// Pane
	protected FxBorderPane centerPane = new FxBorderPane();
	protected FxFlowPane content1Pane = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
	protected FxBorderPane content2Pane = new FxBorderPane();
	/**
	 * Stored by reference, so the completion path updates the very object passed to
	 * setPrintCondition and returned by getPrintCondition.
	 */
	protected DcpPrintCondition printCondition;

	// Button
	protected Button button1;
	protected Button button2;

	/**
	 * Rebuilt on each setPrintCondition call; its element list is the working copy the table
	 * edits.
	 */
	IswgPrintConditionTableModel tableModel;

	/**
	 * When false, the service row is not shown and an empty service choice passes the completion
	 * check.
	 */
	boolean printServiceEnabled;

	String title;

	/**
	 * Reset to false when show creates a new stage, and set true only after a successful
	 * completion; show returns it.
	 */
	public boolean completed;

	BsInputValidator inputValidator = BsInputValidator.getInstance();

	/**
	 * Created on the first show and kept afterwards; close and isShowing depend on it.
	 */
	protected Stage stage;

	public IfxPrintCondtionPane() throws Exception {
	}

	public void setComponent(boolean printServiceEnabled, String title) throws Exception {

		this.printServiceEnabled = printServiceEnabled;
		this.title = title;

		// The buttons are created only once, so repeated setComponent calls keep the same
		// instances that actionPerformed compares against.
		if (this.button1 == null) {
			this.button1 = createButton(BsWords.getInstance().completion);
			this.button2 = createButton(BsWords.getInstance().cancel);
		}

		// Compose Layout
		this.setCenter(centerPane);
		this.centerPane.setTop(this.content1Pane);
		this.centerPane.setCenter(this.content2Pane);

		// 第1行目
		if (printServiceEnabled) {
			// 印刷サービス
			content1Pane.setPrefHeight(40);
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().printService),
					this.printServiceComboBox);
			content1Pane.addNodeUnit(nodeUnit);
		} else {
			this.content1Pane.setPrefHeight(20);
		}

		underLineEnabled();

		FxUtil.defaultInitialize(this);
	}

	public DcpPrintCondition getPrintCondition() throws Exception {

		return this.printCondition;
	}

	public void setPrintCondition(DcpPrintCondition printCondition) throws Exception {

		this.printCondition = printCondition;

		// 印刷サービス
		printServiceComboBox.getItems().clear();
		// Items follow the order of printServiceNameList, and that order decides which service
		// index 0 selects by default.
		for (int i = 0; i < printCondition.printServiceNameList.size(); i++) {
			String printServiceName = printCondition.printServiceNameList.get(i);
			printServiceComboBox.getItems().add(printServiceName);
		}
		printServiceComboBox.columnCount.set(40);
		FxUtil.setPrefSize(printServiceComboBox);
		// The first service is selected only when the list is non-empty, and the service already
		// held by printCondition replaces it when listed. With an empty list the value stays
		// unset, and the completion check may then report an error.
		if (printServiceComboBox.getItems().size() > 0) {
			printServiceComboBox.getSelectionModel().select(0);
		}
		if (printServiceComboBox.getItems().contains(printCondition.printServiceName)) {
			printServiceComboBox.getSelectionModel().select(printCondition.printServiceName);
		}

		// 印刷開始位置
		BsTableColumnModel tableColumnModel = IswgPrintConditionPanel.createTableColumnModel();
		this.tableModel = new IswgPrintConditionTableModel(tableColumnModel);

		InnerTableView tableView = new InnerTableView();

		// Columns come from the shared column model; rows are bound later through an
		// FxTableRowList over tableModel.
		FxTableUtil.createColumn(tableColumnModel, tableView, null);

		// This loop only logs element names and changes nothing.
		for (int i = 0; i < printCondition.conditionElemetList.size(); i++) {
			DcpPrintConditionElement printConditionElement = printCondition.conditionElemetList.get(i);

			BsLogUtil.debug("printConditionElement.name=" + printConditionElement.name);
		}

		// The table model holds copies of the elements, so margin edits in the table reach
		// printCondition only when the completion button writes them back.
		tableModel.printConditionElementList = IswgPrintConditionPanel.copyElementList(printCondition.conditionElemetList);

		FxTableRowList fxTableRowList = new FxTableRowList(tableModel);
		tableView.setItems(fxTableRowList);
		tableView.setEditable(true);

		FxTitledPane titledPane1 = new FxTitledPane();
		titledPane1.setTitle(BsWords.getInstance().printStartPosition);
		titledPane1.setContentNode(tableView);
		this.content2Pane.setCenter(titledPane1);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {

		super.actionPerformed(ev);
		// Sources are matched by reference to the two buttons made in setComponent; any other
		// source gets only the superclass handling.
		if (ev.getSource() == button1) {
			BsResult result = new BsResult();

			// 印刷サービス
			printCondition.printServiceName = BsStringUtil.toString(printServiceComboBox.getValue());
			// printServiceName is assigned before this check, so it keeps the combo value even
			// when the warning below stops completion; the not-null rule applies only when the
			// service row is enabled.
			if (printServiceEnabled) {
				inputValidator.notNullable(BsWords.getInstance().printService, printCondition.printServiceName,
						result.getErrorList());
			}

			// On error the dialog stays open and completed stays false, so the user can correct
			// the input and press again.
			if (result.hasError()) {
				String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				FxOptionPane.showMessageDialog(this.stage, msg, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
				return;
			}

			// The margins edited in the table are written into printCondition only on this path.
			IswgPrintConditionPanel.writeMargins(tableModel.printConditionElementList, printCondition.conditionElemetList);

			// 成功
			completed = true;
			this.close();
		} else if (ev.getSource() == button2) {
			// Cancel leaves completed and printCondition unchanged.
			this.close();
		}
	}

	/**
	 * Needs the stage created by show.
	 */
	public void close() {
		this.stage.close();
	}

	/**
	 * Opens the pane in a 780 by 400 stage, modal to ownerWindow when one is given, and blocks in
	 * showAndWait until close; the result tells whether completion succeeded. stage is never
	 * cleared, so later calls take the early branch and return the current completed flag without
	 * resetting it.
	 */
	public boolean show(Window ownerWindow) throws Exception {

		// 既にステージが存在する場合
		if (stage != null) {
			FxUtil.showAndToFront(this.stage);
			return this.completed;
		}

		// 表示
		this.completed = false;
		stage = new FxStage();

		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}

		stage.setOnShown(new EventHandler<WindowEvent>() {
			public void handle(WindowEvent ev) {
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		stage.setWidth(780);
		stage.setHeight(400);
		stage.setResizable(true);
		// A title that BsStringUtil.isEmpty judges empty falls back to the generic print setting
		// word.
		if (BsStringUtil.isEmpty(this.title)) {
			stage.setTitle(BsWords.getInstance().printSetting);
		} else {
			stage.setTitle(this.title);
		}
		FxImageHelper.setStageIcon(stage);
		stage.showAndWait();
		return this.completed;
	}

	public boolean isShowing() {
		// Before the first show there is no stage, so the pane reports that it is not showing.
		if (stage == null) {
			return false;
		}

		return stage.isShowing();
	}

	/**
	 * Table view for the start-position table; it only forwards selection changes and passes
	 * itself as the table view.
	 */
	class InnerTableView extends FxTableView {

		public InnerTableView() throws Exception {

			super();
		}

		@Override
		public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId,
				int nextRowId) throws Exception {

			super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
		}
	}
}
