/*
 * Keeps a list of `TmpEventHandler` listeners and passes a `TmpEvent` to each of them. `reload`
 * calls every registered handler's `dataSelected` and logs each result. `rowCountProperty` is a
 * public long property for a row count.
 */
package jp.co.talrilia.scf4.fx;

import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleLongProperty;

import javax.swing.event.EventListenerList;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.FxPlatform;

public class TmpControler  {


	  /** イベントリスナーリスト*/
		protected EventListenerList listenerList = new EventListenerList();

	  public final LongProperty rowCountProperty = new SimpleLongProperty();

	  public void addEventHandler(TmpEventHandler eventHandler) {
		    // Registers under the `TmpEventHandler` class key, which `reload` looks up.
		    listenerList.add(TmpEventHandler.class, eventHandler);
		  }

	  public void removeEventHandler(TmpEventHandler eventHandler) {
		    listenerList.remove(TmpEventHandler.class, eventHandler);
		  }
	  public void reload(TmpEvent ev) {
		    // `getListeners` returns a new array, so handlers added or removed while `reload` runs
		    // do not change the current pass.
		    for (TmpEventHandler eventHandler : listenerList.getListeners(TmpEventHandler.class)) {
		    	Object res = eventHandler.dataSelected(ev);
		    		BsLogUtil.debug("res="+res);
		    }
		  }

	  public void setRowCount(long value) {

		    FxPlatform.runLater(new Runnable() {
		      @Override
		      public void run() {
		      }
		    });

		  }
}
