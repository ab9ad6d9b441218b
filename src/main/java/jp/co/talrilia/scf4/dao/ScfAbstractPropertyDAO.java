/*
 * Stores and reads key/value property rows through the ORM base: single entries are written with
 * the persistence proxy and read back by key, and the whole set can be loaded into a map. Reads by
 * key query the view name, while the bulk map read queries the table name; both use the column
 * names held in the two protected fields.
 */
package jp.co.talrilia.scf4.dao;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf4.model.ScfPropertyElement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

public class ScfAbstractPropertyDAO extends OrmAbstractDAO<ScfPropertyElement>{

	/**
	 * Column names used in the hand-built queries; being protected, subclasses can reassign them
	 * when their table uses other column names.
	 */
	protected String column_key = "key_";
	protected String column_value = "value_";

	public ScfAbstractPropertyDAO(){
        super(new ScfPropertyElement[0]);
    }

	/**
	 * The model is passed straight to the persistence proxy's putEntitys_3 with this DAO's table
	 * name.
	 */
	public void putPropertyElement(DtsSession session, ScfPropertyElement model) throws Exception{
		getPersistenceProxy().putEntitys_3(session, getTableName(), model);
    }

	public void putPropertyElement(DtsSession session, String key, String value) throws Exception{
		ScfPropertyElement model = new ScfPropertyElement();
		model.key = key;
		model.value = BsStringUtil.toString(value);
		putPropertyElement(session, model);
    }

	public ScfPropertyElement getPropertyElement(DtsSession session, String key) throws Exception{
		SqlContext sqlContext = session.getSqlContext();
		// The condition text from the SQL context is appended right after the column name, so it
		// has to supply both the operator and the key value.
		StringBuilder query = new StringBuilder()
	        .append( "SELECT " )
	        .append( getPersistenceProxy().createSelectColumnPhrase( getEntityClass() ) )
	        .append( " FROM " )
	        .append( getViewName() )
	        .append( " WHERE " )
	        .append( column_key )
	        .append( sqlContext.toCondition_string("=", key));
		return getEntity(session, query.toString());
    }

	/**
	 * Returns null both when no row matches and when the stored value is null, so callers cannot
	 * tell those two cases apart.
	 */
	public String getValue(DtsSession session, String key) throws Exception{
		ScfPropertyElement model = getPropertyElement(session, key);
		if(model != null) return model.value;
		return null;
	}

	public Map<String, String> getMap(DtsSession session) throws Exception{
		StringBuilder query = new StringBuilder()
	        .append( "SELECT " )
	        .append( column_key )
	        .append( ", " )
	        .append( column_value )
	        .append( " FROM " )
	        .append( getTableName() )
	        .append( " ORDER BY " )
	        .append( column_key );
		Map<String, String> result = new HashMap<String, String>();
		// Column 1 becomes the map key and column 2 the value; because the result is a HashMap,
		// the ORDER BY does not carry over into iteration order.
		SqlUtil.getValueAsMap(session.getConnection(), query.toString(), 1, 2, result);
        return result;
    }

}
