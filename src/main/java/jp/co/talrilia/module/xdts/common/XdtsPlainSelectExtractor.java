/*
 * Walks a JSqlParser Select statement depth-first and collects every PlainSelect it reaches into
 * the caller's collection. The overloaded parse methods follow the tree: a Select hands on its
 * body, and a SetOperationList such as a UNION visits each branch in order. A PlainSelect adds
 * itself and then follows its FROM item, a SubSelect hands on its body, a SubJoin follows only its
 * left side, and a Table ends the walk. WITH items, table names, and the brackets, limits and
 * ORDER BY of set operations are only logged. Any SelectBody or FromItem of another type raises an
 * Exception naming its class.
 */
package jp.co.talrilia.module.xdts.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SetOperation;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

public class XdtsPlainSelectExtractor extends BsLoggableObject {

	public XdtsPlainSelectExtractor() {
		super();
	}

	public List<PlainSelect> extractPlainSelect(Select select) throws Exception{
		getLogger().debug("");
		getLogger().debug("--------------------------------------------------");
		getLogger().debug("extractPlainSelect");
		getLogger().debug("select=" + select);
		getLogger().debug("--------------------------------------------------");
		// For SELECT * FROM (SELECT a FROM t) x the list holds the outer select first and then the
		// inner one, because each PlainSelect is added before its FROM item is visited.
		List<PlainSelect> list = new ArrayList<>();
		parse(select,list);
		return list;
	}

	public void parse(Select select,Collection<PlainSelect> collection) throws Exception{
		getLogger().debug( "[Select]=" + select + " class=" + select.getClass().getSimpleName());

    	//SELECT文
        SelectBody selectBody = select.getSelectBody();
        // The body is visited first; the WITH items below are only logged, so selects defined
        // inside WITH items are not collected.
        parse(selectBody, collection);

    	//WITH句
        List<WithItem> withItemList = select.getWithItemsList();
        if(withItemList != null) {
        	for(WithItem withItem : withItemList) {
        		getLogger().debug( "#withItem=" + withItem );
        	}
        }

        //TableNames
    	TablesNamesFinder tableNamesFinder = new TablesNamesFinder();
    	// TablesNamesFinder walks the whole statement on its own, and its result feeds only the
    	// debug log.
    	List<String> tableNameList = tableNamesFinder.getTableList(select);
    	for(String tableName : tableNameList) {
    		getLogger().debug( "#tableName=" + tableName );
    	}
	}

	public void parse(SelectBody selectBody,Collection<PlainSelect> collection) throws Exception{
		getLogger().debug( "[SelectBody]=" + selectBody + " class=" + selectBody.getClass().getSimpleName());
		if(selectBody instanceof PlainSelect) {
			parse((PlainSelect) selectBody, collection);
		}
		else if(selectBody instanceof SetOperationList) {
			//----------------------------------
			//複数SELECTの結果をUNIONで結合
			//----------------------------------
			SetOperationList setOperationList = (SetOperationList) selectBody;
	        // Fetched only to log its size; the recursive call below reads the branches again.
	        List<SelectBody> selectBodyList = setOperationList.getSelects();
			getLogger().debug( "selectBodyList.size()=" + selectBodyList.size());
			//再帰コール
			parse(setOperationList, collection);
		}
		else {
			throw new Exception(selectBody.getClass().getName());
		}
	}

	public void parse(SetOperationList setOperationList, Collection<PlainSelect> collection) throws Exception{

		getLogger().debug( "[SetOperationList]=" + setOperationList + " class=" + setOperationList.getClass().getSimpleName());

		//----------------------------------
		//複数SELECTの結果をUNIONで結合
		//複数SELECTをカッコで囲む場合もある
		//----------------------------------
        List<SelectBody> selectBodyList = setOperationList.getSelects();
        // Branches are visited in statement order, so for A UNION B the selects from A precede
        // those from B.
        for(SelectBody selectBody : selectBodyList) {
            parse(selectBody, collection);
        }

        List<Boolean> bracketList = setOperationList.getBrackets();//カッコが必要な場合
        getLogger().debug( "bracketList=" + bracketList );
        getLogger().debug( "setOperationList.getFetch()=" + setOperationList.getFetch() );
        getLogger().debug( "setOperationList.getLimit()=" + setOperationList.getLimit() );
        getLogger().debug( "setOperationList.getOffset()=" + setOperationList.getOffset() );

        List<SetOperation> operationList = setOperationList.getOperations();
        getLogger().debug( "operationList=" + operationList );

        List<OrderByElement> orderByElement = setOperationList.getOrderByElements();
        getLogger().debug( "orderByElement=" + orderByElement );
    }

	public void parse(FromItem fromItem,Collection<PlainSelect> collection) throws Exception{
		//FROM句
		//FromItemのサブクラス SubSelect, Table, SubJoin
		getLogger().debug( "[FromItem]=" + fromItem + " class=" + fromItem.getClass().getSimpleName());
		// Dispatch uses instanceof because the caller holds only the FromItem type; each cast then
		// selects the matching overload.
		if (fromItem instanceof SubSelect) {
			//----------------------------------
			//サブクエリ
			//----------------------------------
			SubSelect subSelect = (SubSelect) fromItem;
			//再帰コール
			parse(subSelect, collection);
        } else if (fromItem instanceof Table) {
        	//----------------------------------
			//テーブル
			//----------------------------------
        	Table table = (Table) fromItem;
        	getLogger().debug( "[Table]=" + table + " class=" + table.getClass().getSimpleName());
        } else if (fromItem instanceof SubJoin) {
        	//----------------------------------
			//結合（左側を再帰解析）
			//----------------------------------
        	SubJoin subJoin = (SubJoin) fromItem;
        	getLogger().debug( "[SubJoin]=" + subJoin + " class=" + subJoin.getClass().getSimpleName());
        	// Only the left item of the join is followed; the items joined on its right are not
        	// visited by this walk.
        	FromItem leftFromItem = subJoin.getLeft();
        	parse(leftFromItem, collection);
        }else {
        	throw new Exception(fromItem.getClass().getName());
        }
	}

	public void parse(SubSelect subSelect,Collection<PlainSelect> collection) throws Exception{
    	//SELECT文
		getLogger().debug( "[SubSelect]=" + subSelect + " class=" + subSelect.getClass().getSimpleName());
		getLogger().debug( "subSelect.getAlias()=" + subSelect.getAlias() );
		getLogger().debug( "subSelect.getPivot()=" + subSelect.getPivot() );
		getLogger().debug( "subSelect.getUnPivot()=" + subSelect.getUnPivot() );

		// The subquery's body goes through the same SelectBody dispatch, so a UNION inside a
		// subquery is handled like a top-level one.
		SelectBody selectBody = subSelect.getSelectBody();
        parse(selectBody, collection);

    	//WITH句
        List<WithItem> withItemList = subSelect.getWithItemsList();
        getLogger().debug( "withItemsList=" + withItemList );
	}

	public void parse(PlainSelect plainSelect,Collection<PlainSelect> collection) throws Exception{

		//----------------------------------
		//1つのSELECT文
		//----------------------------------
		getLogger().debug( "[PlainSelect]=" + plainSelect + " class="
					+ plainSelect.getClass().getSimpleName());
		// Added before descending, so an enclosing select always precedes the selects found in its
		// FROM item.
		collection.add(plainSelect);
		getLogger().debug( "add plainSelect:" + plainSelect);

		FromItem fromItem = plainSelect.getFromItem();
		// A select without FROM, such as SELECT 1, ends the walk here; only the main FROM item is
		// followed, not the joined items.
		if(fromItem != null) {
			parse(fromItem,collection);
		}
    }
}
