/*
 * Builds XdtsControlContext descriptions of form controls from MmdField metadata and from fixed
 * clause kinds (select, from, where, order by, row limit), provides literal "${...}" placeholder
 * and log-text helpers, and walks a JSqlParser SELECT tree. createExtractionCondition calls
 * createControlContextList, which runs createGeneralContext per field; that in turn uses
 * isTextType/isNumberType, setColumnCount and setForBoolean to pick and size the control. The
 * parse overloads only write debug lines: parse(String) leads to parse(Select) and then
 * parse(SelectBody), which branches to PlainSelect or SetOperationList. Those recurse back into
 * parse(SelectBody) through UNION members and through subqueries in FROM. No state is shared
 * between calls; sortControlContext orders the produced contexts by displayOrder.
 */
package jp.co.talrilia.module.xdts.common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsSortUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.mmdx.MmdxUtil;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsOption;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.SqlWords;

import net.sf.jsqlparser.Model;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.relational.ComparisonOperator;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.GroupByElement;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperation;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

/**
 * SqlQueryTemplateユーティリティ
 */
public final class XdtsSqlParserUtil {

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private XdtsSqlParserUtil() {
	}

	/**
	 * 文字列置換(最初だけ).
	 * <p>
	 *
	 * @param src
	 * @param target
	 * @param replacement
	 * @return
	 */
	public static String replaceFirst(String src, String target, String replacement) {
		// An empty src gives "" rather than null, and an empty target returns src unchanged. An
		// empty replacement becomes "", so the first match is simply deleted.
		StringBuilder sb = new StringBuilder();
		if (BsStringUtil.isEmpty(src)) {
			return sb.toString();
		}
		if (BsStringUtil.isEmpty(target)) {
			sb.append(src);
			return sb.toString();
		}
		if (BsStringUtil.isEmpty(replacement)) {
			replacement = "";
		}

		// Plain indexOf, not a regex as in String.replaceFirst, so "$", "{" and "}" in target such
		// as "${SubSelect-3}" are matched literally. Example: replaceFirst("a ${x} b ${x}",
		// "${x}", "1") finds index 2 and returns "a 1 b ${x}".
		int index = src.indexOf(target);
		if (index < 0) {
			// 対象なしの場合は元の文字列を返す
			sb.append(src);
			return sb.toString();
		}

		sb.append(src.substring(0, index));
		sb.append(replacement);
		// Skips past the matched text; only the first occurrence is replaced and any later ones
		// stay.
		sb.append(src.substring(index + target.length()));

		return sb.toString();
	}

	/**
	 * placeholderを取得.
	 * <p>
	 *
	 * @param src
	 * @return ${src}をbuilder
	 * @throws Exception
	 */
	public static String toPlaceholder(String src) throws Exception {
		// No check on src, so a null src yields "${null}" through StringBuilder.append.
		StringBuilder sb = new StringBuilder();
		sb.append("${");
		sb.append(src);
		sb.append("}");

		return sb.toString();
	}

	/**
	 * サブ問い合わせ名称取得.
	 * <p>
	 *
	 * @param selectContextId
	 * @return
	 * @throws Exception
	 */
	public static String toSubSelectName(int selectContextId) throws Exception {
		// For example, id 3 gives "SubSelect-3". toPlaceholderSubSelect wraps this as
		// "${SubSelect-3}", a marker that replaceFirst can later locate literally.
		return new StringBuilder("SubSelect-").append(selectContextId).toString();
	}

	/**
	 * サブ問い合わせ置換文字列を取得.
	 * <p>
	 *
	 * @param selectContextId
	 * @return
	 * @throws Exception
	 */
	public static String toPlaceholderSubSelect(int selectContextId) throws Exception {
		return toPlaceholder(toSubSelectName(selectContextId));
	}

	/**
	 * テスト出力用データ取得.
	 * <p>
	 *
	 * @param perfix
	 * @param expression
	 * @param className
	 * @return
	 * @throws Exception
	 */
	public static String expressionLog(String perfix, String expression, String className) throws Exception {
		// Produces "[perfix] expression='...' class=Name". For example, perfix "where", expression
		// "a = 1" and class "EqualsTo" give "[where] expression='a = 1' class=EqualsTo".
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(perfix);
		sb.append("]");
		sb.append(new StringBuilder(" expression='").append(expression).append("'").toString());
		sb.append(new StringBuilder(" class=").append(className).toString());

		return sb.toString();
	}

	/**
	 * テスト出力用データ取得.
	 * <p>
	 *
	 * @param perfix
	 * @param selectBody
	 * @return
	 * @throws Exception
	 */
	public static String expressionLog(String perfix, Model selectBody) throws Exception {
		// The model object's text form and simple class name go into the same format. A null
		// object gives class=null, because getClassSimpleName returns null.
		return expressionLog(perfix, BsStringUtil.toString(selectBody), getClassSimpleName(selectBody));
	}

	/**
	 * テスト出力用データ取得.
	 * <p>
	 *
	 * @param perfix
	 * @param selectItem
	 * @return
	 * @throws Exception
	 */
	public static String expressionLog(String perfix, SelectItem selectItem) throws Exception {
		return expressionLog(perfix, BsStringUtil.toString(selectItem), getClassSimpleName(selectItem));
	}

	/**
	 * テスト出力用データ取得.
	 * <p>
	 *
	 * @param perfix
	 * @param join
	 * @return
	 * @throws Exception
	 */
	public static String expressionLog(String perfix, Join join) throws Exception {
		return expressionLog(perfix, BsStringUtil.toString(join), getClassSimpleName(join));
	}

	/**
	 * クラス名取得
	 * @param object
	 * @return
	 * @throws Exception
	 */
	public static String getClassSimpleName(Object object) throws Exception {
		// Null is passed through as null instead of throwing, so the log helpers can format
		// missing parts.
		if (object == null) {
			return null;
		}

		return object.getClass().getSimpleName();
	}

	/**
	 * 抽出条件作成.
	 * <p>
	 *
	 * @param extractionCondition
	 * @param mmdFieldCollection
	 * @param logger
	 * @throws Exception
	 */
	public static void createExtractionCondition(XdtsExtractionCondition extractionCondition
			, Collection<MmdField> mmdFieldCollection
			, BsLogger logger) throws Exception {
		// select句
		int i = 0;
		// This is an if, not a loop, so only the entry at index 0 of selectList receives contexts.
		// An empty selectList leaves everything unchanged, and the logger is not used.
		if (i < extractionCondition.selectList.size()) {
			XdtsSelect xdtsSelect = extractionCondition.selectList.get(i);
			List<XdtsControlContext> controlContextList = createControlContextList(mmdFieldCollection);
			// Appends to the existing list, so calling this twice on the same condition adds a
			// second set of contexts.
			xdtsSelect.controlContextList.addAll(controlContextList);
		}
	}
	/**
	 * @param mmdFieldCollection
	 * @return
	 * @throws Exception
	 */
	public static List<XdtsControlContext> createControlContextList(Collection<MmdField> mmdFieldCollection) throws Exception {
		List<XdtsControlContext> controlContextList = new ArrayList<XdtsControlContext>();
		// Numbering starts at the General kind's start value and advances only for accepted
		// fields. If the second of three fields has an unsupported type, the other two get start
		// and start+1, with no gap.
		int displayOrder = XdtsConstants.ContextType.General.displayOrderStart;
		for (MmdField mmdField : mmdFieldCollection) {
			XdtsControlContext controlContext = createGeneralContext(mmdField);
			if (controlContext == null) {
				// createGeneralContext returns null for data classes it does not handle; such
				// fields produce no control.
				continue;// ignore
			}
			controlContext.displayOrder = displayOrder;
			controlContextList.add(controlContext);
			displayOrder += 1;
		}
		return controlContextList;
	}

	/**
	 * 制御情報作成.
	 * <p>
	 *
	 * @param mmdField
	 * @return
	 * @throws Exception
	 */
	public static XdtsControlContext createGeneralContext(MmdField mmdField) throws Exception {
		XdtsControlContext controlContext = new XdtsControlContext();
		controlContext.contextType = XdtsConstants.ContextType.General;

		// The column name, SQL type id and table alias are copied from the metadata, so the
		// control can be tied back to its column.
		controlContext.tableColumnName = mmdField.tableColumnName;
		controlContext.sqlTypeId = mmdField.sqlTypeId;
		controlContext.tableAlias = mmdField.tableAlias;

		// displayName
		controlContext.displayName = MmdxUtil.getHeaderValueByString(mmdField);

		// name
		controlContext.name = controlContext.displayName;

		// columnCount rowCount
		XdtsSqlParserUtil.setColumnCount(controlContext);

		// and or
		controlContext.isAnd = true;

		// patternMatch
		controlContext.patternMatch = SqlConstants.PatternMatch.partialMatch;

		// description
		controlContext.description = mmdField.remarks;

		// frequencyLimit
		controlContext.frequencyLimit = 20;

		// dataClass
		if (isTextType(mmdField.dataClass)) {
			controlContext.controlType = XdtsConstants.ControlType.Text;
		} else if (isNumberType(mmdField.dataClass)) {
			// Numeric fields also get a Text control.
			controlContext.controlType = XdtsConstants.ControlType.Text;
		} else if (mmdField.dataClass == Boolean.class) {
			setForBoolean(controlContext);
		} else if (Calendar.class.isAssignableFrom(mmdField.dataClass)) {
			// Calendar and Date types both map to the same Date control.
			controlContext.controlType = XdtsConstants.ControlType.Date;
		} else if (Date.class.isAssignableFrom(mmdField.dataClass)) {
			controlContext.controlType = XdtsConstants.ControlType.Date;
		} else {
			// 対象外
			controlContext = null;
		}

		return controlContext;
	}

	/**
	 * Sets the RadioButton type and replaces any existing optionList with a new one. It holds
	 * three options in this order: one with a null value, then "true" and "false" from
	 * Boolean.toString.
	 */
	public static void setForBoolean(XdtsControlContext controlContext) throws Exception {
		controlContext.controlType = XdtsConstants.ControlType.RadioButton;
		controlContext.optionList = new ArrayList<>();
		XdtsOption option = new XdtsOption();
		option.value = null;
		controlContext.optionList.add(option);
		option = new XdtsOption();
		option.value = Boolean.TRUE.toString();
		controlContext.optionList.add(option);
		option = new XdtsOption();
		option.value = Boolean.FALSE.toString();
		controlContext.optionList.add(option);
	}

	/**
	 * テンプレート用に編集.
	 * <p>
	 *
	 * @param plainSelect
	 * @param logger
	 * @throws Exception
	 */
	public static void toTemplate(PlainSelect plainSelect, BsLogger logger) throws Exception {
		// Mutates the given PlainSelect in place. The select list becomes the single column
		// "column1" and FROM becomes table "table1", while WHERE, ORDER BY, LIMIT and OFFSET are
		// cleared. Joins, GROUP BY and HAVING are not touched. For example, "SELECT a, b FROM t
		// WHERE x = 1 ORDER BY a LIMIT 10" becomes "SELECT column1 FROM table1".
		Column column = new Column("column1");
		SelectExpressionItem selectExpressionItem = new SelectExpressionItem(column);
		List<SelectItem> selectExpressionItemList = new ArrayList<>();
		selectExpressionItemList.add(selectExpressionItem);
		plainSelect.setSelectItems(selectExpressionItemList);

		Table table = new Table("table1");
		plainSelect.setFromItem(table);
		plainSelect.setWhere(null);
		plainSelect.setOrderByElements(null);
		plainSelect.setLimit(null);
		plainSelect.setOffset(null);
	}

	/**
	 * テキスト種別か.
	 * <p>
	 *
	 * @param sqlTypeId
	 * @return
	 * @throws Exception
	 */
	public static boolean isTextType(int sqlTypeId) throws Exception {
		// Maps the SQL type id to a Java class through SqlUtil. An id with no mapping returns
		// false. Otherwise the type counts as text when the class implements CharSequence, as
		// String does.
		Class valueClass = SqlUtil.toJavaType(sqlTypeId);
		if (valueClass != null) {
			return CharSequence.class.isAssignableFrom(valueClass);
		}

		return false;
	}
	/**
	 * テキスト種別か.
	 * <p>
	 *
	 * @param sqlTypeClass
	 * @return
	 * @throws Exception
	 */
	public static boolean isTextType(Class sqlTypeClass) throws Exception {
		// This overload converts the class to a SQL type id and then reuses the id overload. The
		// answer therefore depends on the SQL type the class maps to, not on the class itself.
		int sqlTypeId = MmdUtil.toSqlTypeId(sqlTypeClass);
		return isTextType(sqlTypeId);
	}

	/**
	 * 数値種別か.
	 * <p>
	 *
	 * @param sqlTypeId
	 * @return
	 * @throws Exception
	 */
	public static boolean isNumberType(int sqlTypeId) throws Exception {
		// Same lookup as isTextType, but the test is whether the mapped class extends Number, as
		// the boxed numerics and BigDecimal do.
		Class valueClass = SqlUtil.toJavaType(sqlTypeId);
		if (valueClass != null) {
			return Number.class.isAssignableFrom(valueClass);
		}

		return false;
	}
	/**
	 * 数値種別か.
	 * <p>
	 *
	 * @param sqlTypeClass
	 * @return
	 * @throws Exception
	 */
	public static boolean isNumberType(Class sqlTypeClass) throws Exception {
		// Converts the class through its SQL type id, as isTextType(Class) does, before
		// classifying it.
		int sqlTypeId = MmdUtil.toSqlTypeId(sqlTypeClass);
		return isNumberType(sqlTypeId);
	}

	/**
	 * @return 制御情報
	 * @throws Exception 全ての処理において例外発生
	 */
	public static XdtsControlContext createSelectContext() throws Exception {
		XdtsControlContext controlContext = new XdtsControlContext();

		controlContext.contextType = XdtsConstants.ContextType.Select;
		// The name is the enum constant's name, so each clause context has a fixed name. No size
		// is set here, unlike the From and Where contexts.
		controlContext.name = controlContext.contextType.name();
		controlContext.displayName = SqlWords.getInstance().extractColumn.toPlain();
		controlContext.displayOrder = controlContext.contextType.displayOrderStart;

		return controlContext;
	}

	/**
	 * @return 制御情報
	 * @throws Exception 全ての処理において例外発生
	 */
	public static XdtsControlContext createFromContext() throws Exception {
		XdtsControlContext controlContext = new XdtsControlContext();

		controlContext.contextType = XdtsConstants.ContextType.From;
		controlContext.name = controlContext.contextType.name();
		controlContext.displayName = SqlWords.getInstance().fromClause;
		// The FROM control is a larger area of 80 columns by 6 rows.
		controlContext.columnCount = 80;
		controlContext.rowCount = 6;
		controlContext.displayOrder = controlContext.contextType.displayOrderStart;

		return controlContext;
	}

	/**
	 * @return 制御情報
	 * @throws Exception 全ての処理において例外発生
	 */
	public static XdtsControlContext createWhereContext() throws Exception {
		XdtsControlContext controlContext = new XdtsControlContext();

		controlContext.contextType = XdtsConstants.ContextType.Where;
		controlContext.name = controlContext.contextType.name();
		controlContext.displayName = SqlWords.getInstance().whereClause;
		// The WHERE control is 80 columns wide but only 3 rows tall.
		controlContext.columnCount = 80;
		controlContext.rowCount = 3;
		controlContext.displayOrder = controlContext.contextType.displayOrderStart;

		return controlContext;
	}

	/**
	 * @return 制御情報
	 * @throws Exception 全ての処理において例外発生
	 */
	public static XdtsControlContext createOrderByContext() throws Exception {
		XdtsControlContext controlContext = new XdtsControlContext();

		controlContext.contextType = XdtsConstants.ContextType.OrderBy;
		controlContext.name = controlContext.contextType.name();
		controlContext.displayName = SqlWords.getInstance().orderByClause;
		// A Select control type with the default 20 by 1 size applied below.
		controlContext.controlType = XdtsConstants.ControlType.Select;
		controlContext.displayOrder = controlContext.contextType.displayOrderStart;

		// columnCount
		XdtsSqlParserUtil.setColumnCount(controlContext);

		return controlContext;
	}

	/**
	 * @return 制御情報
	 * @throws Exception 全ての処理において例外発生
	 */
	public static XdtsControlContext createRowLimitContext() throws Exception {
		// "1000" is only the default value; the choices come from rowLimitOptions below.
		String rowLimitStr = BsNumberUtil.toString(1000);
		List<String> strList = new ArrayList<>();
		// Each positive option becomes its number text. Zero or a negative option becomes the
		// localized "no limit" word. For example, {100, 1000, 0} gives "100", "1000" and that
		// word, in the array's order.
		for (int num : XsysConstants.rowLimitOptions) {
			if (num > 0) {
				strList.add(BsNumberUtil.toString(num));
			} else {
				strList.add(BsWords.getInstance().noLimit.toPlain());
			}
		}

		XdtsControlContext controlContext = new XdtsControlContext();

		controlContext.contextType = XdtsConstants.ContextType.RowLimit;
		controlContext.name = controlContext.contextType.name();
		controlContext.displayName = XdtsWords.getInstance().rowLimit;
		controlContext.controlType = XdtsConstants.ControlType.Text;
		// optionList
		for (int i = 0; i < strList.size(); i++) {
			XdtsOption option = new XdtsOption();
			option.value = strList.get(i);
			// Options are added in strList order, which is the order of rowLimitOptions.
			controlContext.optionList.add(option);
		}
		// defaultValue
		controlContext.defaultValue = rowLimitStr;
		// The width is the length of Integer.MAX_VALUE's text from BsNumberUtil, so the field can
		// show the largest int value.
		controlContext.columnCount = BsNumberUtil.toString(Integer.MAX_VALUE).length();
		// rowCount
		controlContext.rowCount = 1;
		controlContext.displayOrder = controlContext.contextType.displayOrderStart;

		return controlContext;
	}

	/**
	 * 制御情報の桁数・行数設定
	 * <p>
	 *
	 * @param controlContext
	 * @throws Exception
	 */
	public static void setColumnCount(XdtsControlContext controlContext) throws Exception {
		// Shared by general field controls and the ORDER BY control. Changing it resizes both.
		controlContext.columnCount = 20;
		controlContext.rowCount = 1;
	}

	/**
	 * 文字列を解析する.
	 *
	 * @param sql
	 * @param logger
	 * @throws Exception 全ての処理において例外発生
	 */
	public static void parse(String sql, BsLogger logger) throws Exception {
		// The whole SQL is logged before parsing. CCJSqlParserUtil.parse throws on text it cannot
		// parse, and that exception propagates to the caller.
		logger.debug(new StringBuilder("sql=").append(sql).toString());
		Statement statement = CCJSqlParserUtil.parse(sql);
		logger.debug(new StringBuilder("statement=").append(statement)
				.append(" class=").append(statement.getClass().getSimpleName())
				.toString());

		// Statements other than SELECT are logged and then ignored.
		if (statement instanceof Select) {
			Select select = (Select) statement;
			parse(select, logger);
		}
	}

	/**
	 * Select解析
	 *
	 * @param select
	 * @param logger
	 * @throws Exception 全ての処理において例外発生
	 */
	public static void parse(Select select, BsLogger logger) throws Exception {
		SelectBody selectBody = select.getSelectBody();
		// The body is walked first. WITH items are only logged, not parsed, so SELECTs inside a
		// CTE are not walked here.
		parse(selectBody, logger);

		List<WithItem> withItemList = select.getWithItemsList();
		if (withItemList != null) {
			for (WithItem withItem : withItemList) {
				logger.debug(new StringBuilder("#withItem=").append(withItem)
						.toString());
			}
		}

		// TablesNamesFinder collects table names from the whole statement, including nested
		// selects, which complements the recursive walk above.
		TablesNamesFinder tablesNamesFinder = new TablesNamesFinder();
		List<String> tableNames = tablesNamesFinder.getTableList(select);
		for (String tableName : tableNames) {
			logger.debug(new StringBuilder("#tableName=").append(tableName)
					.toString());
		}
	}

	/**
	 * SelectBody解析
	 *
	 * @param selectBody
	 * @param logger
	 * @throws Exception 全ての処理において例外発生
	 */
	public static void parse(SelectBody selectBody, BsLogger logger) throws Exception {
		logger.debug(new StringBuilder("selectBody=").append(selectBody)
				.append(" class=")
				.append(selectBody.getClass().getSimpleName()).toString());

		// Only PlainSelect and SetOperationList are descended into. Any other SelectBody kind is
		// only logged by the line above.
		if (selectBody instanceof PlainSelect) {
			PlainSelect plainSelect = (PlainSelect) selectBody;
			parse(plainSelect, logger);
		} else if (selectBody instanceof SetOperationList) {
			SetOperationList setOperationList = (SetOperationList) selectBody;
			List<SelectBody> selectBodyList = setOperationList.getSelects();
			logger.debug(new StringBuilder("selectBodyList.size()=").append(selectBodyList.size())
					.toString());
			parse(setOperationList, logger);
		}
	}

	/**
	 * SetOperationList解析
	 *
	 * @param setOperationList
	 * @param logger
	 * @throws Exception 全ての処理において例外発生
	 */
	public static void parse(SetOperationList setOperationList,
			BsLogger logger) throws Exception {
		List<SelectBody> selectBodyList = setOperationList.getSelects();
		// Each member of a UNION or other set operation goes back through parse(SelectBody), so
		// nested set operations and plain selects are walked recursively.
		for (SelectBody selectBody : selectBodyList) {
			parse(selectBody, logger);
		}

		// The brackets, fetch, limit, offset, operators and ORDER BY of the set operation are only
		// logged, after all members have been walked.
		List<Boolean> bracketList = setOperationList.getBrackets();
		logger.debug(new StringBuilder("bracketList=").append(bracketList)
				.toString());
		logger.debug(new StringBuilder("setOperationList.getFetch()=").append(setOperationList.getFetch())
				.toString());
		logger.debug(new StringBuilder("setOperationList.getLimit()=").append(setOperationList.getLimit())
				.toString());
		logger.debug(new StringBuilder("setOperationList.getOffset()=").append(setOperationList.getOffset())
				.toString());
		List<SetOperation> operationList = setOperationList.getOperations();
		logger.debug(new StringBuilder("operationList=").append(operationList)
				.toString());
		List<OrderByElement> orderByElement = setOperationList.getOrderByElements();
		logger.debug(new StringBuilder("orderByElement=").append(orderByElement)
				.toString());
	}

	/**
	 * PlainSelect解析
	 *
	 * @param plainSelect
	 * @param logger
	 * @throws Exception 全ての処理において例外発生
	 */
	public static void parse(PlainSelect plainSelect, BsLogger logger) throws Exception {
		// SelectItem
		for (int i = 0; i < plainSelect.getSelectItems().size(); i++) {
			SelectItem selectItem = plainSelect.getSelectItems()
					.get(i);
			logger.debug(new StringBuilder("selectItem=").append(selectItem)
					.toString());
		}

		// FromItem
		FromItem fromItem = plainSelect.getFromItem();
		logger.debug(new StringBuilder("fromItem=").append(fromItem).toString());
		// The FROM item is null for a select without FROM, such as "SELECT 1". In that case the
		// descent is skipped.
		if (fromItem != null) {
			parse(fromItem, logger);
		}

		// Join
		List<Join> joinList = plainSelect.getJoins();
		// Join items are only logged, so a subquery inside a JOIN is not walked, unlike one in the
		// main FROM.
		if (joinList != null) {
			for (int i = 0; i < joinList.size(); i++) {
				Join join = joinList.get(i);
				logger.debug(new StringBuilder("join=").append(join).toString());
			}
		}

		// Where
		Expression whereExpression = plainSelect.getWhere();
		logger.debug(new StringBuilder("where=").append(whereExpression).toString());
		if (whereExpression != null) {
			logger.debug(new StringBuilder("whereExpression.class=").append(whereExpression.getClass().getSimpleName())
					.toString());
			new MyExpressionVisitor();
			Expression expressionWk = whereExpression;
			// Walks down the left side of the WHERE tree. ComparisonOperator must be tested before
			// BinaryExpression because every comparison is also a BinaryExpression. For "a = 1 AND
			// b = 2 AND c = 3", parsed as ((a = 1 AND b = 2) AND c = 3), the first AND logs both
			// sides and moves left, and the inner AND does the same. The loop then reaches "a =
			// 1", logs its sides and "=", and stops. Right-hand branches are logged but never
			// descended into.
			while (true) {
			    if (expressionWk instanceof ComparisonOperator) {
			    	ComparisonOperator comparisonOperator = (ComparisonOperator) expressionWk;
			    	Expression leftExpression = comparisonOperator.getLeftExpression();
			    	Expression rightExpression = comparisonOperator.getRightExpression();
			    	logger.debug(new StringBuilder("  leftExpression=").append(leftExpression)
			    			.append(" class=").append(leftExpression.getClass().getSimpleName())
			    			.toString());
					logger.debug(new StringBuilder("  rightExpression=").append(rightExpression)
							.append(" class=").append(rightExpression.getClass().getSimpleName())
							.toString());
					logger.debug(new StringBuilder("  getStringExpression=").append(comparisonOperator.getStringExpression())
							.toString());
			    	break;
			    } else if (expressionWk instanceof BinaryExpression) {
			    	BinaryExpression binaryExpression = (BinaryExpression) expressionWk;
			    	Expression leftExpression = binaryExpression.getLeftExpression();
			    	Expression rightExpression = binaryExpression.getRightExpression();
			    	logger.debug(new StringBuilder("  leftExpression=").append(leftExpression)
			    			.append(" class=").append(leftExpression.getClass().getSimpleName())
			    			.toString());
					logger.debug(new StringBuilder("  rightExpression=").append(rightExpression)
							.append(" class=").append(rightExpression.getClass().getSimpleName())
							.toString());
					// Moving to the left child of a finite tree guarantees the loop ends at a
					// comparison or at a non-binary node.
					expressionWk = leftExpression;
			    } else {
			    	// Reached for any other expression, such as a parenthesized condition, a
			    	// function or a column. It stops the walk.
			    	logger.debug("?");
			    	break;
			    }
			}
		}

		// Group By
		GroupByElement groupByElement = plainSelect.getGroupBy();
		logger.debug(new StringBuilder("groupByElement=").append(groupByElement)
				.toString());

		// Having
		Expression having = plainSelect.getHaving();
		logger.debug(new StringBuilder("having=").append(having).toString());

		// OrderBy
		List<OrderByElement> orderByElementList = plainSelect.getOrderByElements();
		logger.debug(new StringBuilder("orderByElementList=").append(orderByElementList)
				.toString());
		// getOrderByElements is null when there is no ORDER BY, hence the check before looping.
		if (orderByElementList != null) {
			for (int i = 0; i < orderByElementList.size(); i++) {
				OrderByElement orderByElement = orderByElementList.get(i);
				logger.debug(new StringBuilder("orderByElement.getExpression()=").append(orderByElement.getExpression())
						.toString());
				logger.debug(new StringBuilder("orderByElement.isAsc()=").append(orderByElement.isAsc())
						.toString());
			}
		}

		// Limit
		Limit limit = plainSelect.getLimit();
		logger.debug(new StringBuilder("limit=").append(limit).toString());
		// Limit is null without a LIMIT clause. When present, its row count and offset are logged
		// together.
		if (limit != null) {
			Expression rowCount = limit.getRowCount();
			Expression offset = limit.getOffset();
			logger.debug(new StringBuilder("rowCount=").append(rowCount)
					.append(" offset=").append(offset)
					.toString());
		}
	}

	/**
	 * FromItem解析
	 *
	 * @param fromItem
	 * @param logger
	 * @throws Exception 全ての処理において例外発生
	 */
	public static void parse(FromItem fromItem, BsLogger logger) throws Exception {
		logger.debug(new StringBuilder("fromItem.getClass=").append(fromItem.getClass().getSimpleName())
				.toString());
		// Only a subquery in FROM is recursed into, through parse(SubSelect), which goes back to
		// parse(SelectBody). Tables and other FROM kinds are only logged.
		if (fromItem instanceof SubSelect) {
			SubSelect subSelect = (SubSelect) fromItem;
			parse(subSelect, logger);
		} else {
			// fromItem.getClass=Table
			logger.debug("????????????????");
		}
	}

	/**
	 * SubSelect解析
	 *
	 * @param subSelect
	 * @param logger
	 * @throws Exception 全ての処理において例外発生
	 */
	public static void parse(SubSelect subSelect, BsLogger logger) throws Exception {
		logger.debug(new StringBuilder("subSelect.getAlias()=").append(subSelect.getAlias())
				.toString());
		logger.debug(new StringBuilder("subSelect.getPivot()=").append(subSelect.getPivot())
				.toString());
		logger.debug(new StringBuilder("subSelect.getUnPivot()=").append(subSelect.getUnPivot())
				.toString());
		SelectBody selectBody = subSelect.getSelectBody();
		// The subquery body is walked before its WITH items are logged, in the same order as
		// parse(Select).
		parse(selectBody, logger);
		List<WithItem> withItemsList = subSelect.getWithItemsList();
		logger.debug(new StringBuilder("withItemsList=").append(withItemsList)
				.toString());
	}

	/**
	 * ソート
	 * <p>
	 *
	 * @param controlContextCollection
	 * @return
	 * @throws Exception
	 */
	public static List<XdtsControlContext> sortControlContext(Collection<XdtsControlContext> controlContextCollection) throws Exception {
		// Copies into a new list so the caller's collection, which may be an unordered set, is not
		// reordered. The copy is then ordered by the displayOrder field through BsSortUtil, so
		// general and clause contexts interleave by their assigned orders.
		List<XdtsControlContext> controlContextList = new ArrayList<>();
		controlContextList.addAll(controlContextCollection);
		BsSortUtil.sort(controlContextList, true, "displayOrder");
		return controlContextList;
	}
}
