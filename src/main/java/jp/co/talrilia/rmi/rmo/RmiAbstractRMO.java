/*
 * Base for remote objects. It exposes a pooling flag that defaults to true, and an implementation
 * can set the field to false to opt out.
 */
package jp.co.talrilia.rmi.rmo;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.rmi.common.RmiRemoteObject;

public abstract class RmiAbstractRMO< T > extends BsLoggableObject implements RmiRemoteObject {

	/*
	 * ************************************************************
	 * 初期設定メンバ
	 * 	RMOの実装時に任意で設定できる。
	 * ************************************************************
	 */

	protected boolean objectPoolEnabled = true;

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 実装：RmiRemoteObject
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean objectPoolEnabled() throws Exception {
		// Reports whatever the field holds at call time.
		return objectPoolEnabled;
	}

}
