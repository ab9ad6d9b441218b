/*
 * Models a rectangular drawing element whose position and size live in one AwtRectangle2D, with
 * line, fill and hatching settings held in public fields. clear() resets everything to no fill and
 * no visible line, and the no-argument constructor relies on it to create the rectangle. The
 * coordinate accessors all read and write that one rectangle object, so anyone holding it from
 * getRectangle sees every later change. Subclasses extend clear() and clone() and chain to these
 * versions.
 */
package jp.co.talrilia.shape;

import java.awt.Color;

import jp.co.talrilia.awt.AwtRectangle2D;

public class SpmRectangleShape extends SpmAbstractShape {

	private static final long serialVersionUID = 6842804880160521574L;
	/**
     * 座標情報。
     */
    protected AwtRectangle2D rectangle;
    /**
     * 線幅。
     */
    public double lineWidth;
    /**
     * 線種。
     */
    public String lineType;
    /**
     * 線色。
     */
    public Color lineColor;
    /**
     * 塗りつぶし種類IDです。{@link SpmConstants.FillPatternType}を参照して下さい。
     */
    public byte fillPatternTypeId;
    /**
     * 塗りつぶし種類が「画像」「網目」以外の時、塗りつぶし有りに設定します。
     */
    public boolean isFill;
    /**
     * 塗色。
     */
    public Color fillColor;
    /**
     * 網目のドットサイズ。
     */
    public double hatchingDot;
    /**
     * 網目の濃さ。
     */
    public double hatchingConcentration;
    /**
     * 網目の色。
     */
    public Color hatchingColor;

    /**
     * クラスのインスタンスを作成します。
     * 
     * @throws Exception
     */
    public SpmRectangleShape() throws Exception {
        super();
        clear();
    }

    /**
     * クラスのインスタンスを作成します。
     * 
     * @param name
     * @param x
     * @param y
     * @param w
     * @param h
     * @throws Exception
     */
    public SpmRectangleShape(String name, double x, double y, double w, double h) throws Exception {
        // The coordinates are written straight into the rectangle field, and nothing in this
        // constructor creates that object, so it must already exist when this body runs.
        setName(name);
        rectangle.x = x;
        rectangle.y = y;
        rectangle.height = h;
        rectangle.width = w;
    }

    public void clear() throws Exception {

        super.clear();

        // The rectangle is created before setLine(false) below, because setLine reads its height.
        setRectangle(new AwtRectangle2D());
        lineWidth = 0;
        lineType = null;
        lineColor = null;

        // No fill by default: isFill stays false, and the fill and hatching colours stay null
        // until set.
        fillPatternTypeId = SpmConstants.FillPatternType.NO_FILL.id;

        isFill = false;
        fillColor = null;

        // With false, setLine sets width 0.0 and the default colour but leaves lineType untouched,
        // so lineType stays null from the line above.
        setLine(false);

        hatchingDot = 0;
        hatchingConcentration = 0;
        hatchingColor = null;
    }

    public void setX(double x) throws Exception {
        rectangle.x = x;
    }

    public double getX() throws Exception {
        return rectangle.x;
    }

    public void setY(double y) throws Exception {
        rectangle.y = y;
    }

    public double getY() throws Exception {
        return rectangle.y;
    }

    /**
     * 座標情報を取得します。
     * 
     * @return 座標情報
     */
    public AwtRectangle2D getRectangle() throws Exception {
        return rectangle;
    }

    /**
     * 座標情報を設定します。
     * 
     * @param rectangle
     *            座標情報
     */
    public void setRectangle(AwtRectangle2D rectangle) throws Exception {
        this.rectangle = rectangle;
    }

    /**
     * 座標をセットします。
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     * @throws Exception
     */
    public void setRect(double x, double y, double width, double height) throws Exception {
        rectangle.setRect(x, y, width, height);
    }

    /**
     * 幅を指定します。
     * 
     * @param width
     * @throws Exception
     */
    public void setWidth(double width) throws Exception {
        rectangle.width = width;
    }

    /**
     * 高さを指定します。
     * 
     * @param height
     * @throws Exception
     */
    public void setHeight(double height) throws Exception {
        rectangle.height = height;
    }

    /**
     * 線を設定します。
     * 
     * @param bool
     * @return 高さ
     * @throws Exception
     */
    public double setLine(boolean bool) throws Exception {
        // For example, setLine(true) gives width 0.6 with the default type and colour, and
        // setLine(false) gives width 0.0 and keeps any earlier lineType. The return value is the
        // rectangle's current height, which neither branch changes.
        if (bool) {
            lineWidth = 0.6;
            lineType = SpmConstants.DEFAULT_lineType;
            lineColor = SpmConstants.DEFAULT_LINE_COLOR;
        } else {
            lineWidth = 0.0;
            lineColor = SpmConstants.DEFAULT_LINE_COLOR;
        }
        return rectangle.height;
    }

    /**
     * インスタンスの複製を返します。<br>
     * 各クラスは適宜オーバーライドして雛形として使用して下さい。
     * 
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {

        SpmRectangleShape obj = null;

        try {
            // The copy from super.clone() would still point at this object's rectangle, so it gets
            // its own clone, and moving one shape no longer moves the other.
            obj = (SpmRectangleShape) super.clone();

            obj.setRectangle((AwtRectangle2D) rectangle.clone());
            return obj;
        } catch (Exception ex) {
            // Any failure surfaces as CloneNotSupportedException carrying only the original
            // message.
            throw new CloneNotSupportedException(ex.getMessage());
        }
    }
}
