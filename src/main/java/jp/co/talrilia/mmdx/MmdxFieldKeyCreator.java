/*
 * Builds keys from a class and a field name by passing the class's simple name and the field name
 * to the inherited varargs key builder, from one shared instance.
 */
package jp.co.talrilia.mmdx;

public class MmdxFieldKeyCreator extends MmdxKeyCreator
{
    /**
     * インスタンスホルダ<br>
     */
    private final static class SingletonHolder
    {
        private static final MmdxFieldKeyCreator instance = new MmdxFieldKeyCreator();
    }

    /**
     * インスタンスを取得します。<br>
     */
    public static MmdxFieldKeyCreator getInstance()
    {
        return SingletonHolder.instance;
    }

    /**
     * フィールド名からキーを生成します。<br>
     * "クラス名.フィールド名[配列インデックス値]"
     * @param clazz クラス
     * @param fieldName フィールド名
     * @param arrayIndex 配列インデックス値
     * @return String
     */
    public String createKey(Class clazz, String fieldName, int arrayIndex)
    {
        // For class Foo, field bar and index 2 this gives "Foo.bar[2]"; a negative index leaves
        // the brackets off.
        return createKey(arrayIndex, clazz.getSimpleName(), fieldName);
    }

    public String createKey(Class clazz, String fieldName)
    {
        return createKey(clazz, fieldName, -1);
    }

}
