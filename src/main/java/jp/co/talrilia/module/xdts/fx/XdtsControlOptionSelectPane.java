/*
 * Detail editor for a control whose choices come from an option table: setData builds the layout
 * from the context and then fills the table, a not-specified tick, the counts, default value,
 * match method and a frequency limit, while storeData rebuilds the context's option list from the
 * table. The rows shown depend on the context type, SQL type and control type, all read from
 * controlContext. An option with an empty value stands for the not-specified choice: storeData
 * writes it first and setData turns it back into the tick.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsSqlParserUtil;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsOption;

class XdtsControlOptionSelectPane extends XdtsAbstractControlOptionPane {

	XdtsAndOrPane andOrPane = new XdtsAndOrPane();

	FxNumberField columnCountField = new FxNumberField(-1, 0, false);
	FxNumberField rowCountField = new FxNumberField(-1, 0, false);

	//############################ 選択肢セクション ##############################
	XdtsOptionTablePane optionTablePane;

	//########################### デフォルト値セクション ##############################

	FxTextField defaultValueField = new FxTextField();

	/**
	 * Ticked when the option list holds an entry with an empty value; shown only for control types
	 * isOk accepts.
	 */
	FxCheckBox notSpecifiedCheckBox = new FxCheckBox();

	//############################ パターンマッチ #########################

	XdtsPatternMatchPane patternMatchPane = new XdtsPatternMatchPane();

	FxNumberField frequencyLimitField = new FxNumberField(-1, 0, false);

	public XdtsControlOptionSelectPane() throws Exception {
	}

	protected void initComponent() throws Exception {

		//######################### ORセクション ########################

		if (controlContext.contextType == XdtsConstants.ContextType.General) {
			FxUtil.setFixedSize(andOrPane, 600, 22);
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().logicalOperator.toPlain()),
					andOrPane);
			centerPane.addNodeUnit(nodeUnit);
		}

		// The match method only appears for text SQL types.
		if (XdtsSqlParserUtil.isTextType(controlContext.sqlTypeId)) {
			FxUtil.setFixedSize(patternMatchPane, 600, 22);
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().matchMethod.toPlain()),
					patternMatchPane);
			centerPane.addNodeUnit(nodeUnit);
		}

		// Column and row counts are offered only for the Text control type.
		if (controlContext.controlType == XdtsConstants.ControlType.Text) {
			//############################# 列数セクション  ############################
			columnCountField.setPrefColumnCount(4);
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().numberOfColumns.toPlain()),
					columnCountField);
			centerPane.addNodeUnit(nodeUnit);

			//############################# 行数セクション ############################
			rowCountField.setPrefColumnCount(4);
			nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().numberOfRows.toPlain()),
					rowCountField);
			nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
			centerPane.addNodeUnit(nodeUnit);
		}

		//########################### 選択肢セクション ##############################

		optionTablePane = new XdtsOptionTablePane(controlContext.controlType == XdtsConstants.ControlType.RadioButton);
		optionTablePane.setPrefSize(1100, 280);
		FxNodeUnit nodeUnit = new FxNodeUnit(optionTablePane);
		nodeUnit.leftNodeHandling = FxFlowPane.HANDLING_widthIgnore;
		centerPane.addNodeUnit(nodeUnit);

		// 声明一个FxLabel对象并设置文本
		if (isOk(controlContext.controlType)) {
			FxLabel notSpecifiedLabel = new FxLabel(BsWords.getInstance().notSpecified);
			// 将FxLabel对象和notSpecifiedCheckBox添加到一个新的NodeUnit对象中
			FxNodeUnit nodeUnit1 = new FxNodeUnit(notSpecifiedLabel, notSpecifiedCheckBox);
			// 将新的NodeUnit对象添加到centerPane中
			centerPane.addNodeUnit(nodeUnit1);
		}

		//############################# デフォルト値 ###############################
		defaultValueField.setPrefColumnCount(80);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().defaltValue.toPlain()), defaultValueField);
		centerPane.addNodeUnit(nodeUnit);

		// This label text is fixed rather than taken from BsWords.
		nodeUnit = new FxNodeUnit(new FxLabel("Frequency Limit"), frequencyLimitField);
		centerPane.addNodeUnit(nodeUnit);
	}

	/**
	 * Model -> View
	 *
	 * @param controlContext
	 * @throws Exception
	 */
	@Override
	protected void setData(XdtsControlContext controlContext) throws Exception {

		super.setData(controlContext);

		// Layout comes before any value is written because initComponent creates optionTablePane,
		// which the loop below fills.
		initComponentCommon1();
		initComponent();
		initComponentCommon2();

		andOrPane.setAnd(controlContext.isAnd);

		columnCountField.setValue(controlContext.columnCount);

		rowCountField.setValue(controlContext.rowCount);

		// Reset first so a tick from an earlier context does not remain when this list has no
		// empty-valued option.
		notSpecifiedCheckBox.setSelected(false);

		// The table gets one row per option plus blanks up to ten, e.g. 3 options give 3 + 7 rows,
		// 12 options give 12 rows and no blanks, an empty list gives 10 blanks.
		int rowCnt = 10;
		if (!BsCollectionUtil.isEmpty(controlContext.optionList)) {
			optionTablePane.addRow(controlContext.optionList.size());
			// Empty-valued options set the tick and take no row, so rowId advances only for real
			// values and filled rows stay contiguous; the row such an option added stays blank
			// after them.
			int rowId = -1;
			for (int i = 0; i < controlContext.optionList.size(); i++) {
				XdtsOption option = controlContext.optionList.get(i);
				if (BsStringUtil.isEmpty(option.value)) {
					notSpecifiedCheckBox.setSelected(true);
				} else {
					rowId++;
					optionTablePane.tableModel.setValueAt(option.value, rowId, 0);
					optionTablePane.tableModel.setValueAt(option.displayName, rowId, 1);
					optionTablePane.tableModel.setValueAt(option.isSql, rowId, 2);
				}
			}
			// Subtracts the whole list size, empty-valued entry included, so a list of 10 adds no
			// blank rows.
			rowCnt -= controlContext.optionList.size();
		}
		if (rowCnt > 0) {
			optionTablePane.addRow(rowCnt);
		}

		defaultValueField.setText(controlContext.defaultValue);

		// A null pattern match leaves the pane's current setting.
		if (controlContext.patternMatch != null) {
			patternMatchPane.setPatternMatch(controlContext.patternMatch);
		}

		frequencyLimitField.setValue(controlContext.frequencyLimit);

	}

	/**
	 * View -> Model
	 *
	 * @param controlContext
	 * @throws Exception
	 */
	@Override
	protected void storeData(XdtsControlContext controlContext) throws Exception {

		super.storeData(controlContext);

		controlContext.isAnd = andOrPane.isAnd();
		// A blank count field leaves the context's previous count in place rather than clearing
		// it.
		if (columnCountField.getBigDecimal() != null) {
			controlContext.columnCount = columnCountField.getBigDecimal().intValue();
		}
		if (rowCountField.getBigDecimal() != null) {
			controlContext.rowCount = rowCountField.getBigDecimal().intValue();
		}

		// The list is emptied and refilled, so its order becomes the not-specified entry first,
		// then table rows from top to bottom.
		if (!BsCollectionUtil.isEmpty(controlContext.optionList)) {
			controlContext.optionList.clear();
		}

		// The not-specified entry is added only for types isOk accepts, so a tick on a hidden
		// checkbox has no effect.
		if (isOk(controlContext.controlType) && notSpecifiedCheckBox.isSelected()) {
			XdtsOption option = new XdtsOption();
			controlContext.optionList.add(option);
		}

		for (int i = 0; i < optionTablePane.tableModel.getRowCount(); i++) {
			// Rows whose first column is blank after stripping are skipped, but the value stored
			// is the cell text as entered, spaces included.
			String value = (String) optionTablePane.tableModel.getValueAt(i, 0);
			value = BsStringUtil.strip(value);
			if (!BsStringUtil.isEmpty(value)) {
				XdtsOption option = new XdtsOption();
				option.value = (String) optionTablePane.tableModel.getValueAt(i, 0);
				option.displayName = (String) optionTablePane.tableModel.getValueAt(i, 1);
				option.isSql = (Boolean) optionTablePane.tableModel.getValueAt(i, 2);

				controlContext.optionList.add(option);
			}
		}

		controlContext.defaultValue = defaultValueField.getText();

		controlContext.patternMatch = patternMatchPane.getPatternMatch();
		if (frequencyLimitField.getBigDecimal() != null) {
			controlContext.frequencyLimit = frequencyLimitField.getBigDecimal().intValue();
		}
		controlContext.inputValueList = null;
	}

	/**
	 * Tells whether a control type can carry a not-specified choice: false for Text, CheckBox,
	 * Date and DateTime, true for every other type and for null.
	 */
	protected boolean isOk(XdtsConstants.ControlType controlType) {
		if (controlType == XdtsConstants.ControlType.Text || controlType == XdtsConstants.ControlType.CheckBox
				|| controlType == XdtsConstants.ControlType.Date
				|| controlType == XdtsConstants.ControlType.DateTime) {
			return false;
		} else {
			return true;
		}

	}

}
