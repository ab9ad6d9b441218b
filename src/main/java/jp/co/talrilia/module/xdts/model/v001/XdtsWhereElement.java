/*
 * One node of a WHERE condition tree, holding a logical connector, a formula and its own child
 * elements. Nesting children forms grouped conditions of any depth.
 */
package jp.co.talrilia.module.xdts.model.v001;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XdtsWhereElement implements Serializable
{
	private static final long	serialVersionUID	= -277252913631543090L;
	private String logical;
	private String formula	= null;
	
	public String getLogical()
	{
		return logical;
	}

	public void setLogical(String logical)
	{
		this.logical = logical;
	}

	public String getFormula()
	{
		return formula;
	}

	public void setFormula(String formula)
	{
		this.formula = formula;
	}
	
	/**
	 * Stores the literal connector text "AND".
	 */
	public void setLogical_AND()
	{
		logical = "AND";
	}
	
	/**
	 * Stores the literal connector text "OR".
	 */
	public void setLogical_OR()
	{
		logical = "OR";
	}
	
	//子要素のリスト
	public List<XdtsWhereElement> whereElementList;
	
	/**
	 * Every node starts with an empty child list, so leaf nodes have an empty list, not null.
	 */
	public  XdtsWhereElement()
	{
		whereElementList = new ArrayList<XdtsWhereElement>();
	}
	
}
