/*
 * Remote object for heartbeats. Its single method answers by appending true to the response.
 */
package jp.co.talrilia.rmi.rmo;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;

public class RmiHeartBeatRMO extends RmiAbstractRMO {

	/**
	 * Each constant's name is the name of the method it selects.
	 */
	public static enum Method implements RmiRemoteMethod {
		isLife
		;

		public String getMethodName() {
			return name();
		}

	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 実行メソッド
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void isLife( RmiRmoArgument rmixArg ) throws Exception {
		BsLogUtil.debug( "RmiHeartBeatRMO:isLife:#1" );
		// Appended with the next sequential key, which is 0 when the response cursor is still at
		// -1.
		rmixArg.getRespons().addData( true );
	}

}
