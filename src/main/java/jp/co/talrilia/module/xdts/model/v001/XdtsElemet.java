/*
 * Serializable pair of text forms for one SQL part: the original and a template.
 */
package jp.co.talrilia.module.xdts.model.v001;

import java.io.Serializable;

public class XdtsElemet implements Serializable
{
	private static final long	serialVersionUID	= -8403157268157163796L;
	public String	orign;	//原本
	public String	template;	//テンプレート
	
}
