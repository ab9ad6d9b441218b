/*
 * Reads and writes key/value property maps for remote clients. Both calls take a table name from
 * the request, ask XsysPropertyDAOManager for the DAO tied to that table, and run on the DTS
 * session from the argument. putMap writes the request's map and adds nothing to the response.
 * getMap returns the map the DAO builds for the requested keys.
 */
package jp.co.talrilia.module.xsys.rmo;

import java.util.Collection;
import java.util.Map;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xsys.dao.XsysPropertyDAO;
import jp.co.talrilia.module.xsys.dao.XsysPropertyDAOManager;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

/**
 * ObjectのRMO(サーバ側の処理)クラス
 */
public class XsysPropertyRMO extends RmiAbstractRMO {

	/**
	 * Propertyに対する操作
	 */
	public static enum Method implements RmiRemoteMethod {
		/** 登録・更新 */
		putMap, 
		/** データ取得 */
		getMap,
		;

		/**
		 * {@inheritDoc}
		 */
		public String getMethodName() {
			return name();
		}
	}

	/**
	 * 登録・更新
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void putMap(RmiRmoArgument rmoArg) throws Exception {
		// One request carries both the table name, read as a string, and the map, read as its
		// data.
		String tableName = rmoArg.getRequest().getDataAsString();	
		Map<String, String> map = (Map<String, String>)rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		XsysPropertyDAO dao = XsysPropertyDAOManager.getInstance().getDao(tableName);
		dao.put(dtsSession, map);
	}
	
	/**
	 * データ取得
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void getMap(RmiRmoArgument rmoArg) throws Exception {
		String tableName = rmoArg.getRequest().getDataAsString();	
		Collection<String> keyCollection = (Collection<String>)rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		XsysPropertyDAO dao = XsysPropertyDAOManager.getInstance().getDao(tableName);
		
		// The map the DAO returns for the keys is the only item in the response.
		Map<String, String> map = dao.getMap(dtsSession, keyCollection);
		rmoArg.getRespons().addData(map);
	}
}
