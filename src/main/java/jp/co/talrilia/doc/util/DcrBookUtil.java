package jp.co.talrilia.doc.util;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.print.attribute.standard.MediaSize;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmConstants;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.doc.model.DcmPageWriter;
import jp.co.talrilia.doc.renderer.DcrPageRenderer;

/**
 * PageFormat ユーティリティクラスです。
 */
public final class DcrBookUtil {

    private DcrBookUtil() {
    }

    /**
     * 用紙の向きを考慮します。
     * @param width 幅
     * @param height 高さ
     * @param pageFormat 用紙
     * @param dim 向きを考慮した幅、高さが格納されます。
     * @throws Exception
     */
    public static void setFormatedDimension(double width, double height, PageFormat pageFormat, Dimension dim) throws Exception {
        // LANDSCAPE and REVERSE_LANDSCAPE share the first branch; any other orientation matches
        // neither branch, so dim keeps whatever size it already had.
        if (pageFormat.getOrientation() == PageFormat.LANDSCAPE || pageFormat.getOrientation() == PageFormat.REVERSE_LANDSCAPE) {
            // In landscape the width and height are swapped, and each is truncated toward zero, so
            // 595.9 becomes 595.
            dim.setSize((int) height, (int) width);
        }
        else if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            dim.setSize((int) width, (int) height);
        }
    }

    /**
     * PageFormat 向きを考慮して画像Dimensionに変換します。
     * @param width 幅
     * @param height 高さ
     * @param pageFormat 出力用紙。
     * @return 向きを考慮した幅、Dimension高さのインスタンス
     */
    public static Dimension toDimension(double width, double height, PageFormat pageFormat) throws Exception {
        // A new Dimension starts at 0x0, so an orientation that matches neither branch yields a
        // 0x0 result.
        Dimension dim = new Dimension();
        setFormatedDimension(width, height, pageFormat, dim);
        return dim;
    }

    /**
     * PageFormat を画像Dimensionに変換します。
     * @param pageFormat
     * @return 向きを考慮した幅、Dimension高さのインスタンス
     * @throws Exception
     */
    public static Dimension toDimension(PageFormat pageFormat) throws Exception {
        return toDimension(pageFormat.getWidth(), pageFormat.getHeight(), pageFormat);
    }

    /**
     * 画像のピクセルサイズを取得します。
     * @param mediaSize
     * @param dpi
     * @return 画像のピクセルサイズ
     * @throws Exception
     */
    public static Dimension calcPixelDimension(MediaSize mediaSize, int dpi) throws Exception {
        double wInch = mediaSize.getX(MediaSize.INCH);
        double hInch = mediaSize.getY(MediaSize.INCH);
        /* 画像のサイズ（ピクセル数）を算出します。 */
        Dimension pixelDim = AwtImageUtil.calcPixelDimension(wInch, hInch, dpi);
        return pixelDim;
    }

    /**
     * Returns the DPI at which the paper width, taken along the printed orientation, spans wPx
     * pixels; if the orientation is neither LANDSCAPE, REVERSE_LANDSCAPE nor PORTRAIT, the width
     * stays at 0 inches.
     */
    public static int calcDpi(MediaSize mediaSize, PageFormat pageFormat, int wPx) throws Exception {
        double wInch = 0;
        if (pageFormat.getOrientation() == PageFormat.LANDSCAPE || pageFormat.getOrientation() == PageFormat.REVERSE_LANDSCAPE) {
            wInch= mediaSize.getY(MediaSize.INCH);
        }
        else if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            wInch = mediaSize.getX(MediaSize.INCH);
        }
        int dpi = AwtImageUtil.calcDpi(wInch, wPx);
        return dpi;
    }

    /**
     * AffineTransformを作成します。
     * @param mediaSize
     * @param pageFormat
     * @param dpi
     * @return Object[]
     *              [Dimension,AffineTransform]
     * @throws Exception
     */
    public static Object[] createAffineTransform(MediaSize mediaSize, PageFormat pageFormat, int dpi) throws Exception {
        Dimension pixelDim = calcPixelDimension(mediaSize, dpi);
        // The pixel size comes from MediaSize, which is portrait, so it is re-oriented here before
        // the scale is taken from its width.
        pixelDim = toDimension(pixelDim.width, pixelDim.height, pageFormat);

        /* 画像のサイズと用紙のサイズから、拡大率を算出します。 */
        double scale = pixelDim.width / pageFormat.getWidth();

        AffineTransform affineTransform = new AffineTransform();
        affineTransform.scale(scale, scale);
        // Callers read element 0 as a Dimension and element 1 as an AffineTransform, so this order
        // must stay fixed.
        Object[] res = { pixelDim, affineTransform };
        return res;
    }

    public static BufferedImage createBufferedImage(PageFormat pageFormat, int wPixel) throws Exception {
        // The height is scaled by the same ratio as the width so the aspect ratio is kept; a page
        // of 600x800 with wPixel 300 gives hPixel 400.
        double ratio = wPixel / pageFormat.getWidth();
        int hPixel = BsNumberUtil.toIntRoundHalfUp(pageFormat.getHeight() * ratio);
        BufferedImage bufferedImage = new BufferedImage(wPixel, hPixel, BufferedImage.TYPE_INT_ARGB);
        return bufferedImage;
    }

    /**
     * bufferedImageに画像を生成します。
     * @param dcmPage 原稿
     * @param bufferedImage 生成されるbufferedImage
     * @param affineTransform 座標変換
     * @param pageRenderer
     * @return 生成された画像
     * @throws Exception
     */
    public static BufferedImage createImage(DcmPage dcmPage, BufferedImage bufferedImage, AffineTransform affineTransform, DcrPageRenderer pageRenderer) throws Exception {
        Graphics2D g2d = bufferedImage.createGraphics();
        // The clip is set while the graphics is still in device space, so it covers exactly the
        // image pixels.
        g2d.setClip(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());

        if (dcmPage.paperColor != null) {
            g2d.setColor(dcmPage.paperColor);
        }
        else {
            g2d.setColor(DcmConstants.DEFAULT_PAPER_COLOR);
        }
        // The background is filled before the transform is set, so the fill covers the whole image
        // in pixel units rather than in scaled page units.
        g2d.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());

        g2d.setTransform(affineTransform);

        // The return value is discarded, so this call has no effect on the drawing.
        dcmPage.getPageFormat();
        // The page is drawn at the origin; the transform alone maps page units onto pixels.
        pageRenderer.drawPage(g2d, 0, 0, dcmPage);
        return bufferedImage;
    }

    /**
     * imageを生成します。
     * @param dcmPage 原稿
     * @param imageType {@link java.awt.image.BufferedImage#TYPE_INT_RGB} or {@link java.awt.image.BufferedImage#TYPE_INT_ARGB}
     * @param dpi
     * @param pageRenderer
     * @return 生成されたBufferedImage
     * @throws Exception
     */
    public static BufferedImage createImage(DcmPage dcmPage, int imageType, int dpi, DcrPageRenderer pageRenderer) throws Exception {

        MediaSize mediaSize = dcmPage.getMediaSize();
        PageFormat pageFormat = dcmPage.getPageFormat();
        Object[] values = createAffineTransform(mediaSize, pageFormat, dpi);
        Dimension pixelDim = (Dimension) values[0];
        AffineTransform affineTransform = (AffineTransform) values[1];

        BufferedImage bufferedImage = new BufferedImage(pixelDim.width, pixelDim.height, imageType);
        return createImage(dcmPage, bufferedImage, affineTransform, pageRenderer);
    }

    /**
     * DcmPageWriterにDcmPageReaderのページをマージします。
     * @param pageWriter
     * @param pageReader
     * @throws Exception
     */
    public static void marge(DcmPageWriter pageWriter, DcmPageReader pageReader) throws Exception {
        // Pages are appended in reader order, so the page count is read again on every loop pass.
        for( int i = 0 ; i < pageReader.getPageCount() ; i++ ) {
            DcmPage dcmPage = pageReader.getPage(i);
            pageWriter.addPage(dcmPage);
        }
    }

    /**
     * books をマージします。
     * @param pageReaderCollection
     * @return mergedBook
     * @throws Exception
     */
    public static DcmBook marge(Collection<? extends DcmPageReader> pageReaderCollection)
            throws Exception {

        DcmBook dcmBook = new DcmBook();

        // Readers are merged in iteration order; an empty collection gives an empty book.
        for( DcmPageReader pageReader : pageReaderCollection ) {
            marge(dcmBook, pageReader);
        }
        return dcmBook;
    }

    /**
     * books をマージします。
     * @param pageReaders
     * @return マージされたbook
     * @throws Exception
     */
    public static DcmBook marge(DcmPageReader... pageReaders) throws Exception {
        List<DcmPageReader> pageReaderList = Arrays.asList(pageReaders);
        return marge(pageReaderList);
    }

    /**
     * PageFormat のサイズを比較します。
     * @param pageFormat1
     * @param pageFormat2
     * @return pageFormat1 と pageFormat2 のサイズが同じ場合true,違う場合falseを返します。
     * @throws Exception
     */
    public static boolean isSameSize(PageFormat pageFormat1, PageFormat pageFormat2)
            throws Exception {
        Dimension dim1 = toDimension(pageFormat1);
        Dimension dim2 = toDimension(pageFormat2);
        // Sizes are compared after orientation is applied and truncated to whole units, so a
        // portrait and a landscape format of the same paper are not equal.
        return dim1.equals(dim2);
    }

}
