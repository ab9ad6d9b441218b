/*
 * Converts the pages of a DcmPageReader into a PDF file using PDFBox and pdfbox-graphics2d. Pages
 * are processed in reader order. Each page is sized from its media size and orientation, drawn by
 * the shared DcrPageRenderer onto a PdfBoxGraphics2D canvas, and then placed on a new PDPage as a
 * form XObject. The document is closed by try-with-resources even when a step fails.
 */
package jp.co.talrilia.pdfbox;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

import java.io.File;

import javax.print.attribute.standard.MediaSize;

import jp.co.talrilia.awt.AwtPrintUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.doc.renderer.DcrPageRenderer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;

public class PdbxConverter extends BsLoggableObject {

    DcrPageRenderer pageRenderer = new DcrPageRenderer();

    /**
     * Pdf作成処理
     *
     * @param pageReader ページ読込
     * @param destFile 出力ファイル
     * @throws Exception 処理エラー
     */
    public void createPdf(DcmPageReader pageReader, File destFile) throws Exception {
        try (PDDocument pdDocument = new PDDocument()) {

            for (int i = 0; i < pageReader.getPageCount(); i++) {
                DcmPage dcmPage = pageReader.getPage(i);
                createPage(dcmPage, pdDocument);
            }

            // The old file is deleted only after every page has been built. A rendering failure
            // therefore leaves any existing output untouched.
            BsFileUtil.deleteIfExists(destFile);
            pdDocument.save(destFile);
        }
    }

    /**
     * ページ作成
     *
     * @param dcmPage    描画するページ
     * @param pdDocument 追加先のドキュメント
     * @throws Exception 処理エラー
     */
    private void createPage(DcmPage dcmPage, PDDocument pdDocument) throws Exception {

        MediaSize mediaSize = dcmPage.getMediaSize();
        // A landscape page is the paper turned: its width is the paper's height.
        boolean portrait = dcmPage.getPageFormat().getOrientation() == java.awt.print.PageFormat.PORTRAIT;
        // For a media size of X=8.5 and Y=11 inches in landscape, wIn is 11 and hIn is 8.5.
        float wIn = portrait ? mediaSize.getX(MediaSize.INCH) : mediaSize.getY(MediaSize.INCH);
        float hIn = portrait ? mediaSize.getY(MediaSize.INCH) : mediaSize.getX(MediaSize.INCH);
        getLogger().debug("wIn=" + wIn + " hIn=" + hIn);

        // The page box is in points. The Graphics2D canvas below is sized separately in pixels,
        // with the cast truncating each size to an int.
        float wPt = (float) AwtPrintUtil.inchToPt(wIn);
        float hPt = (float) AwtPrintUtil.inchToPt(hIn);
        getLogger().debug("wPt=" + wPt + " hPt=" + hPt);

        PDRectangle rectangle = new PDRectangle(wPt, hPt);
        PDPage pdPage = new PDPage(rectangle);
        pdDocument.addPage(pdPage);

        // The content stream is opened on the new page before drawing but receives nothing until
        // the finished form is ready.
        PDPageContentStream contentStream = new PDPageContentStream(pdDocument, pdPage);

        int wPx = (int) AwtPrintUtil.inchToPx(wIn);
        int hPx = (int) AwtPrintUtil.inchToPx(hIn);
        getLogger().debug("wPx=" + wPx + " hPx=" + hPx);

        PdfBoxGraphics2D pdfBoxGraphics2D = new PdfBoxGraphics2D(pdDocument, wPx, hPx);
        pageRenderer.drawPage(pdfBoxGraphics2D, 0.0, 0.0, dcmPage);

        // dispose completes the drawing so that the form XObject can be fetched from the canvas.
        pdfBoxGraphics2D.dispose();

        PDFormXObject xform = pdfBoxGraphics2D.getXFormObject();
        // The whole rendered page is placed as one form object, and closing the stream writes it
        // into the page.
        contentStream.drawForm(xform);
        contentStream.close();
    }

}
