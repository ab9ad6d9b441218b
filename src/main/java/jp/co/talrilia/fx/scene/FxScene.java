/*
 * Scene that, right after its root is attached, hands itself to the current skin from
 * FxSkinUtil.getSkin() through setCss.
 */
package jp.co.talrilia.fx.scene;

import javafx.scene.Parent;
import javafx.scene.Scene;

import jp.co.talrilia.fx.skin.FxSkinDefault;
import jp.co.talrilia.fx.skin.FxSkinUtil;

public class FxScene extends Scene {

	public FxScene(Parent root) throws Exception {
		super(root);
		FxSkinDefault skin = FxSkinUtil.getSkin();
		skin.setCss(this);
	}
}
