/*
 * Field set shared by input-style components. WhcBuilder appends a datalist built from list and
 * optionList after any such component, but only when list is non-empty and optionList is non-null.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;
import java.util.List;

public abstract class WhcAbstractTextField extends WhcInput implements Serializable {
	private static final long serialVersionUID = 1836204925433560558L;
	public int	size;
	public int	maxSize;
	public String style;
	public String pattern;
	public String placeholder;
	public boolean readonly;
	public boolean multiple;
	public String list;
	public List<String> optionList;
	public String autocomplete;
}
