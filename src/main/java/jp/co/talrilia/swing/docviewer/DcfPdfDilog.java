package jp.co.talrilia.swing.docviewer;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.doc.model.DcmBookFileOld;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.pdfbox.PdbxConverter;
import jp.co.talrilia.swing.SwgFileChooser;

/**
 * <pre>
 * ＰＤＦ出力ダイアログ
 *
 *   出力先ファイルを保存ダイアログで選ばせ、帳票のページをＰＤＦに書き出す。
 * </pre>
 */
public class DcfPdfDilog extends BsLoggableObject {

	/**
	 * ローカルの帳票ブックファイルをＰＤＦに出力する。
	 * @param localDocFile 帳票ブックファイル
	 * @param pdfFile 出力先ファイルの初期値
	 * @param title ダイアログのタイトル
	 * @param ownerCompo オーナーコンポーネント
	 * @return 出力したファイル（取り消した場合は null）
	 * @throws Exception
	 */
	public File showAsDialog(File localDocFile, File pdfFile, String title, Component ownerCompo) throws Exception {
		// The book file is opened for reading, then handled the same way as a page reader.
		DcmBookFileOld bookFile = new DcmBookFileOld();
		bookFile.setReadMode(localDocFile);
		return showAsDialog(bookFile, pdfFile, title, ownerCompo);
	}

	/**
	 * ページリーダーのページをＰＤＦに出力する。
	 * @param pageReader ページリーダー
	 * @param pdfFile 出力先ファイルの初期値
	 * @param title ダイアログのタイトル
	 * @param ownerCompo オーナーコンポーネント
	 * @return 出力したファイル（取り消した場合は null）
	 * @throws Exception
	 */
	public File showAsDialog(DcmPageReader pageReader, File pdfFile, String title, Component ownerCompo) throws Exception {
		SwgFileChooser fileChooser = new SwgFileChooser();
		fileChooser.setDialogTitle(title);
		fileChooser.setFileFilter(new FileNameExtensionFilter("PDF", "pdf"));
		if (pdfFile != null) {
			// Preselects the suggested output file in the save dialog.
			fileChooser.setSelectedFile(pdfFile);
		}
		// Cancelling or a dialog error returns null, and nothing is written.
		if (fileChooser.showSaveDialog(ownerCompo) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		// The chosen name is used as is. No .pdf extension is added.
		File destFile = fileChooser.getSelectedFile();
		getLogger().debug("createPdf:destFile=" + destFile.getPath());

		// If writing fails, the exception propagates and the completion message is not shown.
		new PdbxConverter().createPdf(pageReader, destFile);

		JOptionPane.showMessageDialog(ownerCompo, destFile.getPath(), BsWords.getInstance().information,
				JOptionPane.INFORMATION_MESSAGE);
		return destFile;
	}
}
