/*
 * Holds a table's column list, untyped row list, and a section count that starts at 1.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.List;

class JsonTable {
	/** カラムリスト */
	public List<JsonColumn> columnList = new ArrayList<JsonColumn>();
	/** 行リスト */
	public List rowList = new ArrayList();
	/** 区切り区間 */
	public int sectionCount = 1;
}
