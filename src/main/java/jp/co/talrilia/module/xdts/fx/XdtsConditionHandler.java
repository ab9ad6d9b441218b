/*
 * Interface whose default controlChanged only writes the event to the debug log.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.base.log.BsLogUtil;

public interface XdtsConditionHandler {

	public default void controlChanged(Object ev) throws Exception {
		BsLogUtil.debug("controlChanged:=ev" + ev);
	}

}
