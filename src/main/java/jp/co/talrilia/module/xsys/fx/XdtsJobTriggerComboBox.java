/*
 * A combo box of job triggers whose list holds only the recurring value, and that shows each
 * trigger by its displayName both in the list and as the selected text.
 */
package jp.co.talrilia.module.xsys.fx;

import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xsys.common.XsysConstants.JobTrigger;

class XdtsJobTriggerComboBox extends FxComboBox<JobTrigger> {

	public XdtsJobTriggerComboBox() throws Exception {
		for (JobTrigger jobTrigger : JobTrigger.values()) {

			//初期はRecurringだけ登録
			if (jobTrigger == JobTrigger.recurring) {
				this.getItems().add(jobTrigger);
			}
		}
	}

	@Override
	public String toStringForList(JobTrigger item) {
		return toString(item);
	}

	@Override
	public String toString(JobTrigger item) {
		return item.displayName;
	}
}
