/*
 * Boots the desktop application and gates startup on the Java version and a one-time license
 * agreement. After that it either runs a console job or opens a window, chosen by the "appType"
 * property and the application mode. In server mode the CSV comparison or noun finding runs
 * synchronously, and its options are read from the command-line arguments. Otherwise the chosen
 * desktop pane's "show2" method is invoked by reflection on the FX thread. Work that needs a
 * JavaFX dialog follows one order: lock a monitor, schedule the dialog, let the dialog task unlock
 * it, and only then read the result.
 */
package jp.co.talrilia.module.xsys.client;

import java.io.File;
import java.nio.charset.Charset;

import javax.swing.JOptionPane;

import javafx.application.Platform;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationContext;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.app.common.AfbLogUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsArgumentUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsEncoder;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.module.advm.client.AdvmAdvertisementManager;
import jp.co.talrilia.module.advm.client.AdvmAdvertisementTask;
import jp.co.talrilia.module.nufd.common.NufdCondition;
import jp.co.talrilia.module.nufd.common.NufdConstants;
import jp.co.talrilia.module.nufd.common.NufdNounFinderCsv;
import jp.co.talrilia.module.nufd.fx.NufdDesktopPane;
import jp.co.talrilia.module.tbcp.common.TbcpCondition;
import jp.co.talrilia.module.tbcp.common.TbcpConstants;
import jp.co.talrilia.module.tbcp.common.TbcpCsvComparator;
import jp.co.talrilia.module.tbcp.fx.TbcpDesktopPane;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.fx.XsysDesktopPane;
import jp.co.talrilia.module.xsys.fx.XsysLicensePane;
import jp.co.talrilia.module.xupd.client.XupdChacker;
import jp.co.talrilia.scf.client.ScfAbstractClientModule;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf5.swg.IswgTablePanel;
import jp.co.talrilia.swing.SwgUtil;

/**
 * クライアントモジュール実装クラス<br>
 *
 */
public class XsysClientModule extends ScfAbstractClientModule {

	/**
	 * Shared with the license dialog task and passed to the update checker and the advertisement
	 * manager; sync is called on it before their results are read.
	 */
	public BsMonitor monitor = new BsMonitor();
	/**
	 * Written by the license dialog on the FX thread and read by licenseAgreement after
	 * monitor.sync returns.
	 */
	boolean licenseAgreement;

	@Override
	public void init() throws Exception {
		String javaVersion = BsRuntimeUtil.getJavaVersion();

		// Javaバージョンチェック
		boolean doExit = false;
		// A local monitor, separate from the field, used only by the version check and the polling
		// loop below.
		BsMonitor monitor = new BsMonitor();
		// Only 1.x versions other than 1.8 fail the check; a version such as "11.0.2" does not
		// start with "1." and passes. For example, "1.7.0_80" starts with "1." and is not 1.8, so
		// doExit is set.
		if ( javaVersion.startsWith("1.") && !BsRuntimeUtil.isJava_1_8() ) {
			doExit = true;
			// Locked before the dialog is scheduled, so the loop below keeps waiting until the FX
			// task unlocks it after the user closes the message.
			monitor.lock();

			final String msg = String.format("本アプリケーションは Java %s では稼動しません。", javaVersion);

			FxPlatform.runLater(new Runnable() {

				@Override
				public void run() {
					try {
						FxOptionPane.showMessageDialog(msg, BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
						monitor.unLock();
					} catch (Exception ex) {
						BsLogUtil.error(ex);
					}
				}
			});
		}

		// Polls once a second; when the check passed, the monitor was never locked and the loop
		// breaks on its first pass.
		while (true) {
			if ( !monitor.isLock() ) {
				if ( doExit ) {
					// Reached only after the dialog has been dismissed, so the user sees the
					// message before the process ends.
					System.exit(AfbConstants.ExitCode.NG.code);
				}

				break;
			}

			Thread.sleep(1000);
		}
	}

	@Override
	public void start() throws Exception {
		// License update agreement
		boolean isAgreement = licenseAgreement();
		// Declining the license ends the application with the OK exit code, not NG.
		if ( !isAgreement ) {
			AfbApplication.getInstance().exit(AfbConstants.ExitCode.OK.code);
			return;
		}

		// In server mode the console job has already run inside serverMode, so the application
		// exits without opening a window.
		if ( serverMode() ) {
			AfbApplication.getInstance().exit(AfbConstants.ExitCode.OK.code);
			return;
		}

		// 印刷ボタンを無効化
		IswgTablePanel.printButtonEnabled = false;

		AfbApplication application = AfbApplication.getInstance();
		String appType = application.properties.getProperty("appType");
		String desktopClassName = XsysDesktopPane.class.getName();
		// The desktop class chosen below is called through this method name by reflection. Any
		// appType other than CsvDiffex or NameFinder, including a missing property, keeps
		// XsysDesktopPane.
		String method = "show2";

		if ( XsysConstants.AppType.CsvDiffex.code.equals(appType) ) {
			desktopClassName = TbcpDesktopPane.class.getName();

		} else if ( XsysConstants.AppType.NameFinder.code.equals(appType) ) {
			desktopClassName = NufdDesktopPane.class.getName();
		}

		final String desktopClassName2 = desktopClassName;

		FxPlatform.runLater(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs later on the FX thread, after start has returned, so a failure here is
					// only logged.
					BsReflectUtil.invoke(desktopClassName2, method, true);
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
	}

	/**
	 * ライセンス契約表示処理
	 *
	 * @return 同意した場合true
	 */
	protected boolean licenseAgreement() throws Exception {
		// An existing log file records an earlier agreement and skips the dialog; without the file
		// the dialog appears on every start.
		String vPath = AfbConstants.DIR_data + "license_agreement.log";
		String rPath = AfbApplication.getInstance().toReal(vPath);
		File agreementLogFile = new File(rPath);
		getLogger().debug("agreementLogFile=" + agreementLogFile.getPath());
		if ( agreementLogFile.exists() ) {
			return true;
		}

		// Show agreement message
		monitor.lock();

		vPath = AfbConstants.ALIAS_DIR_app + "ソフトウェア使用許諾契約書.txt";
		rPath = AfbApplication.getInstance().toReal(vPath);
		File licenseFile = new File(rPath);
		// The charset is detected from the license text and reused when the agreement log is
		// written.
		String charsetName = BsEncoder.detectEncoding(licenseFile);
		final Charset charset = Charset.forName(charsetName);
		final String license = BsFileUtil.readAsString(new File(rPath), charset);

		FxPlatform.init();
		// Keeps the JavaFX runtime running after the license window closes, because the desktop
		// pane is opened on it afterwards.
		Platform.setImplicitExit(false);
		Platform.runLater (() -> System.out.println ("Inside Platform.runLater()"));
	    Platform.runLater(new Runnable() {
	        @Override public void run() {
	            try {
					XsysLicensePane licensePane = new XsysLicensePane();
					licensePane.textArea.setText(license);
					// The dialog result is stored in the field so that the thread waiting in
					// monitor.sync can read it after unLock.
					licenseAgreement = licensePane.show(null);
					monitor.unLock();

				} catch (Exception e) {
					// Failures go to the Swing exception handler, with this module as the context.
					handleException(e);
				}
	        }
	    });
		monitor.sync();

		// The log holds a timestamp line with milliseconds, followed by JVM information.
		if ( licenseAgreement ) {
			// Make license_agreement.log
			StringBuilder agreementLog = new StringBuilder();
			agreementLog.append(BsTimeUtil.toString(BsTimeUtil.createCalendar(), "yyyy/MM/dd HH:mm:ss.SSS"));
			agreementLog.append(BsRuntimeUtil.lineSeparator);
			agreementLog.append(AfbLogUtil.jvmInfo());

			// The parent directory under the data folder may not exist yet on the first run.
			BsFileUtil.makeParent(agreementLogFile);
			BsFileUtil.save(agreementLogFile, agreementLog.toString(), charset);

			return true;
		}

		return false;
	}

	protected int chackUpdate() throws Exception {
		XupdChacker xupdChacker = new XupdChacker();
		// The checker receives the shared monitor, and sync is called before the exit code is
		// returned.
		int exitCode = xupdChacker.check(monitor);
		monitor.sync();
		return exitCode;
	}

	protected void advertisement() throws Exception {
		AdvmAdvertisementManager advertisementManager = new AdvmAdvertisementManager();
		advertisementManager.setAdvertisementTask(new AdvmAdvertisementTask());

		// Check boot configuration
		try {
			// On success both limits are set to -1. On any exception the monitor is unlocked and
			// the error logged, and the limits keep their previous values.
			advertisementManager.checkBootConfig(monitor);
			monitor.sync();

			XdtsConstants.LIMIT_tableCount = -1;
			XdtsConstants.LIMIT_recordCount = -1;

		} catch (Exception e) {
			monitor.unLock();
			getLogger().error(e);
		}
	}

	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}

	/**
	 * コンソール(サーバサイド)モード時のコール先
	 *
	 * @return trueの場合、サーバーモードの処理が行われたことを表す。
	 */
	protected boolean serverMode() throws Exception {
		AfbApplicationContext applicationContext = AfbApplication.getInstance().getApplicationContext();
		// The context mode is compared with the enum constant's name, so the match is exact and
		// case-sensitive.
		boolean isServer = XsysConstants.ApplicatioMode.server.name().equals(applicationContext.mode);
		getLogger().info("isServer=" + isServer);
		if ( !isServer ) {
			// Returns false, so start goes on to open the desktop window.
			return isServer;
		}

		AfbApplication application = AfbApplication.getInstance();
		String appType = application.properties.getProperty("appType");
		String[] mainArgs = AfbApplication.getInstance().getMainArguments();

		if ( XsysConstants.AppType.CsvDiffex.code.equals(appType) ) {
			serverMode_CsvDiffex(mainArgs);

		} else if ( XsysConstants.AppType.NameFinder.code.equals(appType) ) {
			serverMode_NameFinder(mainArgs);
		}

		// Also returns true when appType matches neither console type, so start exits without
		// running any job.
		return true;
	}

	/**
	 * CsvDiffex コンソールモード
	 *
	 * @throws Exception
	 */
	protected void serverMode_CsvDiffex(String[] mainArgs) throws Exception {
		TbcpCondition condition = TbcpConstants.createCondition(false);
		// The two input files use the argument values as given. The output files below are made
		// absolute.
		String tmpStr = BsArgumentUtil.getValue(mainArgs, TbcpConstants.AppArg.if1.value, "-");
		File file1 = new File(tmpStr);
		tmpStr = BsArgumentUtil.getValue(mainArgs, TbcpConstants.AppArg.if2.value, "-");
		File file2 = new File(tmpStr);

		// Each optional output is switched on whenever its flag appears in the arguments. A file
		// is set only when getValue returns a non-empty value; otherwise the flag stays on with no
		// file.
		if ( BsCollectionUtil.getArrayIndex(TbcpConstants.AppArg.csv.value, mainArgs) >= 0 ) {
			condition.csv = true;
			tmpStr = BsArgumentUtil.getValue(mainArgs, TbcpConstants.AppArg.csv.value, "-");
			if ( !BsStringUtil.isEmpty(tmpStr) ) {
				condition.csvFile = new File(tmpStr);
				condition.csvFile = condition.csvFile.getAbsoluteFile();
			}
		}

		if ( BsCollectionUtil.getArrayIndex(TbcpConstants.AppArg.of1.value, mainArgs) >= 0 ) {
			condition.workbook1 = true;
			tmpStr = BsArgumentUtil.getValue(mainArgs, TbcpConstants.AppArg.of1.value, "-");
			if ( !BsStringUtil.isEmpty(tmpStr) ) {
				condition.outputFile1 = new File(tmpStr);
				condition.outputFile1 = condition.outputFile1.getAbsoluteFile();
			}
		}

		if ( BsCollectionUtil.getArrayIndex(TbcpConstants.AppArg.of2.value, mainArgs) >= 0 ) {
			condition.workbook2 = true;
			tmpStr = BsArgumentUtil.getValue(mainArgs, TbcpConstants.AppArg.of2.value, "-");
			if ( !BsStringUtil.isEmpty(tmpStr) ) {
				condition.outputFile2 = new File(tmpStr);
				condition.outputFile2 = condition.outputFile2.getAbsoluteFile();
			}
		}

		// A bare flag with no value.
		if ( BsCollectionUtil.getArrayIndex(TbcpConstants.AppArg.comment.value, mainArgs) >= 0 ) {
			condition.comment = true;
		}

		// Output goes to the export directory, resolved to a real path.
		condition.outputDir = new File(AfbApplication.getInstance().toReal(ScfConstants.DIR_export));

		TbcpCsvComparator csvComparator = new TbcpCsvComparator();
		csvComparator.condition = condition;
		// The comparison runs on the calling thread, inside start.
		csvComparator.compare(file1, file2);
	}

	/**
	 * NameFinder コンソールモード
	 *
	 * @throws Exception
	 */
	protected void serverMode_NameFinder(String[] mainArgs) throws Exception {
		// NufdCondition生成
		NufdCondition condition = NufdConstants.createCondition(false);

		// 入力ファイル
		if ( BsCollectionUtil.getArrayIndex(NufdConstants.AppArg.if_.value, mainArgs) >= 0 ) {
			// Input and output files follow the same rule: set, as absolute paths, only when the
			// flag is present and its value is non-empty.
			String tmpStr = BsArgumentUtil.getValue(mainArgs, NufdConstants.AppArg.if_.value, "-");
			if ( !BsStringUtil.isEmpty(tmpStr) ) {
				condition.inputFile = new File(tmpStr);
				condition.inputFile = condition.inputFile.getAbsoluteFile();
			}
		}

		// 出力ファイル
		if ( BsCollectionUtil.getArrayIndex(NufdConstants.AppArg.of.value, mainArgs) >= 0 ) {
			String tmpStr = BsArgumentUtil.getValue(mainArgs, NufdConstants.AppArg.of.value, "-");
			if ( !BsStringUtil.isEmpty(tmpStr) ) {
				condition.outputFile = new File(tmpStr);
				condition.outputFile = condition.outputFile.getAbsoluteFile();
			}
		}

		// 出力ディレクトリ
		condition.outputDir = new File(AfbApplication.getInstance().toReal(ScfConstants.DIR_export));

		// 対象言語
		if ( BsCollectionUtil.getArrayIndex(NufdConstants.AppArg.lang_jp.value, mainArgs) >= 0 ) {
			// Both language flags may be set together; with neither flag, the values from
			// createCondition(false) remain.
			condition.jp = true;
		}

		if ( BsCollectionUtil.getArrayIndex(NufdConstants.AppArg.lang_en.value, mainArgs) >= 0 ) {
			condition.en = true;
		}

		// 実行
		NufdNounFinderCsv nounFinderCsv = new NufdNounFinderCsv();
		nounFinderCsv.setLogger(getLogger());

		// setup is called with the same condition before find.
		nounFinderCsv.setup(condition);
		nounFinderCsv.find(condition);
	}

}
