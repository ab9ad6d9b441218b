/*
 * Logs JSqlParser expression nodes at debug level, writing each node's SQL text and, for AND and
 * WHEN nodes, their parts as well. Every visit method handles one node type and stops there: none
 * calls accept on an operand or sub-node. So an expression accepted with this visitor produces log
 * output for its top node only, not a walk of the tree. The select-item visitor in this package
 * passes each SELECT item's expression here after filling its column, so nothing is returned or
 * stored and the result is diagnostic output alone.
 */
package jp.co.talrilia.module.xdts.common;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;

import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.AnyComparisonExpression;
import net.sf.jsqlparser.expression.ArrayConstructor;
import net.sf.jsqlparser.expression.ArrayExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.CollateExpression;
import net.sf.jsqlparser.expression.ConnectByRootOperator;
import net.sf.jsqlparser.expression.DateTimeLiteralExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.ExtractExpression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.HexValue;
import net.sf.jsqlparser.expression.IntervalExpression;
import net.sf.jsqlparser.expression.JdbcNamedParameter;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.JsonAggregateFunction;
import net.sf.jsqlparser.expression.JsonExpression;
import net.sf.jsqlparser.expression.JsonFunction;
import net.sf.jsqlparser.expression.KeepExpression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.MySQLGroupConcat;
import net.sf.jsqlparser.expression.NextValExpression;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.NumericBind;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.OracleHint;
import net.sf.jsqlparser.expression.OracleNamedFunctionParameter;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.RowConstructor;
import net.sf.jsqlparser.expression.RowGetExpression;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeKeyExpression;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.TimezoneExpression;
import net.sf.jsqlparser.expression.UserVariable;
import net.sf.jsqlparser.expression.ValueListExpression;
import net.sf.jsqlparser.expression.VariableAssignment;
import net.sf.jsqlparser.expression.WhenClause;
import net.sf.jsqlparser.expression.XMLSerializeExpr;
import net.sf.jsqlparser.expression.operators.arithmetic.Addition;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseAnd;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseLeftShift;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseOr;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseRightShift;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseXor;
import net.sf.jsqlparser.expression.operators.arithmetic.Concat;
import net.sf.jsqlparser.expression.operators.arithmetic.Division;
import net.sf.jsqlparser.expression.operators.arithmetic.IntegerDivision;
import net.sf.jsqlparser.expression.operators.arithmetic.Modulo;
import net.sf.jsqlparser.expression.operators.arithmetic.Multiplication;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.conditional.XorExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.FullTextSearch;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsBooleanExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.JsonOperator;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.Matches;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.expression.operators.relational.RegExpMatchOperator;
import net.sf.jsqlparser.expression.operators.relational.RegExpMySQLOperator;
import net.sf.jsqlparser.expression.operators.relational.SimilarToExpression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.SubSelect;

/**
 * Package-private, so only code in this package can create it. Node types with no method here fall
 * back to ExpressionVisitorAdapter's own handling.
 */
class MyExpressionVisitor extends ExpressionVisitorAdapter {

	/**
	 * Fetched once per visitor instance when it is constructed; every method below writes to it at
	 * debug level.
	 */
	BsLogger logger = BsLogUtil.getDefaultLogger();

	/**
	 * Logs the sum as SQL text, e.g. "a + 1". Neither operand is visited, so a column inside it
	 * never reaches visit(Column).
	 */
	public void visit(Addition addition) {
		logger.debug("addition=" + addition);
	}

	public void visit(AnalyticExpression analyticExpression) {
		logger.debug("analyticExpression=" + analyticExpression);
	}

	/**
	 * Unlike the other handlers, this one logs the AND's parts on separate lines. Neither side is
	 * accepted, so the comparisons in "a = 1 AND b = 2" do not reach visit(EqualsTo).
	 */
	public void visit(AndExpression andExpression) {

		logger.debug("andExpression=" + andExpression);
		logger.debug("  getStringExpression=" + andExpression.getStringExpression());
		logger.debug("  getLeftExpression=" + andExpression.getLeftExpression());
		// Prints the left operand's runtime class under the label andExpression; for "a = 1 AND b
		// = 2" that is EqualsTo. A null left operand makes getClass() throw NullPointerException,
		// so this method needs the left side present.
		logger.debug("  andExpression=" + andExpression.getLeftExpression().getClass());
		logger.debug("  getRightExpression=" + andExpression.getRightExpression());
		logger.debug("  isUseOperator=" + andExpression.isUseOperator());
	}

	public void visit(AnyComparisonExpression anyComparisonExpression) {
		logger.debug("anyComparisonExpression=" + anyComparisonExpression);
	}

	public void visit(ArrayConstructor arrayConstructor) {
		logger.debug("arrayConstructor=" + arrayConstructor);
	}

	public void visit(ArrayExpression arrayExpression) {
		logger.debug("arrayExpression=" + arrayExpression);
	}

	/**
	 * Logs the whole test, e.g. "x BETWEEN 1 AND 10". The AND in it belongs to this node and never
	 * reaches visit(AndExpression).
	 */
	public void visit(Between between) {
		logger.debug("between=" + between);
	}

	public void visit(BitwiseAnd bitwiseAnd) {
		logger.debug("bitwiseAnd=" + bitwiseAnd);
	}

	public void visit(BitwiseLeftShift bitwiseLeftShift) {
		logger.debug("bitwiseLeftShift=" + bitwiseLeftShift);
	}

	public void visit(BitwiseOr bitwiseOr) {
		logger.debug("bitwiseOr=" + bitwiseOr);
	}

	public void visit(BitwiseRightShift bitwiseRightShift) {
		logger.debug("bitwiseRightShift=" + bitwiseRightShift);
	}

	public void visit(BitwiseXor bitwiseXor) {
		logger.debug("bitwiseXor=" + bitwiseXor);
	}

	/**
	 * Logs the whole CASE as text. Its WHEN clauses are not visited from here, so a CASE accepted
	 * with this visitor does not lead to visit(WhenClause).
	 */
	public void visit(CaseExpression caseExpression) {
		logger.debug("caseExpression=" + caseExpression);
	}

	/**
	 * Logs the CAST with its target type as text; the value being cast is not visited.
	 */
	public void visit(CastExpression castExpression) {
		logger.debug("castExpression=" + castExpression);
	}

	public void visit(CollateExpression collateExpression) {
		logger.debug("collateExpression=" + collateExpression);
	}

	/**
	 * A bare column such as t.name given as a SELECT item lands here. Columns nested inside other
	 * expressions appear only in their parent's logged text.
	 */
	public void visit(Column column) {
		logger.debug("column=" + column);
	}

	public void visit(Concat concat) {
		logger.debug("concat=" + concat);
	}

	public void visit(ConnectByRootOperator connectByRootOperator) {
		logger.debug("connectByRootOperator=" + connectByRootOperator);
	}

	public void visit(DateTimeLiteralExpression dateTimeLiteralExpression) {
		logger.debug("dateTimeLiteralExpression=" + dateTimeLiteralExpression);
	}

	public void visit(DateValue dateValue) {
		logger.debug("dateValue=" + dateValue);
	}

	public void visit(Division division) {
		logger.debug("division=" + division);
	}

	public void visit(DoubleValue doubleValue) {
		logger.debug("doubleValue=" + doubleValue);
	}

	/**
	 * A comparison such as a = 1 is logged as one line, and both sides stay unvisited; the other
	 * comparison handlers below work the same way.
	 */
	public void visit(EqualsTo equalsTo) {
		logger.debug("equalsTo=" + equalsTo);
	}

	public void visit(ExistsExpression existsExpression) {
		logger.debug("existsExpression=" + existsExpression);
	}

	public void visit(ExtractExpression extractExpression) {
		logger.debug("extractExpression=" + extractExpression);
	}

	public void visit(FullTextSearch fullTextSearch) {
		logger.debug("fullTextSearch=" + fullTextSearch);
	}

	/**
	 * Logs the call with its arguments as text, e.g. "COUNT(*)"; the arguments are not visited.
	 */
	public void visit(Function function) {
		logger.debug("function=" + function);
	}

	public void visit(GreaterThan greaterThan) {
		logger.debug("greaterThan=" + greaterThan);
	}

	public void visit(GreaterThanEquals greaterThanEquals) {
		logger.debug("greaterThanEquals=" + greaterThanEquals);
	}

	public void visit(HexValue hexValue) {
		logger.debug("hexValue=" + hexValue);
	}

	/**
	 * Logs the IN test together with its value list or subquery as text; neither side is visited.
	 */
	public void visit(InExpression inExpression) {
		logger.debug("inExpression=" + inExpression);
	}

	public void visit(IntegerDivision integerDivision) {
		logger.debug("integerDivision=" + integerDivision);
	}

	public void visit(IntervalExpression intervalExpression) {
		logger.debug("intervalExpression=" + intervalExpression);
	}

	public void visit(IsBooleanExpression isBooleanExpression) {
		logger.debug("isBooleanExpression=" + isBooleanExpression);
	}

	public void visit(IsNullExpression isNullExpression) {
		logger.debug("isNullExpression=" + isNullExpression);
	}

	public void visit(JdbcNamedParameter jdbcNamedParameter) {
		logger.debug("jdbcNamedParameter=" + jdbcNamedParameter);
	}

	public void visit(JdbcParameter jdbcParameter) {
		logger.debug("jdbcParameter=" + jdbcParameter);
	}

	public void visit(JsonAggregateFunction jsonAggregateFunction) {
		logger.debug("jsonAggregateFunction=" + jsonAggregateFunction);
	}

	public void visit(JsonExpression jsonExpression) {
		logger.debug("jsonExpression=" + jsonExpression);
	}

	public void visit(JsonFunction jsonFunction) {
		logger.debug("jsonFunction=" + jsonFunction);
	}

	public void visit(JsonOperator jsonOperator) {
		logger.debug("jsonOperator=" + jsonOperator);
	}

	public void visit(KeepExpression keepExpression) {
		logger.debug("keepExpression=" + keepExpression);
	}

	public void visit(LikeExpression likeExpression) {
		logger.debug("likeExpression=" + likeExpression);
	}

	/**
	 * Integer literals are logged as written, e.g. "longValue=42".
	 */
	public void visit(LongValue longValue) {
		logger.debug("longValue=" + longValue);
	}

	public void visit(Matches matches) {
		logger.debug("matches=" + matches);
	}

	public void visit(MinorThan minorThan) {
		logger.debug("minorThan=" + minorThan);
	}

	public void visit(MinorThanEquals minorThanEquals) {
		logger.debug("minorThanEquals=" + minorThanEquals);
	}

	public void visit(Modulo modulo) {
		logger.debug("modulo=" + modulo);
	}

	public void visit(Multiplication multiplication) {
		logger.debug("multiplication=" + multiplication);
	}

	public void visit(MySQLGroupConcat groupConcat) {
		logger.debug("groupConcat=" + groupConcat);
	}

	public void visit(NextValExpression nextValExpression) {
		logger.debug("nextValExpression=" + nextValExpression);
	}

	public void visit(NotEqualsTo notEqualsTo) {
		logger.debug("notEqualsTo=" + notEqualsTo);
	}

	/**
	 * The negated expression is not visited; it shows up only inside this node's text.
	 */
	public void visit(NotExpression notExpression) {
		logger.debug("notExpression=" + notExpression);
	}

	/**
	 * A SQL NULL literal arrives here as a node object, not as a Java null, and logs as
	 * "nullValue=NULL".
	 */
	public void visit(NullValue nullValue) {
		logger.debug("nullValue=" + nullValue);
	}

	public void visit(NumericBind numericBind) {
		logger.debug("numericBind=" + numericBind);
	}

	public void visit(OracleHierarchicalExpression oracleHierarchicalExpression) {
		logger.debug("oracleHierarchicalExpression=" + oracleHierarchicalExpression);
	}

	public void visit(OracleHint oracleHint) {
		logger.debug("oracleHint=" + oracleHint);
	}

	public void visit(OracleNamedFunctionParameter oracleNamedFunctionParameter) {
		logger.debug("oracleNamedFunctionParameter=" + oracleNamedFunctionParameter);
	}

	/**
	 * Unlike AND, only the whole OR is logged, with no separate left and right entries.
	 */
	public void visit(OrExpression orExpression) {
		logger.debug("orExpression=" + orExpression);
	}

	/**
	 * Logs the bracketed expression with its brackets. The inner expression is not visited, so "(a
	 * AND b)" does not reach visit(AndExpression).
	 */
	public void visit(Parenthesis parenthesis) {
		logger.debug("parenthesis=" + parenthesis);
	}

	public void visit(RegExpMatchOperator regExpMatchOperator) {
		logger.debug("regExpMatchOperator=" + regExpMatchOperator);
	}

	public void visit(RegExpMySQLOperator regExpMySQLOperator) {
		logger.debug("regExpMySQLOperator=" + regExpMySQLOperator);
	}

	public void visit(RowConstructor rowConstructor) {
		logger.debug("rowConstructor=" + rowConstructor);
	}

	public void visit(RowGetExpression rowGetExpression) {
		logger.debug("rowGetExpression=" + rowGetExpression);
	}

	/**
	 * A signed value such as -col is logged whole; the expression after the sign is not visited.
	 */
	public void visit(SignedExpression signedExpression) {
		logger.debug("signedExpression=" + signedExpression);
	}

	public void visit(SimilarToExpression similarToExpression) {
		logger.debug("similarToExpression=" + similarToExpression);
	}

	/**
	 * Logs the literal with its quotes, e.g. "stringValue='abc'".
	 */
	public void visit(StringValue stringValue) {
		logger.debug("stringValue=" + stringValue);
	}

	/**
	 * Logs the subquery's SQL text; its SELECT is not walked, so the columns and conditions inside
	 * it produce no entries of their own.
	 */
	public void visit(SubSelect subSelect) {
		logger.debug("subSelect=" + subSelect);
	}

	public void visit(Subtraction subtraction) {
		logger.debug("subtraction=" + subtraction);
	}

	public void visit(TimeKeyExpression timeKeyExpression) {
		logger.debug("timeKeyExpression=" + timeKeyExpression);
	}

	public void visit(TimestampValue timestampValue) {
		logger.debug("timestampValue=" + timestampValue);
	}

	public void visit(TimeValue timeValue) {
		logger.debug("timeValue=" + timeValue);
	}

	public void visit(TimezoneExpression timezoneExpression) {
		logger.debug("timezoneExpression=" + timezoneExpression);
	}

	public void visit(UserVariable userVariable) {
		logger.debug("userVariable=" + userVariable);
	}

	public void visit(ValueListExpression valueListExpression) {
		logger.debug("valueListExpression=" + valueListExpression);
	}

	public void visit(VariableAssignment variableAssignment) {
		logger.debug("variableAssignment=" + variableAssignment);
	}

	/**
	 * Logs the clause, then its THEN result before its WHEN condition. Neither of these is
	 * accepted further.
	 */
	public void visit(WhenClause whenClause) {
		logger.debug("whenClause=" + whenClause);
		logger.debug("whenClause.getThenExpression()=" + whenClause.getThenExpression());
		logger.debug("whenClause.getWhenExpression()=" + whenClause.getWhenExpression());
	}

	public void visit(XMLSerializeExpr xmlSerializeExpr) {
		logger.debug("xmlSerializeExpr=" + xmlSerializeExpr);
	}

	/**
	 * As with every handler above, this only logs and visiting ends at this node.
	 */
	public void visit(XorExpression xorExpression) {
		logger.debug("xorExpression=" + xorExpression);
	}

}
