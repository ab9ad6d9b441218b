/*
 * Renders an article list page. articleList opens a data source session and builds an 8-column
 * cell of article cards next to a side cell from Wbs1LinkUtil. It wraps both in a portfolio grid
 * and puts the result into the base HTML's content placeholder before output. Each card shows an
 * optional title, an image, encoded body text and, when an account is logged in, an edit link.
 * executeQuery builds a select from an article condition through Wbs1ArticleListRMO and registers
 * the open result set with the handle manager. createFormUrl builds a form URL that carries an
 * article id.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.html.WbfwHttpTableHandleResource;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1ArticleDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Article;
import jp.co.talrilia.module.wbs1.model.Wbs1ArticleCondition;
import jp.co.talrilia.module.wbs1.rmo.Wbs1ArticleListRMO;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.scf.common.ScfHandle;
import jp.co.talrilia.scf.common.ScfHandleImpl;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * 記事のリスト
 * 
 * 
 */
public class Wbs1ArticleListWCB_DEL2 extends Wbs1AbstractWCB {

	/* ------------- enum ------------ */

	public enum Method implements WbxPath {
		/**
		 * getMethodName returns the constant name, so this name must stay equal to the handler
		 * method articleList below.
		 */
		articleList(null),
		;
		private final String path;

		Method(String key2) {
			this.path = XwebUtil.createPath(this, key2);
		}

		@Override
		public String getClassName() {
			return Wbs1ArticleListWCB_DEL2.class.getName();
		}

		@Override
		public String getMethodName() {
			return this.name();
		}

		@Override
		public String getPath() {
			return path;
		}
	}

	/* ------------- Method ------------ */

	/**
	 * 画面処理
	 * 
	 * @param wcbArg 引数格納オブジェクト
	 * @throws Exception 例外が発生した場合
	 */
	public void articleList(WbsArgument wcbArg) throws Exception {

		// データベースセッションを作成する
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {

			// The same session serves both the article query and the side links, and
			// try-with-resources closes it after the page is written.
			StringBuilder sb = articleList_L2(wcbArg, dtsSession);

			// ベースとなるＨＴＭＬファイルを取得する
			String baseHtml = getBaseHtml(wcbArg);

			// コンテンツを文字列に置換する
			baseHtml = replace(wcbArg, "記事リスト", null, baseHtml);
			// The title placeholders are replaced first, then the content placeholder receives the
			// grid built above.
			baseHtml = BsStringUtil.replace(baseHtml, WbxConstants.PlaceHolder.content.value, sb);

			// 画面を出力する
			WbfwUtil.outputHtml(wcbArg, baseHtml.toString());

		}

	}

	protected StringBuilder articleList_L2(WbsArgument wcbArg,
			DtsSession dtsSession) throws Exception {

		StringBuilder sb = new StringBuilder();

		// 記事リスト
		sb.append(MdlCreator.getInstance().div_grid_cell_start(8));

		{

			StringBuilder child = articleList_L3(wcbArg, dtsSession);
			sb.append(child);

		}

		sb.append(getHtmlBuilder().div_end());

		// 新着記事など
		sb.append(MdlCreator.getInstance().div_grid_cell_start(12 - 8));

		{

			// The side cell is 12 - 8 = 4 columns wide, so together with the 8-column list cell it
			// fills a 12-column row.
			StringBuilder child = Wbs1LinkUtil.getInstance().createLink(wcbArg, dtsSession);
			sb.append(child);

		}

		sb.append(getHtmlBuilder().div_end());

		// grid_portfolio returns a new builder wrapping both cells, so sb must be reassigned to
		// keep the wrapper.
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		return sb;
	}

	protected StringBuilder articleList_L3(WbsArgument wcbArg, DtsSession dtsSession) throws Exception {

		StringBuilder sb = new StringBuilder();

		// 記事一覧
		Wbs1ArticleDAO dao = Wbs1ArticleDAO.getInstance(Wbs1Constants.ArticleCategory.article.tableName);
		// Loads the articles from the table of the article category; the loop below makes one card
		// per returned element, in list order.
		List<Wbs1Article> articleList = dao.getList(dtsSession, Wbs1ArticleDAO.Mode.id, -1L, null, null);
		BsLogUtil.debug("articleList.size()=" + articleList.size());

		for (int i = 0; i < articleList.size(); i++) {

			Wbs1Article article = articleList.get(i);
			StringBuilder child = createArticleCell(wcbArg, article);
			// Appending child + "\n\n" adds the card's text with a blank line after each card; an
			// empty list yields an empty string.
			sb.append(child + "\n\n");
		}

		return sb;
	}

	protected StringBuilder createArticleCell(WbsArgument wcbArg, Wbs1Article article) throws Exception {

		StringBuilder sb = new StringBuilder();

		// タイトル
		if (!BsStringUtil.isEmpty(article.texts[Wbs1Constants.ArticleItem.表題.ordinal()])) {
			// The title heading is added only when the title text is non-empty.
			sb.append(MdlCreator.getInstance().card_title(article.texts[Wbs1Constants.ArticleItem.表題.ordinal()]));
		}
		// メディア
		if (article.int4 > 0) {

			// A positive int4 is sent as the fileId parameter of the image request; zero or a
			// negative value skips the media block.
			String query = WbfwUtil.createParameter(WbxConstants.QueryParam.fileId, Long.toString(article.int4));
			String relativePath = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ImageWCB.Method.getImage);
			// The image source is the path to Wbs1ImageWCB.getImage relative to this request,
			// followed by the fileId query.
			String imagePath = relativePath + WbfwUtil.createUrlQuery(query);
			StringBuilder childSb = new StringBuilder();
			childSb.append(getHtmlBuilder().image_class(imagePath, "article-image"));
			sb.append(MdlCreator.getInstance().card_media(childSb));
		}
		// 本文
		if (!BsStringUtil.isEmpty(article.texts[Wbs1Constants.ArticleItem.本文.ordinal()])) {
			StringBuilder childSb = new StringBuilder();
			// Body text is encoded before it goes into the small element, and the block is added
			// only when the body is non-empty.
			childSb.append("<small>");
			// The body text is HTML-escaped and appended inside the small tag.
			childSb.append(XwebUtil.encodeText(article.texts[Wbs1Constants.ArticleItem.本文.ordinal()]));
			childSb.append("</small>");
			sb.append(MdlCreator.getInstance().card_supporting_text(childSb.toString()));
		}
		// 編集リンク
		{
			// A null account means no one is logged in, and then the card gets no edit link.
			Wbs1Account account = XwebUtil.getLoginAccount(wcbArg, false);
			if (account != null) {
				StringBuilder childSb = new StringBuilder();
				String query = WbfwUtil.createParameter(Wbs1Constants.ArticleParam.articleId, Long.toString(article.id));
				String relativePath = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1EditorFormWCB.Method.form);
				String urlPath = relativePath + WbfwUtil.createUrlQuery(query);
				// The link points to the editor form with the article id, for example articleId=42
				// for article 42, and its label comes from BsWords.
				String link = XwebHtmlBuilder.getInstance().link_underLine(urlPath, BsWords.getInstance().edit, null);
				childSb.append(link);
				sb.append(MdlCreator.getInstance().card_actions(childSb.toString()));
			}
		}

		// 影を付ける
		sb = MdlCreator.getInstance().grid_cell_shadow(12, sb);

		// Each card is wrapped in a 12-column shadow cell, so cards stack one per row inside the
		// list cell.
		return sb;
	}

	protected ScfHandle executeQuery(WbsArgument wcbArg,
			Wbs1ArticleCondition articleCondition) throws Exception{
		
		// Uses the session that wcbArg already holds rather than opening one, so the session is
		// not closed on success.
		DtsSession dtsSession = wcbArg.getDtsSession(this);
		SqlContext sqlContext = dtsSession.getSqlContext();
		
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		{
			// The RMO fills the select columns, the WHERE condition from articleCondition, the
			// FROM clause and the ORDER BY on the same query object, in that order.
			Wbs1ArticleListRMO rmo = new Wbs1ArticleListRMO();
			rmo.setEventCondition(articleCondition);
			rmo.setColumnNameList(selectQuery);
			rmo.parseCondition(dtsSession, selectQuery);
			rmo.getFromClause(selectQuery);
			rmo.setOrderByPhrase(selectQuery);
		}

		// The select is turned into SQL text by the session's SqlContext and logged at info level.
		String query = sqlContext.buildSelectQuery(selectQuery);
		BsLogUtil.info("query=" + query);

		ScfHandleImpl handle = new ScfHandleImpl();
		// On any failure the statement is closed and the session destructed before rethrowing. On
		// success both stay open because the result set is handed to the handle resource.
		try {
			SqlStatement stmt = dtsSession.getConnection().createStatement();
			try {
				SqlResultSet rs = stmt.executeQuery(query);
				List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession, rs.getMetaData(), selectQuery.getSelectColumnList());
				WbfwHttpTableHandleResource sqlResource = new WbfwHttpTableHandleResource();
				sqlResource.setDBResource(dtsSession, rs, tableColumnList);
				handle.addHandleResource(sqlResource);
				// Registering the handle lets later requests reach the open result set through the
				// handle manager.
				ScfServerContainer.getInstance().getHandleManager().addHandle(handle);
			} catch (Exception ex) {
				stmt.close();
				throw ex;
			}
		} catch (Exception ex) {
			dtsSession.desturuct();
			throw ex;
		}

		return handle;
	
	}
	
	/**
	 * 記事IDを付けたフォーム画面のURLを作成する。
	 * 
	 * @param wcbArg 引数格納オブジェクト
	 * @param methodName メソッド名
	 * @param dataId 記事ID
	 * @return URL
	 * @throws Exception 例外が発生した場合
	 */
	public String createFormUrl(WbsArgument wcbArg, String methodName, Object dataId) throws Exception {
		// The parameter key is built from the class simple name and "id".
		String dataIdKey = MmdxFieldKeyCreator.getInstance().createKey(new String[] { Wbs1Article.class.getSimpleName(), "id" });

		// UrlBase
		String urlBase = wcbArg.getSiteContext().getUrlBase(wcbArg.getRequest());
		// パラメータ
		String parameter = dataIdKey + "=" + dataId;
		// URL文字列
		String url = urlBase + methodName + "?" + parameter;
		// The result is urlBase + methodName + "?" + key + "=" + dataId, passed through the
		// servlet response's encodeURL.
		url = wcbArg.getResponse().encodeURL(url);

		return url;
	}

}
