/*
 * Sends a file-producing request behind a processing dialog, then fetches and opens every returned
 * file on a background thread. The response data is treated as a list of server-side files, and an
 * empty list shows an information message. Otherwise InnerThread downloads each file to the local
 * export directory when running as a client, or uses its path as is, and opens each one through
 * the desktop. Errors on that thread are logged and shown in an error dialog.
 */
package jp.co.talrilia.module.dcmn.swg;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.thread.BsThread;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf2.client.ScfFileDownloader;
import jp.co.talrilia.scf4.swg.HswgProcessingPane;
import jp.co.talrilia.swing.SwgOptionPane;

public class DcmnDocumentClientHelper extends BsLoggableObject {

	public void sendRequestAndFileOpen(RmiRequest rmiReq, String title, String fileListEmptyMsg, Component parentComponent) throws Exception {
		HswgProcessingPane processiongPane = new HswgProcessingPane();
		processiongPane.setRequest(rmiReq);
		processiongPane.showAsDiaolg(parentComponent, title);
		RmiRespons rmiRes = processiongPane.getResponse();

		// A null response ends the method with no message.
		if (rmiRes != null) {
			@SuppressWarnings("unchecked")
			List<File> svFileList = (List<File>) rmiRes.getData();
			getLogger().debug("svFileList.size()=" + svFileList.size());
			if (BsCollectionUtil.isEmpty(svFileList)) {
				fileListIsEmpty(fileListEmptyMsg, parentComponent);
			} else {
				// Download and open run on a separate thread, so this method returns at once; the
				// list and parent are set as fields before startThread.
				InnerThread thread = new InnerThread();
				thread.svFileList = svFileList;
				thread.parentComponent = parentComponent;
				thread.startThread();
			}
		}
	}

	protected void fileListIsEmpty(String msg, Component parentComponent) throws Exception {
		if (BsStringUtil.isEmpty(msg)) {
			// Falls back to a fixed notice when the caller passes no message.
			msg = "ファイルが作成されませんでした。";
		}
		JOptionPane.showMessageDialog(parentComponent, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
	}
	protected void fileDownload(List<File> svFileList, Component parentComponent) throws Exception {
		File localDir = new File(AfbApplication.getInstance().toReal(ScfConstants.DIR_export));
		BsMonitor monitor = new BsMonitor();

		List<File> localFileList = new ArrayList<File>();
		// All files are downloaded before any is opened, so a failure partway through opens none
		// of them.
		for (int i = 0; i < svFileList.size(); i++) {
			// ローカルにファイルをダウンロード
			File svFile = svFileList.get(i);
			File localFile = null;
			// In client mode each file is saved in the export directory under its server name, so
			// two server files with the same name target the same local path; otherwise the server
			// path is used directly.
			if (ScfClientContainer.getInstance().isClient()) {
				localFile = new File(localDir, svFile.getName());
				ScfFileDownloader fileDownloader = new ScfFileDownloader(ScfClientContainer.getInstance().getAgent());
				fileDownloader.download(monitor, svFile, localFile, false);
				// One monitor is reused for every file, and sync is called after each download
				// before the next one starts.
				monitor.sync();
			} else {
				localFile = svFile;
			}
			localFileList.add(localFile);
		}

		getLogger().info("ダウンロードファイル数=" + localFileList.size());

		for (int i = 0; i < localFileList.size(); i++) {
			File localFile = localFileList.get(i);

			openFile(localFile, parentComponent);
		}
	}

	protected void openFile(File file, Component parentComponent) throws Exception {
		getLogger().info("openFile:file=" + file.getPath());
		// A missing file produces an information message instead of a call to Desktop.open.
		if (file.exists()) {
			Desktop.getDesktop().open(file);
		} else {
			fileNotExists(file, parentComponent);
		}
	}

	protected void fileNotExists(File file, Component parentComponent) throws Exception {
		// The word-list text is a format string whose placeholder receives the file path.
		String msg = String.format(BsWords.getInstance().File_does_not_exist, file.getPath());
		JOptionPane.showMessageDialog(parentComponent, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Worker whose two fields must be set before startThread; run2 makes one pass of download and
	 * open at minimum priority.
	 */
	class InnerThread extends BsThread {
		List<File> svFileList;
		Component parentComponent;

		public InnerThread() {
			setPriority(MIN_PRIORITY);
		}

		@Override
		protected void run2() throws Exception {
			try {
				fileDownload(svFileList, parentComponent);
				stopThread();
			} catch (Exception ex) {
				getLogger().error(ex);
				// A failure is shown to the user, and the thread is stopped in that case too.
				SwgOptionPane.showMessageDialog(parentComponent, ex.getMessage(), BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
				stopThread();
			}
		}
	}
}
