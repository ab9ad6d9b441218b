/*
 * Provides the config pane for document handlers. It adds full-text and thumbnail check boxes to
 * the base config pane and maps them to the fullText and thumbnail flags of XfilConfigDocument.
 * setData also enables or disables the thumbnail option according to the config's handler code,
 * and getData builds a new XfilConfigDocument from the form.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants.FileHandlerDef;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;

class XfilDocumentConfigPane extends XfilAbstractConfigPane {

	protected FxCheckBox	checkBox1 = new FxCheckBox();
	protected FxLabel		label2 = new FxLabel(BsWords.getInstance().thumbnail);
	protected FxCheckBox	checkBox2 = new FxCheckBox();

	public XfilDocumentConfigPane() throws Exception {
		initComponent();
	}

	@Override
	protected void initComponent() throws Exception {
		super.initComponent();

		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().fullText.toPlain()), checkBox1);
		centerPane.addNodeUnit(nodeUnit);

		nodeUnit = new FxNodeUnit(label2, checkBox2);
		centerPane.addNodeUnit(nodeUnit);

		// The extra 40 pixels of preferred height make room for the two rows added above.
		setPrefHeight(getPrefHeight() + 40);

		FxUtil.defaultInitialize(this);
	}

	public void storeData(XfilConfigDocument configDocument) throws Exception {
		super.storeData(configDocument);
		configDocument.fullText = checkBox1.isSelected();
		configDocument.thumbnail = checkBox2.isSelected();
	}

	public void setData(XfilConfigDocument configDocument) throws Exception {
		super.setData(configDocument);
		checkBox1.setSelected(configDocument.fullText);
		checkBox2.setSelected(configDocument.thumbnail);

		// Enabling first keeps a disabled state left by an earlier config from sticking when this
		// pane is reused for a handler that allows thumbnails.
		label2.setDisable(false);
		checkBox2.setDisable(false);

		FileHandlerDef fileHandlerDef = FileHandlerDef.getByCode(configDocument.handlerCode);

		// For the six handler kinds listed, the thumbnail option is greyed out, but the box keeps
		// the value set above and storeData still reads it.
		if( fileHandlerDef == FileHandlerDef.Text ||
			fileHandlerDef == FileHandlerDef.MsWord ||
			fileHandlerDef == FileHandlerDef.MsPowerPoint ||
			fileHandlerDef == FileHandlerDef.MsPublisher ||
			fileHandlerDef == FileHandlerDef.MsVisio ||
			fileHandlerDef == FileHandlerDef.Tika
			) {

			label2.setDisable(true);
			checkBox2.setDisable(true);
		}
	}

	@Override
	public XfilAbstrractConfig getData() throws Exception {
		XfilConfigDocument configDocument = new XfilConfigDocument();
		storeData(configDocument);
		return configDocument;
	}
}
