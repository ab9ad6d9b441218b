/*
 * Tree cell whose text is the name of an XfilUriEntity value. Any other value, including null,
 * gives null text.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.fx.tree.FxTreeCell;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

class InnerTreeCell extends FxTreeCell<Object> {

	public InnerTreeCell() {

	}

	@Override
	public String getItemText() {
		Object value = getTreeItem().getValue();
		return getItemText(value);
	}

	public String getItemText(Object value) {
		String text = null;
		if (XfilUriEntity.class.isInstance(value)) {
			XfilUriEntity uriEntity = (XfilUriEntity) value;
			text = uriEntity.name;
		}
		return text;
	}
}
