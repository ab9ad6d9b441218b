/*
 * Serves merchandise pack calls. putMerchandisePack stores the pack's merchandise entity, commits,
 * and returns the pack it received. getMerchandisePack builds a new pack holding only the
 * merchandise read by its code. Each handler opens its DtsSession in try-with-resources, so the
 * session is closed even when a call throws.
 */
package jp.co.talrilia.module.xsod.rmo;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1ArticleDAO;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.xsod.dao.XsodMerchandiseDAO;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class XsodMerchandiseRMO extends RmiAbstractRMO {

	public static final String METHOD_putMerchandisePack = "putMerchandisePack";
	public static final String METHOD_getMerchandisePack = "getMerchandisePack";
	public static final String METHOD_deleteMerchandisePack = "deleteMerchandisePack";

	/**
	 * Only merchandisePack.merchandise goes to the DAO, and the pack is added to the response
	 * after the commit.
	 */
	public void putMerchandisePack(RmiRmoArgument rmoArg) throws Exception {

		XsodMerchandisePack merchandisePack = (XsodMerchandisePack) rmoArg.getRequest().getData();

		try(DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)){
			XsodMerchandiseDAO.getInstance().putEntity(dtsSession, merchandisePack.merchandise);
			dtsSession.commit();
			rmoArg.getRespons().addData(merchandisePack);
		}
	}

	/**
	 * The pack of the merchandise with the given code (its merchandise is null for an unknown code).
	 */
	public void getMerchandisePack(RmiRmoArgument rmoArg) throws Exception {

		// The code is cast directly to String, so request data of any other type throws
		// ClassCastException.
		String merchandiseCode = (String) rmoArg.getRequest().getData();

		try(DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)){
			// The pack is new, so merchandise is the only field this call sets.
			XsodMerchandisePack merchandisePack = new XsodMerchandisePack();
			merchandisePack.merchandise = XsodMerchandiseDAO.getInstance().getByCode(dtsSession, merchandiseCode);
			rmoArg.getRespons().addData(merchandisePack);
		}
	}

	public void deleteMerchandisePack(RmiRmoArgument rmoArg) throws Exception {

		try(DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)){

			Wbs1ArticleDAO.getInstance(Wbs1Constants.ArticleCategory.article.tableName);
		}
	}
}
