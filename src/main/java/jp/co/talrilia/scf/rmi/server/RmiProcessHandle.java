/*
 * Handle for one server-side process. It holds a processing flag, the response once one is set,
 * and up to two message parts that getMessage joins into a status text.
 */
package jp.co.talrilia.scf.rmi.server;

import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.common.ScfHandleImpl;

public class RmiProcessHandle extends ScfHandleImpl {

    private static final long serialVersionUID = -5090313806080981678L;

    protected boolean isProcessing;
    protected Object obj1;
    protected Object obj2;
    protected RmiRespons rmiRes;

    public RmiProcessHandle(Object owner) {
       setOwner(owner);
    }

    public RmiRespons getResponse() {
        return rmiRes;
    }

    public void setResponse(RmiRespons rmiRes) {
        this.rmiRes = rmiRes;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void setProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;
    }

    /**
     * Without a first part the text starts with "サーバ処理中". A second part, if present, follows after
     * three spaces, so the parts "Loading" and "3/10" give "Loading   3/10".
     */
    public String getMessage() {
        String msg = "";
        if (obj1 != null) {
            msg = obj1.toString();
        } else {
            msg = "サーバ処理中";
        }
        if (obj2 != null) {
            msg = msg + "   " + obj2.toString();
        }
        return msg;
    }

    /**
     * Null arguments leave the stored part unchanged. A part can be replaced here but never
     * cleared, so earlier text stays until a non-null value overwrites it.
     */
    public void setMessage(Object firstMessage, Object secondMessage) {
        if (firstMessage != null) {
            this.obj1 = firstMessage;
        }
        if (secondMessage != null) {
            this.obj2 = secondMessage;
        }
    }
}
