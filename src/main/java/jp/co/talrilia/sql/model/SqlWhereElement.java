/*
 * One WHERE condition: a formula string plus its connective, set as free text or as "AND" or "OR"
 * through the two shortcuts, with a list for nested elements.
 */
package jp.co.talrilia.sql.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * WHEREの各要素。基底クラス。
 *
 */
public class SqlWhereElement implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -3367016240389042574L;

	private String logical;
	private String formula;

	public String getLogical() {
		return logical;
	}

	public void setLogical(String logical) {
		this.logical = logical;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public void setLogical_AND() {
		setLogical("AND");
	}

	public void setLogical_OR() {
		setLogical("OR");
	}

	/**
	 * Starts empty and is exposed directly, so callers add nested elements to it themselves.
	 */
	public List<SqlWhereElement> whereElementList = new ArrayList<SqlWhereElement>();

}
