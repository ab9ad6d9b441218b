/*
 * Fills an XdtsColumn from one SELECT item: the expression text becomes the template on the
 * column's elemet, and any alias becomes the column's alias. The expression is then handed to the
 * debug-logging expression visitor. Wildcard items only print and leave the column unchanged.
 */
package jp.co.talrilia.module.xdts.common;

import jp.co.talrilia.module.xdts.model.v001.XdtsColumn;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitor;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItemVisitorAdapter;

class MySelectItemVisitor extends SelectItemVisitorAdapter {

	/**
	 * The caller must set this, with a non-null elemet, before a SelectExpressionItem is visited;
	 * otherwise that visit throws NullPointerException.
	 */
	XdtsColumn selectColumn;
	private ExpressionVisitor expressionVisitor = new MyExpressionVisitor();

	public void visit(AllColumns allColumns) {
		System.out.println("allColumns=" + allColumns);
	}

	public void visit(AllTableColumns allTableColumns) {
		System.out.println("allTableColumns=" + allTableColumns);

	}

	public void visit(SelectExpressionItem selectExpressionItem) {
		System.out.println("selectExpressionItem=" + selectExpressionItem);
		Expression expression = selectExpressionItem.getExpression();
		System.out.println("expression=" + expression);
		selectColumn.elemet.template = expression.toString();
		Alias alias = selectExpressionItem.getAlias();
		if (alias != null) {
			System.out.println("alias=" + alias);
			System.out.println("alias.getName()=" + alias.getName());
			System.out.println("alias.isUseAs()=" + alias.isUseAs());
			// Without an alias, the column keeps any alias it already had.
			selectColumn.alias = alias.getName();
		}

		expression.accept(expressionVisitor);
	}
}
