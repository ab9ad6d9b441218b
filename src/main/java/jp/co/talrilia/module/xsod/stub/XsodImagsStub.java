/*
 * Client-side singleton that passes image requests to the remote XsodImageRMO. getImageDir asks
 * for the image content folder, and putImage sends a target file together with its image data.
 * Both build an RmiRequest naming the remote class and method, then send it through the client
 * container's agent.
 */
package jp.co.talrilia.module.xsod.stub;

import java.io.ByteArrayInputStream;
import java.io.File;

import jp.co.talrilia.base.util.BsCommonUtil;
import jp.co.talrilia.module.xsod.rmo.XsodImageRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XsodImagsStub extends ScfAbstractStub {

	// シングルトン
	private static final class SingletonHolder {
		private static final XsodImagsStub instance = new XsodImagsStub();
	}

	/**
	 * コンストラクタ<br>
	 */
	private XsodImagsStub() {
	}

	public static XsodImagsStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 画像コンテンツフォルダを取得する<br>
	 * @return 画像コンテンツフォルダ
	 * @throws Exception 例外
	 */
	public File getImageDir() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodImageRMO.class.getName());
		rmiReq.setMethodName("getImageDir");
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The reply is cast to File, so any other reply type throws ClassCastException.
		File file = (File) rmiRes.getData();
		return file;
	}

	/**
	 * 画像の作成<br>
	 * @param file 画像ファイル
	 * @param byteArrayInputStream 画像データ
	 * @throws Exception 例外
	 */
	public void putImage(File file, ByteArrayInputStream byteArrayInputStream) throws Exception {
		BsCommonUtil.development();

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodImageRMO.class.getName());
		rmiReq.setMethodName("putImage");
		// The file is appended before the stream, so the request carries them in that order.
		rmiReq.addData(file);
		rmiReq.addData(byteArrayInputStream);
		// The reply is discarded, so the caller gets nothing back from the remote side.
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

}
