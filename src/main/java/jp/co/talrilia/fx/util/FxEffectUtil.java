/*
 * Builds a new DropShadow on each call: a soft general shadow and a smaller gray one for buttons.
 */
package jp.co.talrilia.fx.util;

import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.paint.Color;

/**
 * エフェクト ユーティリティ。
 *
 */
public class FxEffectUtil {
	/**
	 * コンストラクタ。
	 */
	private FxEffectUtil() {
	}

	/**
	 * ドロップ・シャドウを生成する。<br>
	 * @return {@link DropShadow}
	 */
	public static DropShadow createDropShadow() {
		// The shifts give 0 for red, green and blue, so the shadow is black at half opacity. It
		// uses a Gaussian blur of radius 8, offset 1 right and 2 down.
		Color shadowColor = Color.rgb(0x000000b0 >> 24, (0x000000b0 >> 16) & 0xff, (0x000000b0 >> 8) & 0xff, 0.5);
		DropShadow effect = new DropShadow(BlurType.GAUSSIAN, shadowColor, 8.0, 0.0, 1.0, 2.0);
		return effect;
	}

	/**
	 * ボタン用のドロップ・シャドウを生成する。
	 *
	 * @return {@link DropShadow}
	 */
	public static DropShadow createDropShadowForButton() {
		final DropShadow effect = new DropShadow(4.0, 2, 2, Color.GRAY);
		return effect;
	}
}
