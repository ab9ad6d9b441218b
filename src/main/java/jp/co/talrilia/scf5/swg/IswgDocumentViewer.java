/*
 * Displays or prints a report, either from a DcmBook in memory or from a file whose server path
 * comes in an RMI response. setRmiRespons resolves the path, fetches the file when running as a
 * client, loads it with setLocalFile and then acts on the inherited mode.
 */
package jp.co.talrilia.scf5.swg;

import java.io.File;

import javax.swing.JOptionPane;

import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf2.client.ScfFileDownloader;
import jp.co.talrilia.swing.docviewer.DcfDocumentViewer;

/**
 * 帳票ビュアー（SCF）
 * <p>
 * 帳票サーバーが作成した帳票ファイル、またはメモリ上の帳票ブックを、動作モードに従って表示または印刷する。
 * </p>
 */
public class IswgDocumentViewer extends DcfDocumentViewer {

	/**
	 * コンストラクタ
	 * @throws Exception 例外
	 */
	public IswgDocumentViewer() throws Exception {
		super();
	}

	/**
	 * 帳票ブックを印刷プレビュー（レビュー用フレーム）で表示する。
	 * @param dcmBook 帳票ブック
	 * @param title タイトル
	 * @throws Exception 例外
	 */
	public static void printPreview_v1(DcmBook dcmBook, String title) throws Exception {
		IswgDocumentViewer documentViewer = new IswgDocumentViewer();
		documentViewer.setTitle(title);
		documentViewer.setMode(MODE_review);
		documentViewer.setBookReader(dcmBook);
	}

	/**
	 * 帳票サーバーのレスポンス（帳票ハンドルID、サーバー上の帳票ファイルのパス）の帳票を、動作モードに従って表示または印刷する。
	 * クライアントとして動いている場合は帳票ファイルをテンポラリフォルダにダウンロードしてから開く。
	 * ページが無い（パスが無い）場合はその旨を表示する。
	 * @param rmiRes レスポンス
	 * @throws Exception 例外
	 */
	public void setRmiRespons(RmiRespons rmiRes) throws Exception {
		// A null response and a response with no entry under key 1 end the same way: the no-pages
		// message is shown and nothing is loaded.
		Object path = (rmiRes == null) ? null : rmiRes.getObject(Integer.valueOf(1));
		if (path == null) {
			JOptionPane.showMessageDialog(getOwnerComponent(), "ページはありません。", BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		File svFile = new File(path.toString());
		File localFile = svFile;
		// Outside client mode the server path is opened directly as the local file.
		if (ScfClientContainer.getInstance().isClient()) {
			localFile = createTemporaryFile();
			BsMonitor monitor = new BsMonitor();
			ScfFileDownloader fileDownloader = new ScfFileDownloader(ScfClientContainer.getInstance().getAgent());
			fileDownloader.download(monitor, svFile, localFile, false);
			// sync is called before setLocalFile, so the viewer gets the local file only after
			// this call returns.
			monitor.sync();
		}
		setLocalFile(localFile);

		// Any mode other than these three is not listed in the switch, so the file is loaded but
		// neither shown nor printed.
		switch (mode) {
		case MODE_review:
			getFrame().setVisible(true);
			break;
		case MODE_printDialog:
		case MODE_printOut:
			printOut(-1);
			break;
		}
	}
}
