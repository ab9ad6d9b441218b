/*
 * Paints a tree of shape models onto a Graphics2D, shifting each shape by a base offset (bx, by)
 * that accumulates through its enclosing groups. drawGroup orders a group's children by Z and
 * dispatches each one to the matching draw method. Nested groups are handled by recursion, and
 * text and barcode shapes go to the helper renderers built in the constructor. Rectangles can be
 * filled with a solid colour or with a tiled hatching texture generated here. The draw methods set
 * stroke, colour, paint, clip and some hints on the shared g2d and leave them set; drawGroup calls
 * AwtUtil.crearClip before each child.
 */
package jp.co.talrilia.shape.renderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.talrilia.awt.AwtImageObserver;
import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.shape.SpmArcShape;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmEllipseShape;
import jp.co.talrilia.shape.SpmImageShape;
import jp.co.talrilia.shape.SpmLineShape;
import jp.co.talrilia.shape.SpmPolygon;
import jp.co.talrilia.shape.SpmPolygonShape;
import jp.co.talrilia.shape.SpmRectangleShape;
import jp.co.talrilia.shape.SpmShape;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;
import jp.co.talrilia.shape.barcode.SpmAbstractBarcodeShape;

/**
 * Holds the helper renderers and the edit flag used by every draw call; no g2d state is saved or
 * restored between calls.
 */
public class SprShapeRenderer extends BsLoggableObject {

    /**
     * Shared with the text shape renderer, which the constructor builds around this same instance.
     */
    private SprTextRenderer textRenderer;
    private SprTextShapeRenderer textShapeRenderer;
    private SprBarcodeShapeRenderer barcodeShapeRenderer;

    /**
     * When true, rectangles get a light gray guide outline and lines get a light gray pass; group
     * frames use the group's own draw flag instead.
     */
    private boolean isEdit;

    public SprTextRenderer getTextRenderer() {
        return textRenderer;
    }

    public void setTextRenderer(SprTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

    public SprTextShapeRenderer getTextShapeRenderer() {
        return textShapeRenderer;
    }

    public void setTextShapeRenderer(SprTextShapeRenderer textShapeRenderer) {
        this.textShapeRenderer = textShapeRenderer;
    }

    public SprBarcodeShapeRenderer getBarcodeShapeRenderer() {
        return barcodeShapeRenderer;
    }

    public void setBarcodeShapeRenderer(SprBarcodeShapeRenderer barcodeShapeRenderer) {
        this.barcodeShapeRenderer = barcodeShapeRenderer;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Order matters: the text shape renderer is built from getTextRenderer(), so the text renderer
     * must be set first; the text and barcode renderers both receive this renderer.
     */
    public SprShapeRenderer() {
        setTextRenderer(new SprTextRenderer(this));
        setTextShapeRenderer(new SprTextShapeRenderer(getTextRenderer()));
        setBarcodeShapeRenderer(new SprBarcodeShapeRenderer(this));
    }

    /**
     * Quality-oriented hints for the whole surface; interpolation starts as nearest neighbor, but
     * drawImageShape switches it to bicubic and does not switch it back.
     */
    public void setRenderingHint(Graphics2D g2d) throws Exception {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /**
     * Builds the bounds in absolute coordinates, then fills before stroking so the border lies on
     * top of the fill. Example: bx=10, by=20 and a shape at (5,5) sized 30x40 give a rectangle at
     * (15,25) sized 30x40.
     */
    public void drawRectangleShape(Graphics2D g2d, double bx, double by, SpmRectangleShape rectangleShape) throws Exception {
        Rectangle2D rectangle = new Rectangle2D.Double(bx + rectangleShape.getX(),
                by + rectangleShape.getY(),
                rectangleShape.getRectangle().width,
                rectangleShape.getRectangle().height);

        fillRectangle(g2d, bx, by, rectangleShape, rectangle);

        // 線の描画
        if (rectangleShape.lineWidth > 0) {
            // Reached only for a positive lineWidth; otherwise the shape keeps its fill but gets
            // no border.
            Stroke stroke = SprShapeRenderingUtil.createStroke(rectangleShape.lineWidth, rectangleShape.lineType);
            g2d.setStroke(stroke);

            // A null line colour falls back to the default line colour.
            if (rectangleShape.lineColor != null) {
                g2d.setColor(rectangleShape.lineColor);
            } else {
                g2d.setColor(SpmConstants.DEFAULT_LINE_COLOR);
            }

            g2d.draw(rectangle);
        }

        if (isEdit) {
            // The edit guide uses the same bounds. The clip set here stays on g2d after return,
            // and the int casts truncate, so an x of 15.8 becomes 15.
            Rectangle2D editRectangle = new Rectangle2D.Double(bx + rectangleShape.getX(),
                    by + rectangleShape.getY(),
                    rectangleShape.getRectangle().width,
                    rectangleShape.getRectangle().height);

            g2d.setClip(editRectangle);

            g2d.setColor(Color.lightGray);
            g2d.drawRect((int) editRectangle.getX(),
                    (int) editRectangle.getY(),
                    (int) editRectangle.getWidth(),
                    (int) editRectangle.getHeight());
        }
    }

    /**
     * Picks the fill from fillPatternTypeId: NO_FILL paints nothing, SOLID_FOREGROUND fills with a
     * flat colour, and every other type tiles a hatching texture in that colour.
     */
    public void fillRectangle(Graphics2D g2d, double bx, double by, SpmRectangleShape rectangleShape, Rectangle2D rectangle) throws Exception {

        SpmConstants.FillPatternType fillPatternType = SpmConstants.FillPatternType.getById(rectangleShape.fillPatternTypeId);
        if (fillPatternType == SpmConstants.FillPatternType.NO_FILL) {
            return;
        }

        // With no fill colour, the default line colour is used for both solid and hatched fills.
        Color color = rectangleShape.fillColor != null ? rectangleShape.fillColor : SpmConstants.DEFAULT_LINE_COLOR;
        if (fillPatternType == SpmConstants.FillPatternType.SOLID_FOREGROUND) {
            // 前景色で塗りつぶし
            g2d.setColor(color);
            g2d.fill(rectangle);
        } else {
            // ハッチング
            TexturePaint texturePaint = createHatchingTexturePaint(fillPatternType, color);
            // The texture becomes the g2d paint and stays there until the next setColor or
            // setPaint.
            if (texturePaint != null) {
                g2d.setPaint(texturePaint);
                g2d.fill(rectangle);
            }
        }

    }

    /**
     * In edit mode the same segment is first drawn in light gray with the same width and type,
     * then drawn again in the shape's own colour on top.
     */
    public void drawLineShape(Graphics2D g2d, double bx, double by, SpmLineShape lineShape) throws Exception {

        if (isEdit) {
            drawLineShape(g2d, bx, by,
                    lineShape.getLine().x1,
                    lineShape.getLine().y1,
                    lineShape.getLine().x2,
                    lineShape.getLine().y2,
                    lineShape.lineWidth,
                    lineShape.lineType,
                    Color.lightGray);
        }

        drawLineShape(g2d, bx, by,
                lineShape.getLine().x1,
                lineShape.getLine().y1,
                lineShape.getLine().x2,
                lineShape.getLine().y2,
                lineShape.lineWidth,
                lineShape.lineType,
                lineShape.lineColor);
    }

    /**
     * Draws one segment whose end points are relative to (bx, by); a width of zero or less draws
     * nothing. Example: bx=100, by=50 and a line (0,0)-(20,10) is drawn from (100,50) to (120,60).
     */
    public void drawLineShape(Graphics2D g2d, double bx, double by, double rX1, double rY1, double rX2, double rY2, double rLineWidth, String lineType, Color color) throws Exception {

        if (rLineWidth <= 0) {
            return;
        }

        double pX1 = bx + rX1;
        double pY1 = by + rY1;
        double pX2 = bx + rX2;
        double pY2 = by + rY2;

        Stroke stroke = SprShapeRenderingUtil.createStroke(rLineWidth, lineType);

        Line2D line = new Line2D.Double(pX1, pY1, pX2, pY2);
        g2d.setStroke(stroke);

        if (color != null) {
            g2d.setColor(color);
        } else {
            g2d.setColor(SpmConstants.DEFAULT_LINE_COLOR);
        }

        g2d.draw(line);
    }

    /**
     * Works on a clone of the model's ellipse, so shifting it by (bx, by) leaves the model's
     * doubles unchanged. The clip is set to the ellipse itself, lineColor is used both to fill and
     * to outline, and no stroke is set here, so an outline uses whatever stroke is current on g2d.
     */
    public void drawEllipseShape(Graphics2D g2d, double bx, double by, SpmEllipseShape ellipseShape) throws Exception {
        Ellipse2D.Double ellipse = (Ellipse2D.Double) ellipseShape.getEllipse().clone();
        ellipse.x = (bx + ellipse.x);
        ellipse.y = (by + ellipse.y);

        g2d.setClip(ellipse);

        g2d.setColor(ellipseShape.lineColor);

        if (ellipseShape.isFill) {
            g2d.fill(ellipse);
        } else {
            g2d.draw(ellipse);
        }
    }

    /**
     * Shifts a cloned Arc2D by (bx, by) like the ellipse path. Unlike it, this sets its own stroke
     * from lineWidth and lineType and sets no clip, so the clip already on g2d applies.
     */
    public void drawArc(Graphics2D g2d, double bx, double by, SpmArcShape arcShape) throws Exception {
        Arc2D.Double arc = (Arc2D.Double) arcShape.getArc().clone();
        arc.x = (bx + arc.x);
        arc.y = (by + arc.y);

        Stroke stroke = SprShapeRenderingUtil.createStroke(arcShape.lineWidth, arcShape.lineType);
        g2d.setStroke(stroke);

        g2d.setColor(arcShape.lineColor);

        if (arcShape.isFill) {
            g2d.fill(arc);
        } else {
            g2d.draw(arc);
        }
    }

    /**
     * Places each vertex at base + point + vertex on its axis and truncates the result to int,
     * because the vertex arrays hold ints. Example: bx=10.7, point.x=2 and a vertex x of 3 give
     * (int) 15.7 = 15. Clips to its own outline and paints with lineColor using the current
     * stroke.
     */
    public void drawPolygonShape(Graphics2D g2d, double bx, double by, SpmPolygonShape docPolygon) throws Exception {
        Point2D.Double point = docPolygon.getPoint();
        SpmPolygon polygon = (SpmPolygon) docPolygon.getPolygon().clone();
        for (int i = 0; i < polygon.xpoints.length; i++) {
            polygon.xpoints[i] = (int) (bx + point.x + polygon.xpoints[i]);
        }

        for (int i = 0; i < polygon.ypoints.length; i++) {
            polygon.ypoints[i] = (int) (by + point.y + polygon.ypoints[i]);
        }
        g2d.setClip(polygon);

        g2d.setColor(docPolygon.lineColor);

        if (docPolygon.isFill) {
            g2d.fill(polygon);
        } else {
            g2d.draw(polygon);
        }
    }

    public void drawImageShape(Graphics2D g2d, double bx, double by, SpmImageShape imageShape) throws Exception {

        AwtImageObserver imageObserver = new AwtImageObserver();

        double tWidth = imageShape.getRectangle().width;
        double tHeight = imageShape.getRectangle().height;

        // A non-positive target width or height falls back to the image's own size as reported
        // through the observer; Image.getWidth and getHeight return -1 while that size is still
        // unknown.
        if (tWidth <= 0) {
            tWidth = imageShape.getImage().getWidth(imageObserver);
        }
        if (tHeight <= 0) {
            tHeight = imageShape.getImage().getHeight(imageObserver);
        }

        double imWidth = 0;
        double imHeight = 0;
        // There are three sizing modes. Fit with kept ratio takes its size from
        // AwtImageUtil.calcKeepRatioSize, fit without it stretches to the target, and no fit uses
        // the natural size and ignores the target. Example: stretching a 200x100 image into a
        // 50x50 target draws it at 50x50.
        if (imageShape.getFitToRegion()) {
            if (imageShape.isKeepRatio()) {
                Rectangle2D tmpRectangle = AwtImageUtil.calcKeepRatioSize(imageShape.getImage().getWidth(imageObserver),
                        imageShape.getImage().getHeight(imageObserver),
                        tWidth,
                        tHeight);
                imWidth = tmpRectangle.getWidth();
                imHeight = tmpRectangle.getHeight();
            } else {
                imWidth = tWidth;
                imHeight = tHeight;
            }
        } else {
            imWidth = imageShape.getImage().getWidth(imageObserver);
            imHeight = imageShape.getImage().getHeight(imageObserver);
        }

        // The clip follows the drawn size, not the target rectangle, so nothing this method paints
        // extends past the scaled image.
        Rectangle2D clipRectangle = new Rectangle2D.Double(bx + imageShape.getX(),
                by + imageShape.getY(),
                imWidth,
                imHeight);
        g2d.setClip(clipRectangle);

        // These hints remain on g2d, so bicubic interpolation applies to everything drawn
        // afterwards.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // Position and size are truncated to int; the background colour fills the image's
        // transparent pixels.
        g2d.drawImage(imageShape.getImage(),
                (int) (bx + imageShape.getX()),
                (int) (by + imageShape.getY()),
                (int) imWidth,
                (int) imHeight,
                imageShape.getBgColor(),
                imageObserver);
    }

    /**
     * Builds one tile of a dot or band pattern. The tile has a dotW by dotH block at (spaceW,
     * rowGap). When shift is true, it has a second block lower down at x (spaceW - dotW) / 2, so
     * alternate rows are offset. Example: FINE_DOTS (1,1,1,1,true) gives a 2x4 tile with pixels at
     * (1,1) and (0,3).
     */
    public BufferedImage createHatchingImage(double spaceW, double dotW, double dotH, double rowGap, boolean shift, Color hatchingColor) throws Exception {
        // ハッチングパターンの大きさ
        double width = spaceW + dotW;
        // The int casts below truncate fractional sizes. Example: THIN_HORZ_BANDS (0,4,1,2,false)
        // gives a 4x6 tile with a 1-pixel-high band across row 2.
        double height = shift ? (dotW * 2) + (rowGap * 2) : dotW + rowGap;

        BufferedImage bufferedImage = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.setColor(hatchingColor);
        Rectangle2D rectangle = new Rectangle2D.Double(spaceW, rowGap, dotW, dotH);
        g2d.fill(rectangle);
        if (shift) {
            rectangle = new Rectangle2D.Double((spaceW - dotW) / 2, dotH + (rowGap * 2), dotW, dotH);
            g2d.fill(rectangle);
        }
        // Disposing releases only the drawing context; the painted pixels stay in the image.
        g2d.dispose();

        return bufferedImage;
    }

    public TexturePaint createHatchingTexturePaint(double spaceW, double dotW, double dotH, double rowGap, boolean shift, Color hatchingColor) throws Exception {
        BufferedImage bufferedImage = createHatchingImage(spaceW, dotW, dotH, rowGap, shift, hatchingColor);
        // The anchor is exactly one tile at the origin, so the pattern repeats every tile width
        // and height from the user-space origin rather than from the filled shape's corner.
        TexturePaint texturePaint = new TexturePaint(bufferedImage, new Rectangle(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight()));
        return texturePaint;
    }

    /**
     * Maps each supported hatching type to tile parameters. Any other type logs a warning and
     * falls back to the FINE_DOTS parameters, so the returned paint is not null.
     */
    public TexturePaint createHatchingTexturePaint(SpmConstants.FillPatternType fillPatternType, Color hatchingColor) throws Exception {
        TexturePaint texturePaint = null;
        switch (fillPatternType) {
            case FINE_DOTS:
                texturePaint = createHatchingTexturePaint(1, 1, 1, 1, true, hatchingColor);
                break;
            case SPARSE_DOTS:
                // Gives a 4x6 tile with 2x2 blocks at (2,1) and (0,4).
                texturePaint = createHatchingTexturePaint(2, 2, 2, 1, true, hatchingColor);
                break;
            case THIN_HORZ_BANDS:
                texturePaint = createHatchingTexturePaint(0, 4, 1, 2, false, hatchingColor);
                break;
            default:
                break;
        }

        if (texturePaint == null) {
            getLogger().warning("Not supported. fillPatternType=" + fillPatternType);
            texturePaint = createHatchingTexturePaint(1, 1, 1, 1, true, hatchingColor);
        }

        return texturePaint;
    }

    /**
     * Paints the group's optional light gray frame, then its children in ascending Z order. Every
     * child is offset by the group's absolute position, so offsets accumulate through nested
     * groups. Example: bx=10, a group x of 5 and a child x of 3 put the child at x 18.
     */
    public void drawGroup(Graphics2D g2d, double bx, double by, SpmShapeGroup shapeGroup) throws Exception {

        // The group's own draw flag, not isEdit, controls the frame; the clip set for it stays
        // until the per-child AwtUtil.crearClip call below.
        if (shapeGroup.draw) {
            Rectangle2D rectangle = new Rectangle2D.Double(bx + shapeGroup.getX(),
                    by + shapeGroup.getY(),
                    shapeGroup.getRectangle().width,
                    shapeGroup.getRectangle().height);

            g2d.setClip(rectangle);

            g2d.setColor(Color.lightGray);
            g2d.drawRect((int) rectangle.getX(),
                    (int) rectangle.getY(),
                    (int) rectangle.getWidth(),
                    (int) rectangle.getHeight());
        }

        // Zの順に昇順で描画する
        Map<Integer, List<SpmShape>> map = new TreeMap<Integer, List<SpmShape>>();
        // TreeMap iterates keys in ascending order, so lower Z paints first and higher Z lands on
        // top; shapes sharing a Z keep their index order within the group.
        for (int i = 0; i < shapeGroup.getShapeCount(); i++) {
            SpmShape shape = shapeGroup.getShape(i);

            // Z<=0は描画しない
            if (shape.getZ() > 0) {
                // One list per Z value collects shapes with equal Z instead of letting a later one
                // overwrite an earlier one.
                List<SpmShape> mapShapes = map.get(shape.getZ());
                if (mapShapes == null) {
                    mapShapes = new ArrayList<SpmShape>();
                    map.put(shape.getZ(), mapShapes);
                }
                mapShapes.add(shape);
            }
        }

        // Flattening gives one ordered list. Example: children with Z 3, 1, 3 at indexes 0, 1, 2
        // paint as index 1, then 0, then 2.
        List<SpmShape> shapeList = new ArrayList<SpmShape>();
        for (Map.Entry<Integer, List<SpmShape>> mapEntry : map.entrySet()) {
            shapeList.addAll(mapEntry.getValue());
        }

        double groupX = bx + shapeGroup.getX();
        double groupY = by + shapeGroup.getY();

        for (int i = 0; i < shapeList.size(); i++) {
            SpmShape shape = shapeList.get(i);

            // Runs before every child, since the draw methods here set clips on g2d and leave
            // them.
            AwtUtil.crearClip(g2d);

            // Groups are tested first and drawn recursively with this group's absolute position as
            // their base; the order of the remaining tests decides which draw method a shape
            // matching several types gets.
            if (SpmShapeGroup.class.isAssignableFrom(shape.getClass())) {
                SpmShapeGroup innerGroup = (SpmShapeGroup) shape;
                drawGroup(g2d, groupX, groupY, innerGroup);
            } else if (SpmRectangleShape.class.isAssignableFrom(shape.getClass())) {
                SpmRectangleShape rectangleShape = (SpmRectangleShape) shape;
                // Text, image and barcode shapes also take this branch, so their rectangle fill
                // and border are painted before their own content.
                drawRectangleShape(g2d, groupX, groupY, rectangleShape);

                // TextShapeはRectangleShapeを継承しているので先に判定を通してはダメ
                if (SpmTextShape.class.isAssignableFrom(shape.getClass())) {
                    SpmTextShape textShape = (SpmTextShape) rectangleShape;
                    textShapeRenderer.drawTextShape(g2d, groupX, groupY, textShape);
                } else if (SpmImageShape.class.isAssignableFrom(shape.getClass())) {
                    SpmImageShape imageShape = (SpmImageShape) rectangleShape;
                    drawImageShape(g2d, groupX, groupY, imageShape);
                } else if (SpmAbstractBarcodeShape.class.isAssignableFrom(shape.getClass())) {
                    SpmAbstractBarcodeShape barcodeShape = (SpmAbstractBarcodeShape) rectangleShape;
                    barcodeShapeRenderer.drawBarcodeShape(g2d, groupX, groupY, barcodeShape);
                }

            } else if (SpmLineShape.class.isAssignableFrom(shape.getClass())) {
                SpmLineShape lineShape = (SpmLineShape) shape;
                drawLineShape(g2d, groupX, groupY, lineShape);
            } else if (SpmEllipseShape.class.isAssignableFrom(shape.getClass())) {
                SpmEllipseShape ellipseShape = (SpmEllipseShape) shape;
                drawEllipseShape(g2d, groupX, groupY, ellipseShape);
            } else if (SpmArcShape.class.isAssignableFrom(shape.getClass())) {
                SpmArcShape arcShape = (SpmArcShape) shape;
                drawArc(g2d, groupX, groupY, arcShape);
            } else if (SpmPolygonShape.class.isAssignableFrom(shape.getClass())) {
                SpmPolygonShape polygonShape = (SpmPolygonShape) shape;
                drawPolygonShape(g2d, groupX, groupY, polygonShape);
            }
        }
    }

}
