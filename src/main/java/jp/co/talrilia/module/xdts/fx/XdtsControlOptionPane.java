/*
 * Edits one control's settings in a decorated pane: setData copies an XdtsControlContext into the
 * top fields and builds the layout, and storeData copies the fields back, then lets the detail
 * pane in the centre write its part. Changing the control type saves the old detail pane's data,
 * records the new type and puts a fresh XdtsControlOptionSelectPane in the centre. The completion,
 * delete and close buttons all set flag as needed and fire closeHandlerList, so listeners can
 * learn how the pane was closed. setData has to run first, since the type listener, initComponent
 * and the completion button all read the controlContext field it sets.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;

import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventHandlerList;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.sql.SqlType;
import jp.co.talrilia.sql.SqlWords;

public class XdtsControlOptionPane extends FxDecoratePane {

	/**
	 * Which button closed the pane: NULL until completion or a confirmed delete, and the close
	 * button leaves it unchanged.
	 */
	public enum Flag {
		NULL, completion, delete,
	}

	//############################### 項目名:  #############################
	FxFlowPane topPane = new FxFlowPane(11);
	FxTextField itemNameField = new FxTextField();
	FxTextField tableColumnNameField = new FxTextField();

	SqlTypeComboBox sqlTypeComboBox = new SqlTypeComboBox();
	FxTextField tableAliasField = new FxTextField();

	XdtsControlTypeComboBox controlTypeComboBox = new XdtsControlTypeComboBox();

	XdtsProfile profile;
	/**
	 * Set by setData and handed to the centre pane, which reads and writes the same object.
	 */
	XdtsControlContext controlContext;

	FxButton completionButton = FxUtil.createCompletionButton();
	FxButton deleteButton = FxUtil.createDeleteButton();
	FxButton closeButton = FxUtil.createCloseButton();

	BsEventHandlerList closeHandlerList = new BsEventHandlerList();

	/**
	 * The detail pane in the centre; null until the first control type change, so until then
	 * storeData saves only the top fields.
	 */
	XdtsAbstractControlOptionPane abstractPane;

	Flag flag = Flag.NULL;

	public XdtsControlOptionPane(XdtsProfile profile) throws Exception {
		this.profile = profile;

		sqlTypeComboBox.valueProperty().addListener(new ChangeListener<SqlType>() {
			@Override
			public void changed(ObservableValue ov, SqlType oldValue, SqlType newValue) {
			}
		});

		//コンボボックスの選択値変更処理 Type
		controlTypeComboBox.valueProperty().addListener(new ChangeListener<XdtsConstants.ControlType>() {
			@Override
			public void changed(ObservableValue ov, XdtsConstants.ControlType oldValue,
					XdtsConstants.ControlType newValue) {
				try {
					BsLogUtil.debug("newValue=" + newValue);
					// Saves the outgoing pane's entries into the shared context first, so values
					// typed there are kept when the new pane reads the context.
					if (abstractPane != null) {
						abstractPane.storeData(controlContext);
					}
					// The type is written before the new pane is built because that pane picks its
					// rows from controlContext.controlType, e.g. column and row counts only for
					// Text.
					controlContext.controlType = newValue;
					// Takes the old pane out of the centre before the replacement goes in.
					setCenter(null);
					abstractPane = new XdtsControlOptionSelectPane();
					if (abstractPane != null) {
						setCenter(abstractPane);
						abstractPane.setData(controlContext);
					}
				} catch (Exception ex) {
					// A failure is only logged; the combo box keeps the new value even if the
					// centre was not rebuilt.
					BsLogUtil.error(ex);
				}
			}
		});

		underLineEnabled();

		//ボタン
		completionButton.setOnAction(actionEventHandler);
		getControlPane().addControl(completionButton);

		closeButton.setOnAction(actionEventHandler);
		getControlPane().addControl(closeButton);

		deleteButton.setOnAction(actionEventHandler);
		getControlPane().addControl(deleteButton);
	}

	/**
	 * The item name row is always shown; the table/column, SQL type, alias and control type rows
	 * only in the General context, so other contexts edit just the name.
	 */
	protected void initComponent() throws Exception {

		itemNameField.setPrefColumnCount(80);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().itemName.toPlain()), itemNameField);
		topPane.addNodeUnit(nodeUnit);

		if (controlContext.contextType == XdtsConstants.ContextType.General) {

			tableColumnNameField.setPrefColumnCount(80);
			nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().tableName_columnName), tableColumnNameField);
			topPane.addNodeUnit(nodeUnit);

			nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().sqlType.toPlain()), sqlTypeComboBox);
			topPane.addNodeUnit(nodeUnit);

			tableAliasField.setPrefColumnCount(80);
			nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().tableAlias.toPlain()), tableAliasField);
			topPane.addNodeUnit(nodeUnit);

			nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().controlType.toPlain()), controlTypeComboBox);
			topPane.addNodeUnit(nodeUnit);
		}

		topPane.setPrefHeight(140);
		setTop(topPane);

		FxUtil.defaultInitialize(this);
	}
	/**
	 * Model -> View
	 *
	 * @param controlContext
	 * @throws Exception
	 */
	protected void setData(XdtsControlContext controlContext) throws Exception {

		// Stored before the combo boxes change, because setting the control type can fire the type
		// listener, which reads this field.
		this.controlContext = controlContext;

		itemNameField.setText(controlContext.displayName);
		tableColumnNameField.setText(controlContext.tableColumnName);

		sqlTypeComboBox.setValue(SqlType.getById(controlContext.sqlTypeId));

		tableAliasField.setText(controlContext.tableAlias);

		// When this differs from the current value it fires the type listener, which builds the
		// centre pane for this context.
		controlTypeComboBox.setValue(controlContext.controlType);

		// Layout is built last, after the fields hold their values; it reads contextType to choose
		// which rows appear.
		initComponent();
	}

	/**
	 * View -> Model
	 *
	 * @param controlContext
	 * @throws Exception
	 */
	protected void storeData(XdtsControlContext controlContext) throws Exception {
		// Every top field is copied back even when the General rows are hidden; those fields still
		// hold what setData put there, so the context is written with its own values.
		controlContext.displayName = itemNameField.getText();
		controlContext.tableColumnName = tableColumnNameField.getText();
		controlContext.sqlTypeId = sqlTypeComboBox.getValue().id;

		controlContext.tableAlias = tableAliasField.getText();

		controlContext.controlType = controlTypeComboBox.getValue();

		// Without a centre pane only the top fields are saved.
		if (abstractPane != null) {
			abstractPane.storeData(controlContext);
		}
	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == completionButton) {
			// Saves into the context before the event, so close listeners see the edited values.
			storeData(this.controlContext);
			flag = Flag.completion;
			closeHandlerList.fireEvent(new BsEvent(this));
		} else if (ev.getSource() == deleteButton) {
			String msg = String.format(BsWords.getInstance().Do_you_want_to_delete);
			// Only a YES answer marks the delete and closes; any other answer leaves the pane open
			// and flag as it was.
			if (FxOptionPane.showConfirmDialog(this, msg, BsWords.getInstance().confirmation, FxOptionPane.QUESTION_MESSAGE) == FxOptionPane.YES_OPTION) {
				flag = Flag.delete;
				closeHandlerList.fireEvent(new BsEvent(this));
			}
		} else if (ev.getSource() == closeButton) {
			// No storeData here and flag is untouched, so a plain close can be told apart from
			// completion.
			closeHandlerList.fireEvent(new BsEvent(this));
		}
	}

	FxTabPane tabPane1 = new FxTabPane();

	XdtsOptionSelectionPane optionSelectionPane1;
	XdtsOptionSelectionPane optionSelectionPane2;

	public List<Object> getValueList() throws Exception {

		List<Object> valueList = new ArrayList();

		if (optionSelectionPane1 != null) {
			valueList.addAll(optionSelectionPane1.getValueList());
		}

		if (optionSelectionPane2 != null) {
			valueList.addAll(optionSelectionPane2.getValueList());
		}

		return valueList;
	}

}
