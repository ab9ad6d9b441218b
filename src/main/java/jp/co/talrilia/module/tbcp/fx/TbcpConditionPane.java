/*
 * Builds the option panel as two titled groups side by side. The first group holds the output
 * kinds (a workbook for file 1, a workbook for file 2, and CSV). The second holds the options
 * (comment the comparison target, open the result). getCondition copies the check states into a
 * new TbcpCondition, and setCondition does the reverse. The comment option is usable only while at
 * least one workbook box is checked. workbookChanged enforces that rule both when either workbook
 * box toggles and after setCondition.
 */
package jp.co.talrilia.module.tbcp.fx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.module.tbcp.common.TbcpCondition;
import jp.co.talrilia.module.tbcp.common.TbcpWords;

class TbcpConditionPane extends FxBorderPane {

	/**
	 * Despite its name this is a horizontal box, so the two titled panes are placed left to right
	 * with 8 pixels between them.
	 */
	HBox vBox = new HBox();
	FxTitledPane titledPane1 = new FxTitledPane();
	FxCheckBox workbook1CheckBox = new FxCheckBox();
	FxCheckBox workbook2CheckBox = new FxCheckBox();
	FxCheckBox csvCheckBox = new FxCheckBox();
	FxTitledPane titledPane2 = new FxTitledPane();
	/**
	 * Kept as a field, unlike the other labels, because workbookChanged disables it together with
	 * commentCheckBox.
	 */
	FxLabel commentLabel = new FxLabel(
			TbcpWords.getInstance().comment_the_difference_comparison_target);
	FxCheckBox commentCheckBox = new FxCheckBox();
	FxCheckBox fileOpenCheckBox = new FxCheckBox();

	public TbcpConditionPane() throws Exception {
		FxNodeUnit nodeUnit;
		FxFlowPane cPane1 = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
		cPane1.setPrefWidth(400);
		cPane1.setPrefHeight(90);
		titledPane1.setTitle(BsWords.getInstance().output);
		titledPane1.setContentNode(cPane1);
		nodeUnit = new FxNodeUnit(new FxLabel(TbcpWords.getInstance().excel_workbook + " for File1"), workbook1CheckBox);
		cPane1.addNodeUnit(nodeUnit);
		// Each workbook box gets the same listener, so toggling either one recomputes whether the
		// comment option is enabled.
		workbook1CheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
				workbookChanged();
			}
		});

		nodeUnit = new FxNodeUnit(new FxLabel(TbcpWords.getInstance().excel_workbook + " for File2"), workbook2CheckBox);
		cPane1.addNodeUnit(nodeUnit);
		workbook2CheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {
				workbookChanged();
			}
		});
		nodeUnit = new FxNodeUnit(new FxLabel(TbcpWords.getInstance().csv_file), csvCheckBox);
		cPane1.addNodeUnit(nodeUnit);


		FxFlowPane cPane2 = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
		// The options group copies the output group's preferred size, 400 by 90, so both titled
		// panes match.
		cPane2.setPrefWidth(cPane1.getPrefWidth());
		cPane2.setPrefHeight(cPane1.getPrefHeight());
		titledPane2.setTitle(BsWords.getInstance().options);
		titledPane2.setContentNode(cPane2);

		nodeUnit = new FxNodeUnit(commentLabel, commentCheckBox);
		cPane2.addNodeUnit(nodeUnit);
		nodeUnit = new FxNodeUnit(new FxLabel(TbcpWords.getInstance().open_resul_file), fileOpenCheckBox);
		cPane2.addNodeUnit(nodeUnit);

		vBox.setSpacing(8);
		vBox.getChildren().addAll(new Node[] { titledPane1, titledPane2 });
		setCenter(vBox);
	}

	public TbcpCondition getCondition() throws Exception {
		TbcpCondition condition = new TbcpCondition();
		condition.workbook1 = workbook1CheckBox.isSelected();
		condition.workbook2 = workbook2CheckBox.isSelected();
		condition.csv = csvCheckBox.isSelected();
		condition.comment = commentCheckBox.isSelected();
		condition.fileOpen = fileOpenCheckBox.isSelected();
		return condition;
	}

	public void setCondition(TbcpCondition condition) throws Exception {
		workbook1CheckBox.setSelected(condition.workbook1);
		workbook2CheckBox.setSelected(condition.workbook2);
		csvCheckBox.setSelected(condition.csv);
		commentCheckBox.setSelected(condition.comment);
		fileOpenCheckBox.setSelected(condition.fileOpen);
		// JavaFX change listeners fire only when a value actually changes. Restoring workbook
		// flags equal to the current ones would therefore not trigger them, and this explicit call
		// keeps the disabled state correct in every case.
		workbookChanged();
	}

	/**
	 * Example: with both workbook boxes unchecked, the comment label and box are disabled, and
	 * checking either box enables them. A disabled comment box keeps its selection, so
	 * getCondition still reports it.
	 */
	protected void workbookChanged() {
		boolean select = workbook1CheckBox.isSelected() || workbook2CheckBox.isSelected();
		commentLabel.setDisable(!select);
		commentCheckBox.setDisable(!select);

	}
}
