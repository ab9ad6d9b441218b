package jp.co.talrilia.shape;

/**
 * Common contract for drawable elements. Every accessor except the user-data pair and clone may
 * throw Exception, so callers have to handle it.
 */
public interface SpmShape extends Cloneable {

    /**
     * 要素に名前をセットします。
     * 
     * @param name
     *            名前
     */
    public void setName(String name) throws Exception;

    /**
     * 要素の名前を取得します。
     * 
     * @return 名前
     */
    public String getName() throws Exception;

    /**
     * 要素のX座標をセットします。
     * 
     * @param x
     *            要素のX座標
     */
    public void setX(double x) throws Exception;

    /**
     * 要素のX座標を取得します。
     * 
     * @return X座標
     */
    public double getX() throws Exception;

    /**
     * 要素のY座標をセットします。
     * 
     * @param y
     *            要素のY座標
     */
    public void setY(double y) throws Exception;

    /**
     * 要素のY座標を取得します。
     * 
     * @return Y座標
     */
    public double getY() throws Exception;

    /**
     * 要素をX軸方向またはY軸方向に変形させます。
     * 
     * @param t
     *            変形種類
     */
    public void setTransformFlag(int t) throws Exception;

    /**
     * 変形方向を取得します。
     * 
     * @return 変形方向
     */
    public int getTransformFlag() throws Exception;

    /**
     * 要素のZ-Indexを指定します。
     * 
     * @param z
     *            Z-Index
     */
    public void setZ(int z) throws Exception;

    /**
     * 要素のZ-Indexを取得します。
     * 
     * @return Z-Index
     */
    public int getZ() throws Exception;

    /**
     * ユーザーデータをセットします。
     * 
     * @param obj
     *            ユーザーデータ
     */
    public void setUserData(Object obj);

    /**
     * ユーザーデータを取得します。
     * 
     * @return ユーザーデータ
     */
    public Object getUserData();

    /**
     * オブジェクトのコピーを複製します。
     * 
     * @return クローン化されたオブジェクト
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException;
}
