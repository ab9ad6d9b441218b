/*
 * Encodes a collection of values as one string, wrapping each value in STRAT and END and joining
 * the elements with DELIMITER, and decodes such strings back. Encoding runs toElement, then
 * elementCollectionToEnum. Decoding splits on DELIMITER and strips the markers. getIndex and
 * contains look for the wrapped element as a substring. createWhereCondition turns each element
 * into one OR-joined SQL term.
 */
package jp.co.talrilia.etc.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * EtcEnumStr のユーティリティ.
 */
public class EtcEnumStrUtil {
	
	/**
	 * コンストラクタ.
	 */
	private EtcEnumStrUtil() {}
	
	/** 列挙の区切り文字 */
	public static final String DELIMITER = 
		BsStringUtil.COMMA_STR;
	/** エレメントの始まり */
	public static final String STRAT = 
		BsStringUtil.PARENTHESES_STRAT_STR;
	/** エレメントの終わり */
	public static final String END = 
		BsStringUtil.PARENTHESES_END_STR;
	
	/**
	 * 値をエレメントに変換.
	 * @param value 値
	 * @return エレメント
	 */
	public static String toElement(final Object value) throws Exception {
		// Null is rejected so every element has a value between its markers; getIndex, contains
		// and addValue throw on a null value.
		if (value == null) {
			final String msg = "value is null.";
			throw new Exception(msg);
		}
		final String str = BsStringUtil.toString(value);
		return STRAT + str + END;
	}
	
	/**
	 * 値コレクションをエレメントリストに変換.
	 * @param valueCollection 値コレクション
	 * @return エレメントリスト
	 */
	public static List<String> toElementList(
		final Collection<?> valueCollection
	) throws Exception {
		List<String> elementList = new ArrayList<String>();
		for(Object value : valueCollection) {
			elementList.add(toElement(value));
		}
		return elementList;
	}	
	
	/**
	 * エレメントコレクションをEtcEnumStr列挙に変換.
	 * @param elementCollection エレメントコレクション
	 * @return EtcEnumStr列挙文字列
	 */
	public static String elementCollectionToEnum(
		final Collection<?> elementCollection
	) throws Exception {
		// An empty collection gives null rather than an empty string; decoding null or an empty
		// string gives an empty list.
		if (elementCollection.size() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int index = -1;
		for(Object element : elementCollection) {
			++ index;
			// DELIMITER goes before every element except the first.
			if (index > 0) {
				sb.append(DELIMITER);
			}
			sb.append(element);
		}
		return sb.toString();
	}
	
	/**
	 * 値コレクションをEtcEnumStr列挙に変換.
	 * @param valueCollection 値コレクション
	 * @return EtcEnumStr列挙
	 */
	public static String valueCollectionToEnum(
		final Collection<?> valueCollection
	) throws Exception {
		List<String> elementList = toElementList(valueCollection);
		return elementCollectionToEnum(elementList);
	}
	
	/**
	 * EtcEnumStr列挙をエレメントリストに変換.
	 * @param enumStr EtcEnumStr列挙
	 * @return エレメントリスト
	 */
	public static List<String> toElementList(
		final String enumStr
	) throws Exception {
		List<String> elementList = null;
		if (BsStringUtil.isEmpty(enumStr)) {
			// A fresh ArrayList, like the copy of the split array below, stays growable so
			// addValue can append to it.
			elementList = new ArrayList<String>();
			return elementList;
		}
		// Limit 0 drops trailing empty strings, and a value containing DELIMITER comes back as
		// separate elements.
		String[] elementArray = enumStr.split(DELIMITER, 0);
		elementList = new ArrayList<String>(Arrays.asList(elementArray));
		return elementList;
	}	
	
	/**
	 * EtcEnumStr列挙を値リストに変換.
	 * @param enumStr EtcEnumStr列挙
	 * @return 値リスト
	 */
	public static List<String> toValueList(
		final String enumStr
	) throws Exception {
		List<String> elementList = toElementList(enumStr);
		List<String> valueList = new ArrayList<String>();
		for(int i = 0; i < elementList.size(); i++) {
			String element = elementList.get(i);
			// Removes exactly one character at each end of the element.
			String valus = element.substring(1, element.length() - 1);
			valueList.add(valus);
		}
		return valueList;
	}	
	
	/**
	 * EtcEnumStr列挙から値によるインデックスを取得.
	 * @param enumStr EtcEnumStr列挙
	 * @param value 値
	 * @return インデックス
	 */
	public static int getIndex(
		final String enumStr,
		final String value
	) throws Exception {
		if (BsStringUtil.isEmpty(enumStr)) {
			return -1;
		}
		String element = toElement(value);
		// The result is a character offset, not an element position; for example, the second
		// element's offset is the first element's length plus DELIMITER's length.
		return enumStr.indexOf(element);
	}
	
	/**
	 * EtcEnumStr列挙から値による有無判定.
	 * @param enumStr EtcEnumStr列挙
	 * @param value 値
	 * @return 有無
	 */
	public static boolean contains(
		final String enumStr,
		final String value
	) throws Exception {
		if (getIndex(enumStr, value) >= 0) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * EtcEnumStr列挙に値を追加.
	 * <br>末尾に値を追加する。
	 * @param enumStr EtcEnumStr列挙
	 * @param value 値
	 * @param duplicate 重複の可否
	 * @return EtcEnumStr列挙
	 */
	public static String addValue(
		final String enumStr,
		final String value,
		final boolean duplicate
	) throws Exception {
		String element = toElement(value);
		List<String> elementList = toElementList(enumStr);
		// With duplicate false, an existing element returns the input string unchanged; otherwise
		// the element is appended, and an empty input yields just that element.
		if (!duplicate) {
			if (elementList.contains(element)) {
				return enumStr;
			}
		}
		elementList.add(element);
		return elementCollectionToEnum(elementList);
	}
	
	/**
	 * EtcEnumStrをもとに列挙型のwhere条件セット（OR条件）を作成.
	 * <br>エレメントの参照型で作成する。
	 * @param sqlContext SQLコンテキスト
	 * @param tableName テーブル名
	 * @param columnName カラム名
	 * @param enumStr EtcEnumStr列挙
	 * @return where条件
	 */
	public static String createWhereCondition(
		final SqlContext sqlContext,
		final String tableName,
		final String columnName,
		final String enumStr
	) throws Exception {
		if (BsStringUtil.isEmpty(enumStr)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		List<String> elementList = toElementList(enumStr);
		for(int i = 0; i < elementList.size(); i++) {
			String element = elementList.get(i);
			if (i > 0) {
				sb.append(" OR ");
			}
			// Each term is "table." (omitted for an empty table name) plus the column and
			// sqlContext.toKeyword(element); terms are joined with " OR " and wrapped in
			// parentheses.
			if (!BsStringUtil.isEmpty(tableName)) {
				sb.append(tableName + ".");
			}
			sb.append(columnName + sqlContext.toKeyword(element));
		}
		return "(" + sb + ")";
	}
	
	/**
	 * EtcEnumStr列挙からIDのリストへの変換.
	 * <br>エレメントからIntegerへ変換する。
	 * @param enumStr EtcEnumStr列挙
	 * @return IDのリスト
	 */
	public static List<Integer> toIdList(
		final String enumStr	
	) throws Exception {
		List<String> elementList = toElementList(enumStr);
		List<Integer> valueList = new ArrayList<Integer>();
		for(int i = 0; i < elementList.size(); i++) {
			String valueStr = elementList.get(i);
			// Removes every marker occurrence, not just the ends, before parsing the integer.
			valueStr = valueStr.replace(STRAT, "");
			valueStr = valueStr.replace(END, "");
			valueList.add(BsNumberUtil.parseInteger(valueStr));
		}
		return valueList;
	}

}
