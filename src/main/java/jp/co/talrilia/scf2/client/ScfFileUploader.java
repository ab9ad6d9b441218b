/*
 * Pushes a local file to a server directory. openUpload sends the target name, size and
 * modification time and returns a handle id, each writeChunk sends one slice, and closeUpload ends
 * the transfer and returns the saved path. The transfer runs on a daemon thread between monitor
 * lock and unlock, and failures are logged rather than thrown back to the caller.
 */
package jp.co.talrilia.scf2.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.stub.ScfHandleStub;
import jp.co.talrilia.scf2.rmo.ScfFileRMO;

/**
 * ローカルのファイルをチャンクに分けてサーバ側のディレクトリへアップロードします。<br>
 * {@link #upload(File, String, BsMonitor, String)} は別スレッドで転送し、その間モニターをロックします。
 * 呼び出し側は monitor.sync() で終了を待ちます。
 */
public class ScfFileUploader extends BsLoggableObject {

	/** エージェント */
	protected RmiAgent agent;

	/** チャンクサイズ(バイト) */
	protected int chunkSize = BsJavaConstants.BINARY_BYTE_1K * 64;

	/**
	 * コンストラクタ
	 *
	 * @param agent サーバに接続したエージェント
	 */
	public ScfFileUploader(RmiAgent agent) {
		this.agent = agent;
	}

	/**
	 * ファイルをアップロードします。転送は別スレッドで行い、終わるまで monitor をロックします。
	 *
	 * @param localFile ローカルのファイル
	 * @param svDirPath サーバ側の保存先ディレクトリ
	 * @param monitor 終了を待つためのモニター
	 * @param svFileName サーバ側のファイル名(null ならローカルのファイル名)
	 */
	public void upload(File localFile, String svDirPath, BsMonitor monitor, String svFileName) throws Exception {
		monitor.lock();
		Thread thread = new Thread(() -> {
			try {
				// A null or empty server name falls back to the local file's name.
				transfer(localFile, svDirPath, BsStringUtil.isEmpty(svFileName) ? localFile.getName() : svFileName);
			} catch (Exception ex) {
				getLogger().error(ex);
			} finally {
				monitor.unLock();
			}
		}, "ScfFileUploader");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 転送します。
	 */
	protected void transfer(File localFile, String svDirPath, String svFileName) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfFileRMO.class.getName());
		rmiReq.setMethodName(ScfFileRMO.Method.openUpload.getMethodName());
		rmiReq.addData(svDirPath);
		rmiReq.addData(svFileName);
		rmiReq.addData(localFile.length());
		rmiReq.addData(localFile.lastModified());
		RmiRespons rmiRes = agent.invoke(rmiReq);
		String handleId = rmiRes.getDataAsString();

		boolean closed = false;
		try (InputStream is = new FileInputStream(localFile)) {
			byte[] buffer = new byte[chunkSize];
			int length;
			// readNBytes fills the buffer unless the end of the file comes first, so only the last
			// chunk can be short. An empty file sends no chunk and goes straight to closeUpload,
			// where 0 written matches size 0.
			while ((length = is.readNBytes(buffer, 0, buffer.length)) > 0) {
				byte[] chunk = buffer;
				// A 70000-byte file with 65536-byte chunks sends 65536 bytes and then a 4464-byte
				// copy, so the server writes no stale bytes from the reused buffer.
				if (length < buffer.length) {
					chunk = new byte[length];
					System.arraycopy(buffer, 0, chunk, 0, length);
				}
				rmiReq = new RmiRequest();
				rmiReq.setClassName(ScfFileRMO.class.getName());
				rmiReq.setMethodName(ScfFileRMO.Method.writeChunk.getMethodName());
				rmiReq.addData(handleId);
				rmiReq.addData(chunk);
				agent.invoke(rmiReq);
			}

			rmiReq = new RmiRequest();
			rmiReq.setClassName(ScfFileRMO.class.getName());
			rmiReq.setMethodName(ScfFileRMO.Method.closeUpload.getMethodName());
			rmiReq.addData(handleId);
			// Set before the call because closeUpload removes the handle on the server even when
			// it then throws for a size mismatch, so the finally block must not remove it again.
			closed = true;
			rmiRes = agent.invoke(rmiReq);
			getLogger().debug("uploaded:" + rmiRes.getDataAsString());
		} finally {
			// On failure before closeUpload, the server handle (and its open file) is released.
			if (!closed) {
				ScfHandleStub.getInstance().removeHandle(agent, handleId);
			}
		}
	}
}
