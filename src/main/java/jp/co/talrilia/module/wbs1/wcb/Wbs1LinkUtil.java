/*
 * Builds one text block from every article in the link category table by appending each article's
 * body text. A single instance is created lazily by the holder class and holds an HtmlBuilder that
 * defaults to the shared instance but can be swapped.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1ArticleDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Article;
import jp.co.talrilia.web.server.WbsArgument;

class Wbs1LinkUtil extends BsLoggableObject {

	/**
	 * The holder class is initialised on first call, so creation is lazy and the JVM's class
	 * initialisation makes it thread-safe.
	 */
	public static Wbs1LinkUtil getInstance() {
		return SingletonHolder.instance;
	}

	public HtmlBuilder getHtmlBuilder() {
		return htmlBuilder;
	}

	public void setHtmlBuilder(HtmlBuilder htmlBuilder) {
		this.htmlBuilder = htmlBuilder;
	}

	public StringBuilder createLink(WbsArgument wcbArg, DtsSession dtsSession) throws Exception {
		wcbArg.getSiteContext();
		Wbs1ArticleDAO dao = Wbs1ArticleDAO.getInstance(Wbs1Constants.ArticleCategory.link.tableName);
		List<Wbs1Article> articleList = dao.getList(dtsSession, Wbs1ArticleDAO.Mode.id, -1L, null, null);
		BsLogUtil.debug("articleList.size()=" + articleList.size());
		StringBuilder sb = new StringBuilder();
		// Each body is followed by a blank line: two articles "A" and "B" yield "A\n\nB\n\n", and
		// an empty list yields an empty builder.
		for (int i = 0; i < articleList.size(); ++i) {
			Wbs1Article article = articleList.get(i);
			sb.append(linkCell(article));
			sb.append("\n\n");
		}
		return sb;
	}

	protected StringBuilder linkCell(Wbs1Article article) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The texts array is indexed by the ordinal of ArticleItem.本文, so its order must follow
		// that enum's order.
		sb.append(article.texts[Wbs1Constants.ArticleItem.本文.ordinal()]);
		return sb;
	}

	private Wbs1LinkUtil() {
		setHtmlBuilder(HtmlBuilder.getInstance());
	}

	private static final class SingletonHolder {
		private static final Wbs1LinkUtil instance = new Wbs1LinkUtil();
	}

	private HtmlBuilder htmlBuilder;

}
