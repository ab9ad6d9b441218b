/*
 * Serializable holder pairing a tag string with an integer count; both public fields start at null
 * and 0.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;

public class TagCount implements Serializable {

	private static final long serialVersionUID = -9166068089299537144L;

	public String	tag;
	public int		cnt;

}
