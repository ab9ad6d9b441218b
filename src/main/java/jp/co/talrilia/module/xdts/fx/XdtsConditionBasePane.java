/*
 * Border pane that fulfils FxxConditionBaseNode by storing an arbitrary window object and
 * returning it unchanged.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.fx.extension.FxxConditionBaseNode;
import jp.co.talrilia.fx.layout.FxBorderPane;

/**
 * X Data Transporter 条件ベースペイン.
 */
public class XdtsConditionBasePane extends FxBorderPane implements FxxConditionBaseNode {

	/** 対象のWindowオブジェクト */
	private Object windoObject;

	public XdtsConditionBasePane() throws Exception {
	}

	@Override
	public Object getWindoObject() throws Exception {
		return this.windoObject;
	}

	@Override
	public void setWindoObject(Object object) throws Exception {
		this.windoObject = object;
	}
}
