/*
 * Marker for persistable entities; extending Serializable makes every implementer serializable.
 */
package jp.co.talrilia.orm.entity;

import java.io.Serializable;

public interface OrmEntity extends Serializable {

}
