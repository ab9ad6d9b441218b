/*
 * Serializable outcome of a file comparison, sorting XfilUriEntity records into three lists:
 * entries that do not exist, entries that changed and entries that stayed the same.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;

public class XfilFileCompareResult extends OrmEntityIdImpl implements Serializable {

	private static final long serialVersionUID = -4056991999543441513L;

	public List<XfilUriEntity>	notExistList;
	public List<XfilUriEntity>	changedList;
	public List<XfilUriEntity>	sameList;

	public XfilFileCompareResult() {
		super();
		clear();
	}

	/**
	 * Each call allocates new empty lists instead of emptying the old ones. The lists are
	 * therefore never null after construction, and a list fetched before clear() keeps its
	 * contents.
	 */
	@Override
	public void clear() {
		super.clear();

		notExistList = new ArrayList<XfilUriEntity>();
		changedList = new ArrayList<XfilUriEntity>();
		sameList = new ArrayList<XfilUriEntity>();
	}

}
