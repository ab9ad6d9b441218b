/*
 * Decides whether to offer an update and prepares for it: it reads the updateAntTask node from the
 * boot configuration, downloads an Ant XML from the first reachable URL in its urlList, and checks
 * that XML's enabled property. It then asks the user on the FX thread. On yes it writes the Ant
 * DOM to XupdUtil.getAntFile1() and returns AfbConstants.EXIT_doUpdate. In every other case it
 * returns the OK exit code. check only wraps check_L2 in the parent monitor's lock.
 */
package jp.co.talrilia.module.xupd.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.http.client.HtclContentLoader;
import jp.co.talrilia.lib.ant.AntUtil;
import jp.co.talrilia.module.xupd.common.XupdUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * バージョンチェックアップデート用ダイアログを表示しアップデートするクラス。
 */
public class XupdChacker {

	/**
	 * バージョンチェックを行う。
	 * @param parentMonitor 親監視オブジェクト。
	 * @return 終了コード。
	 * @throws Exception 処理時例外。
	 * @category MAIN
	 */
	public int check(BsMonitor parentMonitor) throws Exception {
		int exitCode;
		// The parent monitor stays locked for the whole check and is released in finally, even
		// when check_L2 throws.
		if (parentMonitor != null) {
			parentMonitor.lock();
		}
		try {
			//下位メソッド呼び出し。
			exitCode = check_L2();
		} finally {
			if (parentMonitor != null) {
				parentMonitor.unLock();
			}
		}
		return exitCode;
	}

	/**
	 * バージョンチェックを行う。(下位メソッド)
	 * @return 終了コード。
	 * @throws Exception 処理時例外。
	 * @category L2
	 */
	protected int check_L2() throws Exception {
		// A mutable holder is used because the anonymous Runnable on the FX thread must assign the
		// result, which a local int cannot allow.
		final BsInteger exitCode = new BsInteger(AfbConstants.ExitCode.OK.code);
		//起動時設定ファイルを取得。
		final Document bootConfig = AfbApplication.getInstance().getBootConfig();
		//＜updateAntTask＞ノードを取得。
		Node updateAntTaskNode = BsXmlUtil.getNode(bootConfig, "updateAntTask");
		// Without the node the check is skipped and OK is returned, so no dialog appears.
		if (updateAntTaskNode == null) {
			//＜updateAntTask＞ノードが取得できない場合は、処理しない。
			return exitCode.value;
		}

		ByteArrayOutputStream baos = loadAntXml(updateAntTaskNode);
		// baos is null when there is no urlList or no URL could be reached, and an empty body is
		// treated the same way.
		if (baos == null || baos.size() <= 0) {
			//アップデート用Antタスクファイルが取得できなかった場合は処理しない。
			return exitCode.value;
		}
		//Antファイルを組み立てる。
		Document antDom = XupdUtil.createAntDom(baos.toByteArray(), false);
		//enabled が trueかチェックする。
		{
			//enabled を取得。
			String enabled = AntUtil.getPropertyValue(antDom, "enabled");
			// Only a value that parseBoolean accepts as true continues; an absent property and any
			// other text end the check with OK.
			if (!BsBooleanUtil.parseBoolean(enabled)) {
				//enabled がtrue以外は処理しない。
				BsLogUtil.debug("更新情報はあるが無効のため更新を実行しません。");
				return exitCode.value;
			}
		}
		final String confirmTitle = AntUtil.getPropertyValue(antDom, "confirmTitle");
		final String confirmMessage = AntUtil.getPropertyValue(antDom, "confirmMessage");
		{
			//バージョンアップを選択肢を表示する。
			final BsMonitor monitor = new BsMonitor();
			// The lock is taken before runLater so that sync below cannot pass before the user has
			// answered the dialog.
			monitor.lock();
			FxPlatform.runLater(new Runnable() {
				public void run() {
					int value = FxOptionPane.showConfirmDialog(//
							//確認メッセージ。
							confirmMessage, //
							//ダイアログタイトル。
							confirmTitle, //
							//選択肢の種類。
							FxOptionPane.QUESTION_MESSAGE);
					// Any answer other than Yes, including closing the dialog, leaves the exit
					// code at OK.
					if (value == FxOptionPane.YES_OPTION) {
						exitCode.value = AfbConstants.EXIT_doUpdate;
					}
					monitor.unLock();
				}
			});
			monitor.sync();
		}
		if (exitCode.value == AfbConstants.EXIT_doUpdate) {
			//更新する場合は、バージョンアップ作業用のAntファイルを作成する。
			File antFile = XupdUtil.getAntFile1();
			BsLogUtil.debug("destFile=" + antFile);
			// Any existing file is removed first, so the written file holds only this run's DOM.
			BsFileUtil.deleteIfExists(antFile);
			BsXmlUtil.output(antDom, antFile, true);
		}
		return exitCode.value;
	}

	/**
	 * XMLファイルを取得する。
	 * @param updateAntTaskNode ＜updateAntTask＞ノード。
	 * @return バージョン情報ストリーム。
	 * @throws Exception 処理時例外。
	 * @category GET
	 */
	protected ByteArrayOutputStream loadAntXml(Node updateAntTaskNode) throws Exception {
		// Stays null if urlList is absent, has no url entries, or every URL fails with a
		// connection error.
		ByteArrayOutputStream baos = null;
		//＜urlList＞を取得。
		Node urlListNode = BsXmlUtil.getNode(updateAntTaskNode, "urlList");
		if (urlListNode == null) {
			return baos;
		}
		//＜url＞のリストを取得する。
		List<Node> urlNodeList = BsXmlUtil.getNodeList(urlListNode, "url");
		//URLを順に取得していく。
		HtclContentLoader contentLoader = new HtclContentLoader();
		// URLs are tried in document order, and the first successful load ends the loop.
		for (int i = 0; i < urlNodeList.size(); i++) {
			Node urlNode = urlNodeList.get(i);
			try {
				URL url = new URL(BsXmlUtil.getTextValue(urlNode));
				BsLogUtil.debug("url=" + url);
				baos = contentLoader.getContent(url);
				break;
			} catch (ConnectException//
					| UnknownHostException//
					| SocketTimeoutException e) {
				// Only a refused connection, an unknown host or a timeout moves on to the next
				// URL.
				continue;
			} catch (Exception e) {
				// Every other failure, such as a malformed URL or an error raised by the loader,
				// aborts the whole check.
				throw e;
			}
		}
		return baos;
	}
}
