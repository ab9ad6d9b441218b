/*
 * Serializable settings for one input control bound to a table column. They cover its context and
 * control types, SQL type id, table alias, display text and size, how it joins other conditions,
 * pattern matching, default value and options. They also hold a list of selectable options and a
 * list of input values.
 */
package jp.co.talrilia.module.xdts.model.v001;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlType;

/**
 * XDTSコントロールコンテキスト
 */
public class XdtsControlContext implements Serializable
{
	private static final long	serialVersionUID	= -8417387519308574641L;
	/** 名称 */
	public String name;
	/** コンテキストタイプ */
	public XdtsConstants.ContextType contextType;
	/** テーブルカラム名 */
	public String tableColumnName;
	/** SQLタイプ */
	public int sqlTypeId;
	/** テーブルエイリアス */
	public String tableAlias;
	
	/** 表示名 */
	public String displayName;
	/** AND結合 */
	public boolean isAnd;
	/** コントロールタイプ */
	public XdtsConstants.ControlType controlType;
	/** コントロールカラム数 */
	public int columnCount;
	/** 行数 */
	public int rowCount;
	/** パターンマッチ */
	public SqlConstants.PatternMatch patternMatch;
	/** オプション */
	public String options;
	/** デフォルト */
	public String	defaultValue;
	/** 説明文 */
	public String	description;
	/** 表示順 */
	public int displayOrder;
	/**
	 * Selectable choices for the control; construction and clear() replace it with a new empty
	 * list.
	 */
	public List<XdtsOption> optionList;
	/** 频率限制 */
	public int frequencyLimit;
	/** 入力值 */
	public List<String> inputValueList;
	/**
	 * Delegates to clear(), so a new context starts with the NULL SQL type id and an empty option
	 * list.
	 */
	public  XdtsControlContext()
	{
		clear();
	}
	
	/**
	 * Resets only sqlTypeId and optionList; every other field keeps its current value.
	 */
	public void clear()
	{
		sqlTypeId = SqlType.NULL.id;
		optionList = new ArrayList<XdtsOption>();
	}
	
}
