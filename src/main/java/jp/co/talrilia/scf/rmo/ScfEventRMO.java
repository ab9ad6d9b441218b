/*
 * Remote side of event forwarding. The enum names the single callable method. notifyEvent looks up
 * the handler list for the request's key in the local BsEventManager and fires the received event
 * to it.
 */
package jp.co.talrilia.scf.rmo;

import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventHandlerList;
import jp.co.talrilia.base.event.BsEventManager;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class ScfEventRMO extends RmiAbstractRMO {

    public enum Method implements RmiRemoteMethod {
        notifyEvent;

        public String getMethodName() {
            return name();
        }
    }

    public void notifyEvent(RmiRmoArgument rmoArg) throws Exception {
        Object key = rmoArg.getRequest().getData();
        BsEvent event = (BsEvent)rmoArg.getRequest().getData();
        BsEventHandlerList eventHandlerList = BsEventManager.getInstance().getEventHandlerList(key, false);
        // A key with no handler list is skipped without error, so the event simply has no
        // listeners here.
        if (eventHandlerList != null) {
            eventHandlerList.fireEvent(event);
        }
    }
}
