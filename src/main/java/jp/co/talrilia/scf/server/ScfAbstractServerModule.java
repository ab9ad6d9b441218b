package jp.co.talrilia.scf.server;

import jp.co.talrilia.scf.common.ScfAbstractModule;

/**
 * サーバーモジュール抽象実装クラス。
 * 
 */
public class ScfAbstractServerModule extends ScfAbstractModule implements ScfServerModule {

}
