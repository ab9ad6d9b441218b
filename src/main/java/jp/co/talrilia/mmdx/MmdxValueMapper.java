/*
 * Copies values from a flat map with keys such as "Foo.bar" or "Foo.tags[3]" into an entity's
 * fields through reflection. The public entry points resolve an entity name and walk the field and
 * MMD pairs from MmdxUtil.createFieldEntryList. They drop the pairs enabled rejects and hand each
 * remaining field to a writer that picks array, list or single-value handling. Single values and
 * array elements are converted by conv, while list elements are stored as the map holds them. Keys
 * come from the shared MmdxFieldKeyCreator, so map keys must use its delimiter and brackets to be
 * found.
 */
package jp.co.talrilia.mmdx;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.base.util.BsReflectUtil;

/**
 * 値のMapperです。<br>
 */
public class MmdxValueMapper extends BsLoggableObject
{
    /**
     * インスタンスホルダ<br>
     */
    private final static class SingletonHolder
    {
        private static final MmdxValueMapper instance = new MmdxValueMapper();
    }

    /**
     * インスタンスを取得します。<br>
     */
    public static MmdxValueMapper getInstance()
    {
        return SingletonHolder.instance;
    }

    /**
     * デリミタ
     */
    public static char delimiter = '.';

    /**
     * Mapの値をもとに指定フィールドに値をセットします。<br>
     *
     * @param valueMap Mapの値
     * @param entity 対象entity
     * @param entityName エンティティ名
     * @param field 対象フィールド
     * @param mmdField 対象MMDフィールド
     * @param setNull nullをセットするかどうか
     * @throws Exception 処理中に発生した例外を再スローします。
     */
    protected void setFieldValue(Map<String, Object> valueMap, Object entity, String entityName, Field field,
            MmdField mmdField, boolean setNull) throws Exception
    {
        if(mmdField.dataClass.isArray())
        {
            // 配列のフィールド
            Object array = field.get(entity);

            Class componentType = mmdField.dataClass.getComponentType();
            if(array == null)
            {
                // The prefix ends at the opening bracket, so "Foo.tags[" matches "Foo.tags[3]" but
                // neither "Foo.tags" nor "Foo.tagsOld[3]".
                String prefix = MmdxFieldKeyCreator.getInstance().createKey(entityName, field.getName())
                        + MmdxKeyCreator.getInstance().left;
                // nullなので柔軟につっこむ
                List list = null;
                for(Map.Entry<String, Object> mapEntry : valueMap.entrySet())
                {
                    if(mapEntry.getKey().startsWith(prefix))
                    {
                        // The index is the text between the prefix and the key's last character,
                        // which is taken to be the closing bracket: "Foo.tags[3]" yields "3".
                        // Non-integer text makes parseInt throw NumberFormatException out of this
                        // method.
                        String indexStr = mapEntry.getKey().substring(prefix.length(), mapEntry.getKey().length() - 1);
                        // フィールド名[インデックス値]でインデックス値を取得する
                        int index = Integer.parseInt(indexStr);
                        if(list == null)
                        {
                            list = new ArrayList();
                        }

                        // Each value is converted to componentType, as in the branch below.
                        BsCollectionUtil.setElement(list, index, conv(valueMap, field, mapEntry.getKey(), componentType));
                    }
                }
                if(list != null)
                {
                    // Null elements, for example in an index gap, are skipped and keep the
                    // default value of the component type.
                    array = Array.newInstance(componentType, list.size());
                    for(int i = 0; i < list.size(); i++)
                    {
                        Object value = list.get(i);
                        if(value != null)
                        {
                            Array.set(array, i, value);
                        }
                    }
                    // The array is built and written only after all keys are collected, so a
                    // failure during collection leaves the field null.
                    BsReflectUtil.setFieldValue(mmdField.fieldName, entity, array, true);
                }
            }
            else
            {
                // null以外はきっちりつっこむ
                int arrayLength = Array.getLength(array);
                // Only indexes inside the existing length are looked up, so keys beyond it are
                // ignored and the array never grows. Slots without a key keep their current value.
                for(int i = 0; i < arrayLength; i++)
                {
                    String key = MmdxFieldKeyCreator.getInstance().createKey(i, entityName, field.getName());
                    if(valueMap.containsKey(key))
                    {
                        Object value = conv(valueMap, field, key, componentType);
                        Array.set(array, i, value);
                    }
                }
            }
        }
        else if(List.class.isAssignableFrom(mmdField.dataClass))
        {
            field.setAccessible(true);

            List list = null;
            // With setNull the current list is ignored and a new one is made only if keys match.
            // Without setNull, matching keys update the existing list and its other elements stay.
            if(!setNull)
            {
                list = (List)field.get(entity);
            }

            String prefix = MmdxFieldKeyCreator.getInstance().createKey(entityName, field.getName())
                    + MmdxKeyCreator.getInstance().left;
            for(Map.Entry<String, Object> mapEntry : valueMap.entrySet())
            {
                if(mapEntry.getKey().startsWith(prefix) == false)
                {
                    continue;
                }
                if(list == null)
                {
                    list = BsReflectUtil.createList(field);
                }
                String indexStr = mapEntry.getKey().substring(prefix.length(), mapEntry.getKey().length() - 1);
                // フィールド名[インデックス値]でインデックス値を取得する
                int index = Integer.parseInt(indexStr);
                // List elements take the raw map value without conv, so no type conversion happens
                // for lists.
                BsCollectionUtil.setElement(list, index, mapEntry.getValue());
            }

            // The field is written even when no key matched: under setNull it becomes null,
            // otherwise the same list is written back.
            BsReflectUtil.setFieldValue(mmdField.fieldName, entity, list, true);
        }
        else
        {
            String key = MmdxFieldKeyCreator.getInstance().createKey(entityName, field.getName());
            // Under setNull a missing key still reaches conv and the write, so the field takes
            // whatever conv gives for a null raw value, which is null for a Boolean field.
            if(valueMap.containsKey(key) || setNull)
            {
                Object value = conv(valueMap, field, key, field.getType());
                BsReflectUtil.setFieldValue(mmdField.fieldName, entity, value, true);
            }
        }
    }

    protected Object conv(Map<String, Object> valueMap, Field field, String key, Class type) throws Exception
    {
        Object rawValue = valueMap.get(key);
        Object result = null;
        // Because this check comes first, a list value becomes one CSV string whatever the target
        // type, even for a Boolean field.
        if (rawValue instanceof List)
        {
            List valueList = (List) rawValue;
            result = BsStringUtil.toCsv(valueList);
        }
        else if(Boolean.class.isAssignableFrom(field.getType()))
        {
            // booleanの場合のみ特殊処理
            if(rawValue != null)
            {
                result = true;
            }
        }
        else if(BsStringUtil.isEmpty(rawValue) == false)
        {
            // When the target is primitive int, text such as "1234-56-78" becomes "12345678"
            // before conversion.
            if(int.class.equals(type) && rawValue.toString().matches("\\d{4}-\\d{2}-\\d{2}"))
            {
                // a date input sends yyyy-MM-dd for an int yyyyMMdd field (WbsFiledHtmlCreator writes it so)
                rawValue = rawValue.toString().replace("-", "");
            }
            result = BsObjectConvertor.getInstance().convert(rawValue, type);
        }
        return result;
    }

    /**
     * Mapの値をもとにFieldにセットします。 <br>
     *
     * @param valueMap Mapの値
     * @param entity 対象entity
     * @param entityName エンティティ名
     * @param setNull nullをセットするかどうか
     * @throws Exception 処理中に発生した例外を再スローします。
     */
    public void setFieldValue(Map<String, Object> valueMap, Object entity, String entityName, boolean setNull)
            throws Exception
    {
        List<Map.Entry<Field, MmdField>> mapEntryList = MmdxUtil.createFieldEntryList(entity.getClass());
        for(int i = 0; i < mapEntryList.size(); i++)
        {
            Map.Entry<Field, MmdField> mapEntry = mapEntryList.get(i);
            Field field = mapEntry.getKey();
            MmdField mmdField = mapEntry.getValue();

            // 使用外のデータであればとばす
            if(enabled(field, mmdField) == false)
            {
                continue;
            }
            setFieldValue(valueMap, entity, entityName, field, mmdField, setNull);
        }
    }

    /**
     * Mapの値をもとにFieldにセットします。 <br>
     *
     * @param valueMap Mapの値
     * @param entity 対象entity
     * @param setNull nullをセットするかどうか
     * @throws Exception 処理中に発生した例外を再スローします。
     */
    public void setFieldValue(Map<String, Object> valueMap, Object entity, boolean setNull) throws Exception
    {
        // The entity name is the class's simple name, so a Foo entity reads keys starting with
        // "Foo.".
        setFieldValue(valueMap, entity, MmdxUtil.toElementName(entity.getClass()), setNull);
    }

    /**
     * Mapの値をもとにFieldにセットします。 <br>
     *
     * @param valueMap Mapの値
     * @param entity 対象entity
     * @throws Exception 処理中に発生した例外を再スローします。
     */
    public void setFieldValue(Map<String, Object> valueMap, Object entity) throws Exception
    {
        // This form maps with setNull true, so single-value fields without a key are written from
        // a null raw value, and list fields without keys become null.
        setFieldValue(valueMap, entity, true);
    }

    /**
     * 値代入の対象となるフィールドかどうかを判定します。<br>
     *
     * @param field 対象フィールド
     * @param mmdField 対象のMMDフィールド
     * @return true or false
     * @throws Exception 処理中に発生した例外を再スローします。
     */
    public boolean enabled(Field field, MmdField mmdField) throws Exception
    {
        // transientフィールドは利用外
        if(Modifier.isTransient(field.getModifiers()))
        {
            return false;
        }
        return true;
    }

}
