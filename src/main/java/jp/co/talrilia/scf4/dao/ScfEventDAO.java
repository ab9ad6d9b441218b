/*
 * Reads event rows by building a structured select query and rendering it through the session's
 * SQL context. createSelectQuery fills in the optional id filter, the FROM clause and the
 * ordering; getList adds the entity columns under alias "ev" and runs the query. getById is
 * getList narrowed to one id, returning the first entity of the result.
 */
package jp.co.talrilia.scf4.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf4.model.ScfEvent;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class ScfEventDAO extends OrmAbstractDAO<ScfEvent>{

	/** 検索モード * */
	public  static final int MODE_default = 1;

	private static final class SingletonHolder{
		private static final ScfEventDAO instance = new ScfEventDAO();
    }

	/**
	 * コンストラクタ
	 */
    private ScfEventDAO(){
        super(new ScfEvent[0]);
        setTableName("fwk1_event");
    }

    public static ScfEventDAO getInstance(){
        return SingletonHolder.instance;
    }

	/**
	 * イベント情報を取得するためのSELECT文を作成して返します．
	 * @param sqlContext
	 * @param mode
	 * @param alias
	 * @param eventId
	 * @return
	 * @throws Exception
	 */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode, String alias, long eventId) throws Exception{
    	String aliasWk = SqlUtil.tableAliasToNotNull(alias);

        // SELECT文の作成
        SqlSelectQuery selectQuery = new SqlSelectQuery();
        // Only a positive id adds a filter; zero or a negative id leaves the WHERE list empty, so
        // every event is selected.
        if(eventId > 0){
            SqlWhereElement whereElement = new SqlWhereElement();

            whereElement.setLogical_AND();
            // part of WHERE clause
            whereElement.setFormula(new StringBuilder()
            	.append(aliasWk)
            	.append("id = ")
            	.append(eventId)
            	.toString());
            selectQuery.addWhereElement(whereElement);
        }

        // 検索パターンによってFROM句を作成
        if(mode == MODE_default){
            selectQuery.setFromClause(SqlUtil.createTableName(getTableName(), alias));
            selectQuery.getOrderByList().add(new StringBuilder().append(aliasWk).append("id").toString());
        }
        return selectQuery;
    }

	/**
	 * 複数のイベント情報を取得して返します．
	 * @param session
	 * @param mode
	 * @param eventId
	 * @return
	 * @throws Exception
	 */
    public List<ScfEvent> getList(DtsSession session, int mode, long eventId) throws Exception{
    	SqlContext sqlContext = session.getSqlContext();
        String alias = "ev";
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, eventId);
        // Columns are taken with the same alias passed to createSelectQuery, so they line up with
        // the aliased table in the FROM clause.
        selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

        // SELECT文の組み立て
        String sql = sqlContext.buildSelectQuery(selectQuery);

        return getEntityList(session, sql);
    }

	/**
	 * 単一のイベント情報を取得して返します．
	 * @param session
	 * @param eventId イベントID
	 * @return
	 * @throws Exception
	 */
    public ScfEvent getById(DtsSession session, long eventId) throws Exception{

        // With MODE_default the list is ordered by id and, for a positive eventId, filtered to
        // that id, so the first entry is the matching event.
        List<ScfEvent> entityList = getList(session, MODE_default, eventId);

        return BsCollectionUtil.getFirst(entityList);
    }
}
