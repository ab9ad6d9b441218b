/*
 * Renders a product list page and serves product images and thumbnails. marchandiseList opens a
 * data source session, builds category navigation and one card per product, and writes the result
 * into the base HTML. createCategory loads categories, turns them into a tree, and fills a
 * caller-supplied list with the products of the requested category. createListHtml then turns that
 * list into cards. The cards link to marchandiseImage and marchandiseThumbnail, which read a file
 * name from the request and stream it through a cache that is shared across requests.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.common.HtmlImageAttribute;
import jp.co.talrilia.html.common.HtmlTagAttribute;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.xsod.common.EtcImageCash;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.dao.XsodCategoryDAO;
import jp.co.talrilia.module.xsod.dao.XsodMerchandiseDAO;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.module.xsod.model.XsodCondition;
import jp.co.talrilia.module.xsod.model.XsodMerchandise;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.lightbox.LightboxUtil;
import jp.co.talrilia.web.mdc.MdcCreator;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * 商品一覧
 */
public class Wbs1MarchandiseListWCB extends Wbs1AbstractWCB {

	/**
	 * Entry points of this class. getClassName and getMethodName pair each constant with this
	 * class and with the method of the same name below, so a constant and its method are renamed
	 * together.
	 */
	public enum Method implements WbxPath {
		marchandiseList("marchandiseList"),
		marchandiseImage("marchandiseImage"),
		marchandiseThumbnail("marchandiseThumbnail")

		;
		/**
		 * Computed once per constant when the enum is loaded, from the constant itself and its
		 * file name.
		 */
		private final String path;

		private Method(String fileName) {
			this.path = XwebUtil.createPath(this, fileName);
		}

		@Override
		public String getClassName() {
			return Wbs1MarchandiseListWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			// Returns the constant name, which also names the handler method in this class.
			return name();
		}

		@Override
		public String getPath() {
			return path;
		}

	}

	/**
	 * Request parameter names for image requests. createElement writes them into URLs, and the
	 * image handlers read them back through name().
	 */
	public enum Parm {
		imageId,
		thumbnailId
		;
	}


	/**
	 * {@link XsodCondition#marchandiseCategoryCode} 用フィールドキー
	 */
	public static final String HRPK_marchandiseCategoryCode =
			MmdxFieldKeyCreator.getInstance().createKey(
					XsodCondition.class.getSimpleName(), "marchandiseCategoryCode");


	/**
	 * Instance field, so all requests served by this object share one cache for both full images
	 * and thumbnails.
	 */
	private EtcImageCash imageCash = new EtcImageCash(16);


	/**
	 * Appends the text of the json_test_1.js file to the script built by the superclass, so that
	 * file must exist wherever WbfwUtil resolves it.
	 */
	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = super.createBodyScript(wcbArg);

		File file = WbfwUtil.getFile(wcbArg, "json_test_1.js");
		sb.append(BsFileUtil.readAsString(file));

		return sb;
	}

	//------------------------------------------------------------------------
	// 商品一覧（一般）
	//------------------------------------------------------------------------
	public void marchandiseList(final WbsArgument wcbArg) throws Exception  {

		// DBアクセス用
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {

			// Content is built while the session is open. The output call is inside the try too,
			// so the session closes only after the HTML is written.
			StringBuilder content = createContent_L2(wcbArg, dtsSession);

			String html = getBaseHtml(wcbArg);

			// タイトル
			html = replace(wcbArg, "商品リスト", null, html);

			// コンテンツ
			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);

			// HTMLを出力
			WbfwUtil.outputHtml(wcbArg, html.toString());
		}

	}



	//--------------------------------------------------------------------------------
	// ファイル別オバーライドメソッド
	//--------------------------------------------------------------------------------

	protected StringBuilder createContent_L2(WbsArgument wcbArg, DtsSession dtsSession) throws Exception {
		StringBuilder sb = new StringBuilder();

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		XsodCondition xsodCondition = new XsodCondition();
		// Copies matching request parameters onto the condition. marchandiseCategoryCode arrives
		// under HRPK_marchandiseCategoryCode, the key that category links use.
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, xsodCondition);
		BsLogUtil.debug("xsodCondition.marchandiseCategoryCode=" + xsodCondition.marchandiseCategoryCode);

		// 商品項目のリストを取得
		List<XsodMerchandise> merchandiseList = new ArrayList<>();

		// カテゴリの作成
		StringBuilder category = createCategory(dtsSession, xsodCondition, merchandiseList);
		// createCategory has already filled merchandiseList as an output parameter, so it must run
		// before createListHtml. Otherwise the product grid stays empty.
		category = MdlCreator.getInstance().grid_portfolio(category, true);
		sb.append(category);


		// 商品リスト（section）
		StringBuilder list = createListHtml(wcbArg, merchandiseList);
		list = MdlCreator.getInstance().grid_portfolio(list, true);


		sb.append(list);

		// 追加ボタン
		{
			// The add button opens the form without a product code, unlike the edit button in
			// createElement.
			String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MarchandiseFormWCB.Method.form);
			String onclickAction = WbfJslUtil.locationHref(href);
			String addButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().add, onclickAction);
			sb.append(getHtmlBuilder().div(addButton.toString(), HtmlConstants.HtmlAlign.center, -1));
		}

		return sb;
	}

	/**
	 * カテゴリを作成する。
	 * @param dtsSession {@link DtsSession}
	 * @param xsodCondition {@link XsodCondition}
	 * @param merchandiseList （O）{@link #createCategory} で作成される商品コードリストに対応する商品リスト情報
	 * @return {@link StringBuilder}
	 * @throws Exception
	 */
	protected StringBuilder createCategory(DtsSession dtsSession, XsodCondition xsodCondition,
			List<XsodMerchandise> merchandiseList) throws Exception {
		/*
		 * カテゴリのツリー構造の作成
		 */

		// カテゴリリストの取得
		// TODO カスタマイズにより変更
		int setId = 1;
		// Only category set 1 is read.
		List<XsodCategory> categoryList1 = XsodCategoryDAO.getInstance().getList(dtsSession, setId, null);
		// A LinkedHashMap keeps DAO order. It maps code to category for lookups by tree node, and
		// a repeated code keeps only its last category.
		Map<String, XsodCategory> map1 = new LinkedHashMap<>();
		for (int i = 0; i < categoryList1.size(); i++) {
			XsodCategory category = categoryList1.get(i);
			map1.put(category.code, category);
		}

		// TODO 全商品のカテゴリ
		XsodCategory category = new XsodCategory();
		// The all-products category goes into the lookup map only. categoryList1 does not contain
		// it, so createTree never places it in the tree.
		XsodUtil.setName(category, getLangCode(), "全商品");
		map1.put(category.code, category);

		// カテゴリのツリー構築
		DefaultMutableTreeNode treeNodeRoot = createTree(categoryList1);


		/*
		 * カテゴリのリンクリスト作成
		 */
		StringBuilder marchandiseCodes = null;

		StringBuilder sb = new StringBuilder();

		// Only direct children of the root are listed. Deeper categories get no link of their own.
		for (int i = 0; i < treeNodeRoot.getChildCount(); i++) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treeNodeRoot.getChildAt(i);
			// Each node's user object is a category code, taken from the entry keys built in
			// createTree.
			XsodCategory category2 = map1.get(treeNode.getUserObject());

			String categoryName = XsodUtil.getName(category2, getLangCode(), true);

			// Puts a separator before every entry but the first. Two top-level categories give "A
			// | B".
			if (i > 0) {
				sb.append(" | ");
			}

			// The requested category is shown as plain text and supplies the product codes. Every
			// other category becomes a link.
			if (category2.code.equals(xsodCondition.marchandiseCategoryCode)) {
				marchandiseCodes = getMarchandiseCodes(map1, treeNode);
				sb.append(categoryName);
			} else {
				// カテゴリのリンク
				String href = Method.marchandiseList + "?" + HRPK_marchandiseCategoryCode + "=" + category2.code;
				// Method.marchandiseList does not override toString, so the link is relative. For
				// code C01 it reads "marchandiseList?" + the field key + "=C01".
				sb.append(MdlCreator.getInstance().navigationLink(href, false, categoryName, null));
			}

		}


		/*
		 * 商品情報の読込
		 */
		BsLogUtil.debug("category1.merchandise_codes=" + marchandiseCodes);

		// marchandiseCodes stays null unless one top-level category's code equals the requested
		// marchandiseCategoryCode; then no merchandise is listed.
		List<String> merchandiseCodeList = EtcEnumStrUtil.toValueList(BsStringUtil.toString(marchandiseCodes));
		// Each code is fetched from the DAO one at a time, keeping the order of the joined code
		// string.
		for (int i = 0; i < merchandiseCodeList.size(); i++) {
			String merchandiseCode = merchandiseCodeList.get(i);

			// 商品情報を取得
			XsodMerchandise merchandise = XsodMerchandiseDAO.getInstance().getByCode(dtsSession, merchandiseCode);
			// Unknown codes are logged and skipped, so the page still renders the products that
			// exist.
			if (merchandise != null) {
				merchandiseList.add(merchandise);

			} else {
				BsLogUtil.warning("存在しません。merchandiseCode=" + merchandiseCode);
			}
		}
		return sb;
	}

	/**
	 * 商品リストのHTMLを作成する。
	 * @param merchandiseList
	 * @return {@link StringBuilder}
	 */
	protected StringBuilder createListHtml(WbsArgument wcbArg, List<XsodMerchandise> merchandiseList) throws Exception {
		StringBuilder sb = new StringBuilder();

		BsLogUtil.debug("merchandiseList.size()=" + merchandiseList.size());

		// Each card is followed by the builder's line separator. An empty list yields an empty
		// builder.
		for (int i = 0; i < merchandiseList.size(); i++) {
			XsodMerchandise merchandise = merchandiseList.get(i);

			StringBuilder element = createElement(wcbArg, merchandise);

			sb.append(element);

			sb.append(getHtmlBuilder().lineSep);
		}

		return sb;
	}

	/**
	 * 商品リストの要素を作成する。
	 * @param wcbArg
	 * @param merchandise
	 * @return　{@link StringBuilder}
	 */
	protected StringBuilder createElement(WbsArgument wcbArg, XsodMerchandise merchandise) throws Exception {
		StringBuilder sb = new StringBuilder();

		// 画像リンク
		String resourceUrl = Method.marchandiseImage + "?" + Parm.imageId + "=" + merchandise.imageFileName;
		String merchandiseName = XsodUtil.getName(merchandise, getLangCode(), true);

		// light box
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		// Global attributes come first, then the lightbox attributes built from "img1" and the
		// product name.
		List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);
		tagAttributeList.addAll(LightboxUtil.getInstance().createTagAttributeList("img1", merchandiseName));
		// The anchor points at the full image. For imageFileName p.png the URL is
		// "marchandiseImage?imageId=p.png".
		sb.append(getHtmlBuilder().a_start(tagAttributeList, resourceUrl, null));

		// 画像
		globalAttribute = new HtmlGlobalAttribute();
		HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
		// The thumbnail uses the same file name through the thumbnail handler, e.g.
		// "marchandiseThumbnail?thumbnailId=p.png".
		imageAttribute.src = Method.marchandiseThumbnail + "?" + Parm.thumbnailId + "=" + merchandise.imageFileName;
		sb.append(getHtmlBuilder().image(globalAttribute, imageAttribute, null));

		sb.append(getHtmlBuilder().a_end());

		// タイトル
		sb.append(MdlCreator.getInstance().card_title(merchandiseName));


		// アクションボタン
		StringBuilder actions = new StringBuilder();
		{
			// TODO 利用者が商品編集可能かチェック
			Wbs1PersonBasic userPersonBasic = XwebUtil.getLoginPersonBasic(wcbArg, false);
			// Any logged-in person gets the edit button. No per-product permission is checked
			// here.
			if (userPersonBasic != null) {
				// Builds the form's parameter key for XsodMerchandise.code, so the form opens with
				// this product.
				String paramKey = MmdxFieldKeyCreator.getInstance().createKey(XsodMerchandise.class, "code");
				String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MarchandiseFormWCB.Method.form)
						+ "?"
						+ paramKey + "=" + merchandise.code;
				String onclickAction = WbfJslUtil.locationHref(href);
				String editButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().edit, onclickAction);
				actions.append(editButton);
			}
		}

		// カートに入れる
		if (XwebUtil.isAdmin(wcbArg)) {
			// The cart button is added only when XwebUtil.isAdmin returns true. It carries the
			// product code as a parameter.
			String button = MdcCreator.getInstance().button(HtmlConstants.HtmlButtonType.submit, "カートに入れる",
					null, "cart", null, merchandise.code, false);
			actions.append(button);
		}

		// A card actions block is added only when at least one button was produced.
		if (!BsStringUtil.isEmpty(actions)) {
			sb.append(MdcCreator.getInstance().cardActions(actions.toString()));
		}


		// Wraps the whole card in a shadowed grid cell. The caller then joins the cards into a
		// portfolio grid.
		sb = MdlCreator.getInstance().grid_cell_shadow(4, sb);

		return sb;
	}






	/**
	 * カテゴリリストをツリー構造に変換する。
	 * @param categoryList
	 * @return {@link DefaultMutableTreeNode}
	 */
	protected DefaultMutableTreeNode createTree(List<XsodCategory> categoryList) throws Exception {

		// Raw Comparable entries pair each category code with its parent code, in list order.
		List<Map.Entry<Comparable, Comparable>> entryList = new ArrayList<>();

		for (int i = 0; i < categoryList.size(); i++) {
			XsodCategory category = categoryList.get(i);

			entryList.add(new AbstractMap.SimpleEntry<Comparable, Comparable>(category.code, category.parent_code));
		}

		// The tree is built from these pairs, with "ROOT" given as the root key.
		DefaultMutableTreeNode treeNode = XsodUtil.createTree(entryList, "ROOT");
		return treeNode;
	}

	/**
	 * カテゴリを開いたときに表示する商品リストを取得する。
	 * （親カテゴリも含む）
	 * @param categoryMap
	 * @param treeNode
	 * @return カンマ区切りの商品コード
	 */
	public static StringBuilder getMarchandiseCodes(Map<String, XsodCategory> categoryMap, DefaultMutableTreeNode treeNode) {
		StringBuilder sb = new StringBuilder();

		// Every user object from this node is resolved through categoryMap. The map must therefore
		// hold an entry for each code the node yields.
		List<Object> userObjectList = XsodUtil.toUserObjectList(treeNode);
		for (int i = 0; i < userObjectList.size(); i++) {
			Object userObject = userObjectList.get(i);
			XsodCategory category = categoryMap.get(userObject);

			BsLogUtil.debug("category.namses[0]=" + category.names[0] + " merchandiseCodes=" + category.merchandiseCodes);

			// Each category's merchandiseCodes is appended to sb with "," as the separator. The
			// result is one comma-separated string that createCategory splits back into codes.
			BsStringUtil.appendExceptEmpty(sb, ",", category.merchandiseCodes);
		}

		return sb;
	}

	//------------------------------------------------------------------------
	// 画像用
	//------------------------------------------------------------------------
	/**
	 * 商品画像を出力する。
	 */
	public void marchandiseImage(final WbsArgument wcbArg) throws Exception  {
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		String imageId = requestParameter.getAsString(Parm.imageId.name());
		BsLogUtil.debug("imageId=" + imageId);

		// Both handlers read from the same image directory.
		File dir = Wbs1ServerUtil.getInstance().getmMarchandiseIamgeDir();
		// 画像ディレクトリの外を参照させない
		File file = new File(dir, new File(imageId).getName());

		// The cache key is the raw request value while the file is the stripped name. So "x/p.png"
		// and "p.png" are separate cache entries that read the same file.
		BufferedImage img = imageCash.getImage(imageId, file);
		if (img != null) {
			// The image format comes from the file's extension, and the image is written straight
			// to the response stream. A missing image gets 404 instead.
			ImageIO.write(img, BsFileUtil.getExtention(file), wcbArg.getResponse().getOutputStream());

		} else {
			// 画像がない場合
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}


	/**
	 * 商品のサムネイル画像を出力する。
	 */
	public void marchandiseThumbnail(final WbsArgument wcbArg) throws Exception  {
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		String thumbnailId = requestParameter.getAsString(Parm.thumbnailId.name());
		BsLogUtil.debug("thumbnailId=" + thumbnailId);

		File dir = Wbs1ServerUtil.getInstance().getmMarchandiseIamgeDir();
		// 画像ディレクトリの外を参照させない
		File file = new File(dir, new File(thumbnailId).getName());

		// Same flow as marchandiseImage, but the same shared cache returns the thumbnail form of
		// the file.
		BufferedImage img = imageCash.getThumbnail(thumbnailId, file);
		if (img != null) {
			ImageIO.write(img, BsFileUtil.getExtention(file), wcbArg.getResponse().getOutputStream());

		} else {
			// 画像がない場合
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}


}
