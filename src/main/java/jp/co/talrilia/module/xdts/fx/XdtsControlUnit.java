/*
 * Plain holder tying one control to its data: the select model, control context, UI unit and user
 * setting, all public fields with no logic.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;

/**
 * コントロールに対応したデータ
 */
public class XdtsControlUnit {

	public XdtsSelect xdtsSelect;

	public XdtsControlContext controlContext;

	/**
	 * 本クラスのUIのプレーンを意味する
	 */
	public FxNodeUnit nodeUnit;

	public XdtsUserSetting userSetting;

}
