/*
 * Root of a WHERE condition tree; it holds only the first level of elements, in a list that starts
 * empty.
 */
package jp.co.talrilia.module.xdts.model.v001;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XdtsWhere implements Serializable
{
	private static final long	serialVersionUID	= -1522602913576720858L;
	public List<XdtsWhereElement> whereElementList;
	
	public XdtsWhere()
	{
		whereElementList = new ArrayList<XdtsWhereElement>();
	}
}
