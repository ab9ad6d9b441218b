/*
 * Adapts a DcmPageReader to the print API's Pageable, so a print job can ask the page count, each
 * page's own format, and the Printable that draws it.
 */
package jp.co.talrilia.doc.util;

import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.Serializable;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.model.DcmPageReader;

public class DcrPageable implements Pageable , Serializable {
    private static final long serialVersionUID = -7411725990007050428L;
    protected DcmPageReader pageReader;
    protected DcrPrintable printable;
    public Point2D.Double marginPoint2D;

    public DcrPageable(DcmPageReader pageReader) {
        this.pageReader = pageReader;
    }

    @Override
    public int getNumberOfPages() {
        try {
            return pageReader.getPageCount();
        } catch (Exception ex) {
            BsLogUtil.error(ex);
            // A reader failure is logged and reported as -1, the value Pageable defines as an
            // unknown page count.
            return -1;
        }
    }

    @Override
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        try {
            DcmPage page = pageReader.getPage(pageIndex);
            return page.getPageFormat();
        } catch (Exception ex) {
            // Any failure, a bad index included, is rethrown as the one exception the interface
            // declares.
            throw new IndexOutOfBoundsException(ex.toString());
        }
    }

    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        // One DcrPrintable is created on first request and returned for every index; it picks the
        // page itself from the index passed to print.
        if (printable == null) {
            printable = new DcrPrintable(pageReader);
            // The margin is copied only here, so assigning marginPoint2D after the first
            // getPrintable call does not reach the printable.
            printable.marginPoint2D = marginPoint2D;
        }

        return printable;
    }
}
