/*
 * Builds a default extraction condition for one table described by an MmdModel: a single SELECT *
 * query whose one select entry lists every table column, uses the table as FROM, has an empty
 * WHERE element, and offers ORDER BY candidates taken from the model's indexes. Control contexts
 * are appended in a fixed sequence: SELECT, FROM, WHERE, ORDER BY and row limit, then the
 * per-field contexts that XdtsSqlParserUtil creates from the model's field list. The ORDER BY
 * context's default text comes from the first order-by entry, which is the primary index when the
 * model has one.
 */
package jp.co.talrilia.module.xdts.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.module.xdts.model.v001.XdtsColumn;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsElemet;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsOrderBy;
import jp.co.talrilia.module.xdts.model.v001.XdtsOrderByElement;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.sql.context.SqlContext;

public class XdtsExtractionConditionCreator extends BsLoggableObject{

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, only when
     * getInstance first touches it, and class initialization runs once.
     */
    private static final class SingletonHolder {
        private static final XdtsExtractionConditionCreator instance = new XdtsExtractionConditionCreator();
    }

    public static XdtsExtractionConditionCreator getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The con argument is not read here; all output comes from mmdModel. sqlTemplate starts equal
     * to sqlOrign, just as the FROM element's template below starts equal to its origin.
     */
    public XdtsExtractionCondition createExtractionCondition(SqlContext con,MmdModel mmdModel) throws Exception{

    	XdtsExtractionCondition extracionCondition = new XdtsExtractionCondition();

    	extracionCondition.name = mmdModel.tableName;
    	extracionCondition.sqlOrign = "SELECT * FROM " + mmdModel.tableName;
    	extracionCondition.sqlTemplate = extracionCondition.sqlOrign;

    	extracionCondition.selectList = new ArrayList<XdtsSelect>();
    	XdtsSelect xdtsSelect = new XdtsSelect();
    	extracionCondition.selectList.add(xdtsSelect);

    	xdtsSelect.controlContextList = new ArrayList<XdtsControlContext>();
    	xdtsSelect.columnList = new ArrayList<XdtsColumn>();
    	List<String> nameList = MmdUtil.toTableColumnNameList(mmdModel);
    	for(int i=0; i < nameList.size(); i++) {
    		String name = nameList.get(i);
    		XdtsColumn xdtsColumn = toSelectColumn(name);
    		// Order is 1-based in name-list sequence, so the third column name gets order 3.
    		xdtsColumn.order = i + 1;
    		xdtsSelect.columnList.add(xdtsColumn);
		}


		XdtsControlContext xdtsControlContext = null;
    	xdtsControlContext = XdtsSqlParserUtil.createSelectContext();
    	xdtsSelect.controlContextList.add(xdtsControlContext);

    	xdtsControlContext = XdtsSqlParserUtil.createFromContext();
    	XdtsElemet xdtsElemet = new XdtsElemet();
    	xdtsElemet.orign = mmdModel.tableName;
    	xdtsElemet.template = xdtsElemet.orign;
    	xdtsSelect.from = xdtsElemet;
    	xdtsSelect.controlContextList.add(xdtsControlContext);

    	xdtsControlContext = XdtsSqlParserUtil.createWhereContext();
    	xdtsElemet = new XdtsElemet();
    	// WHERE starts as a blank element with neither origin nor template set.
    	xdtsSelect.whereBase = xdtsElemet;
    	xdtsSelect.controlContextList.add(xdtsControlContext);

    	xdtsControlContext = XdtsSqlParserUtil.createOrderByContext();
    	xdtsSelect.orderByList = createOrderByList(mmdModel);
    	// With no index at all, the ORDER BY context keeps whatever default createOrderByContext
    	// gave it; otherwise the first entry, which is the primary index if there is one, becomes
    	// its default text.
    	if(!BsCollectionUtil.isEmpty(xdtsSelect.orderByList)) {
    		XdtsOrderBy xdtsOrdeyBy = BsCollectionUtil.getFirst(xdtsSelect.orderByList);
    		xdtsControlContext.defaultValue = XdtsSqlConditionUtil.toOrderByString(xdtsOrdeyBy);
    	}
    	xdtsSelect.controlContextList.add(xdtsControlContext);

    	xdtsControlContext = XdtsSqlParserUtil.createRowLimitContext();
    	xdtsSelect.controlContextList.add(xdtsControlContext);

    	// Field contexts go after the five clause contexts added above, so those clause contexts
    	// always occupy the first five positions of the list.
    	List<XdtsControlContext> list = XdtsSqlParserUtil.createControlContextList(mmdModel.fieldList);
    	xdtsSelect.controlContextList.addAll(list);

    	return extracionCondition;
    }

	/**
	 * Only the template is filled with the column name; the element's origin stays unset.
	 */
	public XdtsColumn toSelectColumn(String name) throws Exception {
		XdtsColumn xdtsColumn = new XdtsColumn();
		xdtsColumn.elemet = new XdtsElemet();
		xdtsColumn.elemet.template = name;
		return xdtsColumn;
	}

	/**
	 * The primary index comes first, then one entry per indexMap value in the map's iteration
	 * order; the list is empty when the model has neither.
	 */
	public List<XdtsOrderBy> createOrderByList(MmdModel mmdModel) throws Exception {
		List<XdtsOrderBy> list = new ArrayList<XdtsOrderBy>();
		XdtsOrderBy xdtsOrdeyBy = null;

		MmdIndex primaryIndex = mmdModel.getPrimaryIndex();
		if(primaryIndex != null) {
			xdtsOrdeyBy = toXdtsOrderBy(primaryIndex);
			list.add(xdtsOrdeyBy);
		}

		for(MmdIndex mmdIndex : mmdModel.indexMap.values()) {
			xdtsOrdeyBy = toXdtsOrderBy(mmdIndex);
			list.add(xdtsOrdeyBy);
		}
		return list;
	}

	/**
	 * Each index element becomes one order-by element carrying its column name and ascending flag,
	 * kept in index element order.
	 */
	public XdtsOrderBy toXdtsOrderBy(MmdIndex mmdIndex) throws Exception {
		XdtsOrderBy xdtsOrdeyBy = new XdtsOrderBy();
		for(MmdIndexElement mmdIndexElement : mmdIndex.indexElementList) {
			XdtsOrderByElement xdtsOrdeyByElement = new XdtsOrderByElement();
			xdtsOrdeyByElement.name = mmdIndexElement.columnName;
			xdtsOrdeyByElement.isAscending = mmdIndexElement.isAscending;
			xdtsOrdeyBy.orderByElementList.add(xdtsOrdeyByElement);
		}
		return xdtsOrdeyBy;
	}
}
