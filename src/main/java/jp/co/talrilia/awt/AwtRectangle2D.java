package jp.co.talrilia.awt;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 矩形汎用クラス.
 */
public class AwtRectangle2D extends Rectangle2D.Double implements Cloneable, Serializable {

    /** 直列化ID */
    private static final long serialVersionUID = -6972615788923703006L;

    /**
     * コンストラクタ
     */
    public AwtRectangle2D() {
    }

    /**
     * コンストラクタ
     *
     * @param x X
     * @param y Y
     * @param w 幅
     * @param h 高さ
     */
    public AwtRectangle2D(double x, double y, double w, double h) {
        // Fields are set directly; negative width or height is stored as given.
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    /**
     * コンストラクタ
     *
     * @param rectangle2D 矩形
     */
    public AwtRectangle2D(Rectangle2D.Double rectangle2D) {
        // Only the four values are copied, so later changes to the argument do not affect this
        // rectangle.
        this.x = rectangle2D.x;
        this.y = rectangle2D.y;
        this.width = rectangle2D.width;
        this.height = rectangle2D.height;
    }

    /* (非 Javadoc)
     * @see java.io.Serializable#writeObject(java.io.ObjectOutputStream)
     */
    @SuppressWarnings("unused")
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        // 固有の書き込み
        out.writeDouble(x);
        // The order x, y, width, height is the stream format; readObject must read in the same
        // order.
        out.writeDouble(y);
        out.writeDouble(width);
        out.writeDouble(height);
    }

    /* (非 Javadoc)
     * @see java.io.Serializable#readObject(java.io.ObjectInputStream)
     */
    @SuppressWarnings("unused")
    private void readObject(ObjectInputStream in)
            throws IOException
    {
        // 固有の読み込み
        x = in.readDouble();
        // Must mirror writeObject field for field, or values land in the wrong fields.
        y = in.readDouble();
        width = in.readDouble();
        height = in.readDouble();
    }

    /* (非 Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
            throws OutOfMemoryError
    {
        // A shallow copy is enough because all state is four primitive doubles.
        AwtRectangle2D obj;

        // Object クラスの clone メソッドの呼び出し
        obj = (AwtRectangle2D) super.clone();

        // 戻り値として clone されたインスタンスを返す
        return obj;
    }
}
