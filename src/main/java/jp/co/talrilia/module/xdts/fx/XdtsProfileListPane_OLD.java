/*
 * Lists the profiles from XdtsProfileStub as rows in a flow pane that is stacked over an empty
 * pane. Each doLoad call clears the flow pane and builds one XdtsProfileRowPane per profile.
 * actionPerformed only delegates to the superclass.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;

class XdtsProfileListPane_OLD extends FxDecoratePane {

	StackPane stackPane = new StackPane();

	Pane dumyPane = new Pane();

	FxFlowPane tableBodyPane = new FxFlowPane(11);

	List<XdtsProfile> profileList;

	public XdtsProfileListPane_OLD() throws Exception {
		super();

		setCenter(stackPane);

		// Children added later are drawn on top, so the row list sits above dumyPane.
		stackPane.getChildren().addAll(dumyPane);
		stackPane.getChildren().addAll(tableBodyPane);

	}

	public void doLoad() throws Exception {

		profileList = XdtsProfileStub.getInstance().getProfileList();

		BsLogUtil.debug("doLoad:プロファイル数=" + profileList.size());

		// Clearing first keeps repeated doLoad calls from adding the same rows again.
		tableBodyPane.removeAll();

		for (int i = 0; i < profileList.size(); i++) {
			XdtsProfile profile = profileList.get(i);
			// Each row is given this pane and the value 1, then gets its profile before being
			// wrapped in a node unit.
			XdtsProfileRowPane profileRowPane = new XdtsProfileRowPane(this, 1);
			profileRowPane.setProfile(profile);

			FxNodeUnit nodeUnit = new FxNodeUnit(profileRowPane);
			tableBodyPane.addNodeUnit(nodeUnit);

		}

	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

	}

}
