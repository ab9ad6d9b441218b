/*
 * Normalizes whitespace in search text, splits keywords on spaces and turns them into a
 * partial-match SQL clause for one column. One instance is created on the first getInstance call
 * through a nested holder class.
 */
package jp.co.talrilia.etc.sql;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.context.SqlContext;

public class EtcSearchUtil extends BsLoggableObject {

	private static final class SingletonHolder {
		private static final EtcSearchUtil instance = new EtcSearchUtil();
	}

	public static EtcSearchUtil getInstance() {
		return SingletonHolder.instance;
	}

	private EtcSearchUtil() {
	}

	/**
	 * 改行・タブ・連続する空白を1つのスペースにまとめ、先頭の空白を削除する
	 */
	public String removeWSpace(String src) throws Exception {

		// Stays null when BsStringUtil.isEmpty reports the input empty. For "\ta\r\n\r\nb  c " the
		// steps give "\ta\nb  c ", "\ta b  c ", " a b  c ", " a b c ", then "a b c "; a trailing
		// space is kept.
		String result = null;
		if (!BsStringUtil.isEmpty(src)) {
			result = src.replaceAll("\\R+", "\n");
			result = result.replaceAll("\\r?\\n", BsUnicode.space.string);
			result = result.replaceAll("\\t", BsUnicode.space.string);
			result = result.replaceAll("\\s+", BsUnicode.space.string);
			result = result.replaceAll("^[\\s\\p{Z}]+", "");
		}
		return result;
	}

	public EtcSearchContext parseKeyword(String keyword) throws Exception {

		EtcSearchContext searchContext = new EtcSearchContext();
		String[] strings = BsStringUtil.split(keyword, BsUnicode.space.string);
		// The ArrayList copy lets strList grow or shrink; the list from Arrays.asList alone is
		// fixed-size.
		searchContext.strList = new ArrayList<>(Arrays.asList(strings));

		return searchContext;
	}

	public String createFormula(SqlContext sqlContext, EtcSearchContext searchContext, String columnName) throws Exception {

		String clause;
		// Each keyword in strList becomes a partial-match pattern on columnName; both boolean
		// flags are passed as true.
		clause = sqlContext.createPatternMatchClause(columnName, SqlConstants.PatternMatch.partialMatch, true, true, searchContext.strList);
		return clause;
	}

}
