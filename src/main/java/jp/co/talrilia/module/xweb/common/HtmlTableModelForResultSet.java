/*
 * Buffers a JDBC ResultSet into memory as a table whose columns are described by a list of
 * MmdField. setMmdFieldList must be called before setResultSet, because setResultSet reads
 * getColumnCount() columns from each row. It stores each row in rowMap under a zero-based index.
 * getRowCount depends on setResultSet having run. Header text comes from the MmdField via
 * getHeaderValueByTag, and getWidth sizes a column in em from the longest string of its
 * provisional header value.
 */
package jp.co.talrilia.module.xweb.common;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.html.util.EtcHtmlUtil;
import jp.co.talrilia.mmdx.MmdxUtil;

/**
 * Webモジュール向けのデフォルト実装クラス(結果セットをフィールドの属性情報 含めて利用)。
 */
public class HtmlTableModelForResultSet extends BsLoggableObject implements HtmlTableModel {

	private List<MmdField> mmdFieldList;
	private ResultSet rs;
	/**
	 * Boxed, so getRowCount throws NullPointerException on unboxing until setResultSet has
	 * assigned it.
	 */
	private Integer rowCount;

	/**
	 * Maps a zero-based row index to the list of column values read for that row; setResultSet
	 * fills it for every row of the result set.
	 */
	private Map<Integer, List> rowMap = new HashMap<Integer, List>();

	@Override
	public int getColumnCount() throws Exception {
		return getMmdFieldList().size();
	}

	@Override
	public int getRowCount() throws Exception {
		return rowCount;
	}

	@Override
	public String getHeaderValue(int columnId) throws Exception {

		MmdField mmdField = getMmdFieldList().get(columnId);
		return MmdxUtil.getHeaderValueByTag(mmdField);
	}

	@Override
	public String getCellValue(int rowId, int columnId) throws Exception {

		// Rows buffered by setResultSet are served from rowMap without touching the cursor.
		List row = rowMap.get(rowId);
		if (row == null) {

			row = new ArrayList();
			int oracleColumnId = columnId + 1;
			for (int i = 0; i < getColumnCount(); i++) {
				Object columnValue = getResultSet().getObject(oracleColumnId);
				row.add(columnValue);
			}
			rowMap.put(rowId, row);
		}

		// columnId is zero-based here, while JDBC column indexes start at 1.
		Object value = row.get(columnId);
		return BsStringUtil.toString(value);
	}

	/** {@inheritDoc} */
	@Override
	public String getWidth(int columnId) throws Exception {
		MmdField field = getMmdFieldList().get(columnId);

		Object headerValue = MmdUtil.getProvisionalHeaderValue(field);

		List<String> strList = EtcHtmlUtil.toStringList(headerValue);
		String width = null;
		// Returns null when the header gives no strings; otherwise, for example, strings "Name"
		// and "Birthday" give maxLength 8 and width "8em".
		if (!BsCollectionUtil.isEmpty(strList)) {
			int maxLength = 0;
			for (int j = 0; j < strList.size(); j++) {
				String str = strList.get(j);
				maxLength = Math.max(maxLength, str.length());
			}
			width = new StringBuilder().append(maxLength).append("em").toString();
		}
		return width;
	}

	public List<MmdField> getMmdFieldList() {
		return mmdFieldList;
	}

	public void setMmdFieldList(List<MmdField> mmdFieldList) {
		this.mmdFieldList = mmdFieldList;
	}

	/** {@link #rs} */
	public ResultSet getResultSet() {
		return rs;
	}

	/** {@link #rs} */
	public void setResultSet(ResultSet rs) throws Exception {

		this.rs = rs;

		// Starts at -1 so the first row read is stored under 0. After n rows rowId is n-1 and
		// rowCount becomes n; an empty result set gives 0.
		int rowId = -1;
		while (rs.next()) {

			List row = new ArrayList();
			// getColumnCount reads mmdFieldList, so that list must already be set; the i + 1 below
			// converts to JDBC's 1-based column index.
			for (int i = 0; i < getColumnCount(); i++) {

				int oracleColumnId = i + 1;
				Object columnValue = getResultSet().getObject(oracleColumnId);
				row.add(columnValue);
			}
			rowId++;
			rowMap.put(rowId, row);
		}
		rowCount = rowId;
		rowCount = rowCount + 1;
	}

}
