/*
 * Serves two remote calls on user records: putUser saves the XsysUser sent by the client through
 * XsysUserDAO and returns that object, and getUser looks a user up by the long id in the request
 * and returns what the DAO gives back. Both calls run on the DTS session that the argument
 * supplies for this object.
 */
package jp.co.talrilia.module.xsys.rmo;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xsys.dao.XsysUserDAO;
import jp.co.talrilia.module.xsys.model.XsysUser;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class XsysGeneralRMO extends RmiAbstractRMO {

	public static enum Method implements RmiRemoteMethod {
		putUser,
		getUser
		;

		public String getMethodName() {
			return name();
		}
	}
	
	public void putUser(RmiRmoArgument rmoArg) throws Exception {
		XsysUser user = (XsysUser)rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		XsysUserDAO.getInstance().putEntity(dtsSession, user);
		rmoArg.getRespons().addData(user);
	}

	/**
	 * Returns the user with the id sent by the client, or null when there is none.
	 */
	public void getUser(RmiRmoArgument rmoArg) throws Exception {
		long userId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		rmoArg.getRespons().addData(XsysUserDAO.getInstance().getUser(dtsSession, userId));
	}
}
