/*
 * Provides the config pane for the default file handler. It adds nothing to the base pane except
 * 20 more pixels of preferred height, and getData returns a new XfilConfigDefault filled from the
 * form.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDefault;

class XfilDefaultConfigPane extends XfilAbstractConfigPane {

	public XfilDefaultConfigPane() throws Exception {
		initComponent();
	}

	@Override
	protected void initComponent() throws Exception {
		super.initComponent();
		// The constructor calls this, so the base controls are built before the extra height is
		// added and the pane is initialised.
		setPrefHeight(getPrefHeight() + 20);
		FxUtil.defaultInitialize(this);
	}

	public void storeData(XfilConfigDefault config) throws Exception {
		super.storeData(config);
	}

	public void setData(XfilConfigDefault config) throws Exception {
		super.setData(config);
	}

	@Override
	public XfilAbstrractConfig getData() throws Exception {
		XfilConfigDefault config = new XfilConfigDefault();
		storeData(config);
		return config;
	}
}
