/*
 * Variant of the transfer pane for creating a table definition: the constructor sets the profile,
 * runs the shared setup, places an XdtsDefinitionIndicationPane2 built with this pane into
 * titledPane2, and sets the window title. Showing the window triggers no extra work here.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.scene.image.Image;

import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;

public class XdtsDefinitionCreatePane extends XdtsAbstractTransferPane {

	XdtsDefinitionIndicationPane2 definitionIndicationPane;

	public XdtsDefinitionCreatePane(XdtsProfile profile) throws Exception {
		setProfile(profile);
		setComponentCommon1();
		definitionIndicationPane = new XdtsDefinitionIndicationPane2(this);
		titledPane2.setContentNode(definitionIndicationPane);
		title = XdtsWords.getInstance().cretaeTableDefinition;
	}

	@Override
	public void actionPerformed(ActionEvent event) throws Exception {
		super.actionPerformed(event);
	}

	@Override
	protected void windowShown() throws Exception {
	}

	@Override
	public Image getWindowIcon() throws Exception {
		return FxImageHelper.getImage("document_64x64.png");
	}

}
