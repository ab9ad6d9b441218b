/*
 * Names a table column in its table, bare, combined and alias-qualified forms.
 */
package jp.co.talrilia.module.xsys.common;

public interface XsysTableColumnName {
	public abstract String tableName();
	public abstract String columnName();
	public abstract String tableColumnName();
	public abstract String fullName(String tabelAlias);

}
