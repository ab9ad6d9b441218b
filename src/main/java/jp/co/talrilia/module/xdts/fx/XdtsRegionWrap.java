package jp.co.talrilia.module.xdts.fx;

import javafx.scene.layout.Region;

/**
 * 他のGUIフレームワークの部品にアクセスする為に使用する。
 * 
 */
public interface XdtsRegionWrap {
	/**
	 * {@link Region} を取得
	 * 
	 * @return Region
	 */
	Region getRegion();
}
