/*
 * Persistable task record linking a timer id, an execution order and a data source id to a named
 * query with a note. clear, called by the constructor, resets every id and the order to -1 and the
 * strings to null.
 */
package jp.co.talrilia.module.xdts.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAdditionImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class XdtsTask extends OrmAdditionImpl implements Serializable {

	private static final long serialVersionUID = 3595907740791537118L;

	public long timerId;

	public int executeOrder;

	@OrmPersistenceField(columnName = "profile_id")
	public long dataSourceId;

	public String name;

	public String query;

	public String note;

	public XdtsTask() {
		clear();
	}

	@Override
	public void clear() {
		super.clear();
		timerId = -1;
		executeOrder = -1;
		dataSourceId = -1;
		name = null;
		query = null;
		note = null;
	}

}
