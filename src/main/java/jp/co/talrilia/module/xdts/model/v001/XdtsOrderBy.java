/*
 * Named sort definition holding an ordered list of sort elements.
 */
package jp.co.talrilia.module.xdts.model.v001;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XdtsOrderBy implements Serializable
{

	private static final long	serialVersionUID	= 332838749805735486L;
	public String name;
	public List<XdtsOrderByElement> orderByElementList;
	
	/**
	 * The list must exist before clear() runs, because clear() calls clear() on it and would
	 * otherwise fail on null.
	 */
	public XdtsOrderBy()
	{
		orderByElementList = new ArrayList<XdtsOrderByElement>();
		clear();
	}
	
	public void clear()
	{
		name = null;
		orderByElementList.clear();
	}
	
}
