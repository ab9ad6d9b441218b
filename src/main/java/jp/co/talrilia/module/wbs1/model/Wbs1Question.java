package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * アンケートの設問の質問
 */
@OrmPersistenceEntity(columnNameConvert = true, primaryKeyField = "setId, number")
public class Wbs1Question extends OrmAbstractEntity implements Serializable {

    /**
     * The primary key is given as "setId, number", naming fields the class declares; the
     * persistence layer reads that string as it stands.
     */
    private static final long serialVersionUID = -5434995175932761886L;

    /** 設問セットID */
    public long setId;

    /** 設問番号 */
    @OrmPersistenceField(columnName = "number_")
    public short number;

    /** 設問名 */
    public String name;

    /** 選択式の選択肢 */
    @OrmPersistenceField(columnName = "option_")
    public String option;

    /** 入力種別 */
    public String inputType;

    /** 表示順序（0始まり） */
    public int displayOrder;

    /** 表示条件フラグ（0:非表示,1:表示） */
    public int conditionFlag;

    /** プロフィール取得フラグ（アンケートの回答結果をプロフィールに反映させるかどうか）0:取得しない、1:取得する */
    public int profile_flag;


}
