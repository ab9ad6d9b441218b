/*
 * Joins string parts into dotted keys with an optional bracketed array index, such as
 * "Foo.bar[2]", from one shared instance. The delimiter and brackets are public mutable fields on
 * that instance, so changing them changes every key it builds afterwards.
 */
package jp.co.talrilia.mmdx;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;

public class MmdxKeyCreator
{
    /**
     * インスタンスホルダ<br>
     */
    private final static class SingletonHolder
    {
        private static final MmdxKeyCreator instance = new MmdxKeyCreator();
    }

    /**
     * インスタンスを取得します。<br>
     */
    public static MmdxKeyCreator getInstance()
    {
        return SingletonHolder.instance;
    }

    /**
     * 区切り文字列
     */
    public String delimiter = BsUnicode.period.string;

    /**
     * 配列の左かっこ
     */
    public String left = BsUnicode.leftSquareBracket.string;

    /**
     * 配列の右かっこ
     */
    public String right = BsUnicode.rightSquareBracket.string;

    public String getDelimiter()
    {
        return delimiter;
    }

    public void setDelimiter(String delimiter)
    {
        this.delimiter = delimiter;
    }

    /**
     * 文字列配列からキーを生成します。<br>
     * @param arrayIndex 配列インデックス値
     * @param elementArray 配列
     * @return String
     */
    public String createKey(int arrayIndex, String...elementArray)
    {
        StringBuilder sb = new StringBuilder();
        // The delimiter goes in only once some text precedes it, so empty leading parts add
        // nothing: ("", "b") gives "b", while ("a", "", "c") gives "a..c".
        for(int i = 0; i < elementArray.length; i++)
        {
            if(sb.length() > 0)
            {
                sb.append(delimiter);
            }
            String element = elementArray[i];
            if(!BsStringUtil.isEmpty(element))
            {
                sb.append(element);
            }
            // The index follows every part after the first, not only the last: parts ("A", "B",
            // "C") with index 1 give "A.B[1].C[1]", and the first part never gets one.
            if(i > 0 && arrayIndex >= 0)
            {
                sb.append(createArrayIndex(arrayIndex));
            }
        }
        return sb.toString();
    }

    public String createKey(String...elementArray)
    {
        return createKey(-1, elementArray);
    }

    public String createArrayIndex(long arrayIndex)
    {
        return new StringBuilder().append(left).append(arrayIndex).append(right).toString();
    }

}
