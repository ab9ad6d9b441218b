/*
 * Plain-object implementation of OrmPersistenceEntity that carries the same primary key method and
 * conversion flag as the annotation on OrmAbstractAdditionEntity.
 */
package jp.co.talrilia.orm.entity;

import java.lang.annotation.Annotation;
import java.lang.annotation.Target;

public class OrmAdditionAnnotation implements OrmPersistenceEntity {

    @Override
    public Class<? extends Annotation> annotationType() {
        return Target.class;
    }

    @Override
    public String tableName() {
        // Returns null, not the annotation default of an empty string.
        return null;
    }

    @Override
    public String primaryKeyField() {
        return null;
    }

    @Override
    public String primaryKeyMethod() {
        return "getObjectId";
    }

    @Override
    public boolean columnNameConvert() {
        return true;
    }

}
