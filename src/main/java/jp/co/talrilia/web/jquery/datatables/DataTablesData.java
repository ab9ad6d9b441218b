/*
 * Holds the shape of a DataTables server-side reply: the echoed draw counter, the total and
 * filtered counts, an error text and the row list.
 */
package jp.co.talrilia.web.jquery.datatables;

import java.io.Serializable;
import java.util.List;

public class DataTablesData implements Serializable {
	private static final long serialVersionUID = -885879492794053682L;

	public Integer draw;
	public Integer recordsTotal;
	public Integer recordsFiltered;
	public String error;


	public List data;

}
