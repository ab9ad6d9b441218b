/*
 * A settings pane with one text field, labelled with the data-source ID word, that edits a task's
 * value1. setData copies value1 into the field, storeData copies the field text back, and validate
 * returns a new BsResult with nothing added to it. getNode returns the pane itself.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.scene.Node;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xsys.fx.XsysTaskSetting;
import jp.co.talrilia.module.xsys.model.XsysTask;

class XdtsReportPane extends FxBorderPane implements XsysTaskSetting {

	FxFlowPane centerPane = new FxFlowPane(11);
	FxTextField value1TextField = new FxTextField();

	public XdtsReportPane() throws Exception {
		super();

		initComponent();

		setCenter(centerPane);
	}

	protected void initComponent() throws Exception {
		// データソースID
		value1TextField.setPrefColumnCount(10);
		// The label text comes from the shared XdtsWords instance, and the unit pairs that label
		// with the field sized just above to ten columns.
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().dataSourceId.toPlain()), value1TextField);
		centerPane.addNodeUnit(nodeUnit);
	}

	public void storeData(XsysTask task) throws Exception {
		task.value1 = value1TextField.getText();
	}

	/**
	 * エンティティ設定
	 * @param task
	 * @throws Exception
	 */
	public void setData(XsysTask task) throws Exception {
		value1TextField.setText(task.value1);
	}

	/**
	 * 入力チェック.
	 *
	 * @return チェック結果
	 * @throws Exception
	 */
	public BsResult validate() throws Exception {
		BsResult r = new BsResult();

		return r;
	}

	@Override
	public Node getNode() throws Exception {
		return this;
	}

}
