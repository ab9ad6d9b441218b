/*
 * Ant task that downloads the text of each nested url element, resolved against baseUrl, into the
 * dir directory. Ant calls createUrl once per nested element, so taskList keeps the elements in
 * document order. execute then downloads them one by one, each into a temporary file that replaces
 * any file of the same name only after the transfer finishes. Progress is logged through an inner
 * transmitter that formats byte counts with calculateProperFileSize.
 */
package jp.co.talrilia.lib.ant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.io.BsStreamTransmitter;
import jp.co.talrilia.http.client.HtclContentLoader;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 *<ul>
 * <li>Ant {@link Task}拡張クラス：ファイルをダウンロードタスクです。</li>
 * <li>ネストしたURL要素のファイルをダウンロードし、指定ディレクトリに保存する。</li>
 *</ul>
 */
public class AntDownloadTask extends Task {

	protected File destDir;

	protected URL baseUrl;

	protected List<Task> taskList = new ArrayList<Task>();

	@Override
	public void execute() throws BuildException {
		for (int i = 0; i < taskList.size(); i++) {
			Task task = taskList.get(i);
			if (task instanceof AntUrlTask) {
				AntUrlTask urlTask = (AntUrlTask) task;

				try {
					download(urlTask.text);
				} catch (Exception ex) {
					throw new BuildException(ex);
				}
			}

		}
	}

	public void setDir(String dirPath) throws Exception {
		destDir = new File(AfbApplication.getInstance().toReal(dirPath));
		// The directory is created here so that createTempFile in download can place files inside
		// it.
		BsFileUtil.mkdirs(destDir);
	}

	public Object createUrl() throws Exception {
		AntUrlTask urlTask = new AntUrlTask();
		taskList.add(urlTask);
		return urlTask;
	}

	public void download(String relativUrl) throws Exception {
		URL absoluteUrl = new URL(baseUrl, relativUrl);
		log(absoluteUrl.toString());
		File urlPathFile = new File(absoluteUrl.getFile());
		// The temporary file sits in destDir, so the final rename stays within one directory;
		// createTempFile rejects a prefix shorter than three characters, so a very short file name
		// at the end of the URL fails here.
		File tmpFile = File.createTempFile(urlPathFile.getName(), ".tmp", destDir);
		OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile));
		try {
			BsStreamTransmitter streamTransmitter = new InnerStreamTransmitter();
			HtclContentLoader contentLoader = new HtclContentLoader();
			contentLoader.setStreamTransmitter(streamTransmitter);
			contentLoader.getContent(absoluteUrl, os, -1L, -1L);
		} catch (Exception ex) {
			throw ex;
		} finally {
			// Closing before the rename flushes the buffer, so the moved file holds the full
			// content.
			os.close();
		}
		File destFile = new File(destDir, urlPathFile.getName());
		BsFileUtil.deleteIfExists(destFile);
		/** ファイル移動 */
		BsFileUtil.rename(tmpFile, destFile);
	}

	/**
	 * <ul>
	 * <li>移転を画面出力するである。</li>
	 * </ul>
	 *
	 */
	class InnerStreamTransmitter extends BsStreamTransmitter {

		@Override
		protected void transferd(long value) throws Exception {
			// Logs when value is a multiple of 1000: for 5000 the check is 0 * 10 == 0 and a line
			// is logged, while for 5500 it is 500 * 10, which is 5000, and nothing is logged.
			if (value % 1000 * 10 == 0) {
				String msg = calculateProperFileSize(value);
				log(msg);
			}
		}

	}

	/** データサイズ単位のテーブルです。 */
	static String[] sizeUnits = new String[] { "bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB" };

	/**
	 * <ul>
	 *   <li>サイズユニットを計算する。
	 *   </li>
	 * </ul>
	 *
	 * @param zise ファイルのバイト数
	 * @return 見やすいユニット丸めファイルのバイト数
	 * @throws Exception
	 */
	public static String calculateProperFileSize(double zise) throws Exception {
		String result = "";
		int index = 0;
		// Divides by BINARY_BYTE_1K until the value drops below it; index counts the divisions and
		// so picks the unit, so a value divided twice is labelled MB.
		for (index = 0; index < sizeUnits.length; index++) {
			if (zise < BsJavaConstants.BINARY_BYTE_1K) {
				break;
			}
			zise = zise / BsJavaConstants.BINARY_BYTE_1K;
		}
		result = BsNumberUtil.toString(zise, 2) + " " + sizeUnits[index];
		return result;
	}

}
