/*
 * Runs the downloaded Ant script behind a progress window. doUpdate_L2 reloads and rewrites the
 * Ant file and opens InnerMonitorPane on the FX thread. Once that window opens, it starts
 * InnerUpdateTask on the task scheduler, which calls startAntTask. Ant's log output flows through
 * InnerOutputStream into the pane's label. When the target finishes, startAntTask closes the pane
 * and unlocks monitor, which releases the caller; a result dialog may follow. The monitor,
 * antFile, antDom and monitorPane fields are shared between the caller thread, the FX thread and
 * the worker thread.
 */
package jp.co.talrilia.module.xupd.client;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.lib.ant.AntUtil;
import jp.co.talrilia.module.xupd.common.XupdUtil;
import jp.co.talrilia.module.xupd.fx.XupdMonitorPane;
import jp.co.talrilia.swing.SwgUtil;
import jp.co.talrilia.task.TskAbstractCallable;
import jp.co.talrilia.task.Z_TskTaskScheduler;

import org.apache.tools.ant.BuildLogger;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.w3c.dom.Document;

/**
 * バージョンチェックアップデート用ダイアログを表示しアップデートするクラス。
 */
public class XupdUpdater {

	/**
	 * Locked by doUpdate_L2 before it waits, and unlocked by startAntTask when the target ends or
	 * by the result dialog runnable.
	 */
	BsMonitor monitor = new BsMonitor();
	/**
	 * Set in doUpdate_L2 and read by startAntTask, so doUpdate_L2 must run first.
	 */
	File antFile;
	Document antDom;
	/**
	 * Its error list decides whether a warning or a completion dialog is shown.
	 */
	public BsResult result = new BsResult();
	/**
	 * Created on the FX thread; later runnables use it and rely on being queued after its
	 * creation.
	 */
	InnerMonitorPane monitorPane;

	/**
	 * アップデートを行う。
	 * @param parentMonitor 親監視オブジェクト。
	 * @throws Exception 処理時例外。
	 * @category MAIN
	 */
	public synchronized void doUpdate(BsMonitor parentMonitor) throws Exception {
		if (parentMonitor != null) {
			parentMonitor.lock();
		}
		try {
			//下位メソッド呼び出し。
			doUpdate_L2();
		} finally {
			if (parentMonitor != null) {
				parentMonitor.unLock();
			}
		}
	}

	/**
	 * アップデートを行う。(下位メソッド)
	 * @throws Exception 処理時例外。
	 * @category L2
	 */
	protected void doUpdate_L2() throws Exception {
		//Antファイルを読み込んで組み立て直す。
		{
			this.antFile = XupdUtil.getAntFile2();
			byte[] antFileStream = BsFileUtil.read(antFile);
			antDom = XupdUtil.createAntDom(antFileStream, true);
			//組み立てたAntファイルを出力する。
			File antFileTemp = XupdUtil.getAntFile2();
			BsFileUtil.deleteIfExists(antFileTemp);
			// The rebuilt DOM replaces the file on disk, so Ant later parses the rebuilt version,
			// not the downloaded bytes.
			BsXmlUtil.output(antDom, antFileTemp, true);
		}

		//Taskオブジェクトのステージモードで実行が完了するまで待機して後処理を行う。
		final String progressMessage = AntUtil.getPropertyValue(antDom, "progressMessage");
		final String progressTitle = AntUtil.getPropertyValue(antDom, "progressTitle");
		// Opening the pane starts the whole chain, because its windowOpend launches the Ant task.
		FxPlatform.runLater(new Runnable() {
			public void run() {
				try {
					monitorPane = new InnerMonitorPane();
					monitorPane.infoLabeld.setText(progressMessage);
					monitorPane.show(progressTitle, null);
				} catch (Exception e) {
					handleException(e);
				}
			}
		});
		//処理監視状態にする。
		monitor.lock();
		//完了まで待機する。
		monitor.sync();
		{
			// Without a GUI no dialog is shown and the monitor is not locked again, so the final
			// sync does not wait for a dialog.
			if (AwtUtil.isGuiEnabled()) {
				monitor.lock();
				FxPlatform.runLater(new Runnable() {
					public void run() {
						//アップデートUIのダイアログをとじる。
						monitorPane.close();

						// Error messages from result are joined into a single warning message;
						// otherwise a fixed completion notice is shown.
						if (result.hasError()) {
							String message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
							FxOptionPane.showMessageDialog(//
									//メッセージ。
									message, //
									//ダイアログタイトル。
									BsWords.getInstance().warning, //
									//警告アイコン。
									FxOptionPane.WARNING_MESSAGE);
						} else {
							String message = "アップデートを完了しました。";
							FxOptionPane.showMessageDialog(//
									//メッセージ。
									message, //
									//ダイアログタイトル。
									BsWords.getInstance().information, //
									//情報アイコン。
									FxOptionPane.INFORMATION_MESSAGE);
						}
						//中断する。
						monitor.unLock();
					}
				});
			}
		}
		monitor.sync();
	}

	/**
	 * Ant Taskを実行する。
	 * @throws Exception 処理時例外。
	 * @category L2
	 */
	protected void startAntTask() throws Exception {
		BsLogUtil.debug("startAntTask:antFile=" + antFile.getPath());
		Project project = new Project();
		project.init();
		File antFileTemp = antFile;
		// The project's targets and default target come from parsing antFile.
		ProjectHelper.getProjectHelper().parse(project, antFileTemp);
		BuildLogger buildLogger = getBuildLogger();
		// The logger is attached before execution so that target output reaches the progress
		// label.
		project.addBuildListener(buildLogger);
		/*
		 * Antを実行する。
		 * executeTarget()メソッドの引数のantFileTempのdefaultTargetをproject.getDefaultTarget()メソッドで取得する。
		 */
		project.executeTarget(project.getDefaultTarget());
		BsLogUtil.debug("Ant task completed.");
		//アップデートUIを閉じる。
		FxPlatform.runLater(new Runnable() {
			public void run() {
				try {
					monitorPane.close();
				} catch (Exception e) {
					handleException(e);
				}
			}
		});
		//中断する。
		monitor.unLock();
	}

	/**
	 * ビルドロガーを取得する。
	 * @return ビルドロガーオブジェクト。
	 * @category GET
	 */
	protected BuildLogger getBuildLogger() {
		BuildLogger logger = new DefaultLogger();
		//メッセージ出力レベルを設定する。
		logger.setMessageOutputLevel(Project.MSG_INFO);
		//Antの実行結果を出力する、PrintStreamを生成する。
		InnerOutputStream innerOutput = new InnerOutputStream();
		// Normal and error output share one stream, so both appear in the same label.
		PrintStream printStream = new PrintStream(innerOutput);
		logger.setOutputPrintStream(printStream);
		logger.setErrorPrintStream(printStream);

		// Emacs mode is off, so DefaultLogger keeps its task-name prefix on each line.
		logger.setEmacsMode(false);

		return logger;
	}

	/**
	 * 例外発生時に呼び出される。
	 * @param e 例外オブジェクト。
	 * @category HANDLE
	 */
	protected void handleException(Throwable e) {
		SwgUtil.getExceptionHandler().handleException(e, this);
	}

	//==========================================================
	// inner classes
	//==========================================================
	class InnerUpdateTask extends TskAbstractCallable {

		/**
		 * タスク実行時に呼び出される。
		 * @return 結果。
		 * @throws Exception 処理時例外。
		 * @category PERFORM
		 */
		@Override
		public Object taskProcess() throws Exception {
			startAntTask();
			return null;
		}

		/**
		 * 例外発生時に呼び出される。
		 * @param throwable 例外オブジェクト。
		 * @category HANDLE
		 */
		@Override
		protected void handleException(final Throwable throwable) {
			// After logging, an error dialog owned by the progress stage is shown and the JVM
			// exits with the NG code, so a failed update never returns to doUpdate's waiters.
			super.handleException(throwable);
			BsLogUtil.error(throwable);
			FxPlatform.runLater(new Runnable() {
				@Override
				public void run() {
					try {
						String message = throwable.getMessage();
						FxOptionPane.showMessageDialog(//
								XupdUpdater.this.monitorPane.stage, //
								//メッセージ。
								message, //
								//ダイアログタイトル。
								BsWords.getInstance().error, //
								//エラーアイコン。
								FxOptionPane.ERROR_MESSAGE);
						System.exit(AfbConstants.ExitCode.NG.code);
					} catch (Exception e) {
						// This resolves to InnerUpdateTask.handleException, so a dialog failure
						// re-enters this same method.
						handleException(e);
					}
				}
			});
		}
	}

	class InnerMonitorPane extends XupdMonitorPane {
		public InnerMonitorPane() throws Exception {
			super();
		}

		@Override
		protected void windowOpend() {
			super.windowOpend();
			try {
				//ワーカースレッドで処理実行する。
				InnerUpdateTask updateTask = new InnerUpdateTask();
				// The Ant run happens on the scheduler's worker thread, which keeps the FX thread
				// free to update the label.
				Z_TskTaskScheduler.getInstance().startTask(updateTask);
			} catch (Exception e) {
				XupdUpdater.this.handleException(e);
			}
		}
	}

	class InnerOutputStream extends OutputStream {

		public InnerOutputStream() {
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			final Charset charset = BsConstants.charset;
			// Each chunk is decoded with BsConstants.charset and replaces the label text rather
			// than adding to it, so the label shows only the latest write.
			final String text = new String(b, off, len, charset);
			BsLogUtil.debug("text=" + text);
			FxPlatform.runLater(new Runnable() {
				@Override
				public void run() {
					try {
						monitorPane.infoLabeld.setText(text);
					} catch (Exception e) {
						BsLogUtil.error(e);
					}
				}
			});
		}

		@Override
		public void write(byte[] b) throws IOException {
			write(b, 0, b.length);
		}

		@Override
		public void write(int b) throws IOException {
			// Only the low 8 bits of b are kept, as the OutputStream contract requires.
			byte[] b1 = new byte[1];
			b1[0] = (byte) b;
			write(b1);
		}
	}
}
