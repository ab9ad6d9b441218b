/*
 * Persistent web page record keyed by id, with host, directory, title, body, hierarchy number,
 * visit time and keyword. It declares no constructor, clear() or clone() override of its own.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField="id", columnNameConvert=true)
public class XfilWebPage extends OrmAbstractEntity implements Serializable, Cloneable {

	private static final long		serialVersionUID	= 6369656564372075367L;

	@OrmPersistenceField(sequence={1,1})
	public long						id;
	public String					host;
	public String					directory;
	public String					title;
	public String					body;
	public int						hierarchyNo;
	public Calendar					visitDatetime;
	public String					keyword;

}
