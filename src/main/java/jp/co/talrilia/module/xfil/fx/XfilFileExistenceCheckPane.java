/*
 * Settings panel for a file existence check task, holding an index group id and whether to delete
 * index entries for missing files. setData and storeData move these to and from the task's value1
 * and value2 strings, and getNode returns the pane itself for embedding.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.scene.Node;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xsys.fx.XsysTaskSetting;
import jp.co.talrilia.module.xsys.model.XsysTask;

/**
 * ファイル存在チェックの設定パネル
 * 
 */
class XfilFileExistenceCheckPane extends FxBorderPane implements XsysTaskSetting{
	FxFlowPane centerPane = new FxFlowPane(11);
	FxTextField value1TextField = new FxTextField();
	FxCheckBox deleteCheckBox = new FxCheckBox();

	public XfilFileExistenceCheckPane()throws Exception{
		initComponent();
		setCenter(centerPane);
	}

	protected void initComponent()throws Exception{
		FxNodeUnit nodeUnit;

		//value1
		value1TextField.setPrefColumnCount(10);
		nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().indexGroupId.toPlain()), value1TextField);
		centerPane.addNodeUnit(nodeUnit);

		//deleteCheckBox
		nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().deleteMissingFileIndex.toPlain()), deleteCheckBox);
		centerPane.addNodeUnit(nodeUnit);

	}

	@Override
	public void storeData(final XsysTask task)throws Exception{
		task.value1 = value1TextField.getText();
		// The flag is kept as the text "true" or "false" in value2, since the task carries only
		// string values.
		task.value2 = Boolean.toString(deleteCheckBox.isSelected());
	}

	@Override
	public void setData(final XsysTask task)throws Exception{
		value1TextField.setText(task.value1);
		// parseBoolean is true only for "true" in any letter case, so a null or any other value2
		// leaves the box unchecked.
		deleteCheckBox.setSelected(Boolean.parseBoolean(task.value2));
	}
	@Override
	public BsResult validate()throws Exception{
		// Returns a new result with nothing added, so no input is rejected here.
		return new BsResult();
	}

	@Override
	public Node getNode() throws Exception {
		return this;
	}

}
