package jp.co.talrilia.module.xdts.model.v001;

import java.io.Serializable;
import java.util.List;

/**
 * XDTSセレクト
 */
public class XdtsSelect implements Serializable 
{
	/**
	 * There is no constructor, so every list and element field starts null until assigned.
	 */
	private static final long	serialVersionUID	= 3032120416319166146L;
	/** 行制限 */
	public long	rowLimit;
	/** 行オフセット */
	public long	rowOffset;
	/** ID */
	public int	id;
	/** カラムリスト */
	public List<XdtsColumn>	columnList;
	/** FROM */
	public XdtsElemet	from;
	/** WHEREベース */
	public XdtsElemet	whereBase;
	/** WHERE句 */
	public XdtsWhere		wherecClauseSql;
	/** ORDER BYベース */
	public String orderByBase;
	/** ORDER BY */
	public List<XdtsOrderBy>	orderByList;
	/** GROUP BY */
	public String	groupBy;
	/** HAVING */
	public XdtsElemet	having;
	/** コントロールコンテキストリスト */
	public List<XdtsControlContext>	controlContextList;
	/** クエリオリジン */
	public String queryOrign;

}
