/*
 * Pulls a server file to a local file through the remote file methods. One openDownload call
 * returns a handle id, size and modification time, then readChunk is called with that id until the
 * server reports end of data. The transfer runs on its own daemon thread: the monitor is locked
 * before the thread starts and unlocked when it ends, and the complete flag records whether the
 * last run finished without an exception. Progress listeners are called on that worker thread
 * after every chunk.
 */
package jp.co.talrilia.scf2.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.event.BsEventHandlerList;
import jp.co.talrilia.base.event.BsProgressEvent;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.stub.ScfHandleStub;
import jp.co.talrilia.scf2.rmo.ScfFileRMO;

/**
 * サーバ側のファイルをチャンクに分けてダウンロードします。<br>
 * {@link #download(BsMonitor, File, File, boolean)} は別スレッドで転送し、その間モニターをロックします。
 * 呼び出し側は monitor.sync() で終了を待ち、{@link #isComplete()} で成否を確かめます。
 * チャンクを受け取るごとに経過イベント(max=ファイルサイズ、value=受け取ったバイト数)を通知します。
 */
public class ScfFileDownloader extends BsLoggableObject {

	/** エージェント */
	protected RmiAgent agent;

	/** チャンクサイズ(バイト) */
	protected int chunkSize = BsJavaConstants.BINARY_BYTE_1K * 64;

	/** 経過イベントハンドラ */
	protected BsEventHandlerList progressEventHandlerList = new BsEventHandlerList();

	/** 最後のダウンロードが最後まで終わったか */
	protected volatile boolean complete;

	/**
	 * コンストラクタ
	 *
	 * @param agent サーバに接続したエージェント
	 */
	public ScfFileDownloader(RmiAgent agent) {
		this.agent = agent;
	}

	/**
	 * チャンクサイズを設定します。
	 *
	 * @param chunkSize チャンクサイズ(バイト)
	 */
	public void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	/**
	 * 経過イベントハンドラを登録します。
	 */
	public void addProgressEventHandler(BsEventHandler<BsProgressEvent> eventHandler) throws Exception {
		progressEventHandlerList.addEventHandler(eventHandler);
	}

	/**
	 * 経過イベントハンドラを解除します。
	 */
	public void removeProgressEventHandler(BsEventHandler<BsProgressEvent> eventHandler) throws Exception {
		progressEventHandlerList.removeEventHandler(eventHandler);
	}

	/**
	 * 最後のダウンロードが最後まで終わったかを返します。
	 *
	 * @return 終わっていれば true
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * ファイルをダウンロードします。転送は別スレッドで行い、終わるまで monitor をロックします。
	 *
	 * @param monitor 終了を待つためのモニター
	 * @param svFile サーバ側のファイル
	 * @param localFile 保存先
	 * @param resume true なら保存先の既存の内容に続けて、その長さの位置から受け取る。false なら保存先を作り直す
	 */
	public void download(BsMonitor monitor, File svFile, File localFile, boolean resume) throws Exception {
		complete = false;
		// Locking before the thread starts means a caller's sync() cannot slip through before the
		// transfer has even begun.
		monitor.lock();
		Thread thread = new Thread(() -> {
			try {
				transfer(svFile, localFile, resume);
				complete = true;
			} catch (Exception ex) {
				getLogger().error(ex);
			} finally {
				monitor.unLock();
			}
		}, "ScfFileDownloader");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 転送します。
	 */
	protected void transfer(File svFile, File localFile, boolean resume) throws Exception {
		// Resuming with a 100000-byte local file asks the server to start at byte 100000. Without
		// resume, or with no local file, it starts at 0.
		long offset = (resume && localFile.exists()) ? localFile.length() : 0;

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfFileRMO.class.getName());
		rmiReq.setMethodName(ScfFileRMO.Method.openDownload.getMethodName());
		rmiReq.addData(svFile);
		// The order of addData must match the reads in openDownload: file, start position, chunk
		// size. The response comes back as handle id, size and modification time.
		rmiReq.addData(offset);
		rmiReq.addData(chunkSize);
		RmiRespons rmiRes = agent.invoke(rmiReq);
		String handleId = rmiRes.getDataAsString();
		long size = rmiRes.getDataAsLong();
		long lastModified = rmiRes.getDataAsLong();

		File parent = localFile.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		boolean eod = false;
		long received = offset;
		// Appends only when resuming from a non-zero length; otherwise the file is truncated.
		try (OutputStream os = new FileOutputStream(localFile, offset > 0)) {
			while (!eod) {
				rmiReq = new RmiRequest();
				rmiReq.setClassName(ScfFileRMO.class.getName());
				rmiReq.setMethodName(ScfFileRMO.Method.readChunk.getMethodName());
				rmiReq.addData(handleId);
				rmiRes = agent.invoke(rmiReq);
				byte[] chunk = rmiRes.getDataAsByteArray();
				eod = rmiRes.getDataAsBoolean();
				os.write(chunk);
				// received starts at the offset, so progress counts bytes already on disk. A
				// 200000-byte file in 65536-byte chunks reports 65536, 131072, 196608 and 200000.
				received += chunk.length;

				BsProgressEvent ev = new BsProgressEvent(this);
				ev.max = size;
				ev.value = received;
				progressEventHandlerList.fireEvent(ev);
			}
		} finally {
			// The server closes the handle itself at the end of data; otherwise it is released here.
			if (!eod) {
				ScfHandleStub.getInstance().removeHandle(agent, handleId);
			}
		}
		// Set after the try block has closed the stream, so the final write cannot move the time
		// again.
		localFile.setLastModified(lastModified);
	}
}
