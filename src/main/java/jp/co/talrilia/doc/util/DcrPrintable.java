/*
 * Draws pages from a DcmPageReader onto a print job's graphics. For each requested index it first
 * draws the page's named background page, when the reader enables them, at the imageable origin,
 * then draws the page itself at that origin shifted by an optional millimetre margin. The renderer
 * is created once and reused for every page.
 */
package jp.co.talrilia.doc.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.Serializable;

import jp.co.talrilia.awt.AwtPrintUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.doc.renderer.DcrPageRenderer;

public class DcrPrintable implements Printable, Serializable {
    private static final long serialVersionUID = -4011494562475626805L;
    private DcmPageReader pageReader;
    private DcrPageRenderer pageRenderer;
    public Point2D.Double marginPoint2D;

    public DcrPrintable(DcmPageReader pageReader) {
        this.pageReader = pageReader;
        this.pageRenderer = new DcrPageRenderer();
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        try {
            // With three pages, indexes 0 to 2 print and index 3 ends the job.
            if (pageReader.getPageCount() <= pageIndex) {
                // pageIndexがページ数以上の場合、NO_SUCH_PAGEを返して印刷を終了
                return Printable.NO_SUCH_PAGE;
            }

            Graphics2D g2d = (Graphics2D) g;

            DcmPage dcmPage = pageReader.getPage(pageIndex);

            // The background is drawn before the page content so the page lands on top of it; it
            // ignores marginPoint2D.
            if (pageReader.isBgPageEnabled()) {
                if (!BsStringUtil.isEmpty(dcmPage.getOverLayName())) {
                    DcmPage overLayPage = pageReader.getBgPage(dcmPage.getOverLayName());
                    if (overLayPage != null) {
                        pageRenderer.drawPage(g2d, pageFormat.getImageableX(), pageFormat.getImageableY(), overLayPage);
                    }
                    else {
                        // A background name with no matching page only logs a warning; the page
                        // itself still prints.
                        BsLogUtil.warning("overLayName '" + dcmPage.getOverLayName() + " is not found.");
                    }
                }
            }

            double bx = pageFormat.getImageableX();
            double by = pageFormat.getImageableY();

            // The margin is given in millimetres, converted to device units and added to the
            // imageable origin, shifting only the main page.
            if (marginPoint2D != null) {
                by += AwtPrintUtil.mmToPixel_deprecated2(marginPoint2D.y);
                bx += AwtPrintUtil.mmToPixel_deprecated2(marginPoint2D.x);
            }

            pageRenderer.drawPage(g2d, bx, by, dcmPage);
            return Printable.PAGE_EXISTS;
        } catch (Exception ex) {
            BsLogUtil.error(ex);
            throw new PrinterException(ex.getMessage());
        }
    }

}
