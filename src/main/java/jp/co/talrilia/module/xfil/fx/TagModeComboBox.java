/*
 * Read-only combo box over every TagMode, showing each displayName. It is sized to the longest
 * name and starts with the first mode selected.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xfil.common.XfilConstants.TagMode;

class TagModeComboBox extends FxComboBox<TagMode> {

	public TagModeComboBox() throws Exception {
		int columnCount = 0;
		for (TagMode tagMode : TagMode.values()) {
			getItems().add(tagMode);
			columnCount = Math.max(columnCount, tagMode.displayName.length());
		}

		setEditable(false);
		getSelectionModel().select(0);

		this.columnCount.set(columnCount);
	}

	@Override
	public String toStringForList(TagMode item) {
		return toString(item);
	}

	@Override
	public String toString(TagMode item) {
		return item.displayName;
	}

	public void setValueByTagModeId(int tagModeId) {
		// An unknown id falls back to TagMode.Off.
		TagMode tagMode = TagMode.getById(tagModeId, TagMode.Off);
		setValue(tagMode);
	}

}
