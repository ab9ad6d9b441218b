/*
 * Compares the running client module's version with the server and, when the server offers newer
 * files, downloads them over the configured destination file and then ends the process.
 * checkAppVersion drives the flow: it reads the boot configuration, asks the server for an update
 * status and a file list, and confirms with the user. It then calls loadFile once per file while
 * handle receives progress events from the downloader. The loop and handle share fileLengthSum,
 * loadedSizeSum and loadStartMillis to compute the overall percentage and the remaining time. Each
 * step has a Swing dialog variant and a console helper variant.
 */
package jp.co.talrilia.scf3.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.event.BsProgressEvent;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsConsoleHelper;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf2.client.ScfFileDownloader;
import jp.co.talrilia.scf3.rmo.ScfClientUpdatorRMO;
import jp.co.talrilia.scf3.swg.ScfClientUpdateMonitorPanel;
import jp.co.talrilia.swing.SwgxDesktopBase;
import jp.co.talrilia.rmi.common.RmiConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * ScfClientUpdator.<br>
 * <br>
 */
public class ScfClientUpdator extends BsLoggableObject implements
        BsEventHandler<BsProgressEvent> {

	/** ファイルダウンローダー */
	protected ScfFileDownloader fileDownloader;
	
	/** ダウンロードモニター */
	protected ScfClientUpdateMonitorPanel loadMonitorPanel;
	
	/** ダウンロードサイズの合計 */
	protected long fileLengthSum = 0;

	/** ダウンロード済みのサイズの合計 */
	protected long loadedSizeSum = 0;
	
	/** ダウンロード開始時刻 */
	protected long loadStartMillis;
	
	/** モジュール名 */
	protected String moduleName;
	
	/** バージョン */
	protected String moduleVersion;
	
	/** コンソールヘルパ */
	protected BsConsoleHelper consoleHelper = new BsConsoleHelper();
	
	/** 保存先ファイル */
	protected String destFile;
	
    //--------------------------------------------------
    //  コンストラクタ
    //--------------------------------------------------
	/**
	 * コンストラクタ
	 */
	public ScfClientUpdator() {
		
	}
	
    //--------------------------------------------------
    //  public関数
    //--------------------------------------------------
	/**
	 * バージョンチェック
	 * 
	 * @throws Exception 業務例外
	 */
	public void checkAppVersion() throws Exception {
		// moduleName, moduleVersion and destFile all come from the moduleUpdator node of the boot
		// configuration; loadFile later uses destFile, so this must run before any download.
		Document bootConfig = AfbApplication.getInstance().getBootConfig();
		Node node_moduleUpdator = BsXmlUtil.getNode(bootConfig, "moduleUpdator");
		this.moduleName = BsXmlUtil.getTextValue(node_moduleUpdator, "name");
		this.moduleVersion = BsXmlUtil.getTextValue(node_moduleUpdator, "version");
		this.destFile = BsXmlUtil.getTextValue(node_moduleUpdator, "destFile");
		
		getLogger().debug("moduleName=" + moduleName + " moduleVersion=" + moduleVersion + " destFile=" + destFile);
		getLogger().info("プログラムバージョンを確認中です...");
		
		RmiRequest rmiReq = new RmiRequest();
        rmiReq.setClassName(ScfClientUpdatorRMO.class.getName());
        rmiReq.setMethodName("getNewClientJarFilePath");
        rmiReq.addData(moduleName);
        rmiReq.addData(moduleVersion);
        
        RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
        // The response is read sequentially: first the status, then, when an update is needed, a
        // file count followed by one File and one long length per file.
        int updateStatus = rmiRes.getDataAsInteger();
        
        // A compatible status returns without downloading, and noUpdator shows a message and exits
        // the process; any other status falls through to the update path.
        if (updateStatus == RmiConstants.VERCHK_compatible) {
        	//正常に最新版
        	return;
        } else if (updateStatus == RmiConstants.VERCHK_noUpdator) {
        	//互換性が無い、またはアップデートできない場合
        	String msg = "このクライアントは互換性が無いか、アップデートが不可能です。"; 
        	if (AwtUtil.isGuiEnabled()) {
                JOptionPane.showMessageDialog(
                        SwgxDesktopBase.getInstance().getMainFrame(), //
                        msg, //
                        BsWords.getInstance().information, //
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
            	consoleHelper.pause(msg);
            }
        	System.exit(0);
        }
        
        // アップデート
        int fileCount = rmiRes.getDataAsInteger();
        // A zero or negative count means there is nothing to download, so the method returns and
        // the application keeps running.
        if (fileCount <= 0) {
        	return;
        }
        
        //ユーザーに確認
        boolean doUpdate = updateConfirm();
        if (doUpdate == false) {
        	System.exit(0);
        }
        
		fileDownloader = new ScfFileDownloader(ScfClientContainer.getInstance().getAgent());
		// チャンクサイズを変更
		int chunkSize = 1 * BsJavaConstants.BINARY_BYTE_1M; // 1MByte
		fileDownloader.setChunkSize(chunkSize);

		// ダウンロードイベントリスナを登録する
		fileDownloader.addProgressEventHandler(this);
		
		// In console mode no panel is created, so every later use of loadMonitorPanel is guarded
		// by isGuiEnabled.
		if (AwtUtil.isGuiEnabled()) {
			loadMonitorPanel = new ScfClientUpdateMonitorPanel();
			loadMonitorPanel.showAsFrame();
		} else {
			BoundedRangeModel boundedRangeModel = new DefaultBoundedRangeModel();
			boundedRangeModel.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent ev) {
					getLogger().info(boundedRangeModel.getValue() + " %");
				}
			});
		}

		List<File> fileList = new ArrayList<File>();
		List<Long> fileLengthList = new ArrayList<Long>();
		
		// Each iteration must consume exactly one File and then one long, matching the order in
		// which they were written. fileLengthSum collects the total bytes used as the 100 percent
		// base in handle.
		for (int i = 0; i < fileCount; i++) {
			File file = (File) rmiRes.getData();
			fileList.add(file);
			
			long fileLength = rmiRes.getDataAsLong();
			fileLengthList.add(fileLength);
			
			fileLengthSum += fileLength;
		}
		
		// The start time is taken after the list has been read, so the remaining-time estimate in
		// handle measures only download time.
		loadStartMillis = System.currentTimeMillis();
		
		for (int i = 0; i < fileList.size(); i++) {
			File svFile = fileList.get(i);
			long fileLength = fileLengthList.get(i);
			if (AwtUtil.isGuiEnabled()) {
				loadMonitorPanel.fileNameLabel.setText(svFile.getName() + " (" + (i+1) + "/" + fileList.size() + ")");
				
				// Integer division truncates: with a divisor of 1024, a 1,536,500 byte file shows
				// as 1500KB.
				long sizeKB = fileLength / BsJavaConstants.BINARY_BYTE_1K;
				loadMonitorPanel.fileSizeLabel.setText(BsNumberUtil.toString(sizeKB) + "KB");
			}
			
			// loadedSizeSum grows only after loadFile returns, so during a transfer handle adds
			// the current file's progress to the bytes of the files already finished.
			loadFile(svFile);
			
			// ダウンロード済みのサイズを追加
			loadedSizeSum += fileLength;
        }

        // ダウンロードイベントリスナを解除する
        fileDownloader.removeProgressEventHandler(this);
        fileDownloader = null;
        
        String msg;
        if (AwtUtil.isGuiEnabled()) {
            loadMonitorPanel.close();
            
            msg = "ダウンロードを完了しました。";
            JOptionPane.showMessageDialog(
                    SwgxDesktopBase.getInstance().getMainFrame(), //
                    msg, //
                    BsWords.getInstance().information, //
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
        	msg = "ダウンロードを完了しました。いづれかのキーを押してください。";
        	consoleHelper.pause(msg);
        }
        
        System.exit(0);
    }
	
	/**
	 * アップデートするか確認
	 * 
	 * @return アップデートするならtrue
	 * @throws Exception 業務例外
	 */
	protected boolean updateConfirm() throws Exception {
		// res stays false unless the user explicitly picks Yes, so closing the dialog counts as
		// declining.
		boolean res = false;
		String msg = "本クライアントの更新が必要です。ダウンロードを実行しますか？";
		if (AwtUtil.isGuiEnabled()) {
			int choice = JOptionPane.showConfirmDialog(SwgxDesktopBase.getInstance().getMainFrame(),
					msg, BsWords.getInstance().confirmation, JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.YES_OPTION) {
				res = true;
			}
		} else {
			res = consoleHelper.ask_yn(msg + " (Y/N)");
		}
		return res;
	}
	
	/**
	 * ファイルを読み込む
	 * 
	 * @param svFile サーバファイル
	 * @throws Exception 業務例外
	 */
	protected void loadFile(File svFile) throws Exception {
		// The target is the configured destFile path resolved through toReal; an existing file
		// there is deleted first, and a failed delete ends the process.
		File toFile = new File(AfbApplication.getInstance().toReal(destFile));
		if (toFile.exists()) {
			if (toFile.delete() == false) {
				String msg = "アップデートファイルの削除に失敗しました。";
	            if (AwtUtil.isGuiEnabled()) {
	                JOptionPane.showMessageDialog(
	                        SwgxDesktopBase.getInstance().getMainFrame(), //
	                        msg, //
	                        BsWords.getInstance().warning, //
	                        JOptionPane.INFORMATION_MESSAGE);
	            } else {
	            	consoleHelper.pause(msg);
	            }
	            System.exit(0);
			}
		}
		// The download goes to a temporary file whose path is the resolved binary directory with
		// temp appended; any leftover file at that path is removed first.
		File tmpFile = new File(AfbApplication.getInstance().toReal(AfbConstants.DIR_binary) + "temp");
		if (tmpFile.exists()) {
			if (tmpFile.delete() == false) {
				String msg = "テンポラリファイルの作成に失敗しました。";
	            if (AwtUtil.isGuiEnabled()) {
                    JOptionPane.showMessageDialog(
                            SwgxDesktopBase.getInstance().getMainFrame(), //
                            msg, //
                            BsWords.getInstance().warning, //
                            JOptionPane.INFORMATION_MESSAGE);
	            } else {
	            	consoleHelper.pause(msg);
	            }
	            System.exit(0);
			}
		}
		
        BsMonitor monitor = new BsMonitor();
        fileDownloader.download(monitor, svFile, tmpFile, false);
        // The completion check follows sync on the same monitor that was passed to download, so
        // these calls must stay in this order.
        monitor.sync();
        
        if (fileDownloader.isComplete() == false) {
        	String msg = "ダウンロードに失敗しました。";
	        if (AwtUtil.isGuiEnabled()) {
                JOptionPane.showMessageDialog(
                        SwgxDesktopBase.getInstance().getMainFrame(), //
                        msg, //
                        BsWords.getInstance().warning, //
                        JOptionPane.INFORMATION_MESSAGE);
	        } else {
	        	consoleHelper.pause(msg);
	        }
	        // A failed transfer removes the partial temporary file before exiting, leaving no
	        // destination file, since any existing one was already deleted.
	        tmpFile.delete();
	        System.exit(0);
        }
        
        // アップデート
        if (tmpFile.renameTo(toFile) == false) {
        	// Reached when the temporary file cannot be moved onto the destination; the temporary
        	// file is left in place and the process ends.
        	String msg = "テンポラリファイルのリネームに失敗しました。";
            if (AwtUtil.isGuiEnabled()) {
                JOptionPane.showMessageDialog(
                        SwgxDesktopBase.getInstance().getMainFrame(), //
                        msg, //
                        BsWords.getInstance().warning, //
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
            	consoleHelper.pause(msg);
            }
            System.exit(0);
        }
	}
	
    @Override
    public void handle(BsProgressEvent ev) throws Exception {
        // Overall percentage counts finished files plus the current file's bytes: 1,000,000
        // finished plus ev.value 1,000,000 out of a 4,000,000 total gives 50.
        double per = ((double) (loadedSizeSum + ev.value) / (double) fileLengthSum) * 100;
        long period = System.currentTimeMillis() - loadStartMillis;
        
        // Remaining time scales the elapsed time by the share still to go: 30,000 ms elapsed at 50
        // percent gives 30,000 / 50 × 50 = 30,000 ms left.
        double restTime = (period / per) * (100 - per);
        String restTimeStr = BsTimeUtil.toDurationString((long)restTime);
        
        if (AwtUtil.isGuiEnabled()) {
			loadMonitorPanel.progressBar.setValue((int) per);
			loadMonitorPanel.restTimeLabel.setText(restTimeStr);
        } else {
        	String msg = " ダウンロード中... " + (int) per + "%  " + ev.value + "/" + ev.max;
            getLogger().info(msg);
        }
    }
}
