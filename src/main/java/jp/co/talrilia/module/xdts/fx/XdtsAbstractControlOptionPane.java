/*
 * Base pane for control-option forms that holds a display-order field and a description area on a
 * flow pane. A subclass calls initComponentCommon1 and initComponentCommon2 to add these rows,
 * each of which also sets the center and runs FxUtil.defaultInitialize. setData loads the two
 * fields from an XdtsControlContext and keeps that context for subclasses, while storeData writes
 * the fields back into whichever context it is given.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;

@SuppressWarnings("serial")
class XdtsAbstractControlOptionPane extends FxBorderPane {

	//================================================================================
	// Field
	//================================================================================

	// パーツの作成
	FxFlowPane centerPane = new FxFlowPane(11);

	// 表示順序
	private FxNumberField displayOrderField = new FxNumberField(-1, 0, false);

	// 説明
	private FxTextArea descriptionTextArea = new FxTextArea();

	// データ
	protected XdtsControlContext controlContext;

	//================================================================================
	// Constructor
	//================================================================================

	/** コンストラクタ */
	public XdtsAbstractControlOptionPane() throws Exception {
	}

	//================================================================================
	// Method
	//================================================================================

	protected void initComponentCommon1() throws Exception {

		// 表示順
		displayOrderField.setPrefColumnCount(5);
		// The display-order row goes in at the point where this method is called, so its position
		// among a subclass's rows follows the order of calls.
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().displayOrder.toPlain()),
				displayOrderField);
		centerPane.addNodeUnit(nodeUnit);

		// レイアウトの設定
		{
			setCenter(centerPane);
		}
		// Because both init methods set the center and call defaultInitialize, calling both runs
		// these layout steps twice on the same pane.
		FxUtil.defaultInitialize(this);
	}

	protected void initComponentCommon2() throws Exception {

		// 説明
		descriptionTextArea.setPrefColumnCount(80);
		descriptionTextArea.setPrefRowCount(2);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().description), descriptionTextArea);
		centerPane.addNodeUnit(nodeUnit);

		// レイアウトの設定
		{
			setCenter(centerPane);
		}
		FxUtil.defaultInitialize(this);
	}

	protected void setData(XdtsControlContext controlContext) throws Exception {
		// The context is kept so that subclasses can use it after loading, and storeData does not
		// rely on this reference.
		this.controlContext = controlContext;

		// 説明
		descriptionTextArea.setText(controlContext.description);

		// 表示順
		displayOrderField.setValue(Integer.valueOf(controlContext.displayOrder));
	}

	protected void storeData(XdtsControlContext controlContext) throws Exception {

		// 説明
		controlContext.description = descriptionTextArea.getText();

		// 表示順
		controlContext.displayOrder = displayOrderField.getBigDecimal().intValue();
	}
}
