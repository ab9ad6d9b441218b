/*
 * Holds one column's item name for a JsonTable.
 */
package jp.co.talrilia.module.wbs1.wcb;

class JsonColumn {
	/** 項目名 */
	public String name;
}
