/*
 * Holds one generation record for archived binaries: a range of binary identifiers, from
 * binaryIdStrat to binaryIdEnd, paired with a data source name and the table the range was moved
 * to, plus a free note.
 */
package jp.co.talrilia.module.arcv.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * The key is read from the public field binaryIdStrat by name, not through a getter, so renaming
 * that field also means changing this annotation.
 */
@OrmPersistenceEntity(primaryKeyField = "binaryIdStrat", columnNameConvert = true)
public class ArcvBinaryGeneration extends OrmAbstractEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = 1447702328905982724L;

    // バイナリ識別子始 主キー
    public long binaryIdStrat;
    // バイナリ識別子終
    public long binaryIdEnd;
    // データソース名
    public String datasourceName;
    // 移行先テーブル名
    public String tableName;
    //コメント
    public String note;

    /**
     * コンストラクタ
     */
    public ArcvBinaryGeneration() {

        clear();
    }

    /**
     * 初期化
     */
    @Override
    public void clear() {

        super.clear();
        // -1 marks both range bounds as unset after construction or clear.
        binaryIdStrat = -1;
        binaryIdEnd = -1;
        datasourceName = null;
        tableName = null;
        note = null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
