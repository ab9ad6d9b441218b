/*
 * Contract for one displayable item that builds a JavaFX node at a requested scale.
 */
package jp.co.talrilia.fx.viewer;

import javafx.scene.Node;

/**
 * <PRE>
 * 画像などのコンテンツを表すインターフェイス<br>
 * </PRE>
 */
public interface FxxContent {

	public Node getNode(double scale) throws Exception;

}
