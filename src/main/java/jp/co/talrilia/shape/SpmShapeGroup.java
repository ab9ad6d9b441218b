/*
 * Groups child shapes under shared bounds, a label and a movable flag. Children are held twice: in
 * a list that fixes their order and index, and in a table keyed by the name each child had when it
 * was added. addShape, removeShape and removeShapeAll update both together. The bounds are one
 * AwtRectangle2D that the coordinate setters change in place, and clone builds a fresh group and
 * clones every child into it in list order.
 */
package jp.co.talrilia.shape;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jp.co.talrilia.awt.AwtRectangle2D;
import jp.co.talrilia.base.core.BsStringUtil;

public class SpmShapeGroup extends SpmAbstractShape implements SpmElement {
	private static final long serialVersionUID = 3349640930015699158L;
	/**
     * 座標情報
     */
    private AwtRectangle2D rectangle;
    /**
     * ラベル
     */
    private String label;
    /**
     * グループに属する要素のリスト
     */
    private List<SpmShape> shapeList;
    /**
     * グループに属する要素のハッシュテーブル
     */
    private Hashtable<String, SpmShape> shapeHashtable;
    /**
     * 移動可能状態
     */
    private boolean movable;
    /**
     * 空変数
     */
    public boolean draw;

    /**
     * クラスのインスタンスを作成します。
     * 
     * @throws Exception
     */
    public SpmShapeGroup() throws Exception {
        shapeList = new ArrayList<>();
        shapeHashtable = new Hashtable<>();

        rectangle = new AwtRectangle2D();

        movable = true;
    }

    /**
     * Appends and returns the new index, so the third shape added returns 2. A child with an empty
     * name can only be reached by index. A later child with the same name replaces the earlier one
     * in the table while both stay in the list, and renaming a child after adding it does not
     * change its key.
     */
    public int addShape(SpmShape shape) throws Exception {
        shapeList.add(shape);
        if (!BsStringUtil.isEmpty(shape.getName()))
            shapeHashtable.put(shape.getName(), shape);

        return shapeList.size() - 1;
    }

    /**
     * The list drops its first element equal to the shape, and the table drops whatever is stored
     * under the shape's current name, whichever child that is.
     */
    public void removeShape(SpmShape shape) throws Exception {
        shapeList.remove(shape);
        if (!BsStringUtil.isEmpty(shape.getName()))
            shapeHashtable.remove(shape.getName());
    }

    public void removeShapeAll() throws Exception {
        shapeList.clear();
        shapeHashtable.clear();
    }

    /**
     * Indexes follow insertion order, and an out-of-range index throws IndexOutOfBoundsException
     * from the list.
     */
    public SpmShape getShape(int index) throws Exception {
        return shapeList.get(index);
    }

    /**
     * Returns null when no child was added under this name, and as a Hashtable lookup a null name
     * throws NullPointerException.
     */
    public SpmShape getShape(String shapeName) throws Exception {
        return shapeHashtable.get(shapeName);
    }

    public int getShapeCount() throws Exception {
        return shapeList.size();
    }

    public void setLabel(String label) throws Exception {
        this.label = label;
    }

    public String getLabel() throws Exception {
        return label;
    }

    /**
     * 
     * @param rectangle
     * @throws Exception
     */
    public void setRectangle(Rectangle2D.Double rectangle) throws Exception {
        this.rectangle = new AwtRectangle2D(rectangle);
    }

    /**
     * 
     * @param rectangle
     * @throws Exception
     */
    public void setRectangle(AwtRectangle2D rectangle) throws Exception {
        // Stores the caller's object itself, so later edits through that reference move or resize
        // the group.
        this.rectangle = rectangle;
    }

    /**
     * Returns the live rectangle rather than a copy, so writes through it change the group.
     */
    public AwtRectangle2D getRectangle() throws Exception {
        return rectangle;
    }

    public void setX(double x) throws Exception {
        this.rectangle.x = x;
    }

    public double getX() throws Exception {
        return this.rectangle.x;
    }

    public void setY(double y) throws Exception {
        this.rectangle.y = y;
    }

    public double getY() throws Exception {
        return this.rectangle.y;
    }

    /**
     * 
     * @param width
     * @throws Exception
     */
    public void setWidth(double width) throws Exception {
        this.rectangle.width = width;
    }

    /**
     * 
     * @return
     * @throws Exception
     */
    public double getWidth() throws Exception {
        return this.rectangle.width;
    }

    /**
     * 
     * @param height
     * @throws Exception
     */
    public void setHeight(double height) throws Exception {
        this.rectangle.height = height;
    }

    /**
     * 
     * @return
     * @throws Exception
     */
    public double getHeight() throws Exception {
        return this.rectangle.height;
    }

    /**
     * サイズを指定します。
     * 
     * @param width
     * @param height
     * @throws Exception
     */
    public void setSize(double width, double height) throws Exception {
        this.rectangle.width = width;
        this.rectangle.height = height;
    }

    /**
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     * @throws Exception
     */
    public void setRect(double x, double y, double width, double height) throws Exception {
        this.rectangle.setRect(x, y, width, height);
    }

    public void setMovable(boolean movable) throws Exception {
        this.movable = movable;
    }

    public boolean getMovable() {
        return this.movable;
    }

    public Object clone() throws CloneNotSupportedException {
        SpmShapeGroup obj = null;

        try {
            // The new group starts with an empty list, an empty table and its own rectangle, so
            // copying the four values keeps the copy's bounds separate from these.
            obj = new SpmShapeGroup();
            obj.getRectangle().x = this.rectangle.x;
            obj.getRectangle().y = this.rectangle.y;
            obj.getRectangle().width = this.rectangle.width;
            obj.getRectangle().height = this.rectangle.height;
            obj.setName(this.getName());
            obj.label = this.label;
            obj.movable = this.movable;

            // Each child is cloned and added through addShape, which rebuilds the name table, so
            // children A and B become copies at indexes 0 and 1.
            for (int i = 0; i < this.getShapeCount(); i++) {
                SpmShape shape = getShape(i);
                obj.addShape((SpmShape) shape.clone());
            }

            return obj;

        } catch (Exception ex) {
            // Any failure, including one from a child's clone, surfaces with only its message.
            throw new CloneNotSupportedException(ex.getMessage());
        }
    }

}
