/*
 * Serializable holder for one column: its element, an alias and an integer display order.
 */
package jp.co.talrilia.module.xdts.model.v001;

import java.io.Serializable;

/**
 * XDTSカラム
 */
public class XdtsColumn implements Serializable
{
	private static final long	serialVersionUID	= 272931830963245765L;
	/** 要素 */
	public XdtsElemet elemet;
	/** 別名 */
	public String alias;
	/** 表示順序 */
	public int order;
	
}
