/*
 * Carries the keyword list that parseKeyword produces and createFormula reads.
 */
package jp.co.talrilia.etc.sql;

import java.io.Serializable;
import java.util.List;

public class EtcSearchContext implements Serializable {

	private static final long serialVersionUID = -6450722805346888848L;

	public List<String> strList;
}
