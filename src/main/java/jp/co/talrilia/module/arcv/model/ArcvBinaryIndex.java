/*
 * Describes one indexed binary by its length, a type code, a name and a file extension, on top of
 * the identifier handled by its base class; construction and clear reset every field.
 */
package jp.co.talrilia.module.arcv.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class ArcvBinaryIndex extends OrmEntityIdImpl implements Serializable, Cloneable {

    private static final long serialVersionUID = -1204066330140443341L;

    //バイナリ長
    public long binaryLength;
    public short binaryType;
    public String binaryName;
    public String fileExtention;

    /**
     * コンストラクタ
     */
    public ArcvBinaryIndex() {

        clear();
    }

    /**
     * 初期化
     */
    @Override
    public void clear() {

        super.clear();
        binaryLength = 0;
        // A cleared index has a length of 0 and a type of -1, so code can tell an unset type from
        // any real type code of zero or above.
        binaryType = -1;
        binaryName = null;
        fileExtention = null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
