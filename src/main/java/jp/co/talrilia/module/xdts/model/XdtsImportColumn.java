/*
 * Describes one import column: its name, maximum length, numeric flag, largest decimal value and
 * scale, and target DB column name.
 */
package jp.co.talrilia.module.xdts.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class XdtsImportColumn implements Serializable, Cloneable {

	private static final long serialVersionUID = -8154263359163175899L;

	public String columnName;

	public int maxLength;

	public boolean isNumber;

	public BigDecimal maxBigDecimal;

	public int maxScale;

	public String dbColumnName;

	public XdtsImportColumn() {
		clear();
	}

	public void clear() {
		columnName = null;
		maxLength = 0;
		// A cleared column counts as numeric until something sets isNumber to false.
		isNumber = true;
		maxBigDecimal = null;
		maxScale = 0;
		dbColumnName = null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		return super.clone();
	}

}
