package jp.co.talrilia.base.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;

public final class BsStringUtil {
	
	public static final char NULL = '\0' ;
	/**
	 * '\n' 改行
	 */
	public static final char LINE_FEED = '\n' ;

	public static enum LineSeparator {
		LF(LINE_FEED_STR,"LF: UNIX/Linux"),
		CR(CARRIAGE_RETURN_STR,"CR: Mac OS"),
		CR_LF(CARRIAGE_RETURN_STR + LINE_FEED_STR,"CR+LF: Windows"),
		;
		private LineSeparator(String sp,String note){
			this.separator = sp ;
			this.note = note ;
		}
		public final String separator ;
		public final String note ;
		public static LineSeparator getBySeparator(String separator){
			for( LineSeparator sp : values() ){
				if( sp.separator.equals(separator) ){
					return sp ;
				}
			}
			return null;
		}
		public static String getNoteBySeparator(String separator){
			LineSeparator sp = getBySeparator(separator);
			if( sp != null ){
				return sp.note ;
			}else{
				return null ;
			}
		}
		public static String getSeparatorByName(String name){
			LineSeparator sp = BsLangUtil.getEnumByName(LineSeparator.class, name);
			if( sp != null ){
				return sp.separator ;
			}else{
				return null ;
			}
		}
		public static String getSeparatorByNote(String note){
			for( LineSeparator sp : values() ){
				if( sp.note.equals(note) ){
					return sp.separator ;
				}
			}
			return null;
		}
	}
	
	/**
	 * '\n' 改行
	 */
	public final static String LINE_FEED_STR = Character.toString(LINE_FEED);
	//============================================================
	//特殊文字
	//============================================================
	/**
	 * '\u000b' 垂直タブ
	 */
	public static final char VERTICAL_TAB = '\u000b' ;
	/**
	 * 	'\f' フォームフィード
	 */
	public static final char FORM_FEED = '\f' ;
	/**
	 * '\r' 復帰
	 */
	public static final char CARRIAGE_RETURN = '\r' ;
	/**
	 * CARRIAGE_RETURN の文字列版
	 */
	public static final String CARRIAGE_RETURN_STR = Character.toString(CARRIAGE_RETURN);
	/**
	 *  '\u001B' エスケープ
	 */
	public static final char ESCAPE = '\u001b' ;
	/**
	 *  ' '
	 */
	public static final char SPACE = ' ' ;
	/**
	 *  ' '
	 */
	public static final String SPACE_STR = Character.toString(SPACE) ;
	/**
	 * "
	 */
	public static final char DOUBLE_QUOTATION = '"' ;
	/**
	 * #
	 */
	public static final char SHARP = '#' ;
	public static final String SHARP_STR = Character.toString(SHARP);
	/**
	 *  $
	 */
	public static final char DOLLAR = '$' ;
	public static final String DOLLAR_STR = Character.toString(DOLLAR);
	/**
	 *  %
	 */
	public static final char PERCENT = '%' ;
	public static final String PERCENT_STR = Character.toString(PERCENT);
	/**
	 * '&'
	 */
	public static final char AMPERSAND = '&' ;
	
	public static final String AMPERSAND_STR = Character.toString(AMPERSAND);
	/**
	 * '
	 */
	public static final char SINGLE_QUOTATION = '\'' ;
	public static final String SINGLE_QUOTATION_STR = Character.toString(SINGLE_QUOTATION);
	/**
	 *  (
	 */
	public static final char PARENTHESES_STRAT = '(' ;
	public static final String PARENTHESES_STRAT_STR = Character.toString(PARENTHESES_STRAT);
	/**
	 *  )
	 */
	public static final char PARENTHESES_END = ')' ;
	public static final String PARENTHESES_END_STR = Character.toString(PARENTHESES_END);
	public static final char ASTERISK = '*' ;
	public static final String ASTERISK_STR = Character.toString(ASTERISK);
	public static final char PLUS = '+' ;
	public static final String PLUS_STR = Character.toString(PLUS);
	public static final char COMMA = ',' ;
	public static final String COMMA_STR = Character.toString(COMMA);
	public static final char HYPHEN = '-' ;
	public static final String HYPHEN_STR = Character.toString(HYPHEN);
	public static final char period = '.' ;
	public static final String period_str = Character.toString(period);
	public static final char solidus = '/' ;
	public static final char ZERO = '0' ;
	public static final String ZERO_STR = Character.toString(ZERO);
	public static final char NINE = '9' ;
	public static final String NINE_STR = Character.toString(NINE);
	/**
	 * :
	 */
	public static final char COLON = ':' ;
	public static final char SEMICOLON = ';' ;
	public static final String SEMICOLON_STR = Character.toString(SEMICOLON);
	public static final char LESS_THAN = '<' ;
	public static final String LESS_THAN_STR = Character.toString(LESS_THAN);
	public static final char EQUALS = '=' ;
	public static final String EQUALS_STR = Character.toString(EQUALS);
	public static final char GREATER_THAN = '>' ;
	public static final String GREATER_THAN_STR = Character.toString(GREATER_THAN);
	public static final char QUESTION = '?' ;
	public static final String QUESTION_STR = Character.toString(QUESTION);
	/**
	 *  'A'
	 */
	public static final char x0041_A = 'A' ;
	/**
	 *  'Z'
	 */
	public static final char x005A_Z = 'Z' ;
	/**
	 *  [
	 */
	public static final char SQUARE_BRACKETS_ST = '[' ;
	public static final String SQUARE_BRACKETS_ST_STR = Character.toString(SQUARE_BRACKETS_ST);
	/**
	 *  \
	 */
	public static final char BACKSLASH = '\\' ;
	
	public static final String BACKSLASH_STR = Character.toString(BACKSLASH);
	
	/**
	 *  ]
	 */
	public static final char SQUARE_BRACKETS_ED = ']' ;
	public static final String SQUARE_BRACKETS_ED_STR = Character.toString(SQUARE_BRACKETS_ED);
	/**
	 * '^'
	 */
	public static final char CIRCUMFLEX = '^' ;
	/**
	 * '^'
	 */
	public static final String CIRCUMFLEX_STR = Character.toString(CIRCUMFLEX);
	public static final char x0061_a = 'a' ;
	public static final char x007A_z = 'z' ;
	/**
	 * {
	 */
	public static final char LEFT_CURLY_BRACKET = '{' ;
	public static final String LEFT_CURLY_BRACKET_STR = Character.toString(LEFT_CURLY_BRACKET);
	/**
	 *  |
	 */
	public static final char VERTICAL_LINE = '|' ;
	/**
	 * @see #VERTICAL_LINE
	 */
	public static final String VERTICAL_LINE_STR = Character.toString(VERTICAL_LINE);
	/**
	 *  }
	 */
	public static final char RIGHT_CURLY_BRACKET = '}' ;
	public static final String RIGHT_CURLY_BRACKET_STR = Character.toString(RIGHT_CURLY_BRACKET);
	/**
	 * ~
	 */
	public static final char TILDE = '~' ;
	public static final String TILDE_STR = Character.toString(TILDE);
	/**
	 * ─ BOX DRAWINGS LIGHT HORIZONTAL (U+2500)
	 */
	public final static char BOX_DRAWINGS_LIGHT_HORIZONTAL = '\u2500' ;
	/**
	 * ━ BOX DRAWINGS HEAVY HORIZONTAL (U+2501)
	 */
	public final static char HYPHEN_U2501 = '━';
	/**
	 * ╴ BOX DRAWINGS LIGHT LEFT (U+2574)
	 */
	public final static char HYPHEN_U2574 = '╴' ;
	/**
	 * ╶ BOX DRAWINGS LIGHT RIGHT (U+2576)
	 */
	public final static char HYPHEN_U2576 = '╶' ;
	/**
	 * ー KATAKANA-HIRAGANA PROLONGED SOUND MARK (U+30FC)
	 */
	public final static char KATAKANA_HIRAGANA_PROLONGED_SOUND_MARK = '\u30FC';
	//チルダ全角
	/**
	 * <pre>
	 * ∼ U+223C チルダ演算子
	 * ∽ U+223D 逆チルダ
	 * ∾ U+223E 逆緩慢チルダ
	 * ∿ U+223F 正弦波
	 * 〜 U+301C 波状ダッシュ
	 * ～ U+FF5E 全角チルダ
	 * </pre>
	 */
	public final static char TILDE_OPERATOR = '\u223c' ;
	public final static char REVERSED_TILDE = '\u223d' ;
	public final static char INVERTED_LAZY_S = '\u223e' ;
	public final static char SIGN_WAVE = '\u223f' ;
	public final static char WAVE_DASH = '\u301c' ;
	/**
	 * ～ U+FF5E 全角チルダ
	 */
	public final static char FULLWIDTH_TILDE = '\uff5e' ;
	
	//============================================================
	//============================================================
	/**
	 * 制御文字の始まり 000 \N{NULL}
	 */
	public static final char CONTROL_START = 0x0000;
	/**
	 * 制御文字の終わり 031 \N{INFORMATION SEPARATOR ONE}
	 */
	public static final char CONTROL_END = 0x001F;
	/**
	 * ! 033
	 */
	public static final char LATIN_START = 0x0021;
	/**
	 * ~ 126
	 */
	public static final char LATIN_END = 0x007e;
	/**
	 * 大文字アルファベットの始まり A 065
	 */
	final static public char ALPHABET_CAPITAL_START = 'A' ;
	/**
	 * 大文字アルファベットの終わり Z 090
	 */
	final static public char ALPHABET_CAPITAL_END = 'Z' ;
	/**
	 * 小文字アルファベットの始まり a 097
	 */
	final static public char ALPHABET_SMALL_START = 'a' ;
	/**
	 * 小文字アルファベットの終わり z 122
	 */
	final static public char ALPHABET_SMALL_END = 'z' ;
	/**
	 * 大文字小文字オフセット
	 */
	public static final int ALPHABET_CAPITAL_OFFSET = 32;
	//============================================================
	/**
	 * ！ 全角感嘆符
	 */
	public static final char FULLWIDTH_LATIN_START = '\uff01' ;
	/**
	 * @see #FULLWIDTH_LATIN_START
	 */
	public static final int FULLWIDTH_LATIN_OFFSET = 0xFF01-0x0021;
	/**
	 * ～　全角チルダ
	 */
	public static final char FULLWIDTH_LATIN_END = '\uff5e' ;
	
	//============================================================
	//============================================================
	public static final int MODE_null = 0;
	public static final int MODE_throwException = 1;
	public static final int MODE_ignore = 2;
	
	public static final int MODE_remove = 3;
	
	//============================================================
	//============================================================
	/**
	 *  0 0
	 *    a 7
	 *    b 8
	 *    f 12
		  n 10
		  r 13
		  t 9
		  v 11
		  e 27
	 */
	public static char[] ESCAPE_SEQENCE_CHARS = new char[]{
		0,
		BsUnicode.BEL.char_,
		BsUnicode.BS.char_,
		BsUnicode.HT.char_,
		'\n',
		11,
		12,
		'\r',
		27
	};
	
	public static char[] ESCAPE_SEQENCE_STRS = new char[]{
		'0',
		'a',
		'b',
		't',
		'n',
		'v',
		'f',
		'r',
		'e'
	};
	private BsStringUtil(){
	}
	
	/**
	 * 末尾の空白文字の正規表現
	 */
	public static final String TAIL_SPACE_REGEX = "\\s+$";
	
	/**
	 * 文字列の "null"
	 */
	public static final String NULL_STR = "null";

	public static final String EMPTY = "";
	
	/**
	 * nullと空文字を同一とみなして等価をチェックする
	 * @param charSeq1
	 * @param charSeq2
	 * @return
	 */
	public static boolean equals(CharSequence charSeq1,CharSequence charSeq2){
		if( charSeq1 == null ){
			if( charSeq2 == null ){
				return true;
			}
			if( charSeq2.length() == 0 ){
				return true;
			}else{
				return false;
			}
		}else{
			if( charSeq2 == null ){
				if( charSeq1.length() == 0 ){
					return true;
				}else{
					return false;
				}
			}else{
				return charSeq1.equals(charSeq2);
			}
		}
	}
	
	public static int length(CharSequence src){
		if (isEmpty(src)) {
			return 0;
		}
		return src.length();
	}

	/**
	 * デバッグ用
	 * @return
	 */
	public static boolean isEscapeSequenceChar(char aChar){
		for (int i = 0; i < ESCAPE_SEQENCE_CHARS.length; i++) {
			if (aChar == ESCAPE_SEQENCE_CHARS[i]) {
				return true;
			}
		}
		return false;
	}
	/**
	 * デバッグ用
	 * @return
	 */
	public static boolean isEscapeSequenceStr(char aChar){
		for (int i = 0; i < ESCAPE_SEQENCE_STRS.length; i++) {
			if (aChar == ESCAPE_SEQENCE_STRS[i]) {
				return true;
			}
		}
		return false;
	}
	/**
	 *  0,a,b,t,n,v,f,r,e
	 * @param aChar
	 * @return
	 * @throw Exception
	 */
	public static char toEscapeSequenceChar(char aChar)throws Exception{
		for (int i = 0; i < ESCAPE_SEQENCE_CHARS.length; i++) {
			if (aChar == ESCAPE_SEQENCE_STRS[i]) {
				return ESCAPE_SEQENCE_CHARS[i];
			}
		}
		throw new Exception("'"+aChar+"' is not escape sequence.");
	}
	/**
	 *  0,a,b,t,n,v,f,r,e
	 * @param aChar
	 * @return
	 * @throw Exception
	 */
	public static char toEscapeSequenceStr(char aChar)throws Exception{
		for (int i = 0; i < ESCAPE_SEQENCE_CHARS.length; i++) {
			if (aChar == ESCAPE_SEQENCE_CHARS[i]) {
				return ESCAPE_SEQENCE_STRS[i];
			}
		}
		throw new Exception("'"+aChar+"' is not escape sequence.");
	}

	public static boolean isEmpty(CharSequence cs){
		return (cs == null || cs.length() == 0);
	}

	public static boolean isEmpty(Object srcObj){
		if( srcObj == null ){
			return true;
		}
		if( CharSequence.class.isAssignableFrom(srcObj.getClass()) ){
			CharSequence charSequence = (CharSequence)srcObj;
			return isEmpty(charSequence);
		}else{
			return false;
		}
	}

	/**
	 * 大文字小文字を無視して等価をチェックする. 先に両方を小文字に変換してから、等価を比較する
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean equalsIgnoreCase(String str1,String str2){
		str1 = toLowerCase(str1);
		str2 = toLowerCase(str2);
		return equals(str1,str2);
	}

	//============================================================
	//文字列に対する判定
	//============================================================

	/**
	 * 対象文字が数値（1文字）の時に真を返す
	 * @param aChar
	 * @return
	 */
	public static boolean isNumber(char aChar){
		if( aChar >= ZERO && aChar <= NINE){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 対象文字が大文字英字（1文字）なら真を返す
	 * @param aChar
	 * @return
	 */
	public static boolean isAlphabetCapital(char aChar){
		if( aChar >= ALPHABET_CAPITAL_START && aChar <= ALPHABET_CAPITAL_END){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 対象文字が小文字英字（1文字）なら真を返す
	 * @param aChar
	 * @return
	 */
	public static boolean isAlphabetSmall(char aChar){
		if( aChar >= ALPHABET_SMALL_START && aChar <= ALPHABET_SMALL_END){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 大文字・小文字アルファベット（1文字）の時に真を返す
	 * @param aChar
	 * @return
	 */
	public static boolean isAlphabet(char aChar){
		if (isAlphabetCapital(aChar)
			|| isAlphabetSmall(aChar)) {
			return true;
		}
		return false;
	}
	//============================================================

	
	public static String toLowerCase(String str,Locale aLocale){
		if( str == null ){
			return null;
		}else{
			return str.toLowerCase(aLocale);
		}
	}

	public static String toLowerCase(String str){
		return toLowerCase(str,Locale.getDefault());
	}

	public static String toUpperCase(String str,Locale aLocale){
		if( str == null ){
			return null;
		}else{
			return str.toUpperCase(aLocale);
		}
	}

	public static String toUpperCase(String str){
		return toUpperCase(str,Locale.getDefault());
	}

	/**
	 * 文字列置換
	 * @param src
	 * @param target
	 * @param replacement
	 * @param caseSensitive
	 * @return
	 */
	public static String replace(CharSequence src,CharSequence target,CharSequence replacement,boolean caseSensitive){
		if( src == null ){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (isEmpty(target)) {
			if( src != null ){
				sb.append(src);
			}
			return sb.toString();
		}
		String srcStr = null;
		if( src instanceof String ){
			srcStr = (String)src;
		}else{
			srcStr = src.toString();
		}
        String srcWk = null;
        if (caseSensitive) {
        	srcWk = srcStr;
		}else{
			srcWk = srcStr.toUpperCase();
		}
		String str1Wk = null;
		if( target instanceof String ){
			str1Wk = (String)target;
		}else{
			str1Wk = target.toString();
		}
		if( !caseSensitive ){
			str1Wk = str1Wk.toUpperCase();
		}
		int srcLen = srcWk.length();
		int str1Len = str1Wk.length();
		int index1 = -1;
		int index2 = 0;
		while (true) {
			index1 = srcWk.indexOf(str1Wk,index2);
			if(index1 < 0) break;
			sb.append( srcStr.substring(index2,index1) );
			if( !isEmpty(replacement) ){
				sb.append(replacement);
			}
			index2 = index1 + str1Len;
		}
		sb.append(srcStr.substring(index2,srcLen));
		return sb.toString();
	}
	public static String replace(CharSequence src,CharSequence target,CharSequence replacement){
		return replace(src,target,replacement,true);
	}
	public static String replace(CharSequence src,char charFrom,char charTo) throws Exception{
		return replace(src,Character.toString(charFrom),Character.toString(charTo));
	}
	public static final char[] bake1 = new char[]{
		//FULLWIDTH_HYPHEN_MINUS
		BsUnicode.FULLWIDTH_HYPHEN_MINUS.char_,
		//FULLWIDTH_MINUS_SIGN
		BsUnicode.FULLWIDTH_MINUS_SIGN.char_,
		//FULLWIDTH_TILDE
		FULLWIDTH_TILDE,
		//ROMAN_NUMERAL_ONE
		0x2160,
		//ROMAN_NUMERAL_TWO
		0x2160+1,
		//ROMAN_NUMERAL_THREE
		0x2160+2,
		//ROMAN_NUMERAL_FOUR
		0x2160+3,
		//ROMAN_NUMERAL_FIVE
		0x2160+4,
		//ROMAN_NUMERAL_SIX
		0x2160+5,
		//ROMAN_NUMERAL_SEVEN
		0x2160+6,
		//ROMAN_NUMERAL_EIGHT
		0x2160+7,
		//ROMAN_NUMERAL_NINE
		0x2160+8,
		//ROMAN_NUMERAL_TEN
		0x2160+9,
		//CIRCLED_DIGIT_ONE
		0x2460,
		//CIRCLED_DIGIT_TWO
		0x2460+1,
		//CIRCLED_DIGIT_THREE
		0x2460+2,
		//CIRCLED_DIGIT_FOUR
		0x2460+3,
		//CIRCLED_DIGIT_FIVE
		0x2460+4,
		//CIRCLED_DIGIT_SIX
		0x2460+5,
		//CIRCLED_DIGIT_SEVEN
		0x2460+6,
		//CIRCLED_DIGIT_EIGHT
		0x2460+7,
		//CIRCLED_DIGIT_NINE
		0x2460+8,
		//CIRCLED_DIGIT_TEN
		0x2460+9,
		//CIRCLED_NUMBER_ELEVEN
		0x2460+10,
		//CIRCLED_NUMBER_TWELVE
		0x2460+11,
		//CIRCLED_NUMBER_THIRTEEN
		0x2460+12,
		//CIRCLED_NUMBER_FOURTEEN
		0x2460+13,
		//CIRCLED_NUMBER_FIFTEEN
		0x2460+14,
		//CIRCLED_NUMBER_SIXTEEN
		0x2460+15,
		//CIRCLED_NUMBER_SEVENTEEN
		0x2460+16,
		//CIRCLED_NUMBER_EIGHTEEN
		0x2460+17,
		//CIRCLED_NUMBER_NINETEEN
		0x2460+18,
		//CIRCLED_NUMBER_TWENTY
		0x2460+19,
		//焄
		'\u7104',
		//﨑
		'\ufa11',
		//瀨
		'\u7028',
		//曺
		'\u66fa',
		//髙
		'\u9ad9',
		//塚 (U+FA10)
		'\ufa10',
		//德
		'\u5fb7',
		//羽 (U+FA1E)
		'\ufa1e',
		//濵
		'\u6ff5',
		//栁
		'\u6801',
		//賴
		'\u8cf4',
	};
	public static final String bake2[] = new String[]{
		//FULLWIDTH_HYPHEN_MINUS
		HYPHEN_STR,
		//FULLWIDTH_MINUS_SIGN
		HYPHEN_STR,
		//FULLWIDTH_TILDE
		Character.toString( WAVE_DASH),
		//ROMAN_NUMERAL_ONE
		"[1]",
		"[2]",
		"[3]",
		"[4]",
		"[5]",
		"[6]",
		"[7]",
		"[8]",
		"[9]",
		"[10]",
		//CIRCLED_DIGIT_ONE
		"(1)",
		"(2)",
		"(3)",
		"(4)",
		"(5)",
		"(6)",
		"(7)",
		"(8)",
		"(9)",
		"(10)",
		//CIRCLED_NUMBER_ELEVEN
		"(11)",
		"(12)",
		"(13)",
		"(14)",
		"(15)",
		"(16)",
		"(17)",
		"(18)",
		"(19)",
		"(20)",
		//君
		"君",
		//崎
		"\u5d0e",
		//瀬
		"瀬",
		//曹
		"曹",
		//高
		"\u9ad8",
		//塚
		"\u585a",
		//徳
		"\u5fb3",
		//羽
		"羽",
		//濱
		"\u6ff1",
		//柳
		"柳",
		//頼
		"\u983c",
	};
	public static String replace(CharSequence src,Properties replaceProps) throws Exception{
		String strWk = toStringNotNull(src);
		if( isEmpty(strWk) ){
			return strWk;
		}
		Enumeration enumeration = replaceProps.propertyNames();
		while (enumeration.hasMoreElements()) {
			String target = (String) enumeration.nextElement();
			String replacement = replaceProps.getProperty(target);
			strWk = replace(strWk,target,replacement);
		}
		return strWk;
	}
	/**
	 * newStrがnullなら空文字で置換する
	 * 
	 * @param str
	 * @param oldStr
	 * @param newStr
	 * @return
	 * @throws Exception
	 */
	public static String replace2(String str, CharSequence oldStr,CharSequence newStr) throws Exception {
		newStr = (newStr == null ? "" : newStr);
		return str.replace(oldStr, newStr);
	}
	public static boolean isSpace(char aChar){
		if( aChar == SPACE
			|| aChar == BsUnicode.FULLWIDTH_SPACE.char_
		){
			return true;
		}else{
			return false;
		}
	}
	public static boolean isSpace(String str){
		if (length(str) != 1) {
			return false;
		}
		return isSpace(str.charAt(0));
	}
	/**
	 * 先頭からcodePointsに含まれる文字を取り除く
	 */
	public static String stripLeading(String src, int[] codePoints,
			boolean toNull) {
		if (src == null) {
			return null;
		}
		int idx = src.length();
		boolean isBreak = false;
		for (int i = 0; i < src.length(); i++) {
			if (Arrays.binarySearch(codePoints, src.codePointAt(i)) < 0) {
				idx = i;
				break;
			}
		}
		return toNull(src.substring(idx), toNull);
	}
	/**
	 * 末尾からcodePointsに含まれる文字を取り除く
	 */
	public static String stripTrailing(String src, int[] codePoints,
			boolean toNull) {
		if (src == null) {
			return null;
		}
		int idx = 0;
		boolean isBreak = false;
		for (int i = 0; i < src.length(); i++) {
			if (Arrays.binarySearch(codePoints,src.codePointAt(src.length() - i - 1)) < 0) {
				idx = src.length() - i;
				break;
			}
		}
		return toNull(src.substring(0, idx), toNull);
	}
	public static String strip(String src, int[] codePoints, boolean toNull) {
		return stripTrailing(stripLeading(src, codePoints, toNull), codePoints,
				toNull);
	}
	public static String strip(String src, boolean toNull) {
		return strip(src, STRIP_CODE_POINTS, toNull);
	}
	public static String strip(String src) {
		return strip(src, true);
	}
	public static String trimTrailing(String src) {
		if (src == null) {
			return null;
		}
		return src.replaceFirst("\\s+$", "");
	}
	public static int[] STRIP_CODE_POINTS = new int[] {
		BsUnicode.space.codePoint,
		BsUnicode.FULLWIDTH_SPACE.codePoint
	};
	public static int[] STRIP_CODE_POINTS_2 = new int[] {
		BsUnicode.space.codePoint,
		BsUnicode.noBreakSpace.codePoint,
		BsUnicode.FULLWIDTH_SPACE.codePoint
	};
	static {
		// binarySearch で検索するためソートしておく
		Arrays.sort(STRIP_CODE_POINTS);
		Arrays.sort(STRIP_CODE_POINTS_2);
	}
	/**
	 * 選択した文字列の前方から最初に現れる文字のインデックス を返します
	 */
	public static int indexOf(String src,String target){
		if( isEmpty(src) || isEmpty(target)){
			return -1;
		}
		return src.indexOf(target);
	}
	/**
	 * @param src
	 * @param targets
	 */
	public static int indexOf(String src,String ... targets){
		if( isEmpty(src) ){
			return -1;
		}
		String target;
		for (int i = 0; i < targets.length; i++) {
			target = targets[i];
			int index = indexOf(src,target);
			if( index >= 0){
				return index;
			}
		}
		return -1;
	}
	/**
	 * 大文字小文字を無視して indexOf する
	 */
	public static int indexOfIgnoreCase(String src,String target){
		return indexOf(toLowerCase(src),toLowerCase(target));
	}
	/** srcがprefixで始まるかチェック */
	public static boolean startsWith(String src,String prefix){
		if( isEmpty(src ) ){
			return false;
		}
		return src.startsWith(prefix);
	}
	public static boolean endsWith(String src,String suffix){
		if( isEmpty(src) ){
			return false;
		}
		return src.endsWith(suffix);
	}
	/**
	 * substring 例外を吐いたらnullを返す
	 * @param src
	 * @param beginIndex 負数ならnull
	 * @param endIndex 負数ならnull
	 * @return
	 */
	public static String substring(String src,int beginIndex,int endIndex){
		try {
			return src.substring(beginIndex, endIndex);
		}catch (Exception ex){
			return null;
		}
	}
	/**
	 * 前方からlengthの範囲以内の文字を返す
	 * @param src
	 * @param length
	 * @return
	 * @see #substring(String, int, int)
	 */
	public static String leftString(String src, int length) {
		if (length(src) <= length) {
			return src;
		}
		return substring(src, 0, length);
	}
	/**
	 * 後方からlengthの範囲以内の文字を返す
	 * @param src
	 * @param length
	 * @return
	 * @see #substring(String, int, int)
	 */
	public static String rightString(String src, int length) {
		if (length(src) <= length) {
			return src;
		}
		return src.substring(src.length() - length);
	}
	/**
	 * 範囲外を丸める substring
	 * 前方・後方どちらも指定可能
	 * @param str
	 * @param start 負数なら後方から数える
	 * @param end 負数なら後方から数える
	 * @return
	 */
	public static String substring2(String str, int start, int end) {
		if (str == null) {
			return null;
		} // handle negatives, which means last n characters
		if (end < 0) {
			end = str.length() + end; // remember end is negative
		}
		if (start < 0) {
			start = str.length() + start; // remember start is negative
		}

		if (end > str.length()) {
			end = str.length();
		}

		// check length next
		if (start > end) {
			return "";
		}

		if (start < 0) {
			start = 0;
		}
		if (end < 0) {
			end = 0;
		}
		return str.substring(start, end);
	}

	/**
	 * split Stringのものと同じだが、src==nullの時は空の配列を返す
	 * @param src
	 * @param regex 正規表現
	 * @param limit
	 * @return
	 */
	public static String[] split(String src,String regex,int limit){
		if( src == null){
			return new String[]{};
		}
		return src.split(regex,limit);
	}

	public static String[] split(String src,String regex){
		return split(src,regex,-1);//-1で末尾が空でもn個認識するようになる
	}

	/**
	 * 文字列を繰り返す　ab,3 -> "ababab"
	 * @param src
	 * @param cnt 繰り返し数
	 * @return
	 * @see #fill(char, int)
	 */
	public static String fill(CharSequence src,int cnt){
		if( isEmpty( src )){
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length()*cnt);
		for (int i = 0; i < cnt; i++) {
			sb.append(src);
		}
		return sb.toString();
	}
	public static String fill(char aChar,int cnt){
		return fill(Character.toString(aChar),cnt);
	}

	public static String fill(char[] chars,int cnt){
		return fill(new String(chars),cnt);
	}
	/**
	 * @param src
	 * @param length
	 * @param prefixChar
	 * @return
	 */
	public static String fillPrefix(CharSequence src, int length,
			char prefixChar) {
		if (isEmpty(src)) {
			return fill(prefixChar,length);
		}
		if( src.length() < length ){
			return fill(prefixChar,length - src.length()) + src;
		}
		return src.toString();
	}
	/**
	 * @param number
	 * @param len
	 * @param prefixChar
	 * @return
	 */
	public static String fillPrefix(Number number,int len,char prefixChar){
		String value = null;
		if( number!=null ){
			value = number.toString();
		}
		return fillPrefix(value, len,prefixChar);
	}
	public static String fillPrefix(Number number,int len){
		return fillPrefix(number,len,'0');
	}
	/**
	 * 必要文字数に足りない場合、fillCharを末尾に埋め込む
	 * @param src
	 * @param length
	 * @param fillChar
	 * @return
	 */
	public static String fillSuffix(CharSequence src, int length,
			char fillChar) {
		if (isEmpty(src)) {
			return fill(fillChar,length);
		}
		if( src.length() < length ){
			return src + fill(fillChar,length - src.length());
		}
		return  src.toString();
	}
	/**
	 * fillSuffixした上でlengthを超える部分を切り落とす
	 */
	public static String fillSuffixForce(CharSequence src, int length,
			char fillChar) {
		String tmpStr = fillSuffix(src,length,fillChar);
		return tmpStr.substring(0,length);
	}
	/**
	 * @param sb
	 */
	public static void clear(StringBuilder sb) {
		sb.delete(0, sb.length());
	}
	public static void lineSeparete(String src, List<String> strList) throws Exception {
		if (isEmpty(src)) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		int index = -1;
		char aChar = 0;
		char preChar = 0;
		while (true) {
			index++;
			if( index >= src.length() ){
				if( sb.length() > 0 ){
					strList.add( sb.toString() );
				}
				return;
			}
			aChar = src.charAt(index);
			switch (aChar) {
				case '\n':
					//\r\nの一部なので読み飛ばす
					if (preChar == '\r'){
						aChar = 0;
						break;
					}
					//\nを境界とする
					strList.add(sb.toString());
					clear(sb);
					break;
				case '\r':
					//\n\rの一部なので読み飛ばす
					if (preChar == '\n'){
						break;
					}
					//\rを境界とする
					strList.add(sb.toString());
					clear(sb);
					break;
				default:
					sb.append(aChar);
					break;
			}
			preChar = aChar;
		}
	}
	/**
	 * 改行で行に分割する
	 */
	public static List<String> lineSeparete(String src) throws Exception {
		List<String> strList = new ArrayList<String>();
		lineSeparete(src,strList);
		return strList;
	}
	public static List<String> lineSeparete2(String src) throws Exception {
		List<String> strList = new ArrayList<String>();
		if (isEmpty(src)) {
			return strList;
		}
		StringBuilder sb = new StringBuilder();
		int index = -1;
		char aChar = 0;
		char preChar = 0;
		while (true) {
			index++;
			if( index >= src.length() ){
				if( sb.length() > 0 ){
					strList.add( sb.toString() );
				}else{
					if (aChar == '\n' || aChar == '\r') {
						strList.add(null);
					}
				}
				return strList;
			}
			aChar = src.charAt(index);
			switch (aChar) {
				case '\n':
					//\r\nの一部なので読み飛ばす
					if (preChar == '\r') {
						break;
					}
				//\nを境界とする
				case '\r':
					strList.add(toNull(sb));
					clear(sb);
					break;
				default:
					sb.append(aChar);
					break;
			}
			preChar = aChar;
		}
	}

	/**
	 * nullを許可した文字列結合
	 * @param nullEnable falseならnullの要素を除外する
	 */
	public static String marge(Collection<?> elementCollection,String delimiter, boolean nullEnable ){
		StringBuilder sb = new StringBuilder();
		for( Object element : elementCollection ){
			if(element == null && !nullEnable){
				continue;
			}
			if( sb.length() > 0
				&& !isEmpty( delimiter)
			){
				sb.append(delimiter);
			}
			if( element != null){
				sb.append(element.toString());
			}
		}
		return sb.toString();
	}

	/**
	 * 文字列結合 nullを許可
	 */
	public static String marge(Collection<?> elementCollection,String delimiter ){
		return marge(elementCollection,delimiter,true);
	}
	/**
	 * 文字列結合 deliminatorなし, nullを許可
	 */
	public static String marge(Collection<?> elementCollection){
		return marge(elementCollection,null);
	}
	/**
	 * 配列の結合
	 * @param delimiter
	 * @param nullEnable falseならnullの要素を除外する
	 * @param array
	 * @return
	 */
	public static String margeArray(String delimiter,boolean nullEnable,Object array){
		List elementList = BsCollectionUtil.toList(array);
		return marge(elementList, delimiter,nullEnable);
	}
	/**
	 * 配列の結合 nullを許可
	 * @param delimiter
	 * @param values
	 * @return
	 */
	public static String margeArray(String delimiter,Object ... values){
		return margeArray(delimiter, true, values);
	}
	/**
	 * 配列の結合,deliminator なし , nullを許可
	 * @param values
	 * @return
	 */
	public static String margeArray2(Object ... values){
		return margeArray(null,values);
	}
	/**
	 * 先頭文字だけ大文字にする
	 * @param source
	 * @return
	 */
	public static String topCharToUpperCase(String source){
		return source.substring(0,1).toUpperCase()+source.substring(1);
	}
	/**
	 * 大文字・小文字を無視する
	 * @param strCollection
	 * @param str1
	 * @return
	 */
	public static boolean containsIgnoreCase(Collection<String> strCollection,String str1){
		str1 = toLowerCase(str1);
		for( String str : strCollection ){
			String str2 = toLowerCase(str);
			if( equals(str1,str2) ){
				return true;
			}
		}
		return false;
	}
	public static Object choiceNotNull(Object value1,Object value2,Object defaultValue){
		if( !isEmpty( value1) ){
			return value1;
		}else if( !isEmpty(value2) ){
			return value2;
		}else{
			return defaultValue;
		}
	}
	/**
	 * @param value1
	 * @param value2
	 * @return
	 */
	public static Object choiceNotNull(Object value1,Object value2){
		return choiceNotNull(value1, value2,null);
	}
	/**
	 * 0より大きい最初の値を返す
	 * @param value1
	 * @param value2
	 * @param defaultValue
	 * @return
	 */
	public static Number choiceNotNull(Number value1, Number value2,Number defaultValue) {
		if( value1.doubleValue() > 0 ){
			return value1;
		}else if( value2.doubleValue() > 0 ){
			return value2;
		}else{
			return defaultValue;
		}
	}
	/**
	 * @param value1
	 * @param value2
	 * @param defaultValue
	 * @return
	 */
	public static int choiceNotNull(int value1, int value2, int defaultValue) {
		Number number = choiceNotNull(new Integer(value1), new Integer(value2), new Integer(defaultValue));
		return number.intValue();
	}
	/**
	 * 空でない最初の値を文字列で返す
	 * @param value1
	 * @param value2
	 * @return
	 */
	public static String choiceNotNull(CharSequence value1,CharSequence value2){
		Object selectedValue = choiceNotNull((Object)value1, value2);
		String str = null;
		if( selectedValue!=null ){
			str = selectedValue.toString();
		}
		return str;
	}
	/**
	 * 末尾から一文字を取り出す
	 * @param str
	 * @return
	 */
	public static String getLastText(CharSequence str) {
		if (isEmpty(str)) {
			return null;
		}
		return str.subSequence(str.length()-1,str.length()).toString();
	}
	public static String extract(String str,String sep,int fromIndex){
		try {
			int index1 = str.indexOf(sep,fromIndex);
			if( index1 < 0 ){
				return null;
			}
			int index2 = str.indexOf(sep, index1 + 1);
			if( index2 < 0 ){
				return null;
			}
			return str.substring(index1 + 1,index2);
		}catch (Exception ex){
			return null;
		}
	}
	/**
	 * markで挟む <br>
	 * @param src
	 * @param mark 挟む文字列
	 * @return
	 */
	public static String sandwiche(Object src,String mark) {
		StringBuilder sb = new StringBuilder();
		if( !isEmpty(mark) ){
			sb.append(mark);
		}
		if( !isEmpty(src)){
			sb.append(src);
		}
		if( !isEmpty(mark) ){
			sb.append(mark);
		}
		return sb.toString();
	}
	/**
	 * singleQuotationで挟む
	 * @param src
	 * @return
	 */
	public static String singleQuotation(Object src) {
		return sandwiche(src, SINGLE_QUOTATION_STR);
	}
	/**
	 * doubleQuotationで挟む
	 * @param src
	 * @return
	 */
	public static String doubleQuotation(Object src) {
		return sandwiche(src, BsUnicode.quotationMark.string);
	}
	/**
	 * nullならnullを返す toString
	 * @param src
	 * @return
	 * @see #toStringNotNull(Object)
	 */
	public static String toString(Object src) {
		if( src == null ){
			return null;
		}else{
			return src.toString();
		}
	}

	/**
	 * nullなら空文字を返す toString
	 */
	public static String toStringNotNull(Object src){
		if( src != null ){
			return src.toString();
		}else{
			return "";
		}
	}

	/**
	 * charsの要素の文字の数を返す
	 * @param src
	 * @param chars
	 * @return
	 */
	public static int getCharCount(CharSequence src,char ... chars) {
		int count = 0;
		for (int i = 0; i < src.length(); i++) {
			char aChar = src.charAt(i);
			for (int j = 0; j < chars.length; j++) {
				if( aChar == chars[j] ){
					count++;
					break;
				}
			}
		}
		return count;
	}
	/**
	 * 文字列をエスケープ表記に変換する
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public static String escapEncode(CharSequence src) throws Exception{
		if( src == null ){
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length()+32);
		for (int i = 0; i < src.length(); i++) {
			char aChar = src.charAt(i);
			sb.append(escapEncode_L2(aChar));
		}
		return sb.toString();
	}
	/**
	 * <pre>
		0x00           ⇒       \0
		\b             ⇒       \b
		\t             ⇒       \t
		\n             ⇒       \n
		\f             ⇒       \f
		\r             ⇒       \r
		" (dblquote)   ⇒       \" (バックスラッシュ + ダブルクォーテーション)
		' (singlequote)   ⇒       \' (バックスラッシュ + シングルクォーテーション)
		'\' (backslash)⇒       \\  (バックスラッシュ２つ)
		それ以外        ⇒       そのまま
	 * </pre>
	 * @param aChar
	 * @return
	 * @throws Exception
	 */
	public static String escapEncode_L2(char aChar) throws Exception {
		switch (aChar)
		{
		case '\0' ://0
			return BACKSLASH_STR+"0";
		case '\b' ://8 \b
			return BACKSLASH_STR+"b";
		case '\t' ://9 \t
			return BACKSLASH_STR+"t";
		case '\n' ://10 \n
			return BACKSLASH_STR+"n";
		case '\f' ://12 \f
			return BACKSLASH_STR+"f";
		case '\r' ://13 \r
			return BACKSLASH_STR+"r";
		case '"' :
		case '\'' :
		case '\\' :
			return BACKSLASH_STR+aChar;
		default :
			return String.valueOf(aChar);
		}
	}

	/**
	 * エスケープ表記を復元する
	 * @param src
	 * @return
	 * @throws Exception
	 */
	public static String escapDecode(CharSequence src) throws Exception{
		if( src == null ){
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		char aChar = 0;
		char preChar = 0;
		boolean isEscape = false;
		for (int i = 0; i < src.length(); i++) {
			aChar = src.charAt(i);
			if (isEscape) {
				switch (aChar) {
					case 't' : //t
						sb.append(BsUnicode.HT.char_);
						isEscape = false;
						break;
					case 'n' : //n
						sb.append('\n');
						isEscape = false;
						break;
					case 'r' : //r
						sb.append('\r');
						isEscape = false;
						break;
					case '"' :
					case '\'' :
					case '\\' :
						sb.append(aChar);
						isEscape = false;
						break;
					default :
						if (!isEscapeSequenceStr(aChar)) {
							throw new Exception("エスケープコード後の文字が正しくありません。char="+aChar);
						}
						sb.append(toEscapeSequenceChar(aChar));
						isEscape = false;
						break;
				}
			}else {
				switch (aChar)
				{
					case '\\' :
						isEscape = true;
						break;
					default :
						sb.append(aChar);
				}
			}
			preChar = aChar;
		}
		return sb.toString();
	}
	/**
	 * null・空文字をtoNullに従ってnull化する
	 * @param src
	 * @return
	 */
	public static String toNull(CharSequence src,boolean toNull){
		if(isEmpty(src)){
			return toNull ? null : src.toString();
		}else{
			return src.toString();
		}
	}
	/**
	 * null・空文字をnull化する
	 * @param src
	 * @return
	 */
	public static String toNull(CharSequence src){
		return toNull(src,true);
	}
	/** nullなら空文字、それ以外はオブジェクトを文字列化する */
	public static String toNotNull(Object value){
		if( value == null ){
			return "";
		}else{
			return value.toString();
		}
		
	}
	
	/**
	 * 空でないデータのみをdelimiterで区切って追加する
	 * @param sb
	 * @param delimiter
	 * @param appendDatas
	 */
	public static void appendExceptEmpty(StringBuilder sb
		,CharSequence delimiter
		,Object... appendDatas){
		Object appendData;
		for (int i = 0; i < appendDatas.length; i++) {
			appendData = appendDatas[i];
			if( appendData == null ){
				//データなしは許可
				continue;
			}else{
				String fosStr = appendData.toString();
				if( isEmpty( fosStr ) ){
					continue;
				}
				if( !isEmpty(delimiter)
					&& !isEmpty(sb)
				){
					sb.append(delimiter);
				}
				sb.append(fosStr);
			}
		}
	}
	
	
	public static void appendExceptEmpty(StringBuilder sb
		,char delimiter
		,Object... appendDatas){
		appendExceptEmpty(sb, Character.toString( delimiter),appendDatas);
	}
	
	/**
	 * 空でないデータのみを区切り文字で連結する
	 * @param delimiter
	 * @param appendDatas
	 * @return
	 * @see #appendExceptEmpty(StringBuilder, CharSequence, Object...)
	 */
	public static StringBuilder toStringBuilderExceptEmpty(CharSequence delimiter
		,Object... appendDatas){
		StringBuilder sb = new StringBuilder();
		appendExceptEmpty(sb, delimiter, appendDatas);
		return sb;
	}
	
	/**
	 * 空でないデータのみを区切り文字で連結する
	 * @param delimiter
	 * @param appendDatas
	 * @return
	 * @see #appendExceptEmpty(StringBuilder, char, Object...)
	 */
	public static StringBuilder toStringBuilderExceptEmpty(char delimiter
		,Object... appendDatas){
		return toStringBuilderExceptEmpty(Character.toString(delimiter), appendDatas);
	}

	/**
	 * appendの代替え処理
	 * @param sb
	 * @param appendData データ無しの場合何もしない
	 */
	public static void append(StringBuilder sb, Object appendData){
		if( isEmpty(appendData) ){
			return;
		}
		sb.append(appendData);
	}
	/**  sbが空でなく appendData!=null なら添付する */
	public static void appendCaseOfNotEmpty(StringBuilder sb, Object appendData) {
		if (isEmpty(sb)) {
			return;
		}
		if( appendData != null ){
			sb.append(appendData);
		}
	}
	public static void appendCaseOfTestDataNotEmpty(StringBuilder sb,
			CharSequence testData,Object appendData) {
		if (isEmpty(testData)) {
			return;
		}
		if( appendData != null ){
			sb.append(appendData);
		}
	}	
	public static String appendCaseOfTestDataNotEmpty(CharSequence testData,CharSequence appendData) {
		if (isEmpty(testData)) {
			return "";
		}
		return appendData.toString();
	}
	public static StringBuilder appendWidthLineSeparator(StringBuilder sb,Object appendData) {
		sb.append(appendData);
		sb.append(BsRuntimeUtil.lineSeparator);
		return sb;
	}

	public static boolean withinRange(char aChar,char[] charRanges) throws Exception{
		if( aChar >= charRanges[0]
			&& aChar <= charRanges[1]
		){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * charRangeArrayのいずれかの範囲に含まれる文字のみを取り出す
	 * @param src
	 * @param charRangeArray
	 * @return
	 * @throws Exception
	 */
	public static String choiceChrars(CharSequence src,char[][] charRangeArray) throws Exception{
		if( src == null ){
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char aChar = src.charAt(i);
			for (int j = 0; j < charRangeArray.length; j++) {
				char[] charRange = charRangeArray[j];
				if (withinRange(aChar,charRange)) {
					sb.append(aChar);
					break;
				}
			}
		}
		return sb.toString();
	}

	public static String choiceChrars(CharSequence src,char[] charRanges) throws Exception{
		char[][] charRangeArray = new char[1][charRanges.length] ;
		charRangeArray[0] = charRanges ;
		return choiceChrars(src,charRangeArray);
	}
	
	/**
	 * 区切り文字で区切られたindex番目の値を返す
	 * 
	 * @param src
	 * @param delimiter
	 * @param index
	 * @return
	 */
	public static String valueOfEnumeration(CharSequence src,char delimiter,int index){
		if( isEmpty(src) ){
			return null;
		}
		int strLen = src.length();
		StringBuilder sb = new StringBuilder();
		int count = 0;
		char aChar = 0;
		for (int pos = 0; pos < strLen; pos++) {
			aChar = src.charAt(pos);
			if (aChar == delimiter) {
				if (count == index) {
					return sb.toString();
				}else {
					count++;
				}
				clear(sb);
			}else{
				sb.append(aChar);
			}
		}
		if( count != index
			|| ( aChar != delimiter
			&& sb.length()<=0 )
		){
			return null;
		}
		return sb.toString();
	}
	/**
	 * @see #valueOfEnumeration(CharSequence, char, int)
	 * @param src
	 * @param delimiter
	 * @param target
	 * @return
	 */
	public static int indexOfEnumeration(CharSequence src,char delimiter,CharSequence target){
		if( isEmpty(src) ){
			return -1;
		}
		int strLen = src.length();
		StringBuilder sb = new StringBuilder();
		int count = 0;
		char aChar = 0;
		for (int pos = 0; pos < strLen; pos++) {
			aChar = src.charAt(pos);
			if (aChar == delimiter) {
				if (equals(sb.toString(), target)) {
					return count;
				}
				count++;
				clear(sb);
			}else{
				sb.append(aChar);
			}
		}
		if (equals(sb.toString(), target)) {
			return count;
		}
		return -1;
	}
	/**
	 * 簡易的なトークナイズ java.util.StringTokenizer を使用
	 * @param src
	 * @param delimiter 一文字でもヒットすれば区切りする
	 * @param includeDelimiter
	 * @param doTrim
	 * @param tokenList
	 */
	public static void tokenize(String src,String delimiter,boolean includeDelimiter,boolean doTrim,List<String> tokenList){
		if (isEmpty(src)) {
			return ;
		}
		StringTokenizer  stringTokenizer = new StringTokenizer(src.toString(), delimiter, includeDelimiter);
		boolean tokenFlag =true;
		while (stringTokenizer.hasMoreTokens()) {
			String token = stringTokenizer.nextToken();
			if( token.equals( delimiter ) ){
				if( tokenFlag ){
					tokenList.add(null);
				}
				tokenFlag = true;
				continue;
			}
			if( doTrim ){
				token = strip(token);
			}
			tokenList.add(token);
			tokenFlag = false;
		}
	}
	public static List<String> tokenize(String src,String delimiter,boolean includeDelimiter,boolean doTrim){
		List<String> tokenList = new ArrayList<String>();
		tokenize(src, delimiter, includeDelimiter,doTrim, tokenList);
		return tokenList;
	}

	public static List<String> tokenize(String src,char delimiter,boolean includeDelimiter,boolean doTrim){
		String delimiter_str = Character.toString(delimiter);
		return tokenize(src,delimiter_str,includeDelimiter,doTrim);
	}
	
	/**
	 * length文字ずつに分割する
	 * @param src
	 * @param length
	 * @return
	 */
	public static List<String> splitByLength(String src,int length){
		List<String> strList = new ArrayList<String>();
		for (int i = 0; i < length(src); i+=length) {
			strList.add( substring2(src,i,i+length) );
		}
		return strList;
	}
	public static boolean isControlCharacter(char aChar){
		if( aChar >= CONTROL_START
			&&  aChar <= CONTROL_END ){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isHanLatinCharacter(char aChar){
		if(  aChar >= LATIN_START
			&& aChar <= LATIN_END
		){
			return true;
		}else{
			return false;
		}
	}
	public static String toLatinBasic(CharSequence src,int mode) throws Exception{
		if( src == null ){
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int pos = -1;
		while( true ){
			pos++;
			if( pos >= src.length() ){
				break;
			}
			char aChar = src.charAt(pos);
			if( aChar >= FULLWIDTH_LATIN_START //'！'
				&&  aChar <= FULLWIDTH_LATIN_END //'～'
			){
				sb.append((char)( aChar - FULLWIDTH_LATIN_OFFSET ));
				continue;
			}
			switch( aChar ){
			case '\u3000' :
				sb.append( SPACE );
				break;
			case ' ' :
				sb.append(aChar);
				break;
			default:
				switch (mode) {
				case MODE_ignore:
					sb.append(aChar);
					break;
				case MODE_remove:
					//該当しないコードをもつ文字は削除
					break;
				default:
					throw new Exception( "convert error:src='"+src+"' char1='"+aChar+"'");
				}
			}
		}
		return sb.toString();
	}
	public static String toLatinBasic(CharSequence src) throws Exception{
		return toLatinBasic(src,MODE_ignore);
	}
	public static String toZenLatinBasic(CharSequence src,int mode) throws Exception{
		if( src == null ){
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int pos = -1;
		while( true ){
			pos++;
			if( pos >= src.length() ){
				break;
			}
			char aChar = src.charAt(pos);
			if( aChar >= LATIN_START //'!'
				&&  aChar <= LATIN_END //'~'
			){
				sb.append( (char)( aChar + FULLWIDTH_LATIN_OFFSET ) );
				continue;
			}
			switch( aChar ){
			case '\u3000' :
				sb.append(aChar);
				break;
			case ' ' :
				sb.append( BsUnicode.FULLWIDTH_SPACE.chars );
				break;
			default:
				switch(mode){
				case MODE_ignore:
					sb.append(aChar);
					break;
				case MODE_remove:
					//該当しないコードをもつ文字は削除
					break;
				default:
					throw new Exception( "convert error:src='"+src+"' char1='"+aChar+"'");
				}
			}
		}
		return sb.toString();
	}
	public static String toZenLatinBasic(CharSequence src) throws Exception{
		return toZenLatinBasic(src,MODE_ignore);
	}
	
	public static String convNonSupportedtChar(CharSequence src) throws Exception{
		if( src == null ){
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		char aChar;
		for (int i = 0; i < src.length(); i++) {
			aChar = src.charAt(i);
			String tmpStr = null;
			for (int j = 0; j < bake1.length; j++) {
				if( aChar == bake1[j] ){
					tmpStr = bake2[j];
					break;
				}
			}
			if (tmpStr == null) {
				sb.append(aChar);
			}else{
				BsLogUtil.debug("'"+aChar+"' -> '"+tmpStr+"'");
				sb.append(tmpStr);
			}
		}
		return sb.toString();
	}
	public static Character checkNonSupportedtChar(CharSequence src) throws Exception{
		if( src == null ){
			return null;
		}
		for (int i = 0; i < src.length(); i++) {
			for (int j = 0; j < bake1.length; j++) {
				if( src.charAt(i) == bake1[j] ){
					return src.charAt(i);
				}
			}
		}
		return null;
	}
	
	public static String toCharCode(CharSequence src,int columnCount) throws Exception{
		StringBuilder sb = new StringBuilder();
		if( isEmpty(src) ){
			return sb.toString() ;
		}
		char aChar;
		for (int i = 0; i < src.length(); i++) {
			aChar = src.charAt(i);
			if ( (i+1)%columnCount == 1 && i > 0 ) {
				sb.append("\n");
			}else if( i > 0 ){
				sb.append("    ");
			}
			sb.append(aChar+" : "+BsNumberUtil.toHex(aChar));
		}
		return sb.toString();
	}
	public static String toCharCode(CharSequence src) throws Exception{
		return toCharCode(src,5);
	}
	public static String toCharCode(char aChar) throws Exception{
		return toCharCode(Character.toString( aChar));
	}
	
	/**
	 * 文字コードを表示する
	 * @param file
	 * @throws Exception
	 */
	public static void dispCharCode(File file) throws Exception{
		InputStream is = new FileInputStream(file);
		BufferedReader reader = new BufferedReader( new InputStreamReader(is) );
		char[] chars = new char[1];
		int pos=-1;
		while (true) {
			pos++;
			int readCode = reader.read(chars,0,1);
			if( readCode < 0 ){
				break;
			}
			char aChar = chars[0];
			BsLogUtil.info("'"+aChar+"' "+BsNumberUtil.toHex(aChar));
		}
		is.close();
	}
	/**
	 * 文字登場の位置リストを生成する
	 * @param src
	 * @param target
	 * @return
	 */
	public static List<Integer> createIndexList(String src,String target) {
		List<Integer> indexList = new ArrayList<Integer>();
		int pos=0;
		while (true) {
			pos = src.indexOf(target, pos);
			if(pos<0) break;
			indexList.add( new Integer(pos));
			pos+=target.length();
		}
		return indexList;
	}
	public static String[] toStringArray(Collection collection) {
		String[] array = new String[collection.size()];
		int index = 0;
		for (Object value : collection) {
			array[index] = toString(value);
			index++;
		}
		return array;
	}

	public static String toCsv(Collection collection,boolean withSpace){
		String delimiter = null;
		if( withSpace ){
			delimiter = COMMA_AND_SPACE ;
		}else{
			delimiter = COMMA_STR ;
		}
		return marge(collection,delimiter).toString();
	}

	/**
	 * comma + SPACE_STR で結合する
	 *
	 */
	public static final String COMMA_AND_SPACE = COMMA_STR + SPACE_STR ;
	
	public static String toCsv(Collection collection){
		return toCsv(collection,false);
	}
	public static String toCsv(boolean withSpace,Object ... objects) throws Exception {
		return toCsv(Arrays.asList(objects),withSpace);
	}
	public static String toCsv(Object ... objects) throws Exception {
		return toCsv(false,objects);
	}
	public static String toCsv(boolean withSpace,String ... strings) throws Exception {
		return toCsv(Arrays.asList(strings),withSpace);
	}
	public static String toCsv(String ... strings) throws Exception {
		return toCsv(false,strings);
	}
	public static String toSsv(Collection collection){
		return marge(collection,SPACE_STR).toString();
	}
	public static String toSsv(Object ... objects) {
		return toSsv(Arrays.asList(objects));
	}

	public static String capitalizeFirstLetter(String src){
		if (length(src) == 0) {
			return src ;
		}
		return src.substring(0,1).toUpperCase() + src.substring(1).toLowerCase();
	}
	/**
	 * CamelCaseの分割位置を表す正規表現
	 * 
	 * @see #splitCamelCase(CharSequence)
	 */
	public static final String camelCaseSplitRegex = "(?<=[A-Z])(?=[A-Z][a-z])" + "|(?<=[^A-Z])(?=[A-Z])" + "|(?<=[0-9])(?=[^A-Z0-9])" + "|(?=[0-9])(?<=[^0-9])" + "|(?<=[^A-Za-z0-9])(?=[a-z])" + "|(?=[^A-Za-z0-9])(?<=[A-Za-z])";
	private static Pattern camelCaseSplitPattern = null;
	/**
	 * @see #camelCaseSplitRegex
	 * @see #camelCaseSplitPattern
	 */
	public static Pattern getCamelCaseSplitPattern() {
		if (camelCaseSplitPattern == null) {
			camelCaseSplitPattern = Pattern.compile(camelCaseSplitRegex);
		}
		return camelCaseSplitPattern;
	}

	/**
	 * <pre>
	 * CamelCaseを分離する
	 * activePartnerId → "active","Partner","Id"
	 * </pre>
	 * @see #camelCaseSplitRegex
	 */
	public static String[] splitCamelCase(CharSequence src) {
		return getCamelCaseSplitPattern().split(src);
	}

	/***
	 * CamelCaseを分割し、各語の先頭を大文字にしてdelimiterで結合する
	 */
	public static String convFromCamelCase(CharSequence src, String delimiter) {
		String[] strArray = splitCamelCase(src);
		List<String> strList = new ArrayList<String>();
		for (int i = 0; i < strArray.length; i++) {
			strList.add(capitalizeFirstLetter(strArray[i]));
		}
		return marge(strList, delimiter);
	}

	/**
	 * ラベルとか自動生成する時に使う値を生成する
	 *
	 * <pre>
	 * activePartnerId -> Active Partner Id
	 * </pre>
	 */
	public static String camelCaseToLabel(CharSequence src) {
		return convFromCamelCase(src, BsUnicode.space.string);
	}

	/**
	 * <pre>
	 * 大文字・数字の境界でsepCharを挟み、小文字にして結合する。
	 * ex)　activePartnerId → active_partner_id
	 * 		ActivePartnerId → active_partner_id
	 * </pre>
	 */
	public static String changeCase(String src,char sepChar) {
		StringBuilder sb = new StringBuilder(src.length());
		int pos=-1;
		char preChar=0;
		while (true) {
			pos++;
			if( pos >= src.length() ){
				break;
			}
			char aChar = src.charAt(pos);
			if( pos == 0 ){
				//先頭
				sb.append(Character.toLowerCase(aChar));
			}else if (isAlphabetCapital(aChar)) {
				//---------------------------
				//英字大文字
				//---------------------------
				//大文字小文字の境界部でのみ分割対象とみなす
				if( preChar == sepChar
					||( isAlphabetCapital(preChar) )){
					//大文字が続く
				}else{
					sb.append(sepChar);
				}
				sb.append(Character.toLowerCase(aChar));
			}else if (isNumber(aChar)) {
				//---------------------------
				//数字
				//---------------------------
				//数字とそれ以外の境界部でのみ分割対象とみなす
				if( preChar == sepChar
					|| ( isNumber(preChar) )){
					//続けて
				}else{
					sb.append(sepChar);
				}
				sb.append(aChar);
			}else{
				sb.append(aChar);
			}
			
			preChar = aChar;
		}
		return sb.toString();
	}
	/**
	 * snake_case (スネークケース・蛇の背)に変更する <br>
	 * ＜省略した呼び方＞ <br>
	 * ・アンダースコアケース<br>
	 * ・アンダーバーケース<br>
	 * 
	 * @see #changeCase(String, char)
	 */
	public static String toSnakeCase(String src) {
		return changeCase(src,BsUnicode.underScore.char_);
	}

	/**
	 * kebab-case (ケバブケース)に変更する <br>
	 * ＜その他の呼び方＞ <br>
	 * ・スピナルケース <br>
	 * ・ハイフンケース
	 * 
	 * @see #changeCase(String, char)
	 */
	public static String toKebabCase(String src) {
		return changeCase(src,HYPHEN );
	}
	/**
	 * windows-31j の Charset
	 */
	private static final Charset WINDOWS31J = Charset.forName("windows-31j"); 
	/**
	 * 文字をwindows-31jでエンコードした時のバイト数を文字幅として返す。エンコードに失敗した場合は1
	 * @param c
	 * @return
	 */
	public static int widthInWindows31J(char c) throws Exception{
		int width = 1;
        try{
            CharBuffer charBuffer = CharBuffer.allocate(1).put(c);
            charBuffer.flip();
            ByteBuffer byteBuffer = WINDOWS31J.newEncoder().encode(charBuffer);
            width = byteBuffer.limit();
        }catch(Exception ex){
        	BsLogUtil.error(ex);
        }
        return width;
	}
	/**
	 * Windowsでの文字幅を加算する
	 * @param src
	 * @return
	 */
	public static int calcWidth(CharSequence src) throws Exception{
		if(src ==null ){
			return 0;
		}
		int width = 0;
		for (int i = 0; i < src.length(); i++) {
			char aChar = src.charAt(i);
			switch(aChar){
				case '\u00A0' :
					width += 1;
					break;
				default :
					width += widthInWindows31J(aChar);
			}
		}
		return width;
	}
	/**
	 * プレースホルダの形 ${str} に変形する
	 * @param str
	 * @return
	 */
	public static String toPlaceholder(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("${")
                .append(str)
                .append("}");
        return sb.toString();
    }
	
	
	/**
	 * <pre>
	 * サロゲートペアを考慮して、コードポイント単位で部分文字列を取得する
	 * </pre>
	 * 
	 * @see #substring2(String, int, int)
	 */
	public static String substringByCodePoint(String src,int beginIndex,int endIndex){
		if( src == null ){
			return null;
		}
		int realBegin = src.offsetByCodePoints(0, beginIndex);
        int realEnd = src.offsetByCodePoints(0, endIndex);
        return src.substring(realBegin, realEnd);
	}
	/**
	 * <pre>
	 * コードポイントのストリームを使って部分文字列を取得する
	 * </pre>
	 * @see #substringByCodePoint(String,int,int)
	 */
	public static String substringByStream(String src,int beginIndex,int endIndex){
		if( src == null ){
			return null;
		}
		return  src.codePoints()
			       .skip(beginIndex)
			       .limit(endIndex - beginIndex)
			       .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
			       .toString();
	}
	/**
	 * 絵文字などをカウントするのに使える
	 * @param str
	 * @return
	 */
	public static int codePointCount(String str){
		int lenOfChar = str.length(); //Returns the length of this string.
		return  str.codePointCount(0, lenOfChar);  //コードポイント単位の文字数
	}
	
	/**
	 * 高位サロゲートの数を数える
	 * @param str
	 * @return
	 */
	public static int surrogateCount(String str){
		int cnt = 0;
		for (int i = 0; i < str.length(); i++) {
			char aChar = str.charAt(i);
			if( Character.isHighSurrogate(aChar) ){
				cnt ++;
			}
		}
		return cnt;
	}
	
	//============================================================
	//============================================================
	//============================================================
	public static class TextReplace extends BsLoggableObject{

		protected CharSequence src;
		protected CharSequence target;
		protected CharSequence replacement;
		protected boolean caseSensitive;

		public StringBuilder replace(CharSequence src,CharSequence target,CharSequence replacement,boolean caseSensitive){
			this.src = src ;
			this.target = target ;
			this.replacement = replacement ;
			this.caseSensitive = caseSensitive ;
			started();

			StringBuilder sb = new StringBuilder();
			if( BsStringUtil.isEmpty(src) ){
				return sb;
			}
			if (BsStringUtil.isEmpty(target)) {
				if( src != null ){
					sb.append(src);
				}
				return sb;
			}
			String srcStr = null;
			if( src instanceof String ){
				srcStr = (String)src;
			}else{
				srcStr = src.toString();
			}
	        String srcWk = null;
	        if (caseSensitive) {
	        	srcWk = srcStr;
			}else{
				srcWk = srcStr.toUpperCase();
			}
			String str1Wk = null;
			if( target instanceof String ){
				str1Wk = (String)target;
			}else{
				str1Wk = target.toString();
			}
			if( !caseSensitive ){
				str1Wk = str1Wk.toUpperCase();
			}
			int index1 = -1;
			int index2 = 0;
			while (true) {
				index1 = srcWk.indexOf(str1Wk,index2);
				// パターンが見つからず -1 を返した場合ループを終える
				if(index1 < 0) break;
				found(index1,sb);
				String stbString = srcStr.substring(index2,index1);
				sb.append( stbString );
				if( !BsStringUtil.isEmpty(replacement) ){
					sb.append(replacement);
				}
				index2 = index1 + str1Wk.length();
			}
			String stbString = srcStr.substring(index2,srcWk.length());
			sb.append(stbString);
			finished();


			return sb;
		}

		protected void started() {
			
		}
		protected void finished() {
			
		}
		/** 
		 * 対象が見つかった時に呼ばれる
		 */
		protected void found(int index, StringBuilder beforeStr){}
	}
	
	
	
}
