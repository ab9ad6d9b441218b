/*
 * Looks up connection rows through one shared DAO instance, either one row by its agent hash code
 * or every row still open on a given local address and port.
 */
package jp.co.talrilia.scf4.dao;

import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf4.model.ScfConnection;
import jp.co.talrilia.sql.context.SqlContext;

public class ScfConnectionDAO extends OrmAbstractDAO<ScfConnection>{
	private static final class SingletonHolder{
		private static final ScfConnectionDAO instance = new ScfConnectionDAO();
    }

    private ScfConnectionDAO(){
        super(new ScfConnection[0]);
        setTableName("rmix_connection");
    }

    public static ScfConnectionDAO getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * The hash code goes into the WHERE clause as an integer literal, and getEntity maps the query
     * result to a connection entity.
     */
    public ScfConnection getByAgentHashCode(DtsSession session, int agentHashCode) throws Exception{
    	StringBuilder query = new StringBuilder();
        query.append( new StringBuilder()
        	.append( "SELECT " )
        	.append( getPersistenceProxy().createSelectColumnPhrase( getEntityClass() ) )
        	.append( " FROM " )
        	.append( getTableName() )
        	.append( " WHERE agent_hash_code = " )
        	.append( agentHashCode )
        	.toString());
        return getEntity(session, query.toString());
    }

    @SuppressWarnings("unchecked")
	public <T> List<T> getListByOnline(DtsSession session, String localHostAddress, int localPort) throws Exception{
        // The condition text is appended right after the column name, so it has to supply the
        // operator and value; a row counts as online while its disconnect_datetime is null.
        SqlContext sqlContext = session.getSqlContext();
		StringBuilder query = new StringBuilder();
		query.append( new StringBuilder()
			.append( "SELECT " )
			.append( getPersistenceProxy().createSelectColumnPhrase( getEntityClass() ) )
			.append( " FROM " )
			.append( getTableName() )
			.append( " WHERE local_host_address" )
			.append( sqlContext.toCondition_string("=", localHostAddress) )
			.append( " AND local_port = " )
			.append( localPort )
			.append( " AND disconnect_datetime Is Null" )
			.toString());
		// The unchecked cast lets the caller choose the element type; the elements are whatever
		// getEntityList builds for this query.
		return (List<T>) getEntityList(session, query.toString());
    }
}
