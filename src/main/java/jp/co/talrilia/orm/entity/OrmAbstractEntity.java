/*
 * Root entity; its empty clear() ends the super.clear() chain.
 */
package jp.co.talrilia.orm.entity;

/**
 * エンティティの抽象クラス
 *
 */
public abstract class OrmAbstractEntity implements OrmEntity {

    public void clear() {
    }

}
