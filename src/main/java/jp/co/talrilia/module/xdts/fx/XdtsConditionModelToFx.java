/*
 * Builds the JavaFX input controls for each select of an extraction-condition model, and runs the
 * per-control settings dialog in edit mode. createFxCondition walks every select.
 * createControlUnitList sorts and filters that select's control contexts. createControlUnit then
 * pairs a label with the input node from createReagion and wraps them in an XdtsControlUnit. In
 * edit mode each unit also gets a gear button that fires the shared actionEventHandler. That
 * handler opens the settings pane through optionButtonAction, rebuilds or removes the unit, and
 * asks the enclosing XdtsExtractionConditionEditPane to repaint. Callers reach one shared instance
 * through getInstance.
 */
package jp.co.talrilia.module.xdts.fx;

import java.awt.BorderLayout;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import javax.swing.SwingUtilities;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.extension.FxxPeriodPane;
import jp.co.talrilia.fx.extension.FxxRadioButtonControl;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants.ContextType;
import jp.co.talrilia.module.xdts.common.XdtsConstants.ControlType;
import jp.co.talrilia.module.xdts.common.XdtsSqlParserUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.fx.XdtsControlOptionPane.Flag;
import jp.co.talrilia.module.xdts.model.XdtsTempContext;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsColumn;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsOption;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.module.xdts.swg.XdtsConditionTempPanel;
import jp.co.talrilia.scf8.fx.XsysStageHelper;
import jp.co.talrilia.swing.SwgUtil;

/**
 * モデル→Fxシーングラフ変換ヘルパ.
 * <p>【クラスの説明】
 * モデル→Fxシーングラフ変換ヘルパ。
 * </p>
 */
public class XdtsConditionModelToFx extends BsLoggableObject {

	/** {@link #getInstance()}でインスタンスを取得する */
	private static final class SingletonHolder {
		/**
		 * Holder-class idiom: the JVM runs this initializer once, thread-safely, on the first
		 * getInstance call, so the instance is created lazily.
		 */
		private static final XdtsConditionModelToFx instance = new XdtsConditionModelToFx();
	}

	/**
	 * インスタンスを取得する.
	 * @return インスタンス
	 */
	public static XdtsConditionModelToFx getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 内部使用コンストラクタ.
	 */
	private XdtsConditionModelToFx() {
		super();
	}

	/**
	 * Builds one labelled row for a control context. The right-hand input node depends on
	 * contextType, the label carries displayName, and both get the same tooltip. The returned unit
	 * holds the select, the context, the node unit and the user setting, which the option-button
	 * handler later reads back.
	 */
	protected XdtsControlUnit createControlUnit(XdtsSelect xdtsSelect, XdtsControlContext controlContext, XdtsUserSetting userSetting, XdtsTempContext tempContext) throws Exception {
		FxNodeUnit nodeUnit = new FxNodeUnit();

		// The default value is resolved from the context and the user setting. It is used only by
		// the OrderBy, General and RowLimit branches, which pass it into createReagion.
		String defaultValue = XdtsUtil.getDefaultValue(controlContext, userSetting);

		// A Select context shows the select's columns as a table, one row per XdtsColumn holding
		// template, alias and order. The rows must be added before setupTableView is called.
		if (controlContext.contextType == ContextType.Select) {
			XdtsSelectColumnPane selectColumnPane = new XdtsSelectColumnPane();
			for (int i = 0; i < xdtsSelect.columnList.size(); i++) {
				XdtsColumn xdtsColumn = xdtsSelect.columnList.get(i);
				List<Object> row = new ArrayList<>();
				row.add(xdtsColumn.elemet.template);
				row.add(xdtsColumn.alias);
				row.add(xdtsColumn.order);
				selectColumnPane.tableModel.addRow(row);
			}
			selectColumnPane.setupTableView();
			selectColumnPane.setPrefSize(580.0, 320.0);
			nodeUnit.addRightNodes(selectColumnPane);
		} else if (controlContext.contextType == ContextType.From) {
			FxTextArea textArea = new FxTextArea();
			textArea.setPrefColumnCount(controlContext.columnCount);
			textArea.setPrefRowCount(controlContext.rowCount);
			textArea.setText(xdtsSelect.from.template);
			FxUtil.setPrefSize(textArea);
			nodeUnit.addRightNodes(textArea);
		} else if (controlContext.contextType == ContextType.Where) {
			FxTextArea textArea = new FxTextArea();
			textArea.setPrefColumnCount(controlContext.columnCount);
			textArea.setPrefRowCount(controlContext.rowCount);
			textArea.setText(xdtsSelect.whereBase.template);
			FxUtil.setPrefSize(textArea);
			nodeUnit.addRightNodes(textArea);
		} else if (controlContext.contextType == ContextType.OrderBy) {
			Region region = createReagion(controlContext, defaultValue, tempContext);
			nodeUnit.addRightNodes(region);
		} else if (controlContext.contextType == ContextType.General
				|| controlContext.contextType == ContextType.RowLimit) {
			Region region = createReagion(controlContext, defaultValue, tempContext);
			nodeUnit.addRightNodes(region);
		}

		// The tooltip stays null when the description is empty. Passing null to Control.setTooltip
		// clears any tooltip, so nodes without a description show none.
		Tooltip tooltip = null;
		if (!BsStringUtil.isEmpty(controlContext.description)) {
			tooltip = new Tooltip(controlContext.description);
		}

		setTooltip(nodeUnit.getRightNodeList(), tooltip);

		FxLabel label = new FxLabel();

		label.setText(controlContext.displayName);
		setTooltip(label, tooltip);

		nodeUnit.setLeftNode(label);

		XdtsControlUnit controlUnit = new XdtsControlUnit();
		controlUnit.xdtsSelect = xdtsSelect;
		controlUnit.controlContext = controlContext;
		controlUnit.nodeUnit = nodeUnit;
		controlUnit.userSetting = userSetting;

		// In edit mode the gear button must be added last. rebuildControlUnit takes the last right
		// node as this button and moves it to the rebuilt row. The button's userData is the unit
		// itself, which is how actionEventHandler finds the unit to edit.
		if (tempContext.isEdit) {
			FxButton optionButton = new FxButton();
			optionButton.setOnAction(this.actionEventHandler);
			optionButton.setGraphic(FxImageHelper.createImageView_icon("gear_64x64.png"));
			FxUtil.setFixedSize(optionButton, 20.0, 20.0);
			optionButton.setUserData(controlUnit);
			nodeUnit.addRightNodes(optionButton);
		}

		return controlUnit;
	}

	/**
	 * Creates the input node for a control type and pre-fills it from defaultValue. Text, Select,
	 * CheckBox, RadioButton, Date and DateTime each get their own kind of node. Any other type
	 * throws UnsupportedOperationException, which propagates out of createControlUnit.
	 */
	protected Region createReagion(XdtsControlContext controlContext, String defaultValue, XdtsTempContext tempContext) throws Exception {
		Region node = null;
		if (controlContext.controlType == ControlType.Text) {

			List<String> optionValueList = XdtsUtil.createOptionListForTextField(controlContext);
			Node inputNode = null;

			// A Text control becomes an editable combo box when option values exist, a text area
			// when rowCount is above 1, and a single-line text field otherwise. Only the combo box
			// selects defaultValue, and only when it is non-empty; the other two simply take it as
			// their text.
			if (!BsCollectionUtil.isEmpty(optionValueList)) {
				FxComboBox comboBox = new FxComboBox();
				comboBox.setEditable(true);
				comboBox.columnCount.set(controlContext.columnCount);
				for (String optionValue : optionValueList) {
					comboBox.getItems().add(optionValue);
				}
				if (!BsStringUtil.isEmpty(defaultValue)) {
					comboBox.getSelectionModel().select(defaultValue);
				}
				FxUtil.setPrefSize(comboBox);
				inputNode = comboBox;
			} else if (controlContext.rowCount > 1) {
				FxTextArea textArea = new FxTextArea();
				textArea.setPrefColumnCount(controlContext.columnCount);
				textArea.setPrefRowCount(controlContext.rowCount);
				textArea.setText(defaultValue);
				inputNode = textArea;
			} else {
				FxTextField textField = new FxTextField();
				textField.setPrefColumnCount(controlContext.columnCount);
				textField.setText(defaultValue);
				inputNode = textField;
			}

			// The input node is wrapped in XdtsControlBasePane along with the data source id. In
			// edit mode its open button is disabled, so that action is not available while the
			// template is being edited.
			XdtsControlBasePane controlBasePane = new XdtsControlBasePane();
			controlBasePane.setNode(controlContext, (Region) inputNode);
			controlBasePane.dataSourceId = tempContext.dataSourceId;
			if (tempContext.isEdit) {
				controlBasePane.openButton.setDisable(true);
			}

			node = controlBasePane;
		} else if (controlContext.controlType == ControlType.Select) {
			// A Select control gets a read-only combo box of XdtsOption items with a fixed column
			// count of 20. The loop does not break, so if several options have a value equal to
			// the default, the last one is selected. If none match, nothing is selected.
			XfilTempComboBox comboBox = new XfilTempComboBox();
			comboBox.setEditable(false);
			comboBox.columnCount.set(20);
			XdtsOption selectOption = null;
			for (int i = 0; i < controlContext.optionList.size(); i++) {
				XdtsOption option = controlContext.optionList.get(i);
				if (BsStringUtil.equals(option.value, defaultValue)) {
					selectOption = option;
				}
				comboBox.getItems().add(option);
			}
			// The visible row count equals the number of options, so the drop-down lists every
			// option without scrolling.
			comboBox.setVisibleRowCount(controlContext.optionList.size());
			if (selectOption != null) {
				comboBox.getSelectionModel().select(selectOption);
			}
			FxUtil.setPrefSize(comboBox);
			node = comboBox;
		} else if (controlContext.controlType == ControlType.CheckBox) {
			XdtsCheckBoxPane checkBoxPane = new XdtsCheckBoxPane(21);

			// The default for check boxes is a CSV row of option values. For example, a default of
			// "A,C" with options A, B and C checks A and C and leaves B unchecked.
			List<String> valueList = BsCsvUtil.parseCsvRow(defaultValue, true);

			for (int i = 0; i < controlContext.optionList.size(); i++) {
				XdtsOption option = controlContext.optionList.get(i);

				FxCheckBox checkBox = new FxCheckBox();
				// Each check box stores its option value as userData, so the value can be read
				// back separately from the displayed name.
				checkBox.setUserData(option.value);
				checkBox.setText(XdtsUtil.getDisplayName(option));
				FxUtil.setPrefSize(checkBox);
				checkBoxPane.addCheckBox(checkBox);

				for (int j = 0; j < valueList.size(); j++) {
					String value = valueList.get(j);
					if (BsStringUtil.equals(option.value, value)) {
						checkBox.setSelected(true);
						break;
					}
				}

			}
			// The pane's preferred width is taken from its own width field, which is read after
			// all check boxes have been added. The preferred height is fixed at a single row of
			// 22.
			checkBoxPane.setPrefWidth(checkBoxPane.width);
			checkBoxPane.setPrefHeight(22.0);
			node = checkBoxPane;
		} else if (controlContext.controlType == ControlType.RadioButton) {

			FxxRadioButtonControl radioButtonControl = new FxxRadioButtonControl(true);

			// Radio options are passed as entries of value to display name. Unspecified is turned
			// off, so no empty choice is offered, and the default value is applied as input text.
			List<Entry<String, String>> mapEntryList = new ArrayList<>();
			for (int i = 0; i < controlContext.optionList.size(); i++) {
				XdtsOption option = controlContext.optionList.get(i);
				Entry<String, String> mapEntry = new AbstractMap.SimpleEntry<String, String>(option.value, XdtsUtil.getDisplayName(option));
				mapEntryList.add(mapEntry);
			}
			radioButtonControl.setData(mapEntryList);
			radioButtonControl.setUnspecified(false);
			radioButtonControl.setInputText(defaultValue);

			node = radioButtonControl;
		} else if (controlContext.controlType == ControlType.DateTime
				|| controlContext.controlType == ControlType.Date) {
			FxxPeriodPane periodPane = null;

			// DateTime builds the period pane with argument 2 and Date with argument 1. The outer
			// condition guarantees exactly one of these branches runs, so periodPane is non-null
			// below.
			if (controlContext.controlType == ControlType.DateTime) {
				periodPane = new FxxPeriodPane(2);
			} else if (controlContext.controlType == ControlType.Date) {
				periodPane = new FxxPeriodPane(1);
			}

			// The default is a CSV row whose first element is the period start and second the
			// period end. For example, "s,e" sets dateTimePane1 from s and dateTimePane2 from e.
			List<String> valueList = BsCsvUtil.parseCsvRow(defaultValue, true);
			Calendar startCalendar = BsTimeUtil.toCalendar(BsCollectionUtil.getElement(valueList, 0, false));
			Calendar endCalendar = BsTimeUtil.toCalendar(BsCollectionUtil.getElement(valueList, 1, false));
			periodPane.dateTimePane1.setCalendar(startCalendar);
			periodPane.dateTimePane2.setCalendar(endCalendar);

			node = periodPane;
		} else {
			throw new UnsupportedOperationException("controlContext.controlType=" + controlContext.controlType);
		}


		return node;
	}

	/**
	 * 値を設定する.
	 * @param node
	 * @param strValue
	 * @throws Exception 処理例外
	 */
	public void setValue(Node node, String strValue) throws Exception {
		// Text inputs receive the string directly. Combo boxes clear their selection on an empty
		// value and select the given string otherwise. Any other node type is left unchanged.
		if (node instanceof TextInputControl) {
			TextInputControl textInputControl = (TextInputControl) node;
			textInputControl.setText(strValue);
		} else if (node instanceof ComboBox) {
			@SuppressWarnings("rawtypes")
			ComboBox comboBox = (ComboBox) node;

			if (BsStringUtil.isEmpty(strValue)) {
				comboBox.getSelectionModel().clearSelection();
			} else {
				comboBox.getSelectionModel().select(strValue);
			}
		}
	}

	/**
	 * ツールチップを設定する.
	 * @param node ノード
	 * @param tooltip ツールチップ
	 * @throws Exception 処理例外
	 */
	public void setTooltip(Node node, Tooltip tooltip) throws Exception {
		// Only Control nodes can carry a tooltip, so any other node is skipped without error.
		if (node instanceof Control) {
			Control control = (Control) node;
			control.setTooltip(tooltip);
		}
	}

	/**
	 * ツールチップを設定する.
	 * @param nodeCollection ノードのコレクション
	 * @param tooltip ツールチップ
	 * @throws Exception 処理例外
	 */
	public void setTooltip(Collection<Node> nodeCollection, Tooltip tooltip) throws Exception {
		// Applies the same Tooltip instance to every node in the collection, one by one.
		for (Node node : nodeCollection) {
			setTooltip(node, tooltip);
		}
	}

	/**
	 * XdtsColumn→SQL文変換.
	 * <p>
	 * 変換する.
	 * </p>
	 * @param selectColumn SELECT列
	 * @return SELECT列の文字列
	 * @throws Exception 処理例外
	 */
	public String conv(XdtsColumn selectColumn) throws Exception {
		// Joins the element's string form with an optional alias. For example, an element printing
		// as t.name with alias nm gives "t.name AS nm", and an empty alias gives just "t.name".
		StringBuilder sb = new StringBuilder();

		sb.append(selectColumn.elemet);

		if (!BsStringUtil.isEmpty(selectColumn.alias)) {
			sb.append(" AS ");
			sb.append(selectColumn.alias);
		}

		return sb.toString();
	}

	/**
	 * 抽出条件からFXコンポーネントを作成.
	 * <p>
	 * 主に画面表示向けにFXコントロールを生成する.
	 * </p>
	 * @param extractionCondition 抽出条件
	 * @param userSetting ユーザー設定
	 * @param tempContext テンプレート作成用コンテキスト
	 * @return FXコンポーネント
	 * @throws Exception 処理例外
	 */
	public XdtsFxCondition createFxCondition(XdtsExtractionCondition extractionCondition, XdtsUserSetting userSetting, XdtsTempContext tempContext) throws Exception {

		// Control units are stored per select id. If two selects share an id, HashMap.put keeps
		// only the later list.
		XdtsFxCondition fxCondition = new XdtsFxCondition();

		fxCondition.controlUnitMap = new HashMap<Integer, List<XdtsControlUnit>>();

		for (int i = 0; i < extractionCondition.selectList.size(); i++) {
			XdtsSelect xdtsSelect = extractionCondition.selectList.get(i);
			List<XdtsControlUnit> controlUnitList = createControlUnitList(xdtsSelect, xdtsSelect.controlContextList, userSetting, tempContext);
			fxCondition.controlUnitMap.put(xdtsSelect.id, controlUnitList);
		}

		return fxCondition;
	}

	protected List<XdtsControlUnit> createControlUnitList(XdtsSelect selectContext, List<XdtsControlContext> controlContextList, XdtsUserSetting userSetting, XdtsTempContext tempContext) throws Exception {
		// Contexts are first sorted by XdtsSqlParserUtil so the rows appear in a defined order.
		List<XdtsControlContext> sortedControlContextList = XdtsSqlParserUtil.sortControlContext(controlContextList);

		List<XdtsControlUnit> controlUnitList = new ArrayList<XdtsControlUnit>();

		for (XdtsControlContext controlContext : sortedControlContextList) {
			// Outside edit mode, contexts with displayOrder 0 or below are hidden and get no unit.
			// In edit mode every context is built, so hidden ones can still be configured.
			if (!tempContext.isEdit && controlContext.displayOrder <= 0) {
				continue;
			}
			XdtsControlUnit controlUnit = createControlUnit(selectContext, controlContext, userSetting, tempContext);
			controlUnitList.add(controlUnit);
		}

		return controlUnitList;
	}

	/**
	 * Shared by every gear button. It reads the unit from the button's userData and opens the
	 * settings pane. A null result (the Swing dialog path) ends the handler without further
	 * action.
	 */
	protected EventHandler<ActionEvent> actionEventHandler = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent ev) {
			try {
				if (ev.getSource() instanceof Node) {
					Node node = (Node) ev.getSource();
					XdtsControlUnit controlUnit = (XdtsControlUnit) node.getUserData();

					XdtsControlOptionPane controlOptionPane = optionButtonAction(node, controlUnit);
					if (controlOptionPane == null) {
						return;
					}
					// On completion the unit is rebuilt in place and the edit pane repainted, with
					// nothing removed. On delete the context is first removed from the select's
					// list, and then repaint also removes the unit from the edit pane's map.
					if (controlOptionPane.flag == Flag.completion) {
						rebuildControlUnit(controlUnit);
						repaint(node, null, null);
					} else if (controlOptionPane.flag == Flag.delete) {
						boolean del = controlUnit.xdtsSelect.controlContextList.remove(controlUnit.controlContext);
						BsLogUtil.debug("del=" + del);
						repaint(node, controlUnit.xdtsSelect, controlUnit);
					}
				}
			} catch (Exception ex) {
				// Any failure is passed to the Swing exception handler, so no exception escapes
				// the FX event dispatch.
				SwgUtil.getExceptionHandler().handleException(ex, null);
			}

		}
	};

	/**
	 * Builds a fresh unit with isEdit false, so it gets no gear button of its own. Only its node
	 * unit is kept; the old unit object stays in place, so the gear button's userData still refers
	 * to it.
	 */
	protected void rebuildControlUnit(XdtsControlUnit controlUnit) throws Exception {
		XdtsTempContext tempContext = new XdtsTempContext();
		tempContext.isEdit = false;

		XdtsControlUnit newControlUnit = createControlUnit(controlUnit.xdtsSelect, controlUnit.controlContext, controlUnit.userSetting, tempContext);

		// 末尾のオプションボタンを新しいノードユニットへ引き継ぐ
		Node node = BsCollectionUtil.getLast(controlUnit.nodeUnit.getRightNodeList());
		controlUnit.nodeUnit = newControlUnit.nodeUnit;
		controlUnit.nodeUnit.addRightNodes(node);

	}

	/**
	 * Climbs the scene graph from baseNode's grandparent to the first
	 * XdtsExtractionConditionEditPane and repaints it. With a non-null xdtsSelect, the unit is
	 * also removed from that pane's list for the select id. If no such ancestor exists, the walk
	 * stops at the root and nothing happens.
	 */
	protected void repaint(Node baseNode, XdtsSelect xdtsSelect, XdtsControlUnit controlUnit) throws Exception {
		Parent preParent = baseNode.getParent();
		while (true) {
			Parent parent = preParent.getParent();
			BsLogUtil.debug("parent=" + parent);

			if (parent == null) {
				break;
			}

			if (parent instanceof XdtsExtractionConditionEditPane) {
				XdtsExtractionConditionEditPane extractionConditionEditPane = (XdtsExtractionConditionEditPane) parent;

				if (xdtsSelect != null) {
					List<XdtsControlUnit> controlUnitList = extractionConditionEditPane.fxConditionBase.controlUnitMap.get(xdtsSelect.id);
					boolean del = controlUnitList.remove(controlUnit);
					BsLogUtil.debug("repaint:del=" + del);
				}

				extractionConditionEditPane.repaint();
				break;
			}
			preParent = parent;
		}
	}

	/**
	 * Puts each unit in a two-column table keyed by displayOrder, sorts it with BsTableUtil.sort
	 * on column 0, and reads the units back in table order. With isDisp, units whose order is 0 or
	 * less are dropped; for orders 3, 0 and 1 only the units with 1 and 3 remain.
	 */
	public List<XdtsControlUnit> sortControlUnit(Collection<XdtsControlUnit> controlUnitCollection, boolean isDisp) throws Exception {
		BsTableModel sortTable = BsTableUtil.createTableModelByHeaderValues("order", "value");
		for (XdtsControlUnit controlUnit : controlUnitCollection) {
			List<Object> row = new ArrayList<Object>();

			row.add(controlUnit.controlContext.displayOrder);
			row.add(controlUnit);

			sortTable.addRow(row);
		}
		BsTableUtil.sort(sortTable, true, 0);

		List<XdtsControlUnit> controlUnitList = new ArrayList<>();

		for (int j = 0; j < sortTable.getRowCount(); j++) {
			XdtsControlUnit controlUnit = (XdtsControlUnit) sortTable.getValueAt(j, 1);
			if (isDisp) {
				if (controlUnit.controlContext.displayOrder > 0) {
					controlUnitList.add(controlUnit);
				}
			} else {
				controlUnitList.add(controlUnit);
			}
		}

		return controlUnitList;
	}

	/**
	 * Opens the settings pane for one control. If the button sits in a JavaFX Window, the pane is
	 * shown in an InnerStagePane and returned so the caller can read its flag. Otherwise the pane
	 * is embedded in a Swing dialog, and null is returned.
	 */
	public XdtsControlOptionPane optionButtonAction(Node optionButton, XdtsControlUnit controlUnit) throws Exception {

		Object windowObject = FxUtil.getWindow2(optionButton);
		Window window = null;
		java.awt.Window awtWindow = null;
		if (windowObject instanceof Window) {
			window = (Window) windowObject;
		}

		// Whichever host is used, closing the pane fires closeHandlerList, and the handler added
		// on each path closes that host.
		final XdtsControlOptionPane controlOptionPane = new XdtsControlOptionPane(null);
		controlOptionPane.setData(controlUnit.controlContext);

		if (window != null) {
			final InnerStagePane stagePane = this.new InnerStagePane();
			stagePane.setParent(controlOptionPane);

			BsEventHandler<BsEvent> closeEventHandler = new BsEventHandler<BsEvent>() {
				@Override
				public void handle(BsEvent ev) throws Exception {
					stagePane.close();
				}
			};
			controlOptionPane.closeHandlerList.addEventHandler(closeEventHandler);


			stagePane.getStage().setTitle(XdtsWords.getInstance().controlSettings.toPlain());
			stagePane.show(window);
			return controlOptionPane;
		} else {
			// awtWindow is never assigned in this method, so showAsDialog receives null as the
			// dialog owner.
			final java.awt.Window dialogOwner = awtWindow;

			// The Swing dialog and its JFXPanel are created on the Swing event thread. The close
			// handler posts closeWindow back to that thread, because closeHandlerList fires from
			// the FX side.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						FxScene fxScene = new FxScene(controlOptionPane);
						JFXPanel jfxPanel = new JFXPanel();
						jfxPanel.setScene(fxScene);

						XdtsConditionTempPanel conditionTempPanel = new XdtsConditionTempPanel();
						class UiEventHandler implements XdtsUiEventHandler<Object> {
							@Override
							public boolean windowClosing(Object param) throws Exception {
								BsLogUtil.debug("windowClosing:param=" + param);
								return true;
							}

							@Override
							public void closeWindow(Object param) throws Exception {
								BsLogUtil.debug("closeWindow:=param" + param);
								conditionTempPanel.close();
							}
						}

						controlOptionPane.closeHandlerList.addEventHandler(new BsEventHandler<BsEvent>() {
							@Override
							public void handle(BsEvent ev) throws Exception {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										try {
											new UiEventHandler().closeWindow(ev);
										} catch (Exception ex) {
											BsLogUtil.error(ex);
										}
									}
								});
							}
						});

						conditionTempPanel.add(jfxPanel,  BorderLayout.CENTER);
						conditionTempPanel.showAsDialog(dialogOwner, controlUnit.controlContext.tableColumnName);

					} catch (Exception ex) {
						BsLogUtil.error(ex);
					}

				}
			});

		}

		return null;
	}


	/**
	 * Follows the same window routing as optionButtonAction, but checks the completion flag right
	 * after show returns and does the rebuild and repaint inline. It has no delete handling. Its
	 * Swing path registers no close handler on the pane.
	 */
	public void optionButtonAction_BAKKKKKKKKKKKKK(Node optionButton, XdtsControlUnit controlUnit) throws Exception {

		Object windowObject = FxUtil.getWindow2(optionButton);
		Window window = null;
		java.awt.Window awtWindow = null;
		if (windowObject instanceof Window) {
			window = (Window) windowObject;
		}

		final XdtsControlOptionPane controlOptionPane = new XdtsControlOptionPane(null);
		controlOptionPane.setData(controlUnit.controlContext);

		if (window != null) {
			final InnerStagePane stagePane = this.new InnerStagePane();
			stagePane.setParent(controlOptionPane);

			BsEventHandler<BsEvent> closeEventHandler = new BsEventHandler<BsEvent>() {
				@Override
				public void handle(BsEvent ev) throws Exception {
					stagePane.close();
				}
			};
			controlOptionPane.closeHandlerList.addEventHandler(closeEventHandler);


			stagePane.getStage().setTitle(XdtsWords.getInstance().controlSettings.toPlain());
			stagePane.show(window);
			BsLogUtil.debug("flag=" + controlOptionPane.flag);
			// Same steps as rebuildControlUnit followed by repaint: rebuild without a gear button,
			// carry the last right node over, then repaint the nearest edit pane.
			if (controlOptionPane.flag == Flag.completion) {

				XdtsTempContext tempContext = new XdtsTempContext();
				tempContext.isEdit = false;

				XdtsControlUnit newControlUnit = createControlUnit(controlUnit.xdtsSelect, controlUnit.controlContext, controlUnit.userSetting, tempContext);

				Node node = BsCollectionUtil.getLast(controlUnit.nodeUnit.getRightNodeList());
				controlUnit.nodeUnit = newControlUnit.nodeUnit;
				controlUnit.nodeUnit.addRightNodes(node);

				Parent preParent = optionButton.getParent();
				while (true) {
					Parent parent = preParent.getParent();
					BsLogUtil.debug("parent=" + parent);

					if (parent == null) {
						break;
					}

					if (parent instanceof XdtsExtractionConditionEditPane) {
						XdtsExtractionConditionEditPane extractionConditionEditPane = (XdtsExtractionConditionEditPane) parent;
						extractionConditionEditPane.repaint();

						break;
					}
					preParent = parent;
				}

			}
		} else {
			final java.awt.Window dialogOwner = awtWindow;

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						FxScene fxScene = new FxScene(controlOptionPane);
						JFXPanel jfxPanel = new JFXPanel();
						jfxPanel.setScene(fxScene);

						XdtsConditionTempPanel conditionTempPanel = new XdtsConditionTempPanel();
						class UiEventHandler implements XdtsUiEventHandler<Object> {
							@Override
							public boolean windowClosing(Object param) throws Exception {
								BsLogUtil.debug("windowClosing:param=" + param);
								return true;
							}

							@Override
							public void closeWindow(Object param) throws Exception {
								BsLogUtil.debug("closeWindow:=param" + param);
								conditionTempPanel.close();
							}
						}

						conditionTempPanel.add(jfxPanel,  BorderLayout.CENTER);
						conditionTempPanel.showAsDialog(dialogOwner, controlUnit.controlContext.tableColumnName);

					} catch (Exception ex) {
						BsLogUtil.error(ex);
					}

				}
			});

		}

	}

	/**
	 * Decorated stage host for the settings pane. The constructor first installs an empty
	 * FxDecoratePane, which optionButtonAction replaces with the option pane through setParent.
	 */
	class InnerStagePane extends XsysStageHelper {

		FxDecoratePane decoratePane = new FxDecoratePane();

		public InnerStagePane() throws Exception {
			super(StageStyle.DECORATED);
			this.setParent(this.decoratePane);
		}

		@Override
		protected Stage createStage() throws Exception {
			Stage stage = super.createStage();
			stage.setMinWidth(1160.0);
			stage.setMinHeight(720.0);
			stage.setResizable(false);
			stage.getIcons().add(FxImageHelper.getImage("gear_64x64.png"));
			return stage;
		}

	}
}
