/*
 * Holds the settings for one column, which are serialized to JSON as a DataTables columnDefs
 * entry; targets picks the column index, and every column starts visible, orderable and
 * searchable.
 */
package jp.co.talrilia.web.jquery.datatables;

import java.io.Serializable;

public class DataTablesColumn implements Serializable {
	private static final long serialVersionUID = 7253437736590709941L;

	public int  targets ;
	public boolean visible = true;
	public boolean orderable = true;
	public boolean searchable = true;
	public String title ;
	public String width ;
	public String className;

}
