/*
 * Declares one remote method name, capture, with no handler in this class.
 */
package jp.co.talrilia.module.xfil.rmo;

import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class z_XfilCaptureRMO extends RmiAbstractRMO {

	public enum Method implements RmiRemoteMethod {
		capture,
		;
		@Override
		public String getMethodName() { return name(); };
	}
}
