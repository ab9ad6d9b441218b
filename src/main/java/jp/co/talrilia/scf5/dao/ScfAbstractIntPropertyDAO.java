/*
 * Stores string values in a table keyed by an integer item id and an index, and reads them back as
 * a single element, a single value, an ordered list or a map. Writes go through the persistence
 * proxy's putEntitys_3, and the overloads without an index use index 1. Every read shares the
 * protected getPropertyElement helpers, which map the columns in the order that
 * createSelectColumnPhrase yields them. The column names used in the hand-built WHERE and ORDER BY
 * clauses come from the three protected fields.
 */
package jp.co.talrilia.scf5.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf4.model.ScfIntPropertyElement;
import jp.co.talrilia.scf5.model.ZScfIntProperties;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;

public class ScfAbstractIntPropertyDAO extends OrmAbstractDAO<ScfIntPropertyElement> {


/**
 * コンストラクタ
 */
public ScfAbstractIntPropertyDAO(){
	super(new ScfIntPropertyElement[0]);
}


/**
 * Column names used in the hand-built queries; because they are protected and not final, a
 * subclass can point them at differently named columns.
 */
protected String column_item_id = "item_id";
protected String column_index = "index_";
protected String column_value = "value_";



public void putPropertyElement
    (DtsSession dtsSession
    ,ScfIntPropertyElement propertyElement)
        throws Exception{

    getPersistenceProxy().putEntitys_3(dtsSession, getTableName(), propertyElement);
}

public void putPropertyElement
    (DtsSession dtsSession
    ,int itemId
    ,int index
    ,CharSequence value)
        throws Exception{

    ScfIntPropertyElement propertyElement = new ScfIntPropertyElement();
    propertyElement.itemId = itemId;
    propertyElement.index = index;

    // A null or empty value leaves propertyElement.value at the new object's default instead of
    // storing empty text.
    if( !BsStringUtil.isEmpty(value)){
        propertyElement.value = value.toString();
    }
    putPropertyElement(dtsSession, propertyElement);
}

public void putPropertyElement
    (DtsSession dtsSession
    ,int itemId
    ,CharSequence value)
        throws Exception{

    // Index 1 is the default slot, the same one read by the two-argument getPropertyElement and
    // getValue.
    putPropertyElement(dtsSession, itemId, 1, value);
}


public void putPropertyElement
    (DtsSession dtsSession
    ,ZScfIntProperties intProps)
        throws Exception{

    Object[] keys = intProps.keySet().toArray();
    // Keys are sorted so items are written in ascending item id order, and each one is stored at
    // index 1.
    Arrays.sort(keys);
    for( int i=0; i < keys.length; i++){
        // The cast expects Integer keys; any other key type throws ClassCastException.
        Integer itemId = (Integer)keys[i];
        String value = intProps.get(itemId);
        putPropertyElement(dtsSession, itemId.intValue(), value);
    }
}



protected void getPropertyElement
    (DtsSession  dtsSession
    ,SqlResultSet rs
    ,BsInteger columnIndex
    ,ScfIntPropertyElement  propertyElement)
        throws Exception{

    dtsSession.getSqlContext();

    // Reads the base columns first, then item id, index and value in that order, all through the
    // same columnIndex.
    getPersistenceProxy().transResultset(dtsSession, rs, columnIndex, propertyElement);
    propertyElement.itemId = rs.getInt(columnIndex);
    propertyElement.index = rs.getInt(columnIndex);
    propertyElement.value = rs.getString(columnIndex);
}


protected ScfIntPropertyElement getPropertyElement
    (DtsSession dtsSession
    ,String query)
        throws Exception{

    // Only the first row is mapped; the result stays null when there is none.
    ScfIntPropertyElement propertyElement = null;

    SqlStatement stmt = dtsSession.getConnection().createStatement();
    try{
        SqlResultSet rs = stmt.executeQuery(query);
        if( rs.next()){
            BsInteger columnIndex = new BsInteger();
            propertyElement = new ScfIntPropertyElement();
            getPropertyElement(dtsSession, rs, columnIndex, propertyElement);
        }
        rs.close();
    }catch( Exception ex){
        throw ex;
    }finally{
        stmt.close();
    }

    return propertyElement;
}



protected List<ScfIntPropertyElement> getPropertyElementList
    (DtsSession dtsSession
    ,String query)
        throws Exception{

    List<ScfIntPropertyElement> propertyElementList = new ArrayList<ScfIntPropertyElement>();

    SqlStatement stmt = dtsSession.getConnection().createStatement();
    try{
        SqlResultSet rs = stmt.executeQuery(query);
        
        BsInteger columnIndex = new BsInteger(); 

        while( rs.next()){
            // Reset for each row so the reads start again at the first column rather than where
            // the previous row stopped.
            columnIndex.value = 0;

            ScfIntPropertyElement propertyElement = new ScfIntPropertyElement();
            getPropertyElement(dtsSession, rs, columnIndex, propertyElement);

            propertyElementList.add(propertyElement);
        }
        rs.close();
    }catch( Exception ex){
        throw ex;
    }finally{
        stmt.close();
    }

    return propertyElementList;
}


/**
 * Returns the element for one item id and index, or null when no row matches.
 */
public ScfIntPropertyElement getPropertyElement
    (DtsSession dtsSession
    ,int itemId
    ,int index)
        throws Exception{

    String query = (new StringBuilder())
        .append("SELECT ")
        .append(getPersistenceProxy().createSelectColumnPhrase(getEntityClass()))
        .append(" FROM ")
        .append(getTableName())
        .append(" WHERE ")
        .append(column_item_id)
        .append("=")
        .append(itemId)
        .append(" AND ")
        .append(column_index)
        .append("=")
        .append(index)
        .toString();

    return getPropertyElement(dtsSession, query);
}

public ScfIntPropertyElement getPropertyElement
    (DtsSession dtsSession
    ,int itemId)
        throws Exception{

    return getPropertyElement(dtsSession, itemId, 1);
}


/**
 * Selects only the value column, so getString(1) is that value; the result is null when no row
 * matches.
 */
public String getValue
    (DtsSession dtsSession
    ,int itemId
    ,int index)
        throws Exception{

    dtsSession.getSqlContext();

    String query = (new StringBuilder())
        .append("SELECT ")
        .append(column_value)
        .append(" FROM ")
        .append(getTableName())
        .append(" WHERE ")
        .append(column_item_id)
        .append("=")
        .append(itemId)
        .append(" AND ")
        .append(column_index)
        .append("=")
        .append(index)
        .toString();

    String value = null;

    SqlStatement stmt = dtsSession.getConnection().createStatement();
    try{
        SqlResultSet rs = stmt.executeQuery(query);
        if( rs.next()){
            value = rs.getString(1);
        }
        rs.close();
    }catch( Exception ex){
        throw ex;
    }finally{
        stmt.close();
    }
    return value;
}

public String getValue
    (DtsSession dtsSession
    ,int itemId)
        throws Exception{

    return getValue(dtsSession, itemId, 1);
}


/**
 * Orders by item id and then index, so the elements of one item are next to each other and in
 * index order.
 */
public List<ScfIntPropertyElement> getPropertyElementList
    (DtsSession dtsSession)
        throws Exception{

    String query = (new StringBuilder())
        .append("SELECT ")
        .append(getPersistenceProxy().createSelectColumnPhrase(getEntityClass()))
        .append(" FROM ")
        .append(getTableName())
        .append(" ORDER BY ")
        .append(column_item_id)
        .append(", ")
        .append(column_index)
        .toString();

    return getPropertyElementList(dtsSession, query);
}


/**
 * Each element is put under its item id only, so the index is dropped. For an item with several
 * indices, the map receives each value in index order, with the highest index last.
 */
public ZScfIntProperties getPropertyAsIntProps
    (DtsSession dtsSession)
        throws Exception{

    ZScfIntProperties intProps = new ZScfIntProperties();

    List<ScfIntPropertyElement> propertyElementList =
        getPropertyElementList(dtsSession);

    for( int i = 0; i < propertyElementList.size(); i++){
        ScfIntPropertyElement propertyElement = propertyElementList.get(i);
        intProps.put(propertyElement.itemId, propertyElement.value);
    }

    return intProps;
}

}
