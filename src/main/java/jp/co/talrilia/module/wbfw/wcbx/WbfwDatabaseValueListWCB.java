/*
 * Gives the database value list screen its command code, looked up under the alias dbValueList. It
 * also has a getResultSet method that returns null whatever argument it receives.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * データベースの値一覧を表示します。
 *
 *
 */
public class WbfwDatabaseValueListWCB extends WbfwAbstractWCB {
  String windowMode; // ウィンドウモード

  /**
   * この画面を起動するためのコマンドコードを取得します。
   * 
   * @param wcbArg WCB引数
   * @return WCBを起動するのに必要な機械的な文字列
   */
  public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
    // The id of the method context named by this class plus .primaryMethod, with alias
    // dbValueList, is the code used as a cmc parameter.
    WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
    RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg,
        WbfwDatabaseValueListWCB.class.getName() + ".primaryMethod", "dbValueList");
    return methodContext.id;
  }

  /**
   * 結果セットを取得します。現在は常にnullを返します。
   * @param wcbArg WCB引数
   * @return 結果セット
   * @throws Exception
   */
  public SqlResultSet getResultSet(WbsArgument wcbArg) throws Exception {

    return null;
  }

}
