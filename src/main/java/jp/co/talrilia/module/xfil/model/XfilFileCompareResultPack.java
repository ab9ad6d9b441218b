/*
 * Serializable pair of two XfilFileCompareResult objects. clear() sets both to null, so callers
 * assign them before reading their lists.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;

public class XfilFileCompareResultPack extends OrmEntityIdImpl implements Serializable {

	private static final long serialVersionUID = 3014535802272668576L;

	public XfilFileCompareResult	result1;
	public XfilFileCompareResult	result2;

	public XfilFileCompareResultPack() {
		super();
		clear();
	}

	@Override
	public void clear() {
		super.clear();

		result1 = null;
		result2 = null;
	}

}
