/*
 * Static helpers that turn metadata and screen input conditions into SQL pieces: ORDER BY strings,
 * a basic select query, and WHERE element trees. createWhereClause_L2 is the central path. It
 * picks the handling by control type and then by SQL type, sends text and number input through
 * SqlConditionParser via textProc or the number handler, and builds date and boolean conditions
 * directly from SqlContext. Parser output is copied into XdtsWhereElement trees by toXdtsWhere and
 * toXdtsWhereElement. A non-empty result is wrapped in one group element, which XdtsQueryCreator
 * later renders in parentheses.
 */
package jp.co.talrilia.module.xdts.common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.etc.model.EtcColumnCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsOption;
import jp.co.talrilia.module.xdts.model.v001.XdtsOrderBy;
import jp.co.talrilia.module.xdts.model.v001.XdtsOrderByElement;
import jp.co.talrilia.module.xdts.model.v001.XdtsWhere;
import jp.co.talrilia.module.xdts.model.v001.XdtsWhereElement;
import jp.co.talrilia.sql.SqlConditionParser;
import jp.co.talrilia.sql.SqlConditionParserHint;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlType;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;
import jp.co.talrilia.sql.model.SqlWhereQuery;

/**
 * SQL条件ユーティリティ
 *
 */
public class XdtsSqlConditionUtil {

	// インスタンス化禁止
	private XdtsSqlConditionUtil() {}

	// MmdIndex → orderByList(フィールド名リスト - (order by))
	public static List<String> createOrderByList(MmdIndex mmdIndex) throws Exception {
		// One entry per index element, in index order. A descending element gets " DESC" appended,
		// for example "created DESC".
		List<String> orderByList = new ArrayList<String>();
		for(int i=0; i<mmdIndex.indexElementList.size(); i++) {
			MmdIndexElement indexElement = mmdIndex.indexElementList.get(i);
			StringBuilder sb = new StringBuilder();
			sb.append(indexElement.columnName);
			if(!indexElement.isAscending) sb.append(" DESC");
			orderByList.add(sb.toString());
		}
		return orderByList;
	}

	// xdtsOrderBy → order byよりあとのがある文字列をかえす
	public static String toOrderByString(XdtsOrderBy xdtsOrderBy) throws Exception{
		// Example: elements name (ascending) and date (descending) give "name, date DESC"; an
		// empty list gives "".
		StringBuilder sb = new StringBuilder();
		for(int i=0 ; i<xdtsOrderBy.orderByElementList.size(); i++) {
			XdtsOrderByElement orderByElement = xdtsOrderBy.orderByElementList.get(i);
			if(i>0) sb.append(", ");
			sb.append(orderByElement.name);
			if(!orderByElement.isAscending){
				sb.append(" DESC");
			}

		}
		return sb.toString();
	}

	// sqlContext,mmdModel → selectQuery(select句とfrom句がはいる)
	public static SqlSelectQuery createSelectQuery(SqlContext sqlContext, MmdModel mmdModel) throws Exception {

		// select句とfrom句をいれる
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		// The select list holds every column name from the model, and FROM is just the model's
		// table name, with no WHERE.
		List<String> tableColumnNameList = MmdUtil.toTableColumnNameList(mmdModel);

		// select句の設定
		selectQuery.getSelectColumnList().addAll(tableColumnNameList);

		// from句の設定
		selectQuery.setFromClause(mmdModel.tableName);

		return selectQuery;
	}

	/**
	 * カラム条件からwhere条件を作成し、xdtsWhereに追加する。
	 *
	 * @param sqlContext
	 * @param xdtsWhere
	 * @param columnCondition
	 * @param controlContext
	 * @throws Exception
	 */
	public static void createWhereClause(SqlContext sqlContext, XdtsWhere xdtsWhere,
		EtcColumnCondition columnCondition, XdtsControlContext controlContext) throws Exception {
		List<XdtsWhereElement> whereElementList = createWhereClause_L2(sqlContext,
			controlContext, columnCondition);
		// Null means the condition produced nothing; xdtsWhere is then left unchanged.
		if (whereElementList != null) {
			xdtsWhere.whereElementList.addAll(whereElementList);
		}
	}

	/**
	 * Returns null when the value is empty, when the control or SQL type has no matching branch,
	 * or when no element is built. Otherwise it returns a one-element list: a group whose logical
	 * comes from controlContext and whose children are all the conditions built here.
	 */
	public static List<XdtsWhereElement> createWhereClause_L2(SqlContext sqlContext,
		XdtsControlContext controlContext, EtcColumnCondition columnCondition) throws Exception {
		// 条件の作成
		List<XdtsWhereElement> whereElementList = null;
		// 文字列チェック
		if (BsStringUtil.isEmpty(columnCondition.value)) return whereElementList;

		whereElementList = new ArrayList<XdtsWhereElement>();

		if (controlContext.controlType == XdtsConstants.ControlType.Text) {
			// テキスト
			if (SqlUtil.isText(columnCondition.sqlTypeId)) {
				whereElementList.addAll(textProc(sqlContext, controlContext, columnCondition,
					columnCondition.value));
			} else if (SqlUtil.isNumber(columnCondition.sqlTypeId)) {
				// 数値
				whereElementList.addAll(nuｍbertProc(sqlContext, controlContext, columnCondition,
					columnCondition.value));
			}
		} else if (controlContext.controlType == XdtsConstants.ControlType.Select ||
			controlContext.controlType == XdtsConstants.ControlType.CheckBox ||
			controlContext.controlType == XdtsConstants.ControlType.RadioButton) {
			// The value is read as a CSV row of selected option values.
			List<String> valueList = BsCsvUtil.parseCsvRow(columnCondition.value, true);
			List<String> matchedValueList = new ArrayList<String>();
			for (int i=0; i<controlContext.optionList.size(); i++) {
				XdtsOption option = controlContext.optionList.get(i);
				for (int j=0; j<valueList.size(); j++) {
					String value = valueList.get(j);
					// Each option is checked against every selected value. A plain option records
					// the match and stops scanning for that option. An SQL option adds its own
					// value as an AND formula and keeps scanning.
					if (BsStringUtil.equals(option.value, value)) {
						BsLogUtil.debug("  option.value=" + option.value + " isSql=" + option.isSql + " value=" + value);
						if (!option.isSql) {
							matchedValueList.add(value);
							break;
						}
						XdtsWhereElement whereElement = new XdtsWhereElement();
						whereElement.setLogical_AND();
						whereElement.setFormula(option.value);
						whereElementList.add(whereElement);
					}
				}
			}
			// Only plain matches are rejoined as CSV, so values that match no option never reach
			// the text, number or boolean handling.
			String matchedCsv = BsCsvUtil.toCsv(matchedValueList, true);
			// テキスト
			if (SqlUtil.isText(columnCondition.sqlTypeId)) {
				whereElementList.addAll(textProc(sqlContext, controlContext, columnCondition,
					matchedCsv));
			} else if (SqlUtil.isNumber(columnCondition.sqlTypeId)) {
				// 数値
				whereElementList.addAll(nuｍbertProc(sqlContext, controlContext, columnCondition,
					matchedCsv));
			} else if (SqlUtil.isBoolean(columnCondition.sqlTypeId)) {
				// For boolean columns, only the BIT SQL type is handled; any other boolean type
				// throws UnsupportedOperationException. Nothing is added when the matched CSV does
				// not parse to a boolean.
				Boolean bool = BsBooleanUtil.parseBoolean(matchedCsv, true);
				if (bool != null) {
					XdtsWhereElement whereElement = new XdtsWhereElement();
					whereElement.setLogical_AND();
					if (columnCondition.sqlTypeId == SqlType.BIT.id) {
						// sql_bool
						whereElement.setFormula(sqlContext.toCondition_boolean(
							columnCondition.filedName, bool, true));
					}  else {
						throw new UnsupportedOperationException("sqlType=" + SqlUtil.toJdbcType(columnCondition.sqlTypeId)
							+ " controlType=" + controlContext.controlType + " filedName=" +
							columnCondition.filedName);
					}
					whereElementList.add(whereElement);
				}
			}
		} else if (controlContext.controlType == XdtsConstants.ControlType.Date
			|| controlContext.controlType == XdtsConstants.ControlType.DateTime) {
			// 日付
			List<String> valueList = BsCsvUtil.parseCsvRow(columnCondition.value, true);
			// The first CSV value is the period start and the second is the end. The element is
			// built when at least one of them yields a calendar.
			Calendar calendarFrom = BsTimeUtil.toCalendar(BsCollectionUtil.getElement(valueList, 0,
				false));
			Calendar calendarTo = BsTimeUtil.toCalendar(BsCollectionUtil.getElement(valueList, 1,
				false));
			if (calendarFrom != null || calendarTo != null) {
				XdtsWhereElement whereElement = new XdtsWhereElement();
				XdtsUtil.setLogical(controlContext, whereElement);
				// The formula depends on column type: DATE uses a date period, TIMESTAMP a
				// datetime period, and INTEGER a yyyyMMdd period. Any other type throws
				// UnsupportedOperationException.
				if (columnCondition.sqlTypeId == SqlType.DATE.id) {
					// 日付
					whereElement.setFormula(sqlContext.toCondition_period_date(
						columnCondition.filedName, calendarFrom, calendarTo));
				} else if (columnCondition.sqlTypeId == SqlType.TIMESTAMP.id) {
					// 日時
					whereElement.setFormula(sqlContext.toCondition_period_datetime(
						columnCondition.filedName, calendarFrom, calendarTo, true));
				} else if (columnCondition.sqlTypeId == SqlType.INTEGER.id) {
					// yyyyMMdd
					whereElement.setFormula(sqlContext.toCondition_period_yyyyMMdd(
						columnCondition.filedName, BsTimeUtil.toYyyyMMdd(calendarFrom),
						BsTimeUtil.toYyyyMMdd(calendarTo)));
				} else {
					throw new UnsupportedOperationException("sqlType=" + SqlUtil.toJdbcType(columnCondition.sqlTypeId)
						+ " controlType=" + controlContext.controlType + " filedName=" +
						columnCondition.filedName);
				}
				whereElementList.add(whereElement);
			}
		}

		List<XdtsWhereElement> resultList = null;
		if (!BsCollectionUtil.isEmpty(whereElementList)) {
			// Wrapping puts all conditions for this column into one group, so the column's logical
			// operator applies to the group as a whole.
			XdtsWhereElement whereElement = new XdtsWhereElement();
			XdtsUtil.setLogical(controlContext, whereElement);
			whereElement.whereElementList.addAll(whereElementList);
			resultList = new ArrayList<XdtsWhereElement>();
			resultList.add(whereElement);
		}
		return resultList;
	}

	/**
	 * 文字列検索の処理を行う。
	 *
	 * @param sqlContext
	 * @param controlContext
	 * @param columnCondition
	 * @param value CSV形式
	 * @return
	 * @throws Exception
	 */
	public static List<XdtsWhereElement> textProc(SqlContext sqlContext,
		XdtsControlContext controlContext, EtcColumnCondition columnCondition, String value)
		throws Exception {
		// The parser fills sqlWhereQuery with conditions on the named field, using the
		// pattern-match mode from createParserHint.
		SqlWhereQuery sqlWhereQuery = new SqlWhereQuery();
		// 文字列検索
		SqlConditionParserHint conditionParserHint = createParserHint(controlContext);
		SqlConditionParser.getInstance().parseCondition(sqlWhereQuery, sqlContext,
			columnCondition.filedName, value, conditionParserHint);
		List<XdtsWhereElement> whereElementList = createWhereElementList(sqlWhereQuery);
		return whereElementList;
	}

	/**
	 * 数値検索の処理を行う。
	 *
	 * @param sqlContext
	 * @param controlContext
	 * @param columnCondition
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public static List<XdtsWhereElement> nuｍbertProc(SqlContext sqlContext,
		XdtsControlContext controlContext, EtcColumnCondition columnCondition, String value)
		throws Exception {
		SqlWhereQuery sqlWhereQuery = new SqlWhereQuery();
		// 数値検索
		SqlConditionParserHint conditionParserHint = createParserHint(controlContext);
		// Same flow as textProc, but through the parser's number-specific entry point.
		SqlConditionParser.getInstance().parseCondition4Number(sqlWhereQuery,
			sqlContext, columnCondition.filedName, value, conditionParserHint);
		List<XdtsWhereElement> whereElementList = createWhereElementList(sqlWhereQuery);
		return whereElementList;
	}

	public static SqlConditionParserHint createParserHint(XdtsControlContext controlContext)
		throws Exception {
		SqlConditionParserHint conditionParserHint = new SqlConditionParserHint();
		// パターンマッチ
		conditionParserHint.patternMatch = controlContext.patternMatch;
		// A missing pattern-match mode falls back to partial match and logs a warning.
		if (conditionParserHint.patternMatch == null) {
			conditionParserHint.patternMatch = SqlConstants.PatternMatch.partialMatch;
			BsLogUtil.warning("controlContext.patternMatch=" + controlContext.patternMatch);
		}
		return conditionParserHint;
	}

	public static List<XdtsWhereElement> createWhereElementList(SqlWhereQuery sqlWhereQuery)
		throws Exception {
		// Copies the converted top-level elements into a new list; the result is empty, not null,
		// when the parser produced nothing.
		List<XdtsWhereElement> whereElementList = new ArrayList<XdtsWhereElement>();
		XdtsWhere xdtsWhere = toXdtsWhere(sqlWhereQuery);
		if (!BsCollectionUtil.isEmpty(xdtsWhere.whereElementList)) {
			for (XdtsWhereElement xdtsWhereElement : xdtsWhere.whereElementList) {
				whereElementList.add(xdtsWhereElement);
			}
		}
		return whereElementList;
	}

	public static XdtsWhere toXdtsWhere(SqlWhereQuery sqlWhereQuery) throws Exception {
		XdtsWhere xdtsWhere = new XdtsWhere();
		for (SqlWhereElement sqlWhereElement : sqlWhereQuery.getWhereElementList()) {
			XdtsWhereElement xdtsWhereElement = toXdtsWhereElement(sqlWhereElement);
			xdtsWhere.whereElementList.add(xdtsWhereElement);
		}
		return xdtsWhere;
	}

	/**
	 * Recursive copy: logical, formula and each child are converted in order, so the result has
	 * the same nesting as the parser's tree.
	 */
	public static XdtsWhereElement toXdtsWhereElement(SqlWhereElement sqlWhereElement) throws Exception {
		XdtsWhereElement xdtsWhereElement = new XdtsWhereElement();
		xdtsWhereElement.setLogical(sqlWhereElement.getLogical());
		xdtsWhereElement.setFormula(sqlWhereElement.getFormula());
		if (!BsCollectionUtil.isEmpty(sqlWhereElement.whereElementList)) {
			for (SqlWhereElement childSqlWhereElement : sqlWhereElement.whereElementList) {
				XdtsWhereElement childXdtsWhereElement = toXdtsWhereElement(childSqlWhereElement);
				xdtsWhereElement.whereElementList.add(childXdtsWhereElement);
			}
		}
		return xdtsWhereElement;
	}

}
