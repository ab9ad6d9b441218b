package jp.co.talrilia.scf.client;

import jp.co.talrilia.scf.common.ScfAbstractModule;

/**
 * 
 * Swingフレームワーククライアントサイドモジュールユーティリティ
 */
public class ScfAbstractClientModule extends ScfAbstractModule implements ScfClientModule {

}
