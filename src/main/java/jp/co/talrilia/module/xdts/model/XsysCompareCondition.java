/*
 * Pairs two profiles to compare, with flags for tables, row counts and views.
 */
package jp.co.talrilia.module.xdts.model;

import java.io.Serializable;

public class XsysCompareCondition implements Serializable {

	private static final long serialVersionUID = 2345494931828217389L;

	public XdtsProfile profile1;
	public XdtsProfile profile2;

	public boolean isTable;
	public boolean rowCount;

	public boolean isView;

}
