/*
 * Builds a pane with a merchandise name field and a three-row description area, labelled from
 * XsodWords; clearField empties both.
 */
package jp.co.talrilia.module.xsod.fx;

import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xsod.common.XsodWords;

public class XsodMerchandiseNamePane extends FxDecoratePane {

	String langCode;
	/**
	 * The gap value 11 matches the other condition and detail panes.
	 */
	FxFlowPane flowPane = new FxFlowPane(11);
	FxTextField merchandiseNameField = new FxTextField();
	FxTextArea descriptionTextArea = new FxTextArea();

	public XsodMerchandiseNamePane(String lang) throws Exception {
		langCode = lang;
		initComponent();
	}
	
	protected void initComponent() throws Exception {
		setCenter(flowPane);

		// Name and description are both 60 columns wide, so their widths line up.
		merchandiseNameField.setPrefColumnCount(60);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().品名.toString()), merchandiseNameField);
		flowPane.addNodeUnit(nodeUnit);
		
		descriptionTextArea.setPrefColumnCount(60);
		descriptionTextArea.setPrefRowCount(3);
		nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().説明.toString()), descriptionTextArea);
		flowPane.addNodeUnit(nodeUnit);

	}
	
	
	public void clearField() throws Exception {
		// Null is passed to empty each control.
		merchandiseNameField.setText(null);
		descriptionTextArea.setText(null);
	}
	
}
