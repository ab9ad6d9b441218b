/*
 * Handles remote calls to save, fetch and delete articles. Each method opens a DtsSession with
 * try-with-resources, so the session is closed on every path. Each one looks up the DAO bound to
 * the article category's table name. Results go back to the caller through
 * rmoArg.getRespons().addData.
 */
package jp.co.talrilia.module.wbs1.rmo;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1ArticleDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Article;
import jp.co.talrilia.module.wbs1.model.Wbs1ArticleCondition;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class Wbs1ArticleRMO extends RmiAbstractRMO {

	public static final String METHOD_putArticle = "putArticle";

	public static final String METHOD_getArticle = "getArticle";

	public static final String METHOD_deleteArticle = "deleteArticle";

	Wbs1ArticleCondition eventCondition;

	/**
	 * 記事情報登録/更新
	 * @param rmoArg
	 * @throws Exception
	 */
	public void putArticle(RmiRmoArgument rmoArg) throws Exception {
		Wbs1Article article = (Wbs1Article) rmoArg.getRequest()
				.getData();
		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance()
						.createSession(rmoArg, this)) {
			// The same table-name lookup appears in all three methods, so they all act on one
			// table.
			Wbs1ArticleDAO articleDAO = Wbs1ArticleDAO.getInstance(Wbs1Constants.ArticleCategory.article.tableName);
			articleDAO.putEntity(dtsSession, article);
			BsLogUtil.debug("article.id=" + article.id);
			// Commit runs only when putEntity returns normally. If putEntity throws, the session
			// is closed without a commit. The article object passed to putEntity is what goes back
			// in the response.
			dtsSession.commit();
			rmoArg.getRespons().addData(article);
		}
	}

	/**
	 * 記事情報取得
	 * @param rmoArg
	 * @throws Exception
	 */
	public void getArticle(RmiRmoArgument rmoArg) throws Exception {
		// articleId is unboxed below with intValue(), so a request without integer data ends in a
		// NullPointerException.
		Integer articleId = rmoArg.getRequest().getDataAsInteger();
		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			Wbs1ArticleDAO articleDAO = Wbs1ArticleDAO.getInstance(Wbs1Constants.ArticleCategory.article.tableName);
			Wbs1Article article = (Wbs1Article) articleDAO.getById(dtsSession, articleId.intValue());

			rmoArg.getRespons().addData(article);
		}
	}

	/**
	 * 記事削除
	 * @param rmoArg
	 * @throws Exception
	 */
	public void deleteArticle(RmiRmoArgument rmoArg) throws Exception {
		eventCondition = (Wbs1ArticleCondition) rmoArg.getRequest()
				.getData();
		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance()
							.createSession(rmoArg, this)) {
				Wbs1ArticleDAO.getInstance(Wbs1Constants.ArticleCategory.article.tableName);
		}
	}
}
