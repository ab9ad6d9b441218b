/*
 * Remote methods for named locks. lock reads a lock name and a note, builds an owner string that
 * describes this server process and the remote client, and asks ZscfLockManager to take the lock
 * in the group "default". unlock goes straight to ScfLockDAO. getLockInfo returns whatever the
 * manager reports. Every method writes its single result into the response.
 */
package jp.co.talrilia.scf4.rmo;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.rmi.agent.RmiAgentContext;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf4.dao.ScfLockDAO;
import jp.co.talrilia.scf4.server.ZscfLockManager;

/**
 * ロック関連リモートメソッドクラス。
 * 
 */
public class ScfLockRMO extends RmiAbstractRMO {

	/** ロック解除 */
	public static final String METHOD_unlock = "unlock";

	
	/**
	 * ロック名を指定してロックします。
	 * リモートメソッドです。
	 * @param rmoArg 引数
	 * @throws Exception
	 */
	public void lock(RmiRmoArgument rmoArg) throws Exception {

		// The name and the note are read in this order, so clients must send them in the same
		// order.
		String lockName = rmoArg.getRequest().getDataAsString();
		String note = rmoArg.getRequest().getDataAsString();
		
		// DtsSession取得
		DtsSession dtsSession = rmoArg.createDtsSession();

		// The application singleton supplies the server-side half of the owner string.
		AfbApplication application = AfbApplication.getInstance();

		// The agent context describes the connected client, and it supplies the remote half of the
		// owner string.
		RmiAgentContext agentContext = rmoArg.getAgent().getContext();
		// Yields text shaped like "host:srv path:/app pid:123 remoteHost:cli user:bob", which
		// names both this process and the requesting client's host and user.
		String owner =
			"host:" + application.getRuntimeContext().hostName +
			" path:" + application.getAppDirectry().toString() +
			" pid:" + BsRuntimeUtil.getProcessId() +
			" remoteHost:" + agentContext.getRuntimeContext().hostName +
			" user:" + agentContext.getRuntimeContext().getSystemProperties().getProperty(BsJavaConstants.SysKey.user_name.value);

		// Every lock taken through this method falls in the group "default". The outcome is
		// returned as a boolean.
		boolean success = ZscfLockManager.getInstance().lock(dtsSession, lockName, "default", owner, note);
		rmoArg.getRespons().addData(success);

	}

	
	/**
	 * ロック名を指定してロックを解除します。
	 * リモートメソッドです。
	 * @param rmoArg 引数
	 * @throws Exception
	 */
	public static void unlock(RmiRmoArgument rmoArg) throws Exception {

		String lockName = rmoArg.getRequest().getDataAsString();

		// The unlock goes through the DAO, with no session and no owner check here. The meaning of
		// the second argument, true, lies in ScfLockDAO.
		boolean success = ScfLockDAO.getInstance().unlock(lockName, true);
		rmoArg.getRespons().addData(success);

	}

	
	/**
	 * ロック情報を取得します。
	 * @param rmoArg 引数
	 * @throws Exception 
	 */
	public static void getLockInfo(RmiRmoArgument rmoArg) throws Exception {
		
		// 引数を読み捨てます。
		rmoArg.getRequest().getDataAsString();
		
		// The request string was consumed above only so that the request stream stays aligned, and
		// its value is ignored.
		Object note = ZscfLockManager.getInstance().getLockInfo();
		rmoArg.getRespons().addData(note);
	}
	
}
