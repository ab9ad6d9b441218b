/*
 * Splits a condition string into elements on space, tab or comma, and keeps double-quoted runs
 * whole so they may contain those delimiters. A two-state scanner walks the text once. Outside
 * quotes, a delimiter flushes the buffer and a quote switches to value mode; inside, only the
 * closing quote flushes. Empty buffers are never added, so repeated delimiters and "" produce no
 * elements.
 */
package jp.co.talrilia.sql;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;

public class SqlConditionSpliter extends BsLoggableObject {
	
	static final int MODE_init = 1;
	static final int MODE_value = 2;
	
	private static final class SingletonHolder {
		private static final SqlConditionSpliter instance = new SqlConditionSpliter();
	}

	/**
	 * Both fields are public and mutable on the shared instance, so changing them alters splitting
	 * for every user of getInstance.
	 */
	public char quorteChar = '"';
	public List<Character> delimiterCharacterList = new ArrayList<Character>();
	public SqlConditionSpliter() {
		super();
		
		this.delimiterCharacterList.add(Character.valueOf(BsUnicode.space.char_));	//スペース
		this.delimiterCharacterList.add(Character.valueOf(BsUnicode.HT.char_));		//タブ
		this.delimiterCharacterList.add(Character.valueOf(BsUnicode.comma.char_));	//カンマ
	}
	
	public static SqlConditionSpliter getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Example: 12 "a b",c gives ["12","a b","c"]. Text just before an opening quote joins the
	 * quoted text, so ab"c d" gives "abc d".
	 */
	public List<String> split(String conditionSrc) throws Exception {
		List<String> conditionElementList = new ArrayList<String>();
		
		int pos = -1;
		char curChar = '\0';
		char preChar = '\0';
		int mode = MODE_init;
		boolean isString = false;
		boolean isEscape = false;
		
		StringBuilder sb = new StringBuilder();
		while (true) {
			pos++;
			
			// End of input flushes the last buffer, so an unclosed quote still yields everything
			// after it as one element.
			if(pos >= conditionSrc.length()) {
				this.addCondition(sb, false, conditionElementList);
				return conditionElementList;
			}
			
			curChar = conditionSrc.charAt(pos);
			
			switch(mode) {
			case MODE_init:
				if(this.isDelimiterChar(curChar)) {
					this.addCondition(sb, false, conditionElementList);

				} else if(curChar == quorteChar){
					mode = MODE_value;
				} else {
					sb.append(curChar);
				}
				
				break;
			case MODE_value:
                if(curChar == quorteChar) {
                	this.addCondition(sb, true, conditionElementList);
					mode = MODE_init;
				} else {
					sb.append(curChar);
				}
        
				break;
			}
		
			preChar = curChar;
		}
		
	}//end of method
	
	
	protected boolean isDelimiterChar(char aChar) throws Exception {
		return this.delimiterCharacterList.contains(aChar);
	}
	
	protected void addCondition(StringBuilder sb, boolean isText, List<String> conditionElementList) throws Exception {
		
		// An empty buffer is ignored, which is why adjacent delimiters never create blank
		// elements.
		if(sb.length() <= 0) {
			
			return;
		}
		
		conditionElementList.add(sb.toString());
    	
		sb.delete(0, sb.length());
    	return;
    
	}


}//end of class
