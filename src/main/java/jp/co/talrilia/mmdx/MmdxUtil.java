/*
 * Reflection helpers that pair each field of an entity class with MMD metadata built from its
 * annotations, and that read a field's header value as a list, a merged string or br-joined HTML.
 * The pair list feeds value mapping in MmdxValueMapper. The three header readers all start from
 * the same list conversion, so they differ only in how they join it.
 */
package jp.co.talrilia.mmdx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.html.util.EtcHtmlUtil;
import jp.co.talrilia.model.fx.Y_ApcmFxUtil3;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * MMD拡張機能のクラスです。<br>
 */
public final class MmdxUtil
{
    /**
     * インスタンス化を禁止します。<br>
     */
    private MmdxUtil()
    {
    }

    /**
     * Word管理
     */
    static DtsWordManagerImpl wordManager = new DtsWordManagerImpl();

    /**
     * 対象クラスのフィールドとMMDフィールドのペアのリストを作成します。<br>
     *
     * @param entityClass 対象クラス
     * @return 対象クラスのフィールドマップ(フィールドと、MMDフィールドのペア)
     * @throws Exception エラー発生時に送出されます。
     */
    public static List<Map.Entry<Field, MmdField>> createFieldEntryList(Class entityClass) throws Exception
    {
        // The class-level persistence annotation may be null. It is passed to createMmd for every
        // field, where it feeds the column name used as the word code.
        OrmPersistenceEntity persistenceEntity = (OrmPersistenceEntity)entityClass.getAnnotation(OrmPersistenceEntity.class);

        List<Field> fieldList = MmdUtil.createFieldListWithSuper(entityClass);
        List<Map.Entry<Field, MmdField>> mapEntryList = new ArrayList<Map.Entry<Field,MmdField>>();
        for(int i = 0; i < fieldList.size(); i++)
        {
            Field field = fieldList.get(i);
            MmdField mmdField = Y_ApcmFxUtil3.createMmd(field, persistenceEntity, wordManager);
            // Positions are 1-based and follow the order of the field list, so the third field
            // gets 3.
            mmdField.ordinalPosition = i + 1;
            // A list of pairs, rather than a map, keeps the field order that ordinalPosition
            // reflects.
            Map.Entry mapEntry = new BsPair(field, mmdField);
            mapEntryList.add(mapEntry);
        }

        return mapEntryList;
    }

    /**
     * クラスからエレメントの名前を取得します。デフォルトではクラス名そのままです。
     *
     * @param clazz クラス
     * @return エレメント名
     */
    public static String toElementName(Class clazz)
    {
        return clazz.getSimpleName();
    }

    /**
     * ヘッダーの値をListで取得します。<br>
     *
     * @return ヘッダーの値(List)
     * @throws Exception エラー発生時に送出されます。
     */
    public static List<String> getHeaderValueByList(MmdField mmdField) throws Exception
    {
        // Both getHeaderValueByString and getHeaderValueByTag go through this list, so they differ
        // only in how they join its items.
        Object headerValue = MmdUtil.getProvisionalHeaderValue(mmdField);
        return EtcHtmlUtil.toStringList(headerValue);
    }

    /**
     * ヘッダーの値を取得します。値がlistの場合は連結して返します。<br>
     *
     * @return ヘッダーの値(String)
     * @throws Exception エラー発生時に送出されます。
     */
    public static String getHeaderValueByString(MmdField mmdField) throws Exception
    {
        List<String> strList = getHeaderValueByList(mmdField);
        return BsStringUtil.marge(strList);
    }

    /**
     * ヘッダーの値を取得します。値がlistの場合はbrタグで連結して返します。<br>
     *
     * @return ヘッダーの値(HTMLタグ)
     * @throws Exception エラー発生時に送出されます。
     */
    public static String getHeaderValueByTag(MmdField mmdField) throws Exception
    {
        List<String> strList = getHeaderValueByList(mmdField);
        return EtcHtmlUtil.connectBrTag(strList, false, true);
    }

}
