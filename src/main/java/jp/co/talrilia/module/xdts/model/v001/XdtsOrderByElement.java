/*
 * One sort key: a name and its direction, ascending by default.
 */
package jp.co.talrilia.module.xdts.model.v001;

import java.io.Serializable;

public class XdtsOrderByElement implements Serializable
{
	private static final long	serialVersionUID	= 7896190476879171200L;
	public String name;
	public boolean isAscending;
	
	/**
	 * Leaves the element with no name and ascending order.
	 */
	public XdtsOrderByElement()
	{
		clear();
	}
	
	/**
	 * Sets both fields directly without calling clear().
	 */
	public XdtsOrderByElement(String name,boolean isAscending)
	{
		this.name = name;
		this.isAscending = isAscending;
	}
	
	public void clear()
	{
		name = null;
		isAscending = true;
	}
}
