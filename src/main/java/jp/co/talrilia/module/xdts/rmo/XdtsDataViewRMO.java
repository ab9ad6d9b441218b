/*
 * Runs a query from the client against the data source named in the process condition, using a new
 * work session. If the parser turns the query into an extraction condition, it goes to a list task
 * that streams the results. Otherwise the query runs directly and must not return rows. The work
 * session is released in the finally block unless the list task has taken it over.
 */
package jp.co.talrilia.module.xdts.rmo;

import java.sql.ResultSet;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsSqlParser;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.sql.SqlUtil;

public class XdtsDataViewRMO extends RmiAbstractRMO
{
	/**
	 * メソッド列挙型定義
	 */
	public static enum Method implements RmiRemoteMethod
	{
		/** ビュー */
		dataView;
		
		public String getMethodName()
		{
			return this.name();
		}
	}
	
	/**
	 * ビュー
	 * 
	 * @param rmoArg 引数
	 * @throws Exception e
	 */
	public void dataView(RmiRmoArgument rmoArg) throws Exception
	{
		XdtsProcessCondition processCondition = (XdtsProcessCondition)rmoArg.getRequest().getData();
		String query = rmoArg.getRequest().getDataAsString();
		getLogger().debug("query="+query);
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		DtsSessionFactory dtsSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSession, processCondition.dataSourceId, false);
		// Work session made separately from the caller's session, from the target data source's
		// factory.
		DtsSession dtsSessionWk = dtsSessionFactory.createSession(this);
		dataView_L2(rmoArg,dtsSessionWk,processCondition,query);
		
	}
	
	/**
	 * クエリを実行し結果を返す
	 * 
	 * @param rmoArg 引数
	 * @param dtsSessionWk 作業用セッション
	 * @param processCondition 処理条件
	 * @param query クエリ
	 * @throws Exception e
	 */
	public void dataView_L2(RmiRmoArgument rmoArg,DtsSession dtsSessionWk,XdtsProcessCondition processCondition,String query) throws Exception
	{
		Object result = null;
		// Once the list task has been started, its handle owns the work session and releases it.
		boolean handedOver = false;
		try
		{
			XdtsSqlParser sqlParser = new XdtsSqlParser();
			XdtsExtractionCondition extractionCondition = sqlParser.createExtractionCondition(query);
			if(extractionCondition==null)
			{
				//抽出条件にならないクエリは直接実行する
				result = SqlUtil.execute(dtsSessionWk.getConnection(), query);
				getLogger().debug("result="+result);
				// A statement that yields a result set but did not parse as an extraction
				// condition is rejected before commit; the finally block still releases the
				// session.
				if(result instanceof ResultSet)
				{
					//結果セットが返った場合はエラー
					throw new Exception("result="+result);
				}
				else
				{
					dtsSessionWk.commit();
					RmiRespons rmiRes = rmoArg.getRespons();
					rmiRes.putData("result", result);
				}
			}
			else
			{
				ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg,dtsSessionWk,sqlParser.rsmdSupplement);
				sqlServerTask.query = query;
				// Caps the rows the list task returns at the module's record-count limit.
				sqlServerTask.rowLimit = XdtsConstants.LIMIT_recordCount;
				ScfSqlUtil.generalListNew(sqlServerTask,this);
				// Set only after generalListNew returns; if it throws, the flag stays false and
				// the finally block releases the session.
				handedOver = true;
			}
		}
		finally
		{
			if(!handedOver)
			{
				dtsSessionWk.desturuct();
			}
		}
	}
	
}
