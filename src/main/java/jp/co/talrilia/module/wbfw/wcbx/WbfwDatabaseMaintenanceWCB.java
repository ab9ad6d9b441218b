/*
 * Holds the launch-method lookup for the database list screen and one action, remakeDataIdTable,
 * which passes the request's session to OrmSequenceDAO.conpareNumber with the flag true.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * DB一覧表示X-WCB.<br>
 *  
 */
public class WbfwDatabaseMaintenanceWCB extends WbfwAbstractWCB {

    /** ウィンドウモード */
    String windowMode;

    /**
     * コンストラクタ.<br>
     */
    public WbfwDatabaseMaintenanceWCB() {
    }

    /**
     * WCB起動メソッドコード取得.<br>
     * 
     * @param wcbArg
     * @return
     * @throws Exception
     */
    public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
        WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
        // The lookup name is the class name plus ".primaryMethod", with "dbValueList" as the extra
        // argument; only the context id is returned.
        RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg, WbfwDatabaseMaintenanceWCB.class
                .getName()
                + ".primaryMethod", "dbValueList");
        return methodContext.id;
    }

    /** DATAIDのテーブル作成 */
    public void remakeDataIdTable(WbsArgument wcbArg) throws Exception {
        // The session is taken from the request argument with this WCB passed in, and it is handed
        // straight to the DAO singleton.
        DtsSession dtsSession = wcbArg.getDtsSession(this);

        OrmSequenceDAO.getInstance().conpareNumber(dtsSession, true);
    }

}
