/*
 * Server-side handlers for domain properties that always target ScfConstants.ADMIN_DOMAIN_ID. Each
 * handler reads its inputs from the request, calls the ZScfDomainPropertyDAO singleton in the
 * request's session and, for reads, adds the result to the response. The Method constants carry
 * the names that ZScfDomainPropertyStub sends.
 */
package jp.co.talrilia.scf5.rmo;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf5.dao.ZScfDomainPropertyDAO;
import jp.co.talrilia.scf5.model.ZScfIntProperties;

/**
 * ドメインプロパティのRMO(サーバ側の処理)クラス。<br>
 * デスクトップのクライアントはドメインを持たないので、システム管理者用ドメイン
 * ({@link ScfConstants#ADMIN_DOMAIN_ID})のプロパティを読み書きします。
 */
public class ZScfDomainPropertyRMO extends RmiAbstractRMO {

	/**
	 * リモートメソッド
	 */
	public static enum Method implements RmiRemoteMethod {
		/** 値を1件取得 */
		getDomainProperty,
		/** 全件取得 */
		getDomainPropertiesAll,
		/** まとめて登録・更新 */
		putDomainProperties,
		;

		/**
		 * {@inheritDoc}
		 */
		public String getMethodName() {
			return name();
		}
	}

	/**
	 * 値を1件取得(項目ID → 値)
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void getDomainProperty(RmiRmoArgument rmoArg) throws Exception {
		int itemId = rmoArg.getRequest().getDataAsInteger();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// A missing row and a stored null both come back as null, because getValue returns null
		// when no row matches.
		String value = ZScfDomainPropertyDAO.getInstance().getValue(dtsSession, ScfConstants.ADMIN_DOMAIN_ID, itemId);
		rmoArg.getRespons().addData(value);
	}

	/**
	 * 全件取得(→ プロパティ)
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void getDomainPropertiesAll(RmiRmoArgument rmoArg) throws Exception {
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// Collects every item id stored with index 1 for that domain; a domain with no rows gives
		// an empty map.
		ZScfIntProperties intProps = ZScfDomainPropertyDAO.getInstance().getProperties(dtsSession, ScfConstants.ADMIN_DOMAIN_ID);
		rmoArg.getRespons().addData(intProps);
	}

	/**
	 * まとめて登録・更新(プロパティ)
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void putDomainProperties(RmiRmoArgument rmoArg) throws Exception {
		ZScfIntProperties intProps = (ZScfIntProperties) rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The DAO writes item ids in ascending order, updating each row or inserting it when the
		// update touches none, and stores empty strings as null.
		ZScfDomainPropertyDAO.getInstance().putProperties(dtsSession, ScfConstants.ADMIN_DOMAIN_ID, intProps);
	}
}
