/*
 * Builds SQL SELECT text from extraction conditions, one query per select definition, by filling a
 * JSqlParser PlainSelect and rendering it to a string. createSelectQuery drives the work: it calls
 * createPlainSelect for each select, adds paging through the SqlContext, then replaces sub-select
 * placeholders with SQL already built. createPlainSelect hands the WHERE element tree to
 * buildWhereClause1 and buildWhereClause2, which call each other to nest groups in parentheses.
 * Clause parts are wrapped as Column objects, so their template text goes into the output
 * verbatim.
 */
package jp.co.talrilia.module.xdts.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsSortUtil;
import jp.co.talrilia.module.xdts.model.v001.XdtsColumn;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.module.xdts.model.v001.XdtsWhereElement;
import jp.co.talrilia.sql.context.SqlContext;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.GroupByElement;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

public class XdtsQueryCreator extends BsLoggableObject {

	/**
	 * Neither parser field is read by any method in this class.
	 */
	XdtsSqlParser sqlParser = new XdtsSqlParser();
	XdtsPlainSelectExtractor plainSelectExtractor = new XdtsPlainSelectExtractor();

	String lineSeparator = BsRuntimeUtil.lineSeparator;

	/**
	 * Walks selectList from last to first, so every select placed after another has already been
	 * rendered when the earlier one needs it. Each rendered query is stored under its own
	 * placeholder, and later (lower-index) queries have those placeholders replaced with it. With
	 * [A, B], B is built first and stored under B's placeholder, then A is built with that
	 * placeholder swapped for B's SQL. The result is the query for index 0, or null when
	 * selectList is empty.
	 */
	@SuppressWarnings("unused")
	public String createSelectQuery(SqlContext sqlContext,XdtsExtractionCondition extractionCondition) throws Exception{

		Map<String, String> subSelectrMap = new HashMap<String, String>();
		String query = null;

		// サブクエリを後ろから作成し、プレースホルダを置換する
		for(int i=0; i<extractionCondition.selectList.size(); i++) {
			int idx = extractionCondition.selectList.size() + -i - 1;
			XdtsSelect xdtsSelect = extractionCondition.selectList.get(idx);
			PlainSelect plainSelect = createPlainSelect(xdtsSelect);
			query = plainSelect.toString();

			// LIMIT句の付加
			if(xdtsSelect.rowLimit>0 || xdtsSelect.rowOffset>0) {
				// Paging is applied before placeholder substitution, so only the outer text goes
				// through setLimit and each embedded sub-select keeps the paging it got on its own
				// turn.
				query = sqlContext.setLimit(query, (int)xdtsSelect.rowLimit,(int)xdtsSelect.rowOffset).toString();
			}

			for(Map.Entry<String, String> mapEntry: subSelectrMap.entrySet()) {
				query = BsStringUtil.replace(query, mapEntry.getKey(), mapEntry.getValue()).toString();
			}

			String placeholder = XdtsSqlParserUtil.toPlaceholderSubSelect(xdtsSelect.id);
			subSelectrMap.put(placeholder, query);
		}
		return query;
	}

	/**
	 * Produces the SELECT, FROM, WHERE, GROUP BY, HAVING and ORDER BY parts. Paging is left to the
	 * caller.
	 */
	public PlainSelect createPlainSelect(XdtsSelect xdtsSelect) throws Exception {
		PlainSelect plainSelect = new PlainSelect();

		// select句を作成
		List<XdtsColumn> selectColumnListWk = new ArrayList<XdtsColumn>();
		for(int i=0; i<xdtsSelect.columnList.size(); i++) {
			XdtsColumn selectColumn = xdtsSelect.columnList.get(i);
			// Columns with order 0 or less are left out of the select list.
			if(selectColumn.order>0) {
				selectColumnListWk.add(selectColumn);
			}
		}
		// Sort keys are order, then alias, then tableColumnName, so columns that share an order
		// value still come out in a fixed sequence.
		BsSortUtil.sort(selectColumnListWk, true, new Object[]{"order", "alias", "tableColumnName"});
		List<SelectItem> selectExpressionItemList = new ArrayList<SelectItem>();
		for(int i=0; i<selectColumnListWk.size(); i++) {
			XdtsColumn selectColumn = selectColumnListWk.get(i);
			// The element template becomes the column name unchanged, which lets a whole
			// expression pass through as a select item.
			Column column = new Column(selectColumn.elemet.template);
			SelectExpressionItem selectExpressionItem = new SelectExpressionItem(column);
			if(!BsStringUtil.isEmpty(selectColumn.alias)) {
				Alias alias = new Alias(selectColumn.alias, true);
				selectExpressionItem.setAlias(alias);
			}
			selectExpressionItemList.add(selectExpressionItem);
		}
		plainSelect.setSelectItems(selectExpressionItemList);

		// from句を作成
		Table table = new Table(xdtsSelect.from.template);
		plainSelect.setFromItem(table);
		plainSelect.setJoins(null);

		// where句を作成
		StringBuilder sb = new StringBuilder();
		if(xdtsSelect.whereBase!=null && !BsStringUtil.isEmpty(xdtsSelect.whereBase.template)) {
			sb.append(xdtsSelect.whereBase.template);
		}
		for(int i=0; i<xdtsSelect.wherecClauseSql.whereElementList.size(); i++) {
			XdtsWhereElement whereElement = xdtsSelect.wherecClauseSql.whereElementList.get(i);
			// Each top-level element starts on a new line. Only the first element of a WHERE
			// without base text gets no logical prefix.
			boolean topLogical = !BsStringUtil.isEmpty(sb);
			sb.append(" \n");
			sb.append(buildWhereClause1(whereElement, topLogical, lineSeparator));
		}
		if(BsStringUtil.isEmpty(sb)) {
			plainSelect.setWhere(null);
		} else {
			Column where = new Column(sb.toString());
			plainSelect.setWhere(where);
		}

		// group by句を作成
		if(BsStringUtil.isEmpty(xdtsSelect.groupBy)) {
			plainSelect.setGroupByElement(null);
		} else {
			GroupByElement groupByElement = new GroupByElement();
			Column column = new Column(xdtsSelect.groupBy);
			groupByElement.addGroupByExpression(column);
			plainSelect.setGroupByElement(groupByElement);
		}

		// having句を作成
		if(xdtsSelect.having!=null) {
			if(BsStringUtil.isEmpty(xdtsSelect.having.template)) {
				plainSelect.setHaving(null);
			} else {
				Column having = new Column(xdtsSelect.having.template);
				plainSelect.setHaving(having);
			}
		}

		// order by句を作成
		if(BsStringUtil.isEmpty(xdtsSelect.orderByBase)) {
			plainSelect.setOrderByElements(null);
		} else {
			List<OrderByElement> orderByElementList = new ArrayList<OrderByElement>();
			OrderByElement orderByElement = new OrderByElement();
			Column column = new Column(xdtsSelect.orderByBase);
			orderByElement.setExpression(column);
			orderByElementList.add(orderByElement);
			plainSelect.setOrderByElements(orderByElementList);
		}

		// limit・offsetは後で設定する

		return plainSelect;
	}

	/**
	 * A leaf must have a formula, and a group must have none; either mismatch throws
	 * IllegalArgumentException. The logical operator is written only when topLogical is true, and
	 * a group's children are always rendered inside parentheses.
	 */
	protected String buildWhereClause1(XdtsWhereElement whereElement, boolean topLogical, String lineSep) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (BsCollectionUtil.isEmpty(whereElement.whereElementList)) {
			if (BsStringUtil.isEmpty(whereElement.getFormula())) {
				throw new IllegalArgumentException("formula=" + whereElement.getFormula());
			}
			if (topLogical) {
				sb.append(whereElement.getLogical());
				sb.append(" ");
			}
			sb.append(whereElement.getFormula());
		} else {
			if (!BsStringUtil.isEmpty(whereElement.getFormula())) {
				throw new IllegalArgumentException("formula=" + whereElement.getFormula());
			}
			if (topLogical) {
				sb.append(whereElement.getLogical());
				sb.append(" ");
			}
			sb.append(buildWhereClause2(whereElement.whereElementList, true, lineSep));
		}
		return sb.toString();
	}

	/**
	 * Joins the rendered elements with single spaces and suppresses the logical operator only on
	 * the first element. Example: children (AND, "a=1") and (OR, "b=2") with parentheses give
	 * "(a=1 OR b=2)". An empty collection yields "()" when parentheses is true.
	 */
	protected String buildWhereClause2(Collection<XdtsWhereElement> whereElementCollection, boolean parentheses, String lineSep) throws Exception {
		StringBuilder sb = new StringBuilder();
		int cnt = 0;
		Iterator<XdtsWhereElement> iterator = whereElementCollection.iterator();
		while (iterator.hasNext()) {
			XdtsWhereElement whereElement = iterator.next();
			cnt++;
			if (!BsStringUtil.isEmpty(sb)) {
				sb.append(BsUnicode.space.char_);
			}
			sb.append(buildWhereClause1(whereElement, (cnt > 1), lineSep));
		}
		if (parentheses) {
			sb.insert(0, "(");
			sb.append(")");
		}
		return sb.toString();
	}

}
