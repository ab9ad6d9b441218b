/*
 * Settings panel for a scheduled task that takes a crawler id: one text field labeled with the
 * crawler ID word is copied to and from the task's value1 by setData and storeData, and getNode
 * hands the pane itself to the task screen for embedding.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.scene.Node;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xsys.fx.XsysTaskSetting;
import jp.co.talrilia.module.xsys.model.XsysTask;

/**
 * ファイルクローラの設定パネル
 *
 */
class XfilFileCrawlTaskPane extends FxBorderPane implements XsysTaskSetting{
	FxFlowPane centerPane = new FxFlowPane(11);
	FxTextField value1TextField = new FxTextField();

	public XfilFileCrawlTaskPane()throws Exception{
		initComponent();
		setCenter(centerPane);
	}

	protected void initComponent()throws Exception{
		FxNodeUnit nodeUnit;

		//value1
		value1TextField.setPrefColumnCount(10);
		nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().crawlerId.toPlain()), value1TextField);
		centerPane.addNodeUnit(nodeUnit);

	}

	@Override
	public void storeData(final XsysTask task)throws Exception{
		// Stored as raw text with no number check, and validate below adds nothing to its result,
		// so any text is accepted.
		task.value1 = value1TextField.getText();
	}

	@Override
	public void setData(final XsysTask task)throws Exception{
		value1TextField.setText(task.value1);
	}
	@Override
	public BsResult validate()throws Exception{
		return new BsResult();
	}

	@Override
	public Node getNode() throws Exception {
		return this;
	}

}
