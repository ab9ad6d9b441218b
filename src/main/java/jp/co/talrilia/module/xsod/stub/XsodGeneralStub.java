/*
 * Client-side singleton that forwards general module calls to the remote XsodGeneralRMO. Each
 * method names the remote class and method, appends its arguments to an RmiRequest, sends it
 * through the client container's agent and casts the reply. JVM initialization of the holder class
 * creates the one instance on the first getInstance call.
 */
package jp.co.talrilia.module.xsod.stub;

import java.io.File;
import java.util.List;

import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xsod.model.XsodCalling;
import jp.co.talrilia.module.xsod.rmo.XsodGeneralRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XsodGeneralStub extends ScfAbstractStub {

	// シングルトン
	private static final class SingletonHolder {
		private static final XsodGeneralStub instance = new XsodGeneralStub();
	}

	/**
	 * コンストラクタ<br>
	 */
	private XsodGeneralStub() {
	}

	public static XsodGeneralStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * ファイル一覧を取得<br>
	 * @param uriEntityList URIエンティティリスト
	 * @return 更新ファイルリストと削除ファイルリスト
	 * @throws Exception 例外
	 */
	public Object[] getFileList(List<XfilUriEntity> uriEntityList) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodGeneralRMO.class.getName());
		rmiReq.setMethodName("getFileList");
		rmiReq.addData(uriEntityList);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// getData is called twice. The first result fills the update list and the second the
		// delete list, and the returned array keeps that order: index 0 is update, index 1 is
		// delete.
		List<File> updateFileList = (List<File>) rmiRes.getData();
		List<File> deleteFileList = (List<File>) rmiRes.getData();
		Object[] res = new Object[] { updateFileList, deleteFileList };
		return res;
	}

	/**
	 * 呼び出し情報を保存する<br>
	 * @param calling 呼び出し情報
	 * @return 保存後の呼び出し情報
	 * @throws Exception 例外
	 */
	public XsodCalling putCalling(XsodCalling calling) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodGeneralRMO.class.getName());
		rmiReq.setMethodName("putCalling");
		rmiReq.addData(calling);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The cast throws ClassCastException if the reply data is not an XsodCalling. If the reply
		// data is null, null is returned.
		XsodCalling savedCalling = (XsodCalling) rmiRes.getData();
		return savedCalling;
	}
}
