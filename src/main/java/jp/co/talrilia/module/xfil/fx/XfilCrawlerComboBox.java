/*
 * A combo box of crawler entities, optionally headed by a "not specified" entry with id -1 that
 * starts selected. Items display as "ID=<id>: <name>", with the prefix omitted for ids of zero or
 * less. getEntityId and setEntityId read or choose the selection by id, and getEntityId returns -1
 * both for the placeholder and when nothing is selected.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xfil.model.XfilCrawler;

class XfilCrawlerComboBox extends FxComboBox<XfilCrawler> {

	boolean notSpecified;

	public XfilCrawlerComboBox(List<XfilCrawler> enetityList, boolean notSpecified) throws Exception {
		// 全件設定
		for (int i = 0; i < enetityList.size(); i++) {
			XfilCrawler enetity = enetityList.get(i);
			getItems().add(enetity);
		}

		// 未指定
		this.notSpecified = notSpecified;
		if (notSpecified) {
			XfilCrawler enetity = new XfilCrawler();
			enetity.id = -1L;
			enetity.name = BsWords.getInstance().notSpecified;
			getItems().add(0, enetity);

			getSelectionModel().select(enetity);
		}

	}

	@Override
	public String toString(XfilCrawler enetity) {
		if (enetity != null) {
			StringBuilder sb = new StringBuilder();
			// Ids of zero or less, such as the -1 placeholder, show only the name, so the
			// placeholder reads as just the "not specified" word.
			if (enetity.id > 0) {
				sb.append("ID=" + enetity.id + ": ");
			}
			if (!BsStringUtil.isEmpty(enetity.name)) {
				sb.append(enetity.name);
			}
			return sb.toString();
		}
		return null;
	}

	public long getEntityId() {
		XfilCrawler enetity = getSelectionModel().getSelectedItem();
		if (enetity != null) {
			return enetity.id;
		}
		return -1L;

	}

	public void setEntityId(long enetityId) {
		// Every matching item is selected in turn, so with duplicate ids the last match remains
		// selected. An id that is not in the list leaves the current selection unchanged.
		for (XfilCrawler enetity : getItems()) {
			if (enetity.id == enetityId) {
				getSelectionModel().select(enetity);
			}
		}
	}

}
