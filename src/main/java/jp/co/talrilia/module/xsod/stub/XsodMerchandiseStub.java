/*
 * Client-side singleton for merchandise data. Two methods store or fetch a merchandise pack
 * through XsodMerchandiseRMO, and two store or fetch a merchandise category through
 * XsodCategoryRMO. Each builds an RmiRequest with the remote class, the method name and one
 * argument, sends it through the client container's agent and casts the reply to the expected
 * model type. The put methods return the object carried by the reply, so callers should continue
 * with that returned value.
 */
package jp.co.talrilia.module.xsod.stub;

import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;
import jp.co.talrilia.module.xsod.rmo.XsodCategoryRMO;
import jp.co.talrilia.module.xsod.rmo.XsodMerchandiseRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XsodMerchandiseStub extends ScfAbstractStub {

	// シングルトン
	private static final class SingletonHolder {
		private static final XsodMerchandiseStub instance = new XsodMerchandiseStub();
	}

	/**
	 * コンストラクタ<br>
	 */
	private XsodMerchandiseStub() {
	}

	public static XsodMerchandiseStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 商品パックを登録<br>
	 * @param merchandisePack 商品パック
	 * @return 作成後の商品パック
	 * @throws Exception 例外
	 */
	public XsodMerchandisePack putMerchandisePack(XsodMerchandisePack merchandisePack) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodMerchandiseRMO.class.getName());
		// This string must match the remote method exactly. Renaming the Java method here does not
		// change which remote method is called.
		rmiReq.setMethodName("putMerchandisePack");
		rmiReq.addData(merchandisePack);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsodMerchandisePack savedMerchandisePack = (XsodMerchandisePack) rmiRes.getData();
		return savedMerchandisePack;
	}

	/**
	 * 商品パックを取得
	 * @param merchandiseCode 商品コード
	 * @return 商品パック
	 * @throws Exception 例外
	 */
	public XsodMerchandisePack getMerchandisePack(String merchandiseCode) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodMerchandiseRMO.class.getName());
		rmiReq.setMethodName("getMerchandisePack");
		// The lookup is by merchandise code alone. If the reply data is null, the cast passes it
		// through and the method returns null.
		rmiReq.addData(merchandiseCode);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsodMerchandisePack merchandisePack = (XsodMerchandisePack) rmiRes.getData();
		return merchandisePack;
	}

	/**
	 * 商品区分情報を登録<br>
	 * @param merchandiseCategory 商品区分
	 * @return 作成後の商品区分
	 * @throws Exception 例外
	 */
	public XsodCategory putMerchandiseCategory(XsodCategory merchandiseCategory) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		// Category calls go to a different remote class, XsodCategoryRMO, than the pack calls
		// above.
		rmiReq.setClassName(XsodCategoryRMO.class.getName());
		rmiReq.setMethodName("putMerchandiseCategory");
		rmiReq.addData(merchandiseCategory);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		XsodCategory savedCategory = (XsodCategory) rmiRes.getData();
		return savedCategory;
	}

	/**
	 * 商品区分情報を取得
	 * @param merchandiseCategoryCode 商品区分コード
	 * @return 商品区分
	 * @throws Exception 例外
	 */
	public XsodCategory getMerchandiseCategory(String merchandiseCategoryCode) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsodCategoryRMO.class.getName());
		rmiReq.setMethodName("getMerchandiseCategory");
		rmiReq.addData(merchandiseCategoryCode);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// A reply of any type other than XsodCategory makes this cast throw ClassCastException.
		XsodCategory merchandiseCategory = (XsodCategory) rmiRes.getData();
		return merchandiseCategory;
	}
}
