package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.fx.tree.FxTreeCell;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

/**
 * Shows the name of an XfilUriEntity value. Any other value gives null.
 */
class InnerTreeCell2 extends FxTreeCell<Object> {
	@Override
	public String getItemText() {
		Object value = getTreeItem().getValue();
		String text = getItemText(value);
		return text;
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
