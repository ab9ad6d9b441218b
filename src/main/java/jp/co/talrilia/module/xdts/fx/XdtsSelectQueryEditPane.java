/*
 * Lays out the condition controls of one SELECT query in two titled areas, displayed and hidden,
 * split vertically, and lets the user add a new control. setup must follow construction: it stores
 * the query and condition holder, takes the control-unit list keyed by the query's id, builds the
 * layout and add button, then calls setup2 to fill both panes. setup2 clears the panes and places
 * each unit by its displayOrder. Adding a control appends to both the shared unit list and the
 * query's context list, then asks the parent pane to repaint.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xdts.common.XdtsSqlParserUtil;
import jp.co.talrilia.module.xdts.model.XdtsTempContext;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.sql.SqlType;
import jp.co.talrilia.sql.SqlUtil;

/**
 * SELECTクエリを編集するパネル
 */
class XdtsSelectQueryEditPane extends FxDecoratePane {

	FxDecoratePane decoratePane = new FxDecoratePane();
	FxFlowPane flowPane1 = new FxFlowPane(11);
	FxFlowPane flowPane2 = new FxFlowPane(11);
	FxButton button1;

	XdtsExtractionConditionEditPane parent;

	XdtsSelect xdtsSelect;
	XdtsFxCondition fxConditionBase;
	List<XdtsControlUnit> controlUnitList1;

	/**
	 * @throws Exception 例外
	 */
	public XdtsSelectQueryEditPane(XdtsExtractionConditionEditPane parent) throws Exception {
		this.parent = parent;

	}

	public void setup(XdtsSelect xdtsSelect, XdtsFxCondition fxConditionBase) throws Exception {
		this.xdtsSelect = xdtsSelect;
		this.fxConditionBase = fxConditionBase;

		// This is the list object held in fxConditionBase's map, so units added through it are
		// seen by anything else reading that map.
		controlUnitList1 = fxConditionBase.controlUnitMap.get(xdtsSelect.id);

		FxTitledPane titledPane1 = new FxTitledPane();
		titledPane1.setTitle(BsWords.getInstance().display);
		titledPane1.setContentNode(flowPane1);
		FxTitledPane titledPane2 = new FxTitledPane();
		titledPane2.setTitle(BsWords.getInstance().hidden);
		titledPane2.setContentNode(flowPane2);

		SplitPane splitPane = new SplitPane();
		splitPane.setOrientation(Orientation.VERTICAL);
		splitPane.getItems().addAll(new Node[]{titledPane1, titledPane2});
		// The first position, 0.4, gives the displayed area about 40% of the height.
		splitPane.setDividerPositions(0.4f, 0.6f);
		this.setCenter(splitPane);

		button1 = new FxButton();
		button1.setText("Add Control");
		button1.setGraphic(FxImageHelper.createImageView_icon("add_64x64.png"));
		button1.setOnAction(this.actionEventHandler);
		this.addControlNode(button1);

		setup2();
	}
	public void setup2() throws Exception {
		// Units are sorted before placement so each pane lists them in that sorted order.
		List<XdtsControlUnit> controlUnitList2 = XdtsConditionModelToFx.getInstance().sortControlUnit(controlUnitList1, false);
		// Both panes are cleared first so setup2 can run again to rebuild without duplicating
		// nodes.
		flowPane1.removeAll();
		flowPane2.removeAll();
		for (XdtsControlUnit controlUnit : controlUnitList2) {
			// Positive orders go to the displayed pane and zero or negative to the hidden one; a
			// new control with 900 is displayed.
			if (controlUnit.controlContext.displayOrder > 0) {
				flowPane1.addNodeUnit(controlUnit.nodeUnit);
			} else {
				flowPane2.addNodeUnit(controlUnit.nodeUnit);
			}
		}
	}


	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		if (ev.getSource() == button1) {
			MmdField mmdField = new MmdField();
			// A new control starts as a VARCHAR field whose Java class is derived from that SQL
			// type id.
			mmdField.sqlTypeId = SqlType.VARCHAR.id;
			mmdField.dataClass = SqlUtil.toJavaType(mmdField.sqlTypeId);
			// The field's hash code is appended to the name so controls added one after another
			// get different names.
			mmdField.columnName = "Contorol-" + mmdField.hashCode();
			XdtsControlContext controlContext = XdtsSqlParserUtil.createGeneralContext(mmdField);
			// 900 is positive, so setup2 places the new control in the displayed pane.
			controlContext.displayOrder = 900;

			XdtsUserSetting userSetting = null;
			XdtsTempContext tempContext = new XdtsTempContext();
			tempContext.isEdit = true;
			XdtsControlUnit controlUnit = XdtsConditionModelToFx.getInstance().createControlUnit(xdtsSelect, controlContext, userSetting, tempContext);
			XdtsControlOptionPane controlOptionPane = XdtsConditionModelToFx.getInstance().optionButtonAction(button1, controlUnit);
			// The control is kept only if the option dialog ended with completion; otherwise the
			// new unit and context are dropped and neither list changes.
			if (controlOptionPane.flag == XdtsControlOptionPane.Flag.completion) {
				XdtsConditionModelToFx.getInstance().rebuildControlUnit(controlUnit);
				controlUnitList1.add(controlUnit);
				xdtsSelect.controlContextList.add(controlContext);
				// Both lists are updated before the parent is asked to repaint.
				parent.repaint();
			}
		}
	}


}
