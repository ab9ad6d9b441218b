/*
 * Maps a person's basic profile to a table keyed by id: names in two forms, birthday and sex code.
 * The persistence annotation turns on column name conversion, and the id is drawn from a sequence.
 * There is no constructor or clear, so a fresh instance keeps Java defaults: id and birthday are 0
 * and every String is null. The birthday is an int of at most eight digits, such as 19900101, and
 * its input pattern accepts digits only.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * テンプレートの個人基本を表すモデルクラスです。
 */
@OrmPersistenceEntity(columnNameConvert = true, primaryKeyField = "id")
public class Wbs1PersonBasic extends OrmAbstractEntity implements Serializable, Cloneable {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 1046081655783873064L;

    /** 個人ID */
    @ApcmFieldAnnotation(name = "個人ID")
    @ApcmFieldInput(inputType = "hidden")
    @OrmPersistenceField(sequence = { 1, 1 })
    public long id;

    /**
     * 姓
     */
    @ApcmFieldAnnotation(name = "姓", dataSize = "20")
    @ApcmFieldInput(placeholder = "例） 山田", autocomplete = "family-name")
    public String firstName;

    /**
     * 名
     */
    @ApcmFieldAnnotation(name = "名", dataSize = "20", arrangement = "1")
    @ApcmFieldInput(placeholder = "例） 太郎", autocomplete = "given-name")
    public String lastName;

    /**
     * 姓カナ
     */
    @ApcmFieldAnnotation(name = "姓カナ", dataSize = "20")
    @ApcmFieldInput(placeholder = "例） ヤマダ")
    public String firstNameKana;

    /**
     * 名カナ
     */
    @ApcmFieldAnnotation(name = "名カナ", dataSize = "20", arrangement = "1")
    @ApcmFieldInput(placeholder = "例） タロウ")
    public String lastNameKana;

    /**
     * 生年月日
     */
    @ApcmFieldAnnotation(name = "生年月日", dataSize = "8" )
    @ApcmFieldInput(inputType = "date", pattern = "^[0-9]*$", placeholder = "1990/01/01",
        autocomplete = "bday")
    public int birthday;

    /**
     * 性別
     */
    @ApcmFieldAnnotation(name = "性別")
    public String  sexCode;

    /**
     * Shallow copy through Object.clone: the primitives id and birthday are copied by value, while
     * the name strings and sexCode are shared references. Cloneable is implemented, so the
     * declared exception does not occur.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
