package jp.co.talrilia.module.xfil.fx;

import javafx.scene.Node;

import jp.co.talrilia.module.xfil.model.XfilUriWrap;

/**
 * urlからノードを作成するインターフェース。<br>
 *
 * */
public interface FxxUriNodeCreator {

	/**
	 * urlからノードを作成します。
	 *
	 * @param uriWrap uri
	 * @return ノード
	 * @throws Exception 例外
	 */
	Node createNode(XfilUriWrap uriWrap) throws Exception;
}
