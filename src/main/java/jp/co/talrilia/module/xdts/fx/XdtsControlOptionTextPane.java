/*
 * Detail editor for a control whose choices are typed as CSV: setData copies the counts, match
 * method, option values and default value into the fields and then builds the layout, and
 * storeData reads them back. The option list round-trips through one text area, so only each
 * option's value is shown and the list is rebuilt from the parsed text on store. Which rows appear
 * depends on the context type and SQL type read from controlContext.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsSqlParserUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsOption;

class XdtsControlOptionTextPane extends XdtsAbstractControlOptionPane {

	XdtsAndOrPane andOrPane = new XdtsAndOrPane();

	FxNumberField columnCountField = new FxNumberField(-1, 0, false);
	FxNumberField rowCountField = new FxNumberField(-1, 0, false);

	//############################ パターンマッチ #########################

	XdtsPatternMatchPane patternMatchPane = new XdtsPatternMatchPane();

	//############################ オプション ##############################

	FxTextArea optionsTextArea = new FxTextArea();

	//########################### デフォルト値セクション ##############################

	FxTextField defaultValueField = new FxTextField();

	int rowLimit = 20;

	public XdtsControlOptionTextPane() throws Exception {
	}

	protected void initComponent() throws Exception {

		// Counts show for text or number SQL types and the match method only for text types, both
		// only in the General context.
		if (controlContext.contextType == XdtsConstants.ContextType.General) {

			if (XdtsSqlParserUtil.isTextType(controlContext.sqlTypeId)
					|| XdtsSqlParserUtil.isNumberType(controlContext.sqlTypeId)) {
				//############################# 列数セクション  ############################
				columnCountField.setPrefColumnCount(4);
				FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().numberOfColumns.toPlain()),
						columnCountField);
				centerPane.addNodeUnit(nodeUnit);

				//############################# 行数セクション ############################
				rowCountField.setPrefColumnCount(4);
				nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().numberOfRows.toPlain()),
						rowCountField);
				centerPane.addNodeUnit(nodeUnit);
			}

			if (XdtsSqlParserUtil.isTextType(controlContext.sqlTypeId)) {
				FxUtil.setFixedSize(patternMatchPane, 400, 28);
				FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().matchMethod.toPlain()),
						patternMatchPane);
				centerPane.addNodeUnit(nodeUnit);
			}
		}

		// Options and default value appear in the General, RowLimit and OrderBy contexts; other
		// contexts show neither, though storeData still reads both fields.
		if (controlContext.contextType == XdtsConstants.ContextType.General ||
				controlContext.contextType == XdtsConstants.ContextType.RowLimit ||
				controlContext.contextType == XdtsConstants.ContextType.OrderBy) {
			optionsTextArea.setPrefColumnCount(80);
			optionsTextArea.setPrefRowCount(4);
			FxNodeUnit nodeUnit = new FxNodeUnit(
					new FxLabel(BsWords.getInstance().options + "(csv)"),
					optionsTextArea);
			centerPane.addNodeUnit(nodeUnit);

			defaultValueField.setPrefColumnCount(80);

			nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().defaltValue.toPlain()), defaultValueField);
			centerPane.addNodeUnit(nodeUnit);
		}

		setCenter(centerPane);

		FxUtil.defaultInitialize(this);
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

		columnCountField.setValue(controlContext.columnCount);

		rowCountField.setValue(controlContext.rowCount);

		if (controlContext.patternMatch != null) {
			patternMatchPane.setPatternMatch(controlContext.patternMatch);
		}

		// Only option values go into the text; display names and SQL flags are not shown, e.g.
		// options with values A and B become one CSV row holding A and B.
		List<String> strList = new ArrayList<String>();
		if (!BsCollectionUtil.isEmpty(controlContext.optionList)) {
			for (int i = 0; i < controlContext.optionList.size(); i++) {
				XdtsOption option = controlContext.optionList.get(i);
				BsLogUtil.debug("setData:option.value=" + option.value);
				strList.add(option.value);
			}
		}
		optionsTextArea.setText(BsCsvUtil.toCsv(strList));

		defaultValueField.setText(controlContext.defaultValue);

		initComponentCommon1();
		initComponent();
		initComponentCommon2();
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

		// A blank count field keeps the previous count.
		if (columnCountField.getBigDecimal() != null) {
			controlContext.columnCount = columnCountField.getBigDecimal().intValue();
		}
		if (rowCountField.getBigDecimal() != null) {
			controlContext.rowCount = rowCountField.getBigDecimal().intValue();
		}

		// Read back even when the match method row is hidden.
		controlContext.patternMatch = patternMatchPane.getPatternMatch();

		// The whole text is parsed as one CSV row and replaces the option list outright, so values
		// removed from the text are gone from the context.
		List<String> strList = BsCsvUtil.parseCsvRow(optionsTextArea.getText(), true);
		controlContext.optionList = XdtsUtil.createOptionList(strList);

		controlContext.defaultValue = defaultValueField.getText();
	}

}
