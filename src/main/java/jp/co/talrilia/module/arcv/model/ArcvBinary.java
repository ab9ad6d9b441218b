/*
 * Declares an archive binary entity that adds no fields of its own, so its state and key come from
 * its base class; the ORM annotation names getEntityId as the key accessor.
 */
package jp.co.talrilia.module.arcv.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class ArcvBinary extends OrmEntityIdImpl implements Serializable, Cloneable {

    private static final long serialVersionUID = -6389903933572347135L;

    /**
     * コンストラクタ
     */
    public ArcvBinary() {

        // Construction runs clear, so a new instance starts in the base class's reset state.
        clear();
    }

    /**
     * 初期化
     */
    @Override
    public void clear() {

        super.clear();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
