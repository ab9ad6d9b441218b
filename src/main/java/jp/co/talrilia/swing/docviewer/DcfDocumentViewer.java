/*
 * Shows or prints the pages of a DcmPageReader. Callers first set the title, mode, temporary
 * directory and PDF file, then hand over pages with setBookReader, or with setLocalFile, which
 * wraps a book file. setBookReader picks the action from the mode: review opens a lazily built
 * frame around the viewer panel, and the two print modes call printOut for all pages. Closing the
 * frame runs closeTransaction, which deletes the local file unless isStored is set and then
 * disposes the frame. createPdf passes either the local file or the reader to a PDF dialog.
 */
package jp.co.talrilia.swing.docviewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.awt.AwtPrintUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.model.DcmBookFileOld;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.doc.util.DcrPageable;
import jp.co.talrilia.doc.util.DcrPrintable;
import jp.co.talrilia.pdf.PdfConstants;
import jp.co.talrilia.swing.SwgFrame;
import jp.co.talrilia.swing.SwgUtil;

/*--------------------------------------+------------------+-----------
 概要：帳票ビュアー
---------------------------------------+------------------+-----------*/
public class DcfDocumentViewer extends BsLoggableObject {

    /**
     * The mode constants are matched in setBookReader and printOut; any other value makes both of
     * them do nothing and return false.
     */
    public static final int MODE_review = 11;

    public static final int MODE_printDialog = 21;

    public static final int MODE_printOut = 22;

    /**
     * When this is set, createPdf works from the file instead of the reader, and closeTransaction
     * deletes it unless isStored is true.
     */
    protected File localDocFile;

    /** テンポラリファイル置き場 */
    protected File tempDir;

    /** ドキュメントタイトル(文字列または処理コード) */
    protected String title = "untitled";

    /** PDF出力ファイル */
    protected File pdfFile;

    /** 動作モード */
    protected int mode = -1;

    protected double outputTopMargin = 0;

    protected double outputLeftMargin = 0;

    /** 帳票ブックファイルのメモリ配置済みフラグ(処理済みならtrue) */
    protected boolean isStored;

    /**
     * Set by setBookReader or setLocalFile; the viewer panel, printOut and createPdf all read
     * pages from it.
     */
    protected DcmPageReader bookReader;

    /**
     * Built once by getViewerPanel and reused after that.
     */
    protected DcfViewerPanel viewrPanel;

    /** オーナーコンポーネント */
    protected Component ownerCompo;

    /** 独立フレーム */
    protected SwgFrame frame;

    public boolean printButtonEnabled = true;

    public DcfDocumentViewer() throws Exception {

        // Review is the default, so setBookReader opens the frame unless setMode is called before
        // it.
        mode = MODE_review;
    }

    // ***********************************************************************
    // public メソッド
    // ***********************************************************************

    public Component getOwnerComponent() {
        return ownerCompo;
    }

    public DcmPageReader getPageReader() {
        return bookReader;
    }

    public DcfViewerPanel getViewerPanel() throws Exception {

        // The reader is bound only when the panel is created; checkOption runs on every call.
        if (viewrPanel == null) {
            viewrPanel = new DcfViewerPanel(this);
            viewrPanel.setPageReader(bookReader);
        }
        viewrPanel.checkOption();
        return viewrPanel;
    }

    // *********************************************************************\ 共通初期設定メソッド
    // *********************************************************************/*

    /**
     * テンポラリフォルダの設定
     */
    public void setTempolaryDirectry(File tempDir) {
        this.tempDir = tempDir;
    }

    /**
     * ドキュメントビューア用のタイトル文字列または処理コードを設定します。
     *
     * @param title ドキュメントビューア用のタイトル文字列または処理コード
     */
    public void setTitle(String title) {

        this.title = title;

        // 現在のウィンドウを最新にする
        if (frame != null) {
            // Keeps an already open frame in step with the title.
            frame.setTitle(title);
        }
    }

    /**
     * ドキュメントビューアの動作モードです。
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 出力上余白を指定します。
     */
    public void setOutputTopMargin(double outputTopMargin) {
        this.outputTopMargin = outputTopMargin;
    }

    /**
     * 出力左余白を指定します。
     */
    public void setOutputLeftMargin(double outputLeftMargin) {
        this.outputLeftMargin = outputLeftMargin;
    }

    /**
     * 帳票のPDF出力ファイルを指定します。
     */
    public void setOutputPdfFile(File pdfFile) {
        this.pdfFile = pdfFile;
    }

    /** ページリーダーを指定します。モードに応じて画面表示または印刷が実行されます。 */
    public boolean setBookReader(DcmPageReader bookReader) throws Exception {

        boolean printFlag = false;

        // 1ページ以上ある場合のみページ表示をサポートする
        if (bookReader.getPageCount() <= 0) {
            // With zero pages the reader is not stored, no frame or print job is started, and
            // false is returned.
            JOptionPane.showMessageDialog(getOwnerComponent(), "ページはありません。", BsWords
                    .getInstance().information, JOptionPane.INFORMATION_MESSAGE);
            return printFlag;
        }

        // Stored before the switch, because getFrame and printOut both read this field.
        this.bookReader = bookReader;

        switch (mode) {
            case MODE_review:
                getFrame().setVisible(true);
                break;
            case MODE_printDialog:
            case MODE_printOut:
                // Passing -1 selects every page.
                printFlag = printOut(-1);
                break;
        }

        return printFlag;
    }

    /** ローカルファイル(ブックファイル形式)を指定します。 */
    public void setLocalFile(File localDocFile) throws Exception {

        getLogger().debug("setLocalFile:localDocFile.getPath()=" + localDocFile.getPath());

        this.localDocFile = localDocFile;

        // DcmBookFileOld in read mode serves as the page reader for the given file.
        DcmBookFileOld bookFile = new DcmBookFileOld();
        bookFile.setReadMode(localDocFile);
        bookReader = bookFile;

        // This builds the viewer panel if it does not exist yet, binding it to the new reader, but
        // it does not open the frame.
        getViewerPanel().pageNoComboEventEnabled = true;
    }

    protected File createTemporaryFile() throws Exception {

        // テンポラリフォルダの作成
        if (!tempDir.exists()) {
            try {
                tempDir.mkdirs();
            } catch (Exception ex) {
                throw new Exception("テンポラリファイル用ディレクトリの作成においてエラーが発生しました。");
            }
        }

        // Creates a uniquely named file with the prefix doc and the suffix .tmp inside tempDir.
        File file = File.createTempFile("doc", ".tmp", tempDir);

        return file;
    }

    /**
     * Does nothing here.
     */
    protected void setServerSideTemporaryFileToOfiicial() throws Exception {
    }

    // *********************************************************************\ 印刷設定メソッド
    // *********************************************************************/*

    /**
     * 印刷を実行します。動作モードに応じて出力設定ダイアログを表示します。
     *
     * @param pageIndex 印刷するページのインデックスです。負の値なら全ページを印刷します。
     * @return 印刷処理が実行された場合 true
     * @throws Exception
     */
    public boolean printOut(int pageIndex) throws Exception {

        boolean printFlag = false;

        // 印刷サービス
        PrintService printService = AwtPrintUtil.getDefaultPrintService();

        // ★印刷リクエストセット
        PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();

        // ジョブ名を設定
        if (!BsStringUtil.isEmpty(title)) {
            // The job name is added only when the title is not empty.
            printRequestAttributeSet.add(new JobName(title, Locale.getDefault()));
        }

        PrinterJob printerJob = PrinterJob.getPrinterJob();

        if (pageIndex >= 0) {
            // A single page is copied into a one-page DcmBook, so the printable and pageable built
            // from it cover that page alone.
            DcmPage dcmPage = bookReader.getPage(pageIndex);

            DcmBook tmpDcmBook = new DcmBook();
            tmpDcmBook.addPage(dcmPage);

            DcrPrintable printable = new DcrPrintable(tmpDcmBook);
            DcrPageable pageable = new DcrPageable(tmpDcmBook);

            // Reads the page format at index 0 of the one-page book, which holds a single page.
            PageFormat pageFormat = pageable.getPageFormat(0);

            printerJob.setPrintable(printable, pageFormat);
            printerJob.setPageable(pageable);

            getLogger().debug("printOut:pageFormat.getOrientation()=" + pageFormat.getOrientation());

        }
        else {

            // PrinterJobオブジェクトにPrintable を設定します。
            DcrPrintable printable = new DcrPrintable(bookReader);
            printerJob.setPrintable(printable);

            // PrinterJobオブジェクトにPageable を設定します。
            DcrPageable pageable = new DcrPageable(bookReader);
            printerJob.setPageable(pageable);
        }

        switch (mode) {
            case MODE_review:
            // Both review and print-dialog modes print only after the user confirms the dialog;
            // one copy and color are supplied as starting values that the dialog can change.
            case MODE_printDialog:

                // ★部数
                printRequestAttributeSet.add(new Copies(1));
                // ★カラー属性設定
                printRequestAttributeSet.add(Chromaticity.COLOR);

                DummyDialog dummyDialog = new DummyDialog();

                // The dialog returns false on cancel, and then nothing is printed and false is
                // returned.
                if (dummyDialog.printDialog(printerJob, printRequestAttributeSet)) {
                    printerJob.print(printRequestAttributeSet);
                    printFlag = true;
                }
                break;

            case MODE_printOut:

                // Print-out mode skips the dialog, sends the job to the default print service, and
                // replaces the pageable with one built over the whole reader.
                DcrPageable pageable = new DcrPageable(bookReader);
                // ★部数
                printRequestAttributeSet.add(new Copies(1));
                printerJob.setPrintService(printService);
                printerJob.setPageable(pageable);
                printerJob.print(printRequestAttributeSet);
                printFlag = true;
                break;
        }

        return printFlag;
    }

    /** 印刷ダイアログを前面に表示するための、大きさのない枠なしダイアログです。 */
    class DummyDialog extends JDialog {

        /**
         * A zero-size undecorated window is shown and raised so the print dialog opens in front;
         * it is hidden and disposed whether the user confirms or cancels.
         */
        public boolean printDialog(PrinterJob printerJob, PrintRequestAttributeSet printRequestAttributeSet) {

            this.setUndecorated(true);
            this.setSize(0, 0);
            this.setVisible(true);
            this.toFront();
            boolean b = printerJob.printDialog(printRequestAttributeSet);
            this.setVisible(false);
            this.dispose();

            return b;
        }
    }

    /**
     * PDFファイルを出力します。
     *
     * @throws Exception
     */
    public void createPdf() throws Exception {

        if (pdfFile == null) {
            // With no file set, the name becomes title, an underscore, a timestamp and the PDF
            // extension, as a relative path resolved against the working directory.
            setOutputPdfFile(new File(title + "_" + BsFileUtil.create_yyyyMMdd_HHmmssSSS()
                    + PdfConstants.EXTENTION_dot_pdf));
        }

        DcfPdfDilog pdfDialog = new DcfPdfDilog();

        // A local file takes priority over the reader when both are present.
        if (localDocFile != null) {

            // ローカルファイルを指定します。
            pdfDialog.showAsDialog(localDocFile, pdfFile, title, frame);

        }
        else {

            // ページリーダーを指定します。
            pdfDialog.showAsDialog(bookReader, pdfFile, title, frame);
        }
    }

    // *********************************************************************\ 画面単独使用のためのメソッド
    // *********************************************************************/*

    /**
     * トランザクションの終端を処理します。__レビュー用フレームが閉じたときに呼び出されます。
     */
    protected synchronized void closeTransaction() {

        if (localDocFile != null) {
            try {

                // Deletion errors are logged rather than thrown, so the frame is still disposed.
                if (!isStored) {
                    // テンポラリファイルの削除
                    localDocFile.delete();
                }
            } catch (Exception ex) {
                BsLogUtil.error(ex);
            }
        }

        // This runs from the frame's closing listener, where frame is already set.
        frame.dispose();
    }

    /** 単独フレームを取得します。 */
    protected SwgFrame getFrame() throws Exception {

        // フレームの作成
        //--------------------------------------
        if (frame != null) {
            // The frame is built on the first call, and later calls return the same one.
            return frame;
        }

        frame = new SwgFrame();

        frame.getContentPane().removeAll();
        frame.getContentPane().setLayout(new BorderLayout());

        frame.getContentPane().add(getViewerPanel(), BorderLayout.CENTER);
        // Closing the window does nothing by itself; the listener below does the cleanup and
        // disposes the frame through closeTransaction.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent ev) {
                try {

                    closeTransaction();

                } catch (Exception ex) {
                    BsLogUtil.error(ex);
                }

            }
        });

        frame.setResizable(true);

        if (!BsStringUtil.isEmpty(title)) {
            frame.setTitle(title);
        }

        frame.setIconImage(AwtImageHelper.getImage("printer_view_64x64.png"));

        // The frame is centered before it is returned; showing it is left to the caller.
        SwgUtil.setCenter(frame, 0);
        return frame;
    }

}
