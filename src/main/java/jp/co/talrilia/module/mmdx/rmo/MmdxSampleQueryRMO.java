package jp.co.talrilia.module.mmdx.rmo;

import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

/**
 * MMD-Xデータソースサンプルクエリパースクラス。<br>
 * <br>
 */
public class MmdxSampleQueryRMO extends RmiAbstractRMO {

}
