/*
 * Carries the pattern-match mode SqlConditionParser uses for plain string elements, defaulting to
 * partial match.
 */
package jp.co.talrilia.sql;

import java.io.Serializable;

public class SqlConditionParserHint implements Serializable {
    
	private static final long serialVersionUID = 5162638836059001845L;

	public SqlConstants.PatternMatch patternMatch = SqlConstants.PatternMatch.partialMatch;

}//end of class
