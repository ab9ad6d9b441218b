/*
 * Converts one SQL query into an XdtsExtractionCondition. It first rewrites the query with
 * TemSqlParser, then parses it with JSqlParser and walks the resulting tree.
 * createExtractionCondition is the entry point: it resets the shared map and rsmdSupplement
 * fields, then parseSelect, parseSelectBody, parseFrom, parseWhere and createSelectContext recurse
 * into each other. Each PlainSelect they reach becomes one XdtsSelect appended to selectList,
 * whether it sits in a set operation, a FROM item, a join, a select-list subquery, WHERE or
 * HAVING. A nested select is replaced in its parent element's template by a placeholder built from
 * its id, while the visit methods record table and column aliases into rsmdSupplement, so each
 * call overwrites the instance's state.
 */
package jp.co.talrilia.module.xdts.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.util.EtcRsmdSupplement;
import jp.co.talrilia.etc.sql.ScfMmdUtilImpl;
import jp.co.talrilia.module.xdts.model.v001.XdtsColumn;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsElemet;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsOrderBy;
import jp.co.talrilia.module.xdts.model.v001.XdtsOrderByElement;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.Statements;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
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
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.WithItem;

/** Xdts解析のカスタマイズ */
public class XdtsSqlParser extends BsLoggableObject {

    /**
     * Alias data gathered during the walk, table name to alias and column key to column text;
     * createExtractionCondition replaces it before parsing, so it reflects only the latest SELECT
     * parsed.
     */
    public EtcRsmdSupplement rsmdSupplement;

    /**
     * Copied from TemSqlParser after preprocessing; visitColumnAlias translates an alias that is a
     * key here, and a null map leaves aliases unchanged.
     */
    public Map<String, String> map;

    /**
     * Parses the text and returns the statement when it is a SELECT, or null for any other
     * statement kind; more than one statement raises an exception, so a script like 'SELECT 1;
     * SELECT 2' is rejected rather than partly used, and parse errors propagate from
     * CCJSqlParserUtil.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Select extractSelect(String sql) throws Exception {

        // Parse
        Statements statements = CCJSqlParserUtil.parseStatements(sql);
        List<Statement> statementLsitList = statements.getStatements();
        getLogger().debug("Statement数=" + statementLsitList.size());

        for (Statement statement : statementLsitList) {
            getLogger().debug("statement=" + statement);
        }

        // Statementが1つしか含まれていない場合は処理を続行
        if (statementLsitList.size() > 1) {
            String msg = "Statementが複数含まれています。Statement数=" + statementLsitList.size() ;
            throw new Exception(msg);
        }

        // The raw list is handed to BsCollectionUtil.getFirst, which is why unchecked and rawtypes
        // warnings are suppressed on this method.
        List list = statementLsitList;
        Statement statement = (Statement) BsCollectionUtil.getFirst(list);

        // Select以外の場合はnullを返却する
        Select select = null;
        if (statement instanceof Select) {
            select = (Select) statement;
        }
        return select;
    }

    /**
     * Parsing runs on the preprocessed text while the untouched input is kept as sqlOrign; null is
     * returned when the statement is not a SELECT.
     */
    public XdtsExtractionCondition createExtractionCondition(String query) throws Exception {
        TemSqlParser temSqlParser = new TemSqlParser();
        String queryWk = temSqlParser.parse(query);

        // Taken before parseSelect because visitColumnAlias reads this map while column aliases
        // are visited.
        this.map = temSqlParser.map;

        Select select = extractSelect(queryWk);

        // Select以外の場合はnullを返却する
        if (select == null) {
            // Returned before rsmdSupplement is reset, so after a non-SELECT it still holds the
            // previous query's aliases.
            return null;
        }

        // Xdtsを生成
        XdtsExtractionCondition extractionCondition = new XdtsExtractionCondition();
        extractionCondition.selectList = new ArrayList<XdtsSelect>();
        extractionCondition.sqlOrign = query;

        // Must precede parseSelect: the visit methods write into this object, and without it the
        // first call would hit a null field or later calls would mix aliases from earlier queries.
        rsmdSupplement = new EtcRsmdSupplement();

        // XdtsExtractionConditionを生成
        parseSelect(select, extractionCondition);

        // 不可視判定制御の設定を行う
        XdtsUtil.controlFidden(extractionCondition);

        return extractionCondition;
    }

    /**
     * 
     * @param select
     * @throws Exception
     */
    public void parseSelect(Select select, XdtsExtractionCondition extractionCondition) throws Exception {

        // The top-level body has no parent select or element, so the first PlainSelect reached
        // gets id 0 and no template is rewritten for it.
        SelectBody selectBody = select.getSelectBody();
        parseSelectBody(selectBody, extractionCondition, null, null);

        List<WithItem> withItemList = select.getWithItemsList();
        if (withItemList == null) {
            return;
        }

        for (WithItem item : withItemList) {
        }
    }

    /**
     * A PlainSelect becomes one XdtsSelect, a set operation such as UNION is expanded branch by
     * branch, and any other body type raises an exception naming its class; the parent arguments
     * pass through unchanged so every branch's placeholder lands in the same parent template.
     */
    public void parseSelectBody(SelectBody selectBody, XdtsExtractionCondition extractionCondition, XdtsSelect parentXdtsSelect, XdtsElemet parentXdtsElemet) throws Exception {
        if (selectBody instanceof PlainSelect) {
            PlainSelect plainSelect = (PlainSelect) selectBody;
            createSelectContext(plainSelect, extractionCondition, parentXdtsSelect, parentXdtsElemet);
        }
        else if (selectBody instanceof SetOperationList) {
            SetOperationList setOperationList = (SetOperationList) selectBody;
            List<SelectBody> selectBodyList = setOperationList.getSelects();
            parse(setOperationList, extractionCondition, parentXdtsSelect, parentXdtsElemet);
        }
        else {
            throw new Exception("selectBody class=" + selectBody.getClass().getName());
        }
    }

    /**
     * Branches are parsed in order, so for 'A UNION B' the select from A gets a lower id than the
     * one from B, both sharing the same parent select and element.
     */
    public void parse(SetOperationList setOperationList, XdtsExtractionCondition extractionCondition, XdtsSelect parentXdtsSelect, XdtsElemet parentXdtsElemet) throws Exception {

        List<SelectBody> selectBodyList = setOperationList.getSelects();
        for (SelectBody selectBody : selectBodyList) {
            parseSelectBody(selectBody, extractionCondition, parentXdtsSelect, parentXdtsElemet);
        }

        List<Boolean> brackets = setOperationList.getBrackets();
        setOperationList.getOperations();
        List<OrderByElement> orderByElements = setOperationList.getOrderByElements();
    }

    /**
     * Subqueries are parsed as children of the given parent, tables only have their alias
     * recorded, nested joins recurse, and any other kind raises an exception. hierarchy is one
     * counter created on the first call of a walk and incremented on each visit; it only labels
     * log lines, e.g. a parenthesized join of two tables logs 1 for the join, 2 for the left table
     * and 3 for the right.
     */
    public void parseFrom(FromItem fromItem, XdtsExtractionCondition extractionCondition, XdtsSelect parentXdtsSelect, XdtsElemet parentXdtsElemet, BsInteger hierarchy) throws Exception {

        if (hierarchy == null) {
            hierarchy = new BsInteger();
        } // if

        hierarchy.value++;
        getLogger().debug(XdtsSqlParserUtil.expressionLog("fromItem-" + hierarchy, fromItem));

        // FROM句
        if (fromItem instanceof SubSelect) {
            SubSelect subSelect = (SubSelect) fromItem;
            parseSubSelect(subSelect, extractionCondition, parentXdtsSelect, parentXdtsElemet);
        }
        else if (fromItem instanceof Table) {
            Table table = (Table) fromItem;
            visitTabale(table);
        }
        else if (fromItem instanceof SubJoin) {
            SubJoin subJoin = (SubJoin) fromItem;
            parseSubJoin(subJoin, extractionCondition, parentXdtsSelect, parentXdtsElemet, hierarchy);
        }
        else {
            throw new Exception(fromItem.getClass().getName());
        }
    }

    /**
     * The left item is visited before each join's right item, and the same hierarchy counter is
     * passed so log numbering keeps rising across the whole nested join.
     */
    public void parseSubJoin(SubJoin subJoin, XdtsExtractionCondition extractionCondition, XdtsSelect parentXdtsSelect, XdtsElemet parentXdtsElemet, BsInteger hierarchy) throws Exception {
        parseFrom(subJoin.getLeft(), extractionCondition, parentXdtsSelect, parentXdtsElemet, hierarchy);
        for (Join join : subJoin.getJoinList()) {
            parseJoin(join, extractionCondition, parentXdtsSelect, parentXdtsElemet, hierarchy);
        }
    }

    /**
     * Only the right-hand FROM item is passed on; the join condition stays as text inside the FROM
     * string built by createSelectContext.
     */
    public void parseJoin(Join join, XdtsExtractionCondition extractionCondition, XdtsSelect parentXdtsSelect, XdtsElemet parentXdtsElemet, BsInteger hierarchy) throws Exception {
        getLogger().debug(XdtsSqlParserUtil.expressionLog("Join", join));
        parseFrom(join.getRightItem(), extractionCondition, parentXdtsSelect, parentXdtsElemet, hierarchy);
    }

    /**
     * The subquery keeps the caller's parent select and element, so the PlainSelect inside it puts
     * its placeholder into that parent's template.
     */
    public void parseSubSelect(SubSelect subSelect, XdtsExtractionCondition extractionCondition, XdtsSelect parentXdtsSelect, XdtsElemet parentXdtsElemet) throws Exception {
        SelectBody selectBody = subSelect.getSelectBody();
        parseSelectBody(selectBody, extractionCondition, parentXdtsSelect, parentXdtsElemet);

        List<WithItem> withItemList = subSelect.getWithItemsList();
    }

    /**
     * 
     * @param where
     * @param extractionCondition
     * @throws Exception
     */
    public void parseWhere(Expression where, XdtsExtractionCondition extractionCondition, XdtsSelect parentXdtsSelect, XdtsElemet parentXdtsElemet) throws Exception {

        // Nothing is returned: the walk descends through binary operators such as AND, OR and
        // comparisons, through parentheses, IN and EXISTS, and parses each SubSelect it meets with
        // the given parent element; any other expression kind ends the descent, and null, such as
        // a missing WHERE or HAVING, does nothing.
        if (where == null) {
            return;
        }

        if (where instanceof BinaryExpression) {
            BinaryExpression binaryExpression = (BinaryExpression) where;

            // Left is walked before right, so subqueries get ids in text order, e.g. in 'x IN
            // (SELECT ...) AND EXISTS (SELECT ...)' the IN subquery gets the lower id.
            Expression leftExpression = binaryExpression.getLeftExpression();
            parseWhere(leftExpression, extractionCondition, parentXdtsSelect, parentXdtsElemet);

            Expression rightExpression = binaryExpression.getRightExpression();
            parseWhere(rightExpression, extractionCondition, parentXdtsSelect, parentXdtsElemet);
        }
        else if (where instanceof Parenthesis) {
            Parenthesis parenthesis = (Parenthesis) where;
            parseWhere(parenthesis.getExpression(), extractionCondition, parentXdtsSelect, parentXdtsElemet);
        }
        else if (where instanceof InExpression) {
            InExpression inExpression = (InExpression) where;
            parseWhere(inExpression.getLeftExpression(), extractionCondition, parentXdtsSelect, parentXdtsElemet);
            // jsqlparser 4.6 gives IN (SELECT ...) as the right expression; the items list only
            // holds value lists such as IN (1, 2).
            parseWhere(inExpression.getRightExpression(), extractionCondition, parentXdtsSelect, parentXdtsElemet);
        }
        else if (where instanceof ExistsExpression) {
            parseWhere(((ExistsExpression) where).getRightExpression(), extractionCondition, parentXdtsSelect, parentXdtsElemet);
        }
        else if (where instanceof SubSelect) {
            SubSelect subSelect = (SubSelect) where;
            parseSubSelect(subSelect, extractionCondition, parentXdtsSelect, parentXdtsElemet);
        }
    }

    /**
     * SelectContextを生成
     * 
     * @param plainSelect
     * @param extractionCondition
     * @return
     * @throws Exception
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public XdtsSelect createSelectContext(PlainSelect plainSelect, XdtsExtractionCondition extractionCondition, XdtsSelect parentXdtsSelect, XdtsElemet parentXdtsElemet) throws Exception {

        // Builds one XdtsSelect clause by clause and appends control contexts in a fixed order:
        // select, from only when a FROM item exists, where, order by, row limit; a query without
        // FROM therefore has four contexts and one with FROM has five.
        XdtsSelect xdtsSelect = new XdtsSelect();
        xdtsSelect.controlContextList = new ArrayList<XdtsControlContext>();
        // The id is the list size before adding, so ids are 0-based and unique within one
        // extraction; since this select is added before its clauses are walked, an outer select
        // always has a lower id than those nested in it.
        xdtsSelect.id = extractionCondition.selectList.size();
        xdtsSelect.queryOrign = plainSelect.toString();

        extractionCondition.selectList.add(xdtsSelect);

        // 埋め込みキーの準備
        String placeholder = XdtsSqlParserUtil.toPlaceholderSubSelect(xdtsSelect.id);
        if (parentXdtsElemet != null) {
            // 親のXdtsElemetのtemplateにplaceholderを設定する
            // SELECT COL1, (select * FROM tbl1 where COL1 = '1') FROM tableX;
            String replaced = XdtsSqlParserUtil.replaceFirst(parentXdtsElemet.template, plainSelect.toString(), placeholder);
            parentXdtsElemet.template = replaced;
        } // if

        // SELECT句
        xdtsSelect.columnList = new ArrayList<XdtsColumn>();
        // order is 1-based while visitColumnAlias receives the 0-based index, e.g. the third item
        // has order 3 and column index 2.
        for (int i = 0 ; i < plainSelect.getSelectItems().size() ; i++) {
            SelectItem selectItem = plainSelect.getSelectItems().get(i);

            // SELECT句
            if (selectItem instanceof SelectExpressionItem) {
                SelectExpressionItem selectExpressionItem = (SelectExpressionItem) selectItem;
                Expression expression = selectExpressionItem.getExpression();

                XdtsColumn xXdtsColumn = new XdtsColumn();
                xXdtsColumn.elemet = new XdtsElemet();
                xXdtsColumn.elemet.orign = expression.toString().trim();
                xXdtsColumn.elemet.template = xXdtsColumn.elemet.orign;

                // SELECT句でのSubSelect対応
                if (expression instanceof SubSelect) {
                    SubSelect subSelect = (SubSelect) expression;
                    // A scalar subquery uses this column's element as parent, so the column
                    // template receives the placeholder, while the parent select passed on is
                    // still the caller's.
                    parseSubSelect(subSelect, extractionCondition, parentXdtsSelect, xXdtsColumn.elemet);
                }

                // エイリアスから列名を取得
                Alias alias = selectExpressionItem.getAlias();
                if (alias != null) {
                    xXdtsColumn.alias = alias.getName();

                    visitColumnAlias(selectExpressionItem, alias, i);
                }

                xXdtsColumn.order = i + 1;
                xdtsSelect.columnList.add(xXdtsColumn);
            }
            else if ((selectItem instanceof AllColumns) || (selectItem instanceof AllTableColumns)) {

                // Star items such as a.* keep their text as template and have no alias, so nothing
                // is recorded in rsmdSupplement for them.
                XdtsColumn xXdtsColumn = new XdtsColumn();
                xXdtsColumn.elemet = new XdtsElemet();
                xXdtsColumn.elemet.orign = selectItem.toString().trim();
                xXdtsColumn.elemet.template = xXdtsColumn.elemet.orign;

                xXdtsColumn.order = i + 1;
                xdtsSelect.columnList.add(xXdtsColumn);
            }
            else {
                // Any other select item kind stops the whole extraction, with the item text as the
                // message.
                throw new Exception(selectItem.toString());
            }
        }
        XdtsControlContext controlContext = XdtsSqlParserUtil.createSelectContext();
        xdtsSelect.controlContextList.add(controlContext);

        // FROM句
        FromItem fromItem = plainSelect.getFromItem();
        if (fromItem == null) {
            xdtsSelect.from = null;
        }
        else {
            // Created here but added only after the from element exists, which keeps the from
            // context second in the list.
            controlContext = XdtsSqlParserUtil.createFromContext();

            StringBuilder sb = new StringBuilder();
            sb.append(fromItem.toString());

            List<Join> joinList = plainSelect.getJoins();
            if (BsCollectionUtil.isEmpty(joinList) == false) {
                for (int i = 0; i < joinList.size(); i++) {
                    Join join = joinList.get(i);
                    visitJoin(join);

                    // Each join goes on its own line after a newline and a space, e.g. 'tbl1 a'
                    // plus one join gives 'tbl1 a' then ' JOIN tbl2 b ON ...'; the combined text
                    // is the from template.
                    sb.append("\n " + join.toString());
                }
            }

            xdtsSelect.from = new XdtsElemet();
            xdtsSelect.from.orign = sb.toString();
            xdtsSelect.from.template = xdtsSelect.from.orign;
            xdtsSelect.controlContextList.add(controlContext);

            // サブクエリ対応
            parseFrom(fromItem, extractionCondition, xdtsSelect, xdtsSelect.from, null);
            if (BsCollectionUtil.isEmpty(joinList) == false) {
                for (Join join : joinList) {
                    // Plain table joins are left out here because visitJoin already recorded their
                    // alias; only subquery and nested-join right items need the recursive walk.
                    if (join.getRightItem() instanceof SubSelect || join.getRightItem() instanceof SubJoin) {
                        parseJoin(join, extractionCondition, xdtsSelect, xdtsSelect.from, null);
                    }
                }
            }
        }

        // WHERE句
        Expression where = plainSelect.getWhere();
        // whereBase is created whether or not a WHERE exists, unlike from and groupBy, which stay
        // null when their clause is absent.
        xdtsSelect.whereBase = new XdtsElemet();
        xdtsSelect.whereBase.orign = BsStringUtil.toString(where);
        xdtsSelect.whereBase.template = xdtsSelect.whereBase.orign;

        controlContext = XdtsSqlParserUtil.createWhereContext();
        xdtsSelect.controlContextList.add(controlContext);

        // サブクエリ対応
        parseWhere(where, extractionCondition, parentXdtsSelect, xdtsSelect.whereBase);

        // GROUP BY句
        GroupByElement groupByElement = plainSelect.getGroupBy();
        if (groupByElement == null) {
            xdtsSelect.groupBy = null;
        }
        else {
            // GROUP BY is kept only as plain text, expressions joined by a comma and space, e.g.
            // 'a, b'; no element or template is built and its expressions are not searched for
            // subqueries.
            ExpressionList expressionList = groupByElement.getGroupByExpressionList();
            List<Expression> expressions = expressionList.getExpressions();

            StringBuilder sb = new StringBuilder();
            for (int i = 0 ; i < expressions.size() ; i++) {
                Expression expression = expressions.get(i);
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(expression.toString());
            }

            xdtsSelect.groupBy = sb.toString();
        }

        // HAVING句
        Expression havingExpression = plainSelect.getHaving();
        // HAVING is handled like WHERE: an element is always created and searched for subqueries
        // with it as parent.
        xdtsSelect.having = new XdtsElemet();
        xdtsSelect.having.orign = BsStringUtil.toString(havingExpression);
        xdtsSelect.having.template = xdtsSelect.having.orign;

        // サブクエリ対応
        parseWhere(havingExpression, extractionCondition, parentXdtsSelect, xdtsSelect.having);

        // ORDER BY句
        controlContext = XdtsSqlParserUtil.createOrderByContext();
        // This context object is still held in controlContext when the default ORDER BY string is
        // set below, so that default lands on the entry already in the list.
        xdtsSelect.controlContextList.add(controlContext);

        List<OrderByElement> orderByElementList = plainSelect.getOrderByElements();
        xdtsSelect.orderByList = new ArrayList<XdtsOrderBy>();

        if (orderByElementList != null) {
            // All keys go into one XdtsOrderBy, so orderByList holds at most one entry; without
            // ORDER BY it stays empty and no default is set.
            XdtsOrderBy xdtsOrderBy = new XdtsOrderBy();

            for (int i = 0 ; i < orderByElementList.size() ; i++) {
                OrderByElement orderByElement = orderByElementList.get(i);

                XdtsOrderByElement xdtsOrderByElement = new XdtsOrderByElement();
                xdtsOrderByElement.name = orderByElement.getExpression().toString();
                // JSqlParser reports isAsc as false only for an explicit DESC, so a key with no
                // direction counts as ascending.
                xdtsOrderByElement.isAscending = orderByElement.isAsc();
                xdtsOrderBy.orderByElementList.add(xdtsOrderByElement);
            }

            xdtsSelect.orderByList.add(xdtsOrderBy);
        }

        // ORDER BY句テンプレート対応
        XdtsOrderBy xdtsOrderBy = BsCollectionUtil.getFirst(xdtsSelect.orderByList);
        if (xdtsOrderBy != null) {
            controlContext.defaultValue = XdtsSqlConditionUtil.toOrderByString(xdtsOrderBy);
        }

        // 行数制限句
        controlContext = XdtsSqlParserUtil.createRowLimitContext();
        Limit limit = plainSelect.getLimit();
        if (limit != null) {
            Expression expression = limit.getRowCount();
            controlContext.defaultValue = expression.toString();
        }

        xdtsSelect.controlContextList.add(controlContext);

        return xdtsSelect;
    }

    /**
     * Stores the lowercased table name against its alias, e.g. 'EMP e' stores emp to e; a table
     * without an alias is not recorded.
     */
    protected void visitTabale(Table table) throws Exception {
        Alias alias = table.getAlias();
        if (alias != null) {
            this.rsmdSupplement.tableAliasMap.put(table.getName().toLowerCase(), alias.getName());
        } // if
    }

    /**
     * The key is the first whitespace-separated token of the item text, lowercased, so 'DEPT d'
     * stores dept to d, the same key form visitTabale uses.
     */
    protected void visitJoin(Join join) throws Exception {
        FromItem fromItem = join.getRightItem();
        Alias alias = fromItem.getAlias();
        if (alias != null) {
            String aName = getName(fromItem.toString());
            this.rsmdSupplement.tableAliasMap.put(aName.toLowerCase(), alias.getName());
        } // if
    }

    /**
     * カラムエイリアス
     * 
     * @param selectExpressionItem {@link SelectExpressionItem}
     * @param alias {@link Alias}
     * @param columnIndex カラムIndex 0 base
     * @throws Exception
     */
    protected void visitColumnAlias(SelectExpressionItem selectExpressionItem, Alias alias, int columnIndex) throws Exception {

        // Only a bare column reference is recorded: the alias loses its enclosing quotation marks,
        // is translated through map when it is a key there, and the column text is stored under a
        // key built from the alias and 0-based index, e.g. 'e.name AS nm' at index 1 stores e.name
        // under the key for nm and 1.
        String columnAlias = removeQuotationMark(alias.getName());
        if (this.map != null) {
            if (map.containsKey(columnAlias)) {
                columnAlias = this.map.get(columnAlias);
            }
        }

        if (selectExpressionItem.getExpression() instanceof Column) {

            String key = ScfMmdUtilImpl.getInstance().createColumnKey(columnAlias, columnIndex);
            this.rsmdSupplement.columnAliasMap.put(key, selectExpressionItem.getExpression().toString());
        }
    }

    /**
     * Strips one pair of enclosing quotation-mark characters; null or empty input and text not
     * starting with that character come back unchanged, so with q as the mark, qABCq yields ABC,
     * while text that starts with the mark but does not end with it raises an exception.
     */
    protected String removeQuotationMark(String str) throws Exception {
        if (BsStringUtil.isEmpty(str)) {
            return str;
        }

        if (str.charAt(0) != BsUnicode.quotationMark.char_) {
            return str;
        }
        else {

            // 1文字しか存在しない
            if (str.length() == 1) {
                // A lone mark would otherwise pass the last-character test and substring(1, 0)
                // would throw; this check fails first with the string in the message.
                throw new Exception("str=" + str);
            }

            char last = str.charAt(str.length() - 1);

            if (last == BsUnicode.quotationMark.char_) {
                return str.substring(1, str.length() - 1);
            }
            else {
                throw new Exception("str=" + str);
            }
        }
    }

    /**
     * Returns the first whitespace-separated token, e.g. 'tbl2 b' gives tbl2, and text with no
     * whitespace comes back whole.
     */
    protected String getName(String tableName) throws Exception {
        String[] array = tableName.split("\\s+"); // 1つ以上のスペース
        return array[0];
    }
}
