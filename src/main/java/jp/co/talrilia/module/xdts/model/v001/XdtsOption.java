/*
 * Serializable choice for a control: stored value, display name, and a flag marking the value as
 * SQL.
 */
package jp.co.talrilia.module.xdts.model.v001;

import java.io.Serializable;

/**
 * XDTSオプション
 */
public class XdtsOption implements Serializable
{
	private static final long	serialVersionUID	= 5611788015506639659L;
	/** 値 */
	public String value;
	/** 表示名 */
	public String displayName;
	/** SQL判定 */
	public boolean isSql;
	
}
