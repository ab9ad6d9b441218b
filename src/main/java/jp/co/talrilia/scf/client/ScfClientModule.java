package jp.co.talrilia.scf.client;

import jp.co.talrilia.scf.common.ScfModule;

/**
 * 
 * Swingフレームワーククライアントサイドモジュールユーティリティインターフェイス
 */
public interface ScfClientModule extends ScfModule {

}
