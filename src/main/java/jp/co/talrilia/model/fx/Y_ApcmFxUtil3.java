/*
 * Builds MMD field metadata from a reflected field and its annotations and applies it to text
 * input controls. createMmd starts from MmdUtil's base field, copies display and size settings
 * from ApcmFieldAnnotation, looks up a Japanese label when none was given, copies input settings
 * from ApcmFieldInput, and then fills a missing column count. createMmdField resolves a field by
 * name for this path, and setAttribute pushes the result onto an FxTextField.
 */
package jp.co.talrilia.model.fx;

import java.lang.reflect.Field;
import java.util.ArrayList;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;
import jp.co.talrilia.orm.persistence.OrmPersistenceUtil;

/**
 * 共通機能を提供します。<br>
 */
public final class Y_ApcmFxUtil3
{
    private Y_ApcmFxUtil3()
    {
    }

    /**
     * MMDフィールドを作成します。<br>
     *
     * @param field フィールド
     * @param persistenceEntity 永続化エンティティ
     * @param wordManager Wordマネージャ
     * @return MMDフィールド
     * @throws Exception 変換に失敗した場合に送出されます。
     */
    public static MmdField createMmd(Field field, OrmPersistenceEntity persistenceEntity, DtsWordManager wordManager)
            throws Exception
    {
        MmdField mmdField = MmdUtil.createMmdField(field);

        String tableName = null;
        if(persistenceEntity != null)
        {
            tableName = persistenceEntity.tableName();
        }

        // フィールドの永続化アノテーションを取得する
        OrmPersistenceField persistenceField = field.getAnnotation(OrmPersistenceField.class);

        // アノテーション
        ApcmFieldAnnotation fieldAnnotation = field.getAnnotation(ApcmFieldAnnotation.class);
        ApcmFieldInput fieldInput = field.getAnnotation(ApcmFieldInput.class);

        new ArrayList();

        if(fieldAnnotation != null)
        {
            mmdField.fieldDisplay.displayValue = fieldAnnotation.name();
            // A dataSize of "40" gives a column count of 40 here; ApcmFieldInput, when present,
            // replaces that value below.
            mmdField.dataSize = BsNumberUtil.parseInteger(fieldAnnotation.dataSize(), -1);
            mmdField.columnCount = mmdField.dataSize;
            mmdField.fieldDisplay.renderingConverterClassName = fieldAnnotation.converter();
        }

        // The lookup runs only when the annotation gave no label and a word manager was passed, so
        // it never runs under createMmdField. The column name from OrmPersistenceUtil serves as
        // the word code, and the Japanese language code selects the text.
        if(BsStringUtil.isEmpty(mmdField.fieldDisplay.displayValue) && wordManager != null)
        {
            mmdField.fieldDisplay.wordCode = OrmPersistenceUtil.toColumnName(persistenceEntity, field, null);
            mmdField.fieldDisplay.displayValue = wordManager.getWord(mmdField.fieldDisplay.wordCode, BsISO.ISO_639.Japanese.code);
        }

        // アノテーションをコピーします。
        if(fieldInput != null)
        {
            mmdField.inputType = fieldInput.inputType();
            mmdField.readonly = BsBooleanUtil.parseBoolean(fieldInput.readonly());

            mmdField.required = BsBooleanUtil.parseBoolean(fieldInput.required());

            mmdField.inputPattern = fieldInput.pattern();
            mmdField.isFullWidth = BsBooleanUtil.parseBoolean(fieldInput.fullWidth());
            // This overwrites the column count set from dataSize even when columnCount is left at
            // its default "-1"; the fallback below then restores dataSize if it is positive.
            mmdField.columnCount = BsNumberUtil.parseInteger(fieldInput.columnCount(), -1);
            mmdField.fieldDisplay.rowCount = BsNumberUtil.parseInteger(fieldInput.rowCount(), -1);

            mmdField.placeholder = fieldInput.placeholder();

            mmdField.inputDescription = fieldInput.inputDescription();
            mmdField.iconName = fieldInput.iconName();
            mmdField.submitDisabled = BsBooleanUtil.parseBoolean(fieldInput.submitDisabled());
            mmdField.autocomplete = fieldInput.autocomplete();
            mmdField.characterCounter = BsBooleanUtil.parseBoolean(fieldInput.characterCounter());
            mmdField.enabled = BsBooleanUtil.parseBoolean(fieldInput.enabled());

            mmdField.options = fieldInput.option();
        }

        // A non-positive column count is filled in this order: a positive dataSize, then a width
        // by numeric class, then 20. With both annotations at their defaults, dataSize and
        // columnCount are -1, so an Integer field gets 16 and a String field gets 20.
        if(mmdField.columnCount <= 0)
        {
            if(mmdField.dataSize > 0)
            {
                mmdField.columnCount = mmdField.dataSize;
            }
            else if(Number.class.isAssignableFrom(mmdField.dataClass))
            {
                mmdField.columnCount = getTextLength(mmdField.dataClass);
            }
            else
            {
                mmdField.columnCount = 20;
            }
        }

        return mmdField;
    }

    /**
     * 指定フィールドのMMDフィールドを取得します。<br>
     *
     * @param entityClass エンティティクラス
     * @param fieldName エンティティクラスのフィールド名
     * @return MMDフィールド
     * @throws Exception エラー発生時に送出されます。
     */
    public static MmdField createMmdField(Class entityClass, String fieldName) throws Exception
    {
        // A null result is turned into an Exception whose message names the missing field and the
        // class.
        Field field = BsReflectUtil.getField(entityClass, fieldName, true);
        if(field == null)
        {
            String msg = "フィールド名 '" + fieldName + "' は存在しません。"
                    + "クラス=" + entityClass.getName();
            throw new Exception(msg);
        }

        OrmPersistenceEntity persistenceEntity =
                (OrmPersistenceEntity)entityClass.getAnnotation(OrmPersistenceEntity.class);
        // A null word manager skips the label lookup, so the display value comes only from
        // ApcmFieldAnnotation or the base MMD field.
        MmdField mmdField = createMmd(field, persistenceEntity, null);
        return mmdField;
    }

    /**
     * 整数型のクラスから入力文字数を取得します。該当しない場合は-1です。<br>
     */
    public static int getTextLength(Class clazz) throws Exception
    {
        int textLength = -1;
        // Widths grow with the integer type: Long 24, Integer 16, Short 8 and Byte 4, for boxed
        // and primitive forms alike. Any other class gives -1.
        if(Long.class.isAssignableFrom(clazz) || long.class.isAssignableFrom(clazz))
        {
            textLength = 24;
        }
        else if(Integer.class.isAssignableFrom(clazz) || int.class.isAssignableFrom(clazz))
        {
            textLength = 16;
        }
        else if(Short.class.isAssignableFrom(clazz) || short.class.isAssignableFrom(clazz))
        {
            textLength = 8;
        }
        else if(Byte.class.isAssignableFrom(clazz) || byte.class.isAssignableFrom(clazz))
        {
            textLength = 4;
        }
        return textLength;
    }

    public static void setAttribute(Class entityClass, String fieldName, FxTextField textField) throws Exception
    {
        MmdField mmdField = createMmdField(entityClass, fieldName);
        // The same column count goes to both the preferred width and the maximum length, so a
        // dataSize of 40 gives 40 for each.
        textField.setPrefColumnCount(mmdField.columnCount);
        textField.setMaxLength(mmdField.columnCount);
        textField.setFullWidth(mmdField.isFullWidth);
    }

}
