/*
 * Copies the values a user entered in the condition form's JavaFX controls back into the
 * extraction-condition model so it can be saved and turned into SQL. storeData walks each select
 * of the condition and looks up the control units registered under that select's id. storeData_L2
 * starts a fresh WHERE clause for the select and unwraps each unit's input node. storeData_L3 then
 * dispatches on the context type: the select-column table, FROM text, fixed WHERE text, ORDER BY,
 * row limit, or general column conditions appended to the WHERE clause. Entered values are also
 * kept in each context's input value list, and row-limit and general values are added to the user
 * setting.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextInputControl;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdColumnName;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.etc.model.EtcColumnCondition;
import jp.co.talrilia.fx.extension.FxxPeriodPane;
import jp.co.talrilia.fx.extension.FxxRadioButtonControl;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsSqlConditionUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsColumn;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsElemet;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsOption;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.module.xdts.model.v001.XdtsWhere;
import jp.co.talrilia.sql.context.SqlContext;

public class XdtsFxToConditionModel extends BsLoggableObject {

	/****************************************************************************************************************************
	 * シングルトンパターン
	 ****************************************************************************************************************************/
	// シングルトンインスタンス作成
	private static final class SingletonHolder {
		/**
		 * The holder class is initialized on the first getInstance call, and the JVM runs class
		 * initialization once, so exactly one instance is created.
		 */
		private static final XdtsFxToConditionModel instance = new XdtsFxToConditionModel();
	}

	// コンストラクタ
	private XdtsFxToConditionModel() {
	}

	// シングルトンインスタンス取得
	public static XdtsFxToConditionModel getInstance() {
		return SingletonHolder.instance;
	}

	/****************************************************************************************************************************
	 * ロジック
	 ****************************************************************************************************************************/
	/**
	 * GUIで入力された各パラメータをDB用モデルへ保存
	 */
	public void storeData(SqlContext sqlContext, XdtsExtractionCondition extractionCondition,
			XdtsFxCondition fxCondition, XdtsUserSetting userSetting) throws Exception {

		// Expects controlUnitMap to hold an entry for every select id; a missing entry passes null
		// on to storeData_L2, whose loop cannot iterate it.
		for (int i = 0; i < extractionCondition.selectList.size(); i++) {
			XdtsSelect xdtsSelect = extractionCondition.selectList.get(i);

			List<XdtsControlUnit> controlUnitList = fxCondition.controlUnitMap.get(xdtsSelect.id);
			storeData_L2(sqlContext, xdtsSelect, controlUnitList, userSetting);
		}
	}

	/**
	 * SELECT単位で各コントロールの入力値を保存
	 */
	public void storeData_L2(SqlContext sqlContext, XdtsSelect xdtsSelect,
			Collection<XdtsControlUnit> controlUnitCollection, XdtsUserSetting userSetting) throws Exception {

		// SELECT SQLの生成
		{
			// The clause is replaced before the loop, so conditions from an earlier store are
			// dropped and each General control appends to this new clause in collection order.
			xdtsSelect.wherecClauseSql = new XdtsWhere();
			for (XdtsControlUnit controlUnit : controlUnitCollection) {
				Node controlNode = null;
				// The input control is the first right-hand node of its unit; a unit with no
				// right-hand nodes throws IndexOutOfBoundsException here.
				controlNode = controlUnit.nodeUnit.getRightNodeList().get(0);

				// Unwrapping lets the instanceof checks in storeData_L3 and getControlNodeValue
				// see the wrapped region instead of the wrapper.
				if (controlNode instanceof XdtsRegionWrap) {
					XdtsRegionWrap regionWrap = (XdtsRegionWrap) controlNode;
					controlNode = regionWrap.getRegion();
				}

				storeData_L3(sqlContext, xdtsSelect, controlUnit.controlContext, controlNode, userSetting);
			}
		}
	}

	/**
	 * コンテキスト種別に応じて1コントロールの入力値を保存
	 */
	public void storeData_L3(SqlContext sqlContext, XdtsSelect xdtsSelect, XdtsControlContext controlContext,
			Node controlNode, XdtsUserSetting userSetting) throws Exception {

		// The node must be an XdtsSelectColumnPane or the cast throws. The column list is rebuilt
		// from the table rows: column 0 gives the template, 1 the alias and 2 the order, so a
		// two-row table yields two columns in row order.
		if (controlContext.contextType == XdtsConstants.ContextType.Select) {
			XdtsSelectColumnPane selectColumnPane = (XdtsSelectColumnPane) controlNode;
			xdtsSelect.columnList.clear();
			for (int i = 0; i < selectColumnPane.tableModel.getRowCount(); i++) {

				XdtsColumn selectColumn = new XdtsColumn();
				selectColumn.elemet = new jp.co.talrilia.module.xdts.model.v001.XdtsElemet();
				selectColumn.elemet.template = (String) selectColumnPane.tableModel.getValueAt(i, 0);
				selectColumn.alias = (String) selectColumnPane.tableModel.getValueAt(i, 1);
				selectColumn.order = (Integer) selectColumnPane.tableModel.getValueAt(i, 2);
				xdtsSelect.columnList.add(selectColumn);
			}
		}  // FROM
		else if (controlContext.contextType == XdtsConstants.ContextType.From) {
			// FROM gets a new element each time, so the select does not need an existing from
			// value.
			TextInputControl textInputControl = (TextInputControl) controlNode;

			XdtsElemet elemet = new XdtsElemet();
			elemet.template = textInputControl.getText();
			xdtsSelect.from = elemet;
		}  // WHERE固定条件
		else if (controlContext.contextType == XdtsConstants.ContextType.Where) {
			TextInputControl textInputControl = (TextInputControl) controlNode;
			// Unlike FROM, this writes into the existing whereBase, so whereBase must already be
			// set on the select.
			xdtsSelect.whereBase.template = textInputControl.getText();
		}  // ORDER BY
		else if (controlContext.contextType == XdtsConstants.ContextType.OrderBy) {
			// Reading through getControlNodeValue lets any supported control type supply the ORDER
			// BY; the value goes into the input history but not into the user setting.
			xdtsSelect.orderByBase = getControlNodeValue(controlNode);

			controlContext.inputValueList = XdtsUtil.addElementUnique(controlContext.inputValueList,
					xdtsSelect.orderByBase);
		}  // 取得行数
		else if (controlContext.contextType == XdtsConstants.ContextType.RowLimit) {

			String value = getControlNodeValue(controlNode);
			// Text that does not parse falls back to -1, so an empty or non-numeric field leaves
			// rowLimit at -1.
			xdtsSelect.rowLimit = BsNumberUtil.parseLong(value, -1);

			// Only positive limits are recorded: "100" gives 100 and the string "100" is stored,
			// while "0" or "abc" give 0 or -1 and nothing is added.
			if (xdtsSelect.rowLimit > 0) {

				String strValue = Long.toString(xdtsSelect.rowLimit);
				controlContext.inputValueList = XdtsUtil.addElementUnique(controlContext.inputValueList, strValue);
				XdtsUtil.addEntry(controlContext.name, strValue, userSetting);
			}
		}  // 汎用（WHERE条件）
		else if (controlContext.contextType == XdtsConstants.ContextType.General) {
			// The condition value is added to the input history, appended to this select's WHERE
			// clause, and saved in the user setting under the control's name.
			EtcColumnCondition columnCondition = createColumnCondition(controlContext, controlNode);
			controlContext.inputValueList = XdtsUtil.addElementUnique(controlContext.inputValueList,
					columnCondition.value);
			XdtsSqlConditionUtil.createWhereClause(sqlContext, xdtsSelect.wherecClauseSql, columnCondition, controlContext);
			XdtsUtil.addEntry(controlContext.name, columnCondition.value, userSetting);
		} else {
			// Every context type must match one of the branches above; any other type stops the
			// store with this exception.
			throw new UnsupportedOperationException(
					"controlContext.controlType=" + controlContext.controlType + " name=" + controlContext.name);
		}
	}

	/**
	 * コントロールの定義と入力値からカラム条件を生成
	 */
	public EtcColumnCondition createColumnCondition(XdtsControlContext controlContext, Node controlNode)
			throws Exception {

		EtcColumnCondition columnCondition = new EtcColumnCondition();

		// Without a table alias the configured column name is used as is; with one, only the
		// column part is taken out by MmdUtil.toColumnName and qualified with the alias.
		if (BsStringUtil.isEmpty(controlContext.tableAlias)) {
			columnCondition.filedName = controlContext.tableColumnName;
		} else {
			MmdColumnName mmdColumnName = MmdUtil.toColumnName(controlContext.tableColumnName);
			columnCondition.filedName = MmdUtil.createTableColumnName(controlContext.tableAlias, mmdColumnName.columnName, true);
		}

		columnCondition.sqlTypeId = controlContext.sqlTypeId;
		columnCondition.isAnd = controlContext.isAnd;
		columnCondition.patternMatch = controlContext.patternMatch;
		// The value is the only part read from the node; the SQL type, AND flag and pattern-match
		// mode are copied from the context definition.
		columnCondition.value = getControlNodeValue(controlNode);
		return columnCondition;
	}

	/**
	 * コントロールの入力値を文字列で取得
	 */
	public String getControlNodeValue(Node controlNode) throws Exception {

		// Stays null when a ComboBox has no selection, so callers can receive null.
		String strValue = null;
		if (controlNode instanceof TextInputControl) {
			TextInputControl textInputControl = (TextInputControl) controlNode;
			strValue = textInputControl.getText();
		} else if (controlNode instanceof ComboBox) {
			ComboBox comboBox = (ComboBox) controlNode;
			Object value = comboBox.getValue();

			if (value != null) {
				// For XdtsOption entries the option's value field is used, not whatever the box
				// displays; other items are converted with BsStringUtil.toString.
				if (value instanceof XdtsOption) {
					XdtsOption option = (XdtsOption) value;
					strValue = option.value;
				} else {
					strValue = BsStringUtil.toString(value);
				}
			}
		} else if (controlNode instanceof XdtsCheckBoxPane) {
			XdtsCheckBoxPane checkBoxPane = (XdtsCheckBoxPane) controlNode;

			List<String> valueList = new ArrayList<String>();

			// Each unit of the pane holds a CheckBox as its first right-hand node; selected boxes
			// contribute their user data string, joined to CSV in unit order.
			for (int i = 0; i < checkBoxPane.nodeUnitList.size(); i++) {
				FxNodeUnit nodeUnit = checkBoxPane.nodeUnitList.get(i);
				CheckBox checkBox = (CheckBox) nodeUnit.getRightNodeList().get(0);
				if (checkBox.isSelected()) {
					valueList.add((String) checkBox.getUserData());
				}
			}

			strValue = BsCsvUtil.toCsv(valueList, true);
		} else if (controlNode instanceof FxxRadioButtonControl) {
			FxxRadioButtonControl radioButtonControl = (FxxRadioButtonControl) controlNode;
			strValue = radioButtonControl.getInputText();
		} else if (controlNode instanceof FxxPeriodPane) {
			FxxPeriodPane periodPane = (FxxPeriodPane) controlNode;
			// Both ends are formatted as yyyyMMdd and joined as a two-field CSV, start first.
			String startDate = BsTimeUtil.toString(periodPane.dateTimePane1.getCalendar(), "yyyyMMdd");
			String endDate = BsTimeUtil.toString(periodPane.dateTimePane2.getCalendar(), "yyyyMMdd");
			strValue = BsCsvUtil.toCsv(new Object[] { startDate, endDate });
		} else {
			// Only text inputs, combo boxes, check-box panes, radio-button controls and period
			// panes are supported; any other node throws.
			throw new UnsupportedOperationException("controlNode=" + controlNode);
		}
		return strValue;
	}

}
