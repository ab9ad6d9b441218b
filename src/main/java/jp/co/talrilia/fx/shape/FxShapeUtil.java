/*
 * Static helpers for JavaFX shapes. calcArrow works out the corner points of a block arrow running
 * from a tail point to a tip point. createArrow joins those corners into a closed, filled Path.
 * Points are passed as two-element {x, y} arrays, and calcArrow returns its results by writing
 * into caller-supplied arrays.
 */
package jp.co.talrilia.fx.shape;

import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

public class FxShapeUtil {

    private FxShapeUtil() {
    }

    public static void setLine(Line line, double startX, double startY, double endX, double endY) throws Exception {
        line.setStartX(startX);
        line.setStartY(startY);
        line.setEndX(endX);
        line.setEndY(endY);
    }

    public static void setText(Text text, double scaleX, double scaleY, double wrappingWidth, double fontSize) throws Exception {
       text.setScaleX(scaleX);
       text.setScaleY(scaleY);
       text.setWrappingWidth(wrappingWidth);
       text.setTextAlignment(TextAlignment.JUSTIFY);
       text.setFont(new Font(10));

    }

    /**
     * The caller allocates every output array with at least two elements, and each one is
     * overwritten. width1/height1 size the head barbs, and width2/height2 size the shaft.
     */
    public static void calcArrow(
            double[] a,
            double[] b,
            double width1,
            double width2,
            double height1,
            double height2,
        double[] l,
        double[] r,
        double[] ml,
        double[] mr,
        double[] al,
        double[] ar
            )
    {
        double vx = b[0] - a[0];
        double vy = b[1] - a[1];
        // If a and b are the same point, v is 0 and every output coordinate becomes NaN.
        double v = Math.sqrt(vx * vx + vy * vy);
        double ux = vx / v;
        double uy = vy / v;

        // (ux, uy) is the unit direction from a to b, and (-uy, ux) is perpendicular to it. Each
        // barb sits width1 to one side and height1 back from the tip. For example, with a=(0,0),
        // b=(10,0), width1=3 and height1=4: ux=1 and uy=0, so l=(6,3) and r=(6,-3).
        l[0] = b[0] - uy * width1 - ux * height1;
        l[1] = b[1] + ux * width1 - uy * height1;
        r[0] = b[0] + uy * width1 - ux * height1;
        r[1] = b[1] - ux * width1 - uy * height1;

        // These are the shaft corners where the shaft meets the head, width2 to each side and
        // height2 back from the tip.
        ml[0] = b[0] - uy * width2 - ux * height2;
        ml[1] = b[1] + ux * width2 - uy * height2;
        mr[0] = b[0] + uy * width2 - ux * height2;
        mr[1] = b[1] - ux * width2 - uy * height2;

        // These are the shaft corners at the tail: the same width2 offsets, taken at a with no
        // pull-back.
        al[0] = a[0] - uy * width2;
        al[1] = a[1] + ux * width2;
        ar[0] = a[0] + uy * width2;
        ar[1] = a[1] - ux * width2;


    }

    public static Path createArrow(
            double[] A,
            double[] B,
            double w1,
            double w2,
            double h1,
            double h2,
            double strokeWidth,
            Color strokeColor,
            Color fillColor) throws Exception {

        // Scratch arrays that calcArrow fills in.
        double[] L = new double[2];
        double[] R = new double[2];
        double[] ML = new double[2];
        double[] MR = new double[2];
        double[] AL = new double[2];
        double[] AR = new double[2];

        calcArrow(A, B, w1, w2, h1, h2, L, R, ML, MR, AL, AR);

        Path path = new Path();

        path.setStrokeWidth(strokeWidth);
        path.setStroke(strokeColor);
        path.setFill(fillColor);

        // The outline is traced AR, MR, R, B, L, ML, AL, and then back to AR. That is up one side
        // of the shaft, out to the right barb, to the tip, back along the left side, and closed at
        // the tail.
        MoveTo moveTo = new MoveTo();
        moveTo.setX(AR[0]);
        moveTo.setY(AR[1]);

        path.getElements().add(moveTo);

        LineTo lineTo = new LineTo();
        lineTo.setX(MR[0]);
        lineTo.setY(MR[1]);

        path.getElements().add(lineTo);

        lineTo = new LineTo();
        lineTo.setX(R[0]);
        lineTo.setY(R[1]);

        path.getElements().add(lineTo);


        lineTo = new LineTo();
        lineTo.setX(B[0]);
        lineTo.setY(B[1]);

        path.getElements().add(lineTo);

        lineTo = new LineTo();
        lineTo.setX(L[0]);
        lineTo.setY(L[1]);

        path.getElements().add(lineTo);

        lineTo = new LineTo();
        lineTo.setX(ML[0]);
        lineTo.setY(ML[1]);

        path.getElements().add(lineTo);

        lineTo = new LineTo();
        lineTo.setX(AL[0]);
        lineTo.setY(AL[1]);

        path.getElements().add(lineTo);

        lineTo = new LineTo();
        lineTo.setX(AR[0]);
        lineTo.setY(AR[1]);

        path.getElements().add(lineTo);

        return path;
    }

    /**
     * Same arrow, but one color is used for both stroke and fill.
     */
    public static Path createArrow(
            double[] a,
            double[] b,
            double width1,
            double width2,
            double height1,
            double height2,
            double lineWidth,
            Color color) throws Exception {

        return createArrow(a, b, width1, width2, height1, height2, lineWidth, color, color);
    }
}
