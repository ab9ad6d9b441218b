/*
 * Checks, for each URI entity in the given index groups, whether its file still exists, then
 * either deletes the row or writes the entity back. A select over the entity table is built with
 * only the index group filter taken from the task. It is read row by row on the work session's
 * connection, and each row is loaded into a fresh entity and checked. Each entity is committed on
 * its own, and a failure on one row is logged without stopping the loop. The work session is
 * closed when the task ends, and a close failure is rethrown.
 */
package jp.co.talrilia.module.xfil.server;

import java.util.Collection;
import java.util.concurrent.Future;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.task.TskAbstractCallable2;

public class XfilFileExistenceCheckTask extends TskAbstractCallable2{


	public Future future;

	public DtsSession dtsSessionWk;

	public XfilUriEntityDAO uriEntityDao;

	public Collection<Long> indexGroupIdCollection;

	public boolean deleteMissingFileIndex;




	@Override
    public Object taskProcess() throws Exception {

		try{

			taskProcess_L2();

		}catch(Exception ex){
			throw ex;

		}finally {
            try {
            	dtsSessionWk.close();
			} catch (Exception ex) {
			    throw ex;
			}

		}

        return null;
	}

	protected void taskProcess_L2() throws Exception{

		SqlContext context = dtsSessionWk.getSqlContext();
		getLogger().debug("sqlContext="+context);

		String selectQuery = null;
		XfilUriEntityDAO eDao = XfilUriEntityDAO.getInstance(XfilConstants.TableName.xfil_entity.name());

		{



			// Only indexGroupIdCollection comes from the task; every other criterion below is a
			// fixed local value.
			String alias = "uri";
			long entityId = -1L;
			long crawlId=-1l;
			String uriScheme=null;
			String uriHost=null;
			String uriPath=null;
			Collection<String> extensionsCollection=null;
			boolean isInclude = true;
			Short status=null;
			int limit = -1;
			boolean isDescending = false;
			String keyword=null;
			Collection<String> tagCollection=null;
			long[] exceptEntityIds=null;

			SqlSelectQuery sqlSelectQuery = eDao.createSelectQuery(context, XfilUriEntityDAO.Mode.id, alias, entityId,indexGroupIdCollection,crawlId,uriScheme, uriHost, uriPath, extensionsCollection, isInclude,status,limit,isDescending,keyword,tagCollection,exceptEntityIds);


			// Selects every entity column under the alias so getEntity can fill all fields from
			// each row.
			sqlSelectQuery.getSelectColumnList().addAll(eDao.getColumnNameList(alias));

			selectQuery = context.buildSelectQuery(sqlSelectQuery);


		}




		try (SqlStatement statement = dtsSessionWk.getConnection().createStatement()) {

			SqlResultSet rs = statement.executeQuery(selectQuery);

			while (rs.next()) {
				//ここではセッションは開始しない。上記の select 結果のセッションを引き継ぐ！


				XfilUriEntity entity = new XfilUriEntity();

				eDao.getPersistenceProxy().getEntity(dtsSessionWk, rs, entity);

				// Per-row try: a failing check is logged, and the remaining rows are still
				// processed.
				try{
					existenceCheck(entity);
				}catch(Exception ex){
					getLogger().error(ex);
				}
			}

			rs.close();

		} catch (Exception ex) {
			throw ex;
		}


		getLogger().info("File existence check finished. indexGroupId="+this.indexGroupIdCollection);
	}


	protected void existenceCheck(XfilUriEntity entity) throws Exception {

    	{
    		getLogger().info("file="+entity.name);
    	}

    	boolean bool = XfilServerUtil.getInstance().checkFileExists(entity, getLogger());

    	// The row is deleted only when the file is missing and deleteMissingFileIndex is set. For
    	// example, a missing file with the flag false is written back, not deleted.
    	if(!bool && this.deleteMissingFileIndex){
    		uriEntityDao.deleteById(dtsSessionWk, entity.id);
    	}else{
    		uriEntityDao.putEntity(dtsSessionWk, entity);
    	}

    	// Committing per entity keeps earlier results if a later row fails.
    	dtsSessionWk.commit();//完了

	}


}
