/*
 * Turns a free-text search condition into SQL WHERE fragments for one or two columns.
 * SqlConditionSpliter first splits the text into elements. Each element becomes one of three
 * things: a range if it contains the range sign, a wildcard match if it contains the wildcard, or
 * otherwise a plain number equality or pattern match. The resulting fragments are joined with OR.
 * The actual SQL text comes from the supplied SqlContext. The overloads fill in defaults and then
 * either return the fragment or wrap it as an AND element added to a SqlWhereQuery.
 */
package jp.co.talrilia.sql;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsConditionElement;
import jp.co.talrilia.base.util.BsGeneralTextFormatter;
import jp.co.talrilia.base.util.BsTextFormatter;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlWhereElement;
import jp.co.talrilia.sql.model.SqlWhereQuery;

public class SqlConditionParser extends BsLoggableObject implements Serializable {
	
	private static final long serialVersionUID = 2563955383851281352L;
	
	
	/**
	 * Holder idiom: the shared instance is built when getInstance is first called, and Java's
	 * class initialisation makes that thread-safe.
	 */
	private static final class SingletonHolder {
		private static final SqlConditionParser instance = new SqlConditionParser();
	}

	public SqlConditionParser() {
		super();
		// Ranges are on by default. With them off, an element such as "1-5" skips range handling
		// and falls through to the wildcard or plain branch.
		this.rangeEnabled = true;
	}
	
	/**
	 * Every getInstance caller shares this object, so setRangeEnabled or changes to the public
	 * fields affect all of them. Because the constructor is public, callers that need other
	 * settings can create their own parser.
	 */
	public static SqlConditionParser getInstance() {
		return SingletonHolder.instance;
	}
	

	private boolean rangeEnabled;

	public boolean isRangeEnabled() {
		return rangeEnabled;
	}

	public void setRangeEnabled(boolean rangeEnabled) {
		this.rangeEnabled = rangeEnabled;
	}

	/**
	 * The splitter is the shared singleton, so its delimiter list and quote character are common
	 * to every parser.
	 */
	protected SqlConditionSpliter conditionSpliter = SqlConditionSpliter.getInstance();


	/**
	 * Both fields are public and mutable. parseRange tokenizes on each character of rangeSign, and
	 * parseWildCard swaps every occurrence of wildCard for the context's wildcard.
	 */
	public String rangeSign = BsUnicode.hyphen.string;//"-";
	public String wildCard = BsUnicode.questionMark.string;//"?";
	
	
	/**
	 * Range elements use the second column, number flag and complementer, while wildcard and plain
	 * elements use the first set. For example, "10-20 30" with numbers gives the range fragment on
	 * columnName2, then " OR ", then columnName1=30, all wrapped as "(... OR ...)". The result is
	 * null for empty input, and an empty string if every element was a range that produced
	 * nothing.
	 */
	public String parseCondition(SqlContext sqlContext, String columnName1, boolean isNumber1, BsTextFormatter complementer1, String columnName2, boolean isNumber2, BsTextFormatter complementer2, SqlConditionParserHint conditionParserHint, String condition) throws Exception {

		if(BsStringUtil.isEmpty(condition)) return null;

		String whereStr = null;
		List<String> conditionList = conditionSpliter.split(condition);
		
		List<String> whereList = new ArrayList<String>();
		for(int i=0;i<conditionList.size();i++){
			String conditionElement = conditionList.get(i);

            if(BsStringUtil.isEmpty(conditionElement))
				continue;
			
            // The range check runs before the wildcard check, so "a?-b" is handled as a range and
            // never as a wildcard pattern.
            int rangeIndex = -1;
            if(this.isRangeEnabled())
            	rangeIndex = conditionElement.indexOf(this.rangeSign);
            
    		if(rangeIndex >= 0) {
    			String range = this.parseRange(sqlContext, columnName2, isNumber2, conditionElement, complementer2);
    			// parseRange_L2 returns null when the context built nothing, and skipping it here
    			// avoids a dangling OR.
    			if(!BsStringUtil.isEmpty(range))
					whereList.add(range);
    			
    		} else {
    			int wildCardIndex = conditionElement.indexOf(this.wildCard);
    			if(wildCardIndex >= 0) {
    				String exp = this.parseWildCard(sqlContext, columnName1, complementer1, conditionParserHint, conditionElement);
    				whereList.add(exp);
    			} else {
    				String exp = this.parseCondition_L2(sqlContext, columnName1, complementer1, isNumber1, conditionParserHint, conditionElement);
    				whereList.add(exp);
	    		}
    		}
        }
		
		
		StringBuilder whereSb = new StringBuilder();
        for(int i=0;i<whereList.size();i++){
        	String formula = whereList.get(i);
			
			if(i > 0) {
				whereSb.append(" OR ");
			}
			whereSb.append(formula);
		}
        
        // Parentheses are added only for two or more fragments, so the ORs stay grouped when the
        // result is ANDed with other conditions. A single fragment is returned bare.
        if(whereList.size() > 1) {
			whereSb.insert(0, "(");
			whereSb.append(")");
		}

        whereStr = whereSb.toString();
		return whereStr;
		
	}//end of method
	
	
	/**
	 * The single number flag and complementer are used for both the range column and the plain
	 * column.
	 */
	public String parseCondition(SqlContext sqlContext, String columnName1, String columnName2, boolean isNumber, String condition, BsTextFormatter complementer, SqlConditionParserHint conditionParserHint) throws Exception {
		return parseCondition(sqlContext, columnName1, isNumber, complementer, columnName2, isNumber, complementer, conditionParserHint, condition);
	}

	public String parseCondition(SqlContext sqlContext, String columnName, boolean isNumber, String condition, BsTextFormatter complementer, SqlConditionParserHint conditionParserHint) throws Exception {
		return this.parseCondition(sqlContext, columnName, columnName, isNumber, condition, complementer, conditionParserHint);
	}

	
	
	
	/**
	 * Builds one element that is neither a range nor a wildcard. The complementer runs first, so
	 * both branches see the formatted value. For numbers the result is column=literal, for example
	 * "0050" becomes col=50. For strings, the hint's patternMatch mode goes to
	 * createPatternMatchClause, so the hint must be non-null here.
	 */
	protected String parseCondition_L2(SqlContext sqlContext, String columnName, BsTextFormatter complementer, boolean isNumber, SqlConditionParserHint conditionParserHint, String condition) throws Exception {
		
		StringBuilder clauseSb = new StringBuilder();
		if(complementer != null)
			condition = complementer.format(condition);
		
		if(isNumber) {
			clauseSb.append(columnName);
			clauseSb.append("="+toNumberLiteral(condition));
		}
    	else {
    		List<String> condition_valueList = new ArrayList<String>();
    		condition_valueList.add(condition);
    		
    		String patternMatchClause = sqlContext.createPatternMatchClause(columnName, conditionParserHint.patternMatch, true, false, condition_valueList);
    		
    		clauseSb.append(patternMatchClause);
    	}
		
		return clauseSb.toString();
			
	}



 
	/**
	 * Each bound, including a missing (null) one, is passed through complementer.format before the
	 * between clause is built.
	 */
	protected String parseRange(SqlContext sqlContext, String columnName, boolean isNumber, String condition, BsTextFormatter complementer) throws Exception {
	
		String columnName2 = columnName;
		String[] range = this.parseRange(condition);
		
		if(complementer != null) {
			range[0] = complementer.format(range[0]);
			range[1] = complementer.format(range[1]);
		}
			
		return this.parseRange_L2(sqlContext, columnName2, range[0], range[1], isNumber);
		
	}


	/**
	 * Tokenizes on the range sign and keeps the sign as a token, so a value's position shows which
	 * side it belongs to. "10-20" gives {"10","20"}, "-20" gives {null,"20"}, "10-" gives
	 * {"10",null}, and empty input gives {null,null}.
	 */
	public String[] parseRange(String condition) throws Exception {

			//出力結果初期化
        	String from = null;
        	String to = null;
            String[] range = new String[2];

            if(BsStringUtil.isEmpty(condition))
            	return range;
            

            StringTokenizer st = new StringTokenizer(condition, rangeSign, true);

            for( int i = 0 ; st.hasMoreTokens() ; ){
                String element = st.nextToken();	

                // Only three tokens (value, sign, value) are allowed, so "1-2-3" throws when its
                // fourth token arrives.
                if(i > 2)
                	throw new Exception("Parse range error. index="+i);
                
                if(i == 0) {
                	if(!element.equals(rangeSign))
                		from = element;
                	
                } else {
					if(!element.equals(rangeSign))
						to = element;

                }

                i++;
            }

            range[0] = from;
            range[1] = to;
            
            return range;
	}

	
	/**
	 * For numbers, each bound is normalised by toNumberLiteral, and a null or empty bound is
	 * passed through unchanged. A non-empty clause is wrapped in parentheses, and an empty one
	 * yields null, which parseCondition drops.
	 */
	protected String parseRange_L2(SqlContext sqlContext, String columnName, String from, String to, boolean isNumber) throws Exception{
		
		StringBuilder clauseSb = new StringBuilder();
		if(isNumber)
			clauseSb.append(sqlContext.toCondition_between_number(columnName, toNumberLiteral(from), toNumberLiteral(to)));
		else
			clauseSb.append(sqlContext.toCondition_between_string(columnName, from, to));
		
		if(!BsStringUtil.isEmpty(clauseSb)){
			
			clauseSb.insert(0, "(");
			clauseSb.append(")");
			return clauseSb.toString(); 
		}else{
			return null;
		}
	}
	


	/**
	 * Normalises through BigDecimal so the SQL gets a plain numeric literal. " 1E3" becomes
	 * "1000", "007" becomes "7", and "1.50" stays "1.50". Non-numeric text throws
	 * NumberFormatException out of the parse methods, while null or empty input is returned
	 * unchanged.
	 */
	private static String toNumberLiteral(String value) {
		if(BsStringUtil.isEmpty(value))
			return value;
		return new BigDecimal(value.trim()).toPlainString();
	}


	final protected String parseWildCard(SqlContext sqlContext, String columnName, BsTextFormatter complementer, SqlConditionParserHint conditionParserHint, String condition) throws Exception {

		// The raw text is escape-encoded first, and only then is each user wildcard replaced by
		// the context's wildcard.
		String ptn = BsStringUtil.replace(sqlContext.escapeEncode(condition), this.wildCard, sqlContext.getWildCard()).toString();

		//特殊文字エスケープ
		ptn = BsStringUtil.replace(ptn, BsUnicode.underScore.string, BsStringUtil.BACKSLASH_STR+BsUnicode.underScore.string).toString();

		StringBuilder clauseSb = new StringBuilder();
		// The column is wrapped in the context's lower-case function before the pattern-match
		// operator is appended.
		clauseSb.append(sqlContext.func_Lower(columnName));
		clauseSb.append(sqlContext.toPatternMatch(ptn));
		
        return clauseSb.toString();
	}


	public SqlWhereElement parseCondition1(SqlContext sqlContext, String columnName1, String columnName2, String condition, BsTextFormatter complementer, SqlConditionParserHint conditionParserHint, boolean isNumber) throws Exception {
		
		// Returning null for an empty condition lets callers skip adding anything. Otherwise the
		// element is AND-joined and its formula is the OR group.
		if(BsStringUtil.isEmpty(condition))
    		return null;
    	
    	String whereStr = parseCondition(sqlContext, columnName1, columnName2, isNumber, condition, complementer, conditionParserHint);
    
    	SqlWhereElement whereElm = new SqlWhereElement();
		whereElm.setLogical_AND();
		whereElm.setFormula(whereStr);
		return whereElm;
	}

	public SqlWhereElement parseCondition1(SqlContext sqlContext, String columnName, String condition, 
			BsTextFormatter complementer, 
			SqlConditionParserHint conditionParserHint,
			boolean isNumber) throws Exception {
		return this.parseCondition1(sqlContext, columnName, columnName, condition, complementer, conditionParserHint, isNumber);
	}



	public SqlWhereElement parseCondition1(SqlContext sqlContext, String columnName, String condition, BsTextFormatter complementer, boolean isNumber) throws Exception {
		// Uses the shared default hint, whose patternMatch field can be changed by anyone holding
		// it.
		return this.parseCondition1(sqlContext, columnName, columnName, condition, complementer, this.getParserHintDefault(), isNumber);
	}


	//パターンマッチ
	public void parseCondition(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName1, String columnName2,
			String condition, BsTextFormatter complementerFactory,
			String condition_name,
			SqlConditionParserHint conditionParserHint, boolean isNumber) throws Exception {
			
		
		// Nothing is added to the query when the condition is empty.
		SqlWhereElement whereElm = this.parseCondition1(sqlContext, columnName1, columnName2, condition, complementerFactory, conditionParserHint, isNumber);
		if(whereElm == null)
    		return;
    	whereQ.addWhereElement(whereElm);
    	
    	// When a name is given, the raw condition text is also recorded on the query under that
    	// name. Nulls become non-null strings, and this happens only after the where element was
    	// added.
    	if(!BsStringUtil.isEmpty(condition_name))
    		whereQ.addCondition(new BsConditionElement(BsStringUtil.toStringNotNull(condition_name), BsStringUtil.toStringNotNull(condition)));

	}
	
	
	public void parseCondition(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName1, String columnName2,
			String condition, BsTextFormatter complementerFactory,
			String condition_name,
			SqlConditionParserHint conditionParserHint) throws Exception {

		this.parseCondition(whereQ, sqlContext, columnName1, columnName2, condition, complementerFactory, condition_name, conditionParserHint, false);
	}

	public void parseCondition(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName1, String columnName2,
			String condition, BsTextFormatter complementerFactory,
			SqlConditionParserHint conditionParserHint) throws Exception {

		// Passing a null name means the condition text is not recorded on the query.
		this.parseCondition(whereQ, sqlContext, columnName1, columnName2, condition, complementerFactory, null, conditionParserHint, false);
	}


	public void parseCondition(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName,
			String condition) throws Exception {
		this.parseCondition(whereQ, sqlContext, columnName, condition, this.getParserHintDefault());         
	}
	
	
	public void parseCondition(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName,
			String condition, 
			BsTextFormatter complementerFactory,
			String condition_name,
			SqlConditionParserHint conditionParserHint) throws Exception {
			
		this.parseCondition(whereQ, sqlContext, columnName, columnName, condition, complementerFactory, condition_name, conditionParserHint);
	}

	public void parseCondition(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName,
			String condition, 
			BsTextFormatter complementerFactory,
			SqlConditionParserHint conditionParserHint) throws Exception {
		this.parseCondition(whereQ, sqlContext, columnName, columnName, condition, complementerFactory, conditionParserHint);         
	}

	public void parseCondition(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName,
			String condition, 
			SqlConditionParserHint conditionParserHint) throws Exception {
		this.parseCondition(whereQ, sqlContext, columnName, columnName, condition, null, null, conditionParserHint, false);         
	}

	
	
	public void parseCondition4Number(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName,
			String condition, 
			String condition_name,
			SqlConditionParserHint conditionParserHint
			) throws Exception {
		// The number variants never use a complementer and set the number flag for both plain and
		// range elements.
		this.parseCondition(whereQ, sqlContext, columnName, columnName, condition, null, condition_name, conditionParserHint, true);         
	}

	public void parseCondition4Number(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName,
		String condition, 
		SqlConditionParserHint conditionParserHint
		) throws Exception {
	this.parseCondition(whereQ, sqlContext, columnName, columnName, condition, null, null, conditionParserHint, true);         
	}



	public void parseCondition4Number(SqlWhereQuery whereQ, SqlContext sqlContext,
			String columnName,
			String condition) throws Exception {
		this.parseCondition4Number(whereQ, sqlContext, columnName, condition, this.getParserHintDefault());         
	}


	

	
	
	public String parse4Number(SqlContext sqlContext,
			String columnName1, String columnName2,
			String condition,
			SqlConditionParserHint conditionParserHint) throws Exception {
		
		// Returns the fragment instead of adding it to a query, and returns null for empty input.
		return this.parseCondition(sqlContext, columnName1, columnName2, true, condition, null, conditionParserHint);
	}
	
	public String parse4Number(SqlContext sqlContext,
			String columnName,
			String condition,
			SqlConditionParserHint conditionParserHint) throws Exception {
		return this.parse4Number(sqlContext, columnName, columnName, condition, conditionParserHint);
	}
	public String parse4Number(SqlContext sqlContext, String columnName,
			String condition) throws Exception {
		return this.parse4Number(sqlContext, columnName, condition, this.getParserHintDefault());
	}


	

	
	
	public void parse4String(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName1, String columnName2, 
			String condition, int length, char fillUpChar,
			SqlConditionParserHint conditionParserHint) throws Exception {

        if(BsStringUtil.isEmpty(condition))
    		return;
        
        BsGeneralTextFormatter complementerFactory = null;
		// A positive length builds a formatter from the length and fill character and applies it
		// to every value, range bounds included. A length of zero or below leaves values as typed.
		// Unlike parseCondition, this path records no condition name.
		if(length > 0) {
			complementerFactory = new BsGeneralTextFormatter(length, fillUpChar);
		}
    	
        String whereStr = this.parseCondition(sqlContext, columnName1, columnName2, false, condition, complementerFactory, conditionParserHint);
    
        SqlWhereElement whereElm = new SqlWhereElement();
		whereElm.setLogical_AND();
		whereElm.setFormula(whereStr);
		whereQ.addWhereElement(whereElm);
	
	}
	
	

	public void parse4String(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName1, String columnName2, 
			String condition, 
			SqlConditionParserHint conditionParserHint) throws Exception {

		// A length of -1 disables the formatter, so the '0' fill character has no effect.
		this.parse4String(whereQ, sqlContext, columnName1, columnName2, condition, -1, '0', conditionParserHint);
	}

	public void parse4String(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName,
			String condition,
			SqlConditionParserHint conditionParserHint) throws Exception {
		this.parse4String(whereQ, sqlContext, columnName, columnName, condition, conditionParserHint);         
	}

	
	
	public void parse4StringFillZero(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName1, String columnName2, 
			String condition, int length,
			SqlConditionParserHint conditionParserHint) throws Exception {
		
		this.parse4String(whereQ, sqlContext, 
				columnName1, columnName2, 
				condition, length, '0', conditionParserHint);         
	}

	public void parse4StringFillZero(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName, 
			String condition, int length,
			SqlConditionParserHint conditionParserHint) throws Exception {
		this.parse4StringFillZero(whereQ, sqlContext, columnName, columnName, condition, length, conditionParserHint);         
	}


	public void parse4StringFillZero(SqlWhereQuery whereQ, SqlContext sqlContext, String columnName, 
			String condition, int length) throws Exception {
		this.parse4StringFillZero(whereQ, sqlContext, columnName, condition, length, this.getParserHintDefault());         
	}




	public void parse4StringSimple(SqlWhereQuery whereQ, SqlContext sqlContext,
			String columnName, 
			String condition,
			String condition_name) throws Exception {
		
        // Exact equality on the whole text, with no splitting, ranges or wildcards: "a b" becomes
        // a single equality.
        if(BsStringUtil.isEmpty(condition))
    		return;
		

        SqlWhereElement whereElm = new SqlWhereElement();
		whereElm.setLogical_AND();
		
		StringBuilder valSb = new StringBuilder();
		valSb.append(columnName);
		valSb.append(sqlContext.toCondition_string("=", condition));
		whereElm.setFormula(valSb.toString());
		whereQ.addWhereElement(whereElm);
		
    	if(!BsStringUtil.isEmpty(condition_name))
    		whereQ.addCondition(new BsConditionElement(BsStringUtil.toStringNotNull(condition_name), BsStringUtil.toStringNotNull(condition)));

	}


	//期間
	public void period_yyyyMMdd(SqlWhereQuery whereQ, SqlContext sqlContext,
			
			String columnName,
			int from, int to) throws Exception {

		// Zero or negative on both sides means no period is set. If only one bound is positive,
		// both are still passed to the context.
		if(from > 0 || to > 0) {
			
			SqlWhereElement whereElm = new SqlWhereElement();
			whereElm.setLogical_AND();
			whereElm.setFormula(sqlContext.toCondition_period_yyyyMMdd(columnName, from, to));
			whereQ.addWhereElement(whereElm);
			
		}
		
	}
	
	
	//期間 on 開始日付-終了日付
	public void periodOverlap_yyyyMMddd(SqlWhereQuery whereQ, SqlContext sqlContext,
			
			String columnName_from, String columnName_to, int from, int to) throws Exception {

		// Same rule as period_yyyyMMdd, applied to the overlap between the stored from/to columns
		// and the requested span.
		if(from > 0 || to > 0) {
			
			SqlWhereElement whereElm = new SqlWhereElement();
			whereElm.setLogical_AND();
			whereElm.setFormula(sqlContext.periodOverlap_yyyyMMdd(columnName_from, columnName_to, from, to));
			whereQ.addWhereElement(whereElm);
		}
		
	}
	
	
	//存在
	public void IsExistence(SqlWhereQuery whereQ, SqlContext sqlContext, 
			
			String columnName,
			int existence) throws Exception {

		// True requires a length above 0. False accepts a length of 0 or less, or NULL, in
		// parentheses so the outer AND treats it as one term. Any other value adds nothing.
		if(existence == BsConstants.Existence.True.value) {
			
			SqlWhereElement whereElm = new SqlWhereElement();
			whereElm.setLogical_AND();
			StringBuilder clauseSb = new StringBuilder();
			clauseSb.append(sqlContext.func_length(columnName));
			clauseSb.append(" > 0");
			whereElm.setFormula(clauseSb.toString());
			whereQ.addWhereElement(whereElm);
		
		} else if(existence == BsConstants.Existence.False.value) {
        	
			SqlWhereElement whereElm = new SqlWhereElement();
			whereElm.setLogical_AND();
			StringBuilder clauseSb = new StringBuilder();
			clauseSb.append("(");
			clauseSb.append(sqlContext.func_length(columnName));
			clauseSb.append(" <= 0");
			clauseSb.append(" OR ");
			clauseSb.append(columnName);
			clauseSb.append(" Is Null");
			clauseSb.append(")");
			
			whereElm.setFormula(clauseSb.toString());
			whereQ.addWhereElement(whereElm);
		
		}
		
	}


	/**
	 * Package-visible and shared by every overload that calls getParserHintDefault, so changing
	 * its patternMatch affects all of them.
	 */
	SqlConditionParserHint conditionParserHintDefault = new SqlConditionParserHint();
	public SqlConditionParserHint getParserHintDefault() throws Exception {
		return this.conditionParserHintDefault;
	}
	
}//end of class
