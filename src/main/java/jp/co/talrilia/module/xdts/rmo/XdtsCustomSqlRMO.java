/*
 * Remote methods to save, fetch, delete, list and copy stored custom SQL. Each method reads its
 * input from the request, takes a data source session from the argument and calls the DAO. It then
 * puts the result into the response. put and copy pass names through createName, which keeps names
 * unique within one data source. It uses the entity's id both for a default name and to let a
 * record keep its own name.
 */
package jp.co.talrilia.module.xdts.rmo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.etc.util.EtcWordUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.dao.XdtsCustomSqlDAO;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

/**
 * SQL設定 RMO
 */
public class XdtsCustomSqlRMO extends RmiAbstractRMO
{
	/**
	 * メソッド列挙型定義
	 */
	public static enum Method implements RmiRemoteMethod
	{
		/** 登録 */
		put,	
		/** IDにより取得 */
		getById,
		/** 削除 */
		delete,
		/** 一覧取得 */
		getlList,
		/** コピー */
		copy;

		/**
		 * Returns the constant's own name, so each constant must match a public method name of
		 * this class exactly.
		 */
		public String getMethodName()
		{
			return this.name();
		}
	};
	
	/**
	 * Prefix for the default name that createName builds when a name is empty.
	 */
	String namePrefix = "SQL-";
	/**
	 * 登録
	 * 
	 * @param rmoArg 引数
	 * @throws Exception e
	 */
	public void put(RmiRmoArgument rmoArg) throws Exception
	{
		XdtsCustomSql customSql = (XdtsCustomSql)rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		//TODO cstmSql存在チェック
		customSql.name = BsStringUtil.strip(customSql.name);
		customSql.group = XdtsUtil.reformPath(customSql.group);
		// First save, so the entity has a data id to pass to createName below.
		XdtsCustomSqlDAO.getInstance().putEntity(dtsSession, customSql);
		customSql.name = createName(dtsSession,
									customSql.dataSourceId,
									customSql.getDataId(),
									customSql.name,
									namePrefix);
		// Second save stores the name createName settled on.
		XdtsCustomSqlDAO.getInstance().putEntity(dtsSession, customSql);
		rmoArg.getRespons().addData(customSql);
	}

	public void getById(RmiRmoArgument rmoArg) throws Exception
	{
		long entityId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		XdtsCustomSql customSql = (XdtsCustomSql)XdtsCustomSqlDAO.getInstance().getById(dtsSession, entityId);
		rmoArg.getRespons().addData(customSql);
	}
	
	@SuppressWarnings("unchecked")
	public void delete(RmiRmoArgument rmoArg) throws Exception
	{
		Collection<Long> entityIdCollection = (Collection<Long>)rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		
		int cnt = 0;
		XdtsCustomSql customSql = new XdtsCustomSql();
		// One entity object is reused; only its id changes for each delete. The count adds up the
		// DAO's return values.
		for(long entityId : entityIdCollection)
		{
			customSql.setEntityId(entityId);
			cnt = cnt + XdtsCustomSqlDAO.getInstance().deleteEntity(dtsSession, customSql);
		}
		rmoArg.getRespons().addData(cnt);
	}
	
	public void getlList(RmiRmoArgument rmoArg) throws Exception
	{
		long dataSourceId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		List<XdtsCustomSql> customSqlList = XdtsCustomSqlDAO.getInstance().getList(dtsSession, dataSourceId);
		rmoArg.getRespons().addData(customSqlList);
	}
	
	@SuppressWarnings("unchecked")
	public void copy(RmiRmoArgument rmoArg) throws Exception
	{
		long dataSourceId = rmoArg.getRequest().getDataAsLong();
		Collection<Integer> customSqlIdCollection = (Collection<Integer>)rmoArg.getRequest().getData();
		String group = rmoArg.getRequest().getDataAsString();
		getLogger().debug("dataSourceId="+dataSourceId);
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		List<XdtsCustomSql> customSqlList = new ArrayList<XdtsCustomSql>();
		for (int customSqlId : customSqlIdCollection)
		{
			getLogger().debug("copyCustomSql:customSqlId="+customSqlId);
			XdtsCustomSql customSql = (XdtsCustomSql)XdtsCustomSqlDAO.getInstance().getById(dtsSession, customSqlId);
			getLogger().debug("customSql="+customSql);
			// Ids are reset to -1 and the target data source and group are set before naming. The
			// name is therefore checked for uniqueness in the target data source.
			customSql.setObjectId(-1);
			customSql.setEntityId(-1);
			customSql.dataSourceId = dataSourceId;
			customSql.group = group;
			customSql.name = createName(dtsSession, 
											customSql.dataSourceId, 
											customSql.getDataId(), 
											customSql.name, 
											namePrefix);
			XdtsCustomSqlDAO.getInstance().putEntity(dtsSession, customSql);
			customSqlList.add(customSql);
		}
		rmoArg.getRespons().addData(customSqlList);
	}
	
	/**
	 * 名前作成
	 * @param dtsSession　	データソースセッション
	 * @param dataSourceId　	データソースID
	 * @param entityId	エンティティID
	 * @param origName	元の名前
	 * @param namePrefix	名前のPrefix
	 * @return 重複しない名前
	 * @throws Exception e
	 */
	public String createName(DtsSession dtsSession, 
								long dataSourceId, 
								long entityId, 
								String origName,
								String namePrefix)
	throws Exception
	{
		// An empty name becomes prefix plus entity id, e.g. "SQL-" with id 42 gives "SQL-42".
		if(BsStringUtil.isEmpty(origName))
		{
			origName = namePrefix + entityId;
		}
		String newName = BsStringUtil.toStringNotNull(origName);
		
		int tryCnt = 0;
		XdtsCustomSql customSql = null;
		String baseName = null;
		// The loop ends only when no record has the name or the record found is this same entity,
		// so an entity may keep its own name.
		do
		{
			customSql = (XdtsCustomSql)XdtsCustomSqlDAO.getInstance().getByName(dtsSession, dataSourceId, newName);
			getLogger().debug("newName="+newName+" customSql="+customSql);
			if(customSql==null)
			{
				break;
			}
			
			if(customSql.getDataId()==entityId)
			{
				break;
			}
			
			// The base name is worked out once, on the first clash, from the original name; if
			// getBaseName yields nothing, the original name is used.
			if(BsStringUtil.isEmpty(baseName))
			{
				baseName = EtcWordUtil.getBaseName(origName);
				if(BsStringUtil.isEmpty(baseName))
				{
					baseName=origName;
				}
			}
			tryCnt++;
			// Each further clash appends the next counter form: tryCnt 1, then 2 and so on, each
			// tried against the DAO again.
			newName = baseName + EtcEnumStrUtil.toElement(tryCnt);
		}
		while(true);
		return newName;
	}
}
