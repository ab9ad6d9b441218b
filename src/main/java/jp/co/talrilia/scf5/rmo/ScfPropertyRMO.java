/*
 * Server-side handlers for integer-key property tables named by the caller. Each handler reads the
 * table name as the first request datum, gets the cached DAO for that table from
 * ZScfPropertyDAOManager, and works inside the request's database session. Method lists the remote
 * names that ScfPropertyStub puts into its requests.
 */
package jp.co.talrilia.scf5.rmo;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf5.dao.ScfAbstractIntPropertyDAO;
import jp.co.talrilia.scf5.dao.ZScfPropertyDAOManager;
import jp.co.talrilia.scf5.model.ZScfIntProperties;

/**
 * 整数キーのプロパティ(item_id, index_, value_)のRMO(サーバ側の処理)クラス。<br>
 * どのリクエストも最初のデータがテーブル名で、そのテーブルのDAOを使います。
 */
public class ScfPropertyRMO extends RmiAbstractRMO {

	/**
	 * リモートメソッド
	 */
	public static enum Method implements RmiRemoteMethod {
		/** 値を1件取得 */
		getProperty,
		/** 全件取得 */
		getProperties,
		/** まとめて登録・更新 */
		putProperties,
		;

		/**
		 * {@inheritDoc}
		 */
		public String getMethodName() {
			// The stub sends this constant's name as the method name, so each constant must keep
			// the exact spelling of its handler method below.
			return name();
		}
	}

	/**
	 * 値を1件取得(テーブル名, 項目ID → 値)
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void getProperty(RmiRmoArgument rmoArg) throws Exception {
		// Request data are read in the order the stub added them: the table name, then the item
		// id.
		String tableName = rmoArg.getRequest().getDataAsString();
		int itemId = rmoArg.getRequest().getDataAsInteger();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		ScfAbstractIntPropertyDAO dao = ZScfPropertyDAOManager.getInstance().getDao(tableName);
		rmoArg.getRespons().addData(dao.getValue(dtsSession, itemId));
	}

	/**
	 * 全件取得(テーブル名 → プロパティ)
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void getProperties(RmiRmoArgument rmoArg) throws Exception {
		String tableName = rmoArg.getRequest().getDataAsString();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		ScfAbstractIntPropertyDAO dao = ZScfPropertyDAOManager.getInstance().getDao(tableName);
		rmoArg.getRespons().addData(dao.getPropertyAsIntProps(dtsSession));
	}

	/**
	 * まとめて登録・更新(テーブル名, プロパティ)
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void putProperties(RmiRmoArgument rmoArg) throws Exception {
		String tableName = rmoArg.getRequest().getDataAsString();
		// The second datum is cast to ZScfIntProperties, so any other type fails here with
		// ClassCastException.
		ZScfIntProperties intProps = (ZScfIntProperties) rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		ScfAbstractIntPropertyDAO dao = ZScfPropertyDAOManager.getInstance().getDao(tableName);
		// Nothing is added to the response; the caller learns only of success or of the thrown
		// exception.
		dao.putPropertyElement(dtsSession, intProps);
	}
}
