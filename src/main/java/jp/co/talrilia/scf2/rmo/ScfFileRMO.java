/*
 * Server side of chunked file transfer, plus one-shot helpers for the temporary directory path and
 * whole-file saves. Each open method builds a ScfFileHandle holding the stream, size and counters,
 * registers it with the shared handle manager and returns its id; readChunk, writeChunk and
 * closeUpload look the handle up by that id. Request data is read in the same order the clients
 * add it. A download handle is dropped when the last chunk is read, and an upload handle when
 * closeUpload runs.
 */
package jp.co.talrilia.scf2.rmo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.common.ScfHandleManager;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.scf2.server.ScfFileHandle;

/**
 * サーバ側のファイルを扱うRMOです。<br>
 * ファイルの転送は、開く(ハンドルIDを返す) → チャンクを読む/書く → 閉じる、の順で行います。
 * 開いているファイルは {@link ScfFileHandle} としてハンドルマネージャに置き、閉じるとマネージャから外します。
 */
public class ScfFileRMO extends RmiAbstractRMO {

	/**
	 * リモートメソッド
	 */
	public static enum Method implements RmiRemoteMethod {
		/**
		 * getMethodName returns the constant's own name, and each constant has a public method of
		 * the same name here, which clients name in their requests.
		 */
		getTemporaryDirPath,
		saveFile,
		openDownload,
		readChunk,
		openUpload,
		writeChunk,
		closeUpload,
		;

		/**
		 * {@inheritDoc}
		 */
		public String getMethodName() {
			return name();
		}
	}

	/**
	 * 一時ディレクトリのパスを返します。
	 * <pre>レスポンス: String パス</pre>
	 */
	public void getTemporaryDirPath(RmiRmoArgument rmoArg) throws Exception {
		rmoArg.getRespons().addData(AfbApplication.getInstance().toReal(AfbConstants.DIR_temp));
	}

	/**
	 * ファイルを保存します(既存のファイルは上書き)。
	 * <pre>リクエスト: String パス, byte[] 内容</pre>
	 */
	public void saveFile(RmiRmoArgument rmoArg) throws Exception {
		String filePath = rmoArg.getRequest().getDataAsString();
		byte[] content = rmoArg.getRequest().getDataAsByteArray();
		// Files.write with no options creates the file or truncates an existing one; a missing
		// parent directory makes it fail.
		Files.write(new File(filePath).toPath(), content);
	}

	/**
	 * ダウンロードのためにファイルを開きます。
	 * <pre>
	 * リクエスト: File ファイル, Long 開始位置, Integer チャンクサイズ
	 * レスポンス: String ハンドルID, Long ファイルサイズ, Long 更新日時
	 * </pre>
	 */
	public void openDownload(RmiRmoArgument rmoArg) throws Exception {
		File file = (File) rmoArg.getRequest().getData();
		long offset = rmoArg.getRequest().getDataAsLong();
		int chunkSize = rmoArg.getRequest().getDataAsInteger();

		ScfFileHandle fileHandle = new ScfFileHandle(rmoArg.getAgent());
		fileHandle.size = file.length();
		fileHandle.lastModified = file.lastModified();
		fileHandle.chunkSize = chunkSize;
		// Opened before the try, so a missing file throws here with no handle to clean up.
		fileHandle.is = new FileInputStream(file);
		try {
			// Resuming skips the bytes the client already has.
			fileHandle.offset = fileHandle.is.skip(offset);
			getHandleManager().addHandle(fileHandle);
		} catch (Exception ex) {
			fileHandle.close();
			throw ex;
		}

		rmoArg.getRespons().addData(fileHandle.getHandleId());
		rmoArg.getRespons().addData(fileHandle.size);
		rmoArg.getRespons().addData(fileHandle.lastModified);
	}

	/**
	 * 次のチャンクを読みます。ファイルの終端に達したらハンドルを閉じます。
	 * <pre>
	 * リクエスト: String ハンドルID
	 * レスポンス: byte[] チャンク, Boolean 終端
	 * </pre>
	 */
	public void readChunk(RmiRmoArgument rmoArg) throws Exception {
		String handleId = rmoArg.getRequest().getDataAsString();
		ScfFileHandle fileHandle = (ScfFileHandle) getHandleManager().getHandle(handleId);

		byte[] buffer = new byte[(int) fileHandle.chunkSize];
		int length = fileHandle.is.readNBytes(buffer, 0, buffer.length);
		fileHandle.offset += length;
		fileHandle.count++;
		// Either test ends the download. With a 131072-byte file and 65536-byte chunks, the second
		// read reaches offset 131072, so the client gets eod without a third, empty round trip.
		fileHandle.eod = (length < buffer.length) || (fileHandle.offset >= fileHandle.size);

		byte[] chunk = buffer;
		// Only the last, short chunk is copied, so the response carries exactly the bytes read.
		if (length < buffer.length) {
			chunk = new byte[length];
			System.arraycopy(buffer, 0, chunk, 0, length);
		}
		rmoArg.getRespons().addData(chunk);
		rmoArg.getRespons().addData(fileHandle.eod);

		// Removed after the response data is added, so the final chunk still goes back to the
		// client.
		if (fileHandle.eod) {
			getHandleManager().removeHandle(handleId);
		}
	}

	/**
	 * アップロードのためにファイルを作成して開きます(既存のファイルは上書き)。
	 * <pre>
	 * リクエスト: String ディレクトリパス, String ファイル名, Long ファイルサイズ, Long 更新日時
	 * レスポンス: String ハンドルID
	 * </pre>
	 */
	public void openUpload(RmiRmoArgument rmoArg) throws Exception {
		String dirPath = rmoArg.getRequest().getDataAsString();
		String fileName = rmoArg.getRequest().getDataAsString();
		long size = rmoArg.getRequest().getDataAsLong();
		long lastModified = rmoArg.getRequest().getDataAsLong();
		// Only the file name is checked; dirPath goes into new File as given.
		if (BsStringUtil.isEmpty(fileName)) {
			throw new Exception("fileName is empty.");
		}

		File file = new File(dirPath, fileName);
		ScfFileHandle fileHandle = new ScfFileHandle(rmoArg.getAgent());
		fileHandle.size = size;
		// FileOutputStream creates or truncates the file at once, before any chunk arrives.
		fileHandle.os = new FileOutputStream(file);
		// close() stamps this time on the file.
		fileHandle.file = file;
		fileHandle.lastModified = lastModified;
		try {
			getHandleManager().addHandle(fileHandle);
		} catch (Exception ex) {
			fileHandle.close();
			throw ex;
		}

		rmoArg.getRespons().addData(fileHandle.getHandleId());
	}

	/**
	 * チャンクを書き込みます。
	 * <pre>リクエスト: String ハンドルID, byte[] チャンク</pre>
	 */
	public void writeChunk(RmiRmoArgument rmoArg) throws Exception {
		String handleId = rmoArg.getRequest().getDataAsString();
		byte[] chunk = rmoArg.getRequest().getDataAsByteArray();
		ScfFileHandle fileHandle = (ScfFileHandle) getHandleManager().getHandle(handleId);
		// offset counts the bytes written; closeUpload compares it with the announced size.
		fileHandle.os.write(chunk);
		fileHandle.offset += chunk.length;
		fileHandle.count++;
	}

	/**
	 * アップロードを終えてファイルを閉じます。書き込んだサイズが申告のサイズと違えば例外にします。
	 * <pre>
	 * リクエスト: String ハンドルID
	 * レスポンス: String 保存したファイルのパス
	 * </pre>
	 */
	public void closeUpload(RmiRmoArgument rmoArg) throws Exception {
		String handleId = rmoArg.getRequest().getDataAsString();
		ScfFileHandle fileHandle = (ScfFileHandle) getHandleManager().getHandle(handleId);
		String filePath = fileHandle.file.getPath();
		long written = fileHandle.offset;
		long size = fileHandle.size;
		// Removing the handle closes the stream and stamps the modification time.
		getHandleManager().removeHandle(handleId);
		// The check runs after the handle is removed, so a short upload leaves its partial file on
		// disk. For example, size 70000 with 65536 written throws here.
		if (written != size) {
			throw new Exception("upload incomplete. file=" + filePath + " size=" + size + " written=" + written);
		}
		rmoArg.getRespons().addData(filePath);
	}

	/**
	 * ハンドルマネージャ
	 */
	protected ScfHandleManager getHandleManager() {
		// One handle manager from the server container singleton is shared by all calls, so a
		// handle opened in one request is found in the next.
		return ScfServerContainer.getInstance().getHandleManager();
	}
}
