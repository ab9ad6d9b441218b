/*
 * Abstract generic base over OrmAbstractDAO that only adds a Mode enum whose one constant orders
 * by crawler_id.
 */
package jp.co.talrilia.module.xfil.dao;

import jp.co.talrilia.orm.dao.OrmAbstractDAO;

public abstract class XfilAbstractConditionDAO<T> extends OrmAbstractDAO<T> {

	public enum Mode {
		crawler_id("crawler_id"),;

		public final String orderBy;
		Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}
	
	public XfilAbstractConditionDAO() {
		super();
	}
}
