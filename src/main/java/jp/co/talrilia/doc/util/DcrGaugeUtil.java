/*
 * Builds a millimetre ruler as a shape group and attaches a fresh copy to each page of a book.
 * createGauge draws a 100 mm horizontal baseline at y = 65 mm and one vertical tick per millimetre
 * across it, with tick length marking every fifth and tenth mark.
 */
package jp.co.talrilia.doc.util;

import jp.co.talrilia.awt.AwtPrintUtil;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.shape.SpmLineShape;
import jp.co.talrilia.shape.SpmShapeGroup;

public final class DcrGaugeUtil {

    private DcrGaugeUtil() {
    }

    /**
     * ゲージGroupを生成します。
     * @return ゲージGroup
     * @throws Exception
     */
    public static SpmShapeGroup createGauge() throws Exception {

        double m1Size = 1.5;
        double m5Size = 3;
        double m10Size = 4;

        double x1 = 0;
        double y1 = 65;
        double w1 = 100;

        SpmShapeGroup gaugeGroup = new SpmShapeGroup();
        gaugeGroup.setRect(0, 0, AwtPrintUtil.mmToPixel(w1), AwtPrintUtil.mmToPixel(20));

        SpmLineShape lineShape = new SpmLineShape();
        lineShape.getLine().setLine(AwtPrintUtil.mmToPixel(x1), AwtPrintUtil.mmToPixel(y1), AwtPrintUtil.mmToPixel(x1 + w1), AwtPrintUtil.mmToPixel(y1));
        gaugeGroup.addShape(lineShape);

        // i runs from 0 to 100 inclusive, giving 101 ticks, one per millimetre including both
        // ends.
        for (int i = 0; i <= w1; i++) {
            double mx1 = x1 + i;
            double lSize = m1Size;
            // Ten is tested before five so multiples of ten get the longest tick: i = 20 gives 4
            // mm, i = 15 gives 3 mm, i = 7 gives 1.5 mm.
            if (i % 10 == 0) {
                lSize = m10Size;
            } else if (i % 5 == 0) {
                lSize = m5Size;
            }
            // Each tick is centred on the baseline: a 4 mm tick spans y = 63 to 67 mm.
            double my1 = y1 - lSize / 2;
            double my2 = y1 + lSize / 2;

            lineShape = new SpmLineShape();

            lineShape.getLine().setLine(AwtPrintUtil.mmToPixel(mx1), AwtPrintUtil.mmToPixel(my1), AwtPrintUtil.mmToPixel(mx1), AwtPrintUtil.mmToPixel(my2));
            gaugeGroup.addShape(lineShape);
        }

        return gaugeGroup;
    }

    public static void setGauge(DcmBook dcmBook) throws Exception {
        for (int i = 0; i < dcmBook.getPageCount(); i++) {
            DcmPage dcmPage = dcmBook.getPage(i);
            // A new group is built per page, so no two pages hold the same shape instance.
            SpmShapeGroup gaugeGroup = createGauge();
            dcmPage.addGroup(gaugeGroup);
        }
    }
}
