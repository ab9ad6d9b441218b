/*
 * Base for the data view panels below: it builds its parent in the old data-view style and holds
 * the profile that subclasses read for data source ids and the database product.
 */
package jp.co.talrilia.module.xdts.swg;

import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.scf5.swg.IswgAbstractDataViewPanel;
import jp.co.talrilia.scf6.swg.JswgAbstractDataViewPanel_FxCondition;

public abstract class XdtsAbstractDataViewPanel extends JswgAbstractDataViewPanel_FxCondition {

	private XdtsProfile profile;

	public XdtsAbstractDataViewPanel() throws Exception {
		super(IswgAbstractDataViewPanel.DataViewStyle.Old);
	}

	public XdtsProfile getProfile() {
		return profile;
	}

	public void setProfile(XdtsProfile profile) {
		this.profile = profile;
	}

}
