/*
 * Names a data source, a table and its columns, with a sort direction and a row limit, as a simple
 * query description.
 */
package jp.co.talrilia.etc.model;

import java.io.Serializable;
import java.util.List;

public class EtcQueryCondition implements Serializable, Cloneable {
	
	private static final long serialVersionUID = -2503720614986642052L;
	/**データソース名 */
	public String datasourceName;
	/**テーブル名 */
	public String tableName;
	/**カラム名 */
	public List<String> columNameList;
	/**昇順ですか 初期値:false*/
	public boolean ascending;
	/**レコード上限 初期値:-1 */
	public int rowLimit;
	
	

	/** コンストラクタ */
	public EtcQueryCondition() {
		clear();
	}
	
	public void clear() {
		datasourceName = null;
		tableName = null;
		columNameList = null;
		ascending = false;
		rowLimit = -1;
	}
	
	/**
	 * Object.clone is shallow, so the clone and the original share the same columNameList object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
