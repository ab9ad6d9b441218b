/*
 * Collects the parts of a general SELECT: data source id, "Table.Column" names to select, FROM
 * clause, column conditions, ORDER BY columns, row limit and the SQL text. The constructor runs
 * clear, so a new object starts with empty lists, a data source id of -1 and a row limit of -1.
 */
package jp.co.talrilia.etc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.util.BsCloneUtil;

public class EtcGeneralCondition implements Serializable, Cloneable{
	
	private static final long serialVersionUID = -1917026227799446099L;
	
	/*** データソースID */
	public long dataSourceId;
	/** SQLのSELECT テーブルカラム名リスト(「Table.Column」形式)*/
	public List<String> tableColumnNameList = new ArrayList<String>();
	/** FROM句 */
	public String fromClause;
	
	/** 条件クラスリスト */
	public List<EtcColumnCondition> columnConditionList;
	/** ORDERBY句のカラム名（省略可） 「Table.Column」形式 */
	public String orderByColumnNames;
	/** レコード上限 初期値:-1 */
	public int rowLimit;
	/**SQL文*/
	public String sql;
	

	/** コンストラクタ */
	public EtcGeneralCondition() {
		clear();
	}
	
	/**
	 * Assigns new lists rather than emptying the old ones, so a list handed out before clear keeps
	 * its contents.
	 */
	public void clear() {
		dataSourceId = -1;
		fromClause = null;
		tableColumnNameList = new ArrayList<String>();
		columnConditionList = new ArrayList<EtcColumnCondition>();
		orderByColumnNames = null;
		rowLimit = -1;
		sql = null;
	}
	
	/**
	 * Copies through BsCloneUtil.createClone, as EtcColumnCondition does.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return BsCloneUtil.createClone(this);
	}
}
