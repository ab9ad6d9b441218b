/*
 * Serves one merchandise edit page and its save and delete actions. form builds the page: it
 * reuses a merchandise object and validation result left in the HTTP session by a failed submit,
 * or else maps request parameters into a new object and reloads it by code; it then renders
 * fields, category checkboxes, the current image, an upload area and save/delete buttons inside a
 * form named form1. submit maps posted values onto the session copy or a new object, URL-encodes
 * names and descriptions for languages that need it, moves uploaded images and validates. On error
 * it stores the object and result in the session and forwards back to form; on success it clears
 * them, saves the merchandise, syncs every category's code list, commits and redirects to the
 * earlier page. delete removes the record by code and redirects the same way.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsEncoder;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsUploadContext;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.dao.XsodCategoryDAO;
import jp.co.talrilia.module.xsod.dao.XsodMerchandiseDAO;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.module.xsod.model.XsodMerchandise;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.HtmlUtil2;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.util.WebDndUtil;
import jp.co.talrilia.web.util.WebFileCheckUtil;
import jp.co.talrilia.web.util.WebImagePreviewUtil;

public class Wbs1MarchandiseFormWCB extends Wbs1AbstractWCB {

	/**
	 * The constant names equal the names of the handler methods below (form, submit, delete), and
	 * getMethodName returns that name, so renaming a constant without its method breaks the
	 * pairing.
	 */
	public static enum Method implements WbxPath {
		form("marchandiseForm"),		//
		submit("marchandiseSubmit"),	//
		delete("marchandise.delete"),	//

		;
		private final String path;

		private Method(String resource) {
			this.path = XwebUtil.createPath(this, resource);
		}

		@Override
		public String getClassName() {
			return Wbs1MarchandiseFormWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			return name();
		}

		@Override
		public String getPath() {
			return path;
		}
	}

	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(MdlCreator.getInstance().getDialogScript());
		return sb;
	}

	public void form(WbsArgument wcbArg) throws Exception {
		// The data source session is only read here, so it is never committed; try-with-resources
		// closes it once the page is written.
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {

			// required=true demands an existing session; form_L2 looks the session up again the
			// same way.
			WbfwUtil.getSession(wcbArg, /*create=*/false, /*required=*/true);

			StringBuilder content = form_L2(wcbArg, dtsSession);

			String html = getBaseHtml(wcbArg);
			// 画像の選択・ドロップ・プレビューのスクリプト（fileUpload の欄が使う）
			List<String> bodyScriptList = List.of(WebImagePreviewUtil.getScript1(),
					WebDndUtil.getScript(WebDndUtil.dndAreaIdPrefix + "1", WebDndUtil.inputFileId + "1", WebImagePreviewUtil.canvasId + "1", WebImagePreviewUtil.canvasParentId + "1"),
					WebFileCheckUtil.getScript(WebFileCheckUtil.maxSize, WebFileCheckUtil.getMaxMsg(WebFileCheckUtil.maxSize)));
			// The ids above all end in "1", matching the "1" suffix that fileUpload passes to
			// imageUploadArea; changing one without the other breaks the drop area and preview.
			html = replace(wcbArg, "商品編集", null, html, null, bodyScriptList);
			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);
			WbfwUtil.outputHtml(wcbArg, html.toString());
		}
	}

	/**
	 * Builds the card holding the whole form and returns it wrapped in form1, a card and a
	 * centered grid; it reads the session state that submit leaves after a validation error.
	 */
	protected StringBuilder form_L2(WbsArgument wcbArg, DtsSession dtsSession) throws Exception {
		HttpSession session = WbfwUtil.getSession(wcbArg, /*create=*/false, /*required=*/true);

		// Null on a first open; set only by submit when validation fails.
		XsysValidationResult validationResult = (XsysValidationResult) session.getAttribute(getValidationKey());
		XsodMerchandise merchandise = XwebUtil.getAttribute1(session, XsodMerchandise.class);

		// A null here means a fresh open rather than a return from a failed submit, so only then
		// is the earlier page recorded and the object loaded.
		if (merchandise == null) {
			// 開いた画面（Referer）を保存：保存・削除の後はそこへ戻る
			XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);
			merchandise = new XsodMerchandise();
			WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
			MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, merchandise);
			// No code means a new item, which starts with a unit amount of -1. With a code, the
			// database record replaces the request-mapped object entirely, so other request values
			// are dropped.
			if (BsStringUtil.isEmpty(merchandise.code)) {
				merchandise.unitAmount = new BigDecimal(-1);
			} else {
				merchandise = XsodMerchandiseDAO.getInstance().getByCode(dtsSession, merchandise.code);
			}
		}

		StringBuilder sb = new StringBuilder();
		WbsFiledHtmlCreator filedHtmlCreator = new InnerFiledHtmlCreator(getHtmlBuilder());
		// The inner creator changes how the per-language name and description fields are enabled,
		// shown and labelled.
		String components = filedHtmlCreator.create(merchandise, validationResult);
		sb.append(components);

		// 商品カテゴリ
		sb.append(createCategorys(wcbArg, dtsSession, merchandise));

		// メインイメージ
		if (!BsStringUtil.isEmpty(merchandise.imageFileName)) {
			StringBuilder media = new StringBuilder();
			// The file name is URL-encoded as UTF-8 so spaces and non-ASCII names survive the
			// query string; for example "a b.png" becomes "a+b.png".
			String href = new StringBuilder() //
					.append(XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MarchandiseListWCB.Method.marchandiseThumbnail)) //
					.append("?") //
					.append(Wbs1MarchandiseListWCB.Parm.thumbnailId).append("=")
					.append(URLEncoder.encode(merchandise.imageFileName, "UTF-8")) //
					.toString();
			media.append(getHtmlBuilder().image_class(href, "article-image"));
			sb.append(MdlCreator.getInstance().card_media(media));
		}

		// 画像ファイルアップロード
		StringBuilder fileUpload = fileUpload(wcbArg);
		sb.append(fileUpload);

		//--------------------------------------------------
		String formName = "form1";
		StringBuilder actions = new StringBuilder();

		// formName must match the name given to HtmlUtil2.form below, or the script finds no form
		// to submit.
		String onclickAction = WbfJslUtil.submit2(formName, Method.submit.path);
		String submitButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclickAction);
		actions.append(submitButton);

		// 確認ダイアログ
		StringBuilder deleteButton = MdlCreator.getInstance().button_showModal(BsWords.getInstance().delete);
		actions.append(deleteButton);

		// The code is escaped before it goes into the dialog text, so a code like A<1 shows as
		// A&lt;1 instead of becoming markup.
		String msg = BsMessageCreator.getInstance().bindMessage(XsysWords.getInstance()._0_を削除してよろしいですか,
				new StringBuilder("商品コード-").append(escapeHtml(merchandise.code)).toString());
		onclickAction = WbfJslUtil.submit2(formName, Method.delete.path);
		StringBuilder dialogActions = new StringBuilder();
		dialogActions.append(MdlCreator.getInstance().button_close(BsWords.getInstance().no));
		dialogActions.append(getHtmlBuilder2().button_button(BsWords.getInstance().yes, onclickAction));

		actions.append(MdlCreator.getInstance().dialog("削除の確認", msg, dialogActions.toString()));
		actions = getHtmlBuilder().div(actions.toString(), HtmlConstants.HtmlAlign.center, -1);
		sb.append(MdlCreator.getInstance().card_actions(actions.toString(), false));

		//--------------------------------------------------
		sb = HtmlUtil2.form(formName, sb.toString());

		// セルの中
		sb = MdlCreator.getInstance().cell_shadow_margin("商品", sb.toString());
		sb = MdlCreator.getInstance().div_card(sb, "800px");
		sb = MdlCreator.getInstance().grid_portfolio(sb, /*center=*/true);
		return sb;
	}

	/**
	 * Emits one checkbox per category, checked when the category's stored merchandise code list
	 * contains this item's code.
	 */
	protected StringBuilder createCategorys(WbsArgument wcbArg, DtsSession dtsSession, XsodMerchandise merchandise)
			throws Exception {

		XsodCategoryDAO.getInstance().getList(dtsSession, -1, null);

		StringBuilder sb = new StringBuilder();
		sb.append(getHtmlBuilder().div_start(new String[] { "category" }));

		List<XsodCategory> categoryList = XsodCategoryDAO.getInstance().getList(dtsSession, -1, null);

		for (int i = 0; i < categoryList.size(); i++) {
			XsodCategory category = categoryList.get(i);
			HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
			boolean disabled = false;
			List<String> merchandiseCodeList = EtcEnumStrUtil.toValueList(category.merchandiseCodes);
			boolean checked = merchandiseCodeList.contains(merchandise.code);
			String script = null;
			// Each name is the category class name plus an array index key, with the category code
			// as value; submit collects checked boxes by that name prefix. Unchecked boxes are not
			// posted by the browser, so submit sees only checked ones.
			String name = new StringBuilder(XsodCategory.class.getName())
					.append(MmdxFieldKeyCreator.getInstance().createArrayIndex(i)).toString();
			sb.append(getHtmlBuilder().checkBox(globalAttribute, name, category.code, disabled, checked,
					script));
			// The label uses the current language's category name.
			String categoryName = XsodUtil.getName(category, getLangCode(), true);
			sb.append(categoryName);
			sb.append(getHtmlBuilder().br());
		}
		sb.append(getHtmlBuilder().div_end());
		return sb;
	}

	/**
	 * イメージ画像の登録
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	protected StringBuilder fileUpload(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append("ファイルアップロード");

		wcbArg.getSiteContext();

		sb.append(WebImagePreviewUtil.imageUploadArea(getHtmlBuilder(), new WbsFileUploadFormCreator(), "imageFile", "1"));

		sb = MdlCreator.getInstance().grid_portfolio(sb, /*center=*/true);
		return sb;
	}

	/**
	 * Saves the posted merchandise and its category membership, or returns to the form with
	 * errors.
	 */
	public void submit(WbsArgument wcbArg) throws Exception {

		// セッションを確認
		HttpSession session = WbfwUtil.getSession(wcbArg, /*create=*/false, /*required=*/true);

		// リクエストパラメータの取得。
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// XsodMerchandiseを取得。
		XsodMerchandise merchandise = XwebUtil.getAttribute1(session, XsodMerchandise.class);
		// Null unless an earlier submit failed validation and left the object in the session.
		if (merchandise == null) {
			merchandise = new XsodMerchandise();
		}

		// XsodMerchandiseに設定。
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, merchandise);

		//-----------------------------
		for (int i = 0; i < XsodConstants.langArray.length; i++) {
			BsISO.ISO_639 iso639_1 = XsodConstants.langArray[i];
			if (XsodUtil.needEncode(iso639_1.code)) {
				String nameWk = merchandise.namses[i];
				BsLogUtil.debug("#1:namses[" + i + "]=" + nameWk);
				nameWk = BsEncoder.urlEncode(nameWk, XsodConstants.enc);
				BsLogUtil.debug("#2:namses[" + i + "]=" + nameWk);
				merchandise.namses[i] = nameWk;
				merchandise.descriptions[i] = BsEncoder.urlEncode(merchandise.descriptions[i], XsodConstants.enc);
			}
		}

		// カテゴリコード一覧を取得
		List<String> categoryCodeList = new ArrayList<>();
		// Picks up the checkbox values from createCategorys by their class-name prefix; the cast
		// expects each value to be a single string category code.
		for (Map.Entry<String, Object> mapEntry : requestParameter.map.entrySet()) {
			if (mapEntry.getKey().startsWith(XsodCategory.class.getName())) {
				categoryCodeList.add((String) mapEntry.getValue());
			}
		}

		// 画像ファイルがアップされているか？
		if (requestParameter.uploadContextList != null) {
			for (int i = 0; i < requestParameter.uploadContextList.size(); i++) {
				WbsUploadContext uploadContext = requestParameter.uploadContextList.get(i);
				BsLogUtil.debug(
						"uploadContext.fileName=" + uploadContext.fileName + " " + BsFileUtil.createInfo(uploadContext.tempFile));

				// 画像ファイルの移動
				File dir = Wbs1ServerUtil.getInstance().getmMarchandiseIamgeDir();
				// An empty file name means no file was chosen, so the temporary file is just
				// discarded.
				if (BsStringUtil.isEmpty(uploadContext.fileName)) {
					BsFileUtil.deleteIfExists(uploadContext.tempFile);
				} else {
					// ディレクトリ部分を除いたファイル名のみを使う
					File newFime = new File(dir, new File(uploadContext.fileName).getName());
					// Only the bare file name is kept, so any existing image with the same name is
					// replaced; with several uploads, the last named one becomes imageFileName.
					BsFileUtil.deleteIfExists(newFime);
					Files.move(uploadContext.tempFile.toPath(), newFime.toPath(), StandardCopyOption.REPLACE_EXISTING);
					merchandise.imageFileName = newFime.getName();
				}
			}
		}

		// バリデーション
		XsysValidator validator = XsysValidator.getInstance();
		// Validation runs after the image step so imageFileName set above is validated too.
		XsysValidationResult validationResult = validator.validate(merchandise);
		if (validationResult.hasError()) {
			// The object and result are kept for form_L2 to re-render; forwarding keeps the
			// current request rather than redirecting.
			XwebUtil.setAttribute(wcbArg, merchandise);
			session.setAttribute(getValidationKey(), validationResult);
			// エラーの場合はフォーム画面へ戻る。
			XwebUtil.forward(wcbArg, Method.form);
			return;
		}

		// 不要になったセッションを削除
		session.removeAttribute(getValidationKey());
		session.removeAttribute(XsodMerchandise.class.getName());

		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {

			// 登録
			XsodMerchandiseDAO.getInstance().putEntity(dtsSession, merchandise);

			// 登録したカテゴリ
			for (int i = 0; i < categoryCodeList.size(); i++) {
				String categoryCode = categoryCodeList.get(i);
				XsodCategory category = XsodCategoryDAO.getInstance().getByCode(dtsSession, categoryCode);

				List<String> merchandiseCodeList = EtcEnumStrUtil.toValueList(category.merchandiseCodes);
				if (!merchandiseCodeList.contains(merchandise.code)) {
					merchandiseCodeList.add(merchandise.code);
					category.merchandiseCodes = EtcEnumStrUtil.valueCollectionToEnum(merchandiseCodeList);
					XsodCategoryDAO.getInstance().putEntity(dtsSession, category);
				}
			}
			// 未登録したカテゴリ
			List<XsodCategory> categoryList = XsodCategoryDAO.getInstance().getList(dtsSession, -1, null);
			for (int i = 0; i < categoryList.size(); i++) {
				XsodCategory category = categoryList.get(i);
				if (!categoryCodeList.contains(category.code)) {
					List<String> merchandiseCodeList = EtcEnumStrUtil.toValueList(category.merchandiseCodes);

					if (merchandiseCodeList.remove(merchandise.code)) {
						category.merchandiseCodes = EtcEnumStrUtil.valueCollectionToEnum(merchandiseCodeList);
						XsodCategoryDAO.getInstance().putEntity(dtsSession, category);
					}
				}
			}
			dtsSession.commit();
		}

		// Returns to the page recorded by the token call in form_L2 on first open.
		XwebUtil.redirectPreUrl(wcbArg);
	}

	/**
	 * Deletes by the code posted with the form; category code lists are not touched here.
	 */
	public void delete(WbsArgument wcbArg) throws Exception {

		// セッションを確認
		HttpSession session = WbfwUtil.getSession(wcbArg, /*create=*/false, /*required=*/true);

		// リクエストパラメータの取得。
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		// XsodMerchandiseを取得。
		XsodMerchandise merchandise = XwebUtil.getAttribute1(session, XsodMerchandise.class);
		if (merchandise == null) {
			merchandise = new XsodMerchandise();
		}

		// XsodMerchandiseに設定。
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, merchandise);

		BsLogUtil.debug("削除:商品コード=" + merchandise.code);

		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
			// 削除
			int deleteCount = XsodMerchandiseDAO.getInstance().deleteByCode(dtsSession, merchandise.code);
			dtsSession.commit();

			BsLogUtil.debug("削除数=" + deleteCount);
		}
		// 前の画面へ戻る。
		XwebUtil.redirectPreUrl(wcbArg);
		return;
	}

	//--------------------------------------------------
	public String getValidationKey() throws Exception {
		// Uses getClass so a subclass gets its own key; form_L2 and submit must build the key the
		// same way to share the result.
		return new StringBuilder() //
				.append(getClass().getName()) //
				.append(WbxConstants.AttributeSuffix._validationResult) //
				.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities. For example, a<b becomes a&lt;b. A
	 * null input returns null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		// Capacity starts at the input length and grows as entities lengthen the text.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	//--------------------
	class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {
		public InnerFiledHtmlCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}

		@Override
		protected boolean isEnabled(Field field, MmdField mmdField, int arrayIndex) throws Exception {

			// arrayIndex indexes langArray, so inputs for languages that are not enabled are
			// disabled.
			if (field.getName().equals("namses")
					|| field.getName().equals("descriptions")) {

				BsISO.ISO_639 iso639_1 = XsodConstants.langArray[arrayIndex];
				return XsodUtil.langEnabled(iso639_1.code);
			}

			return super.isEnabled(field, mmdField, arrayIndex);
		}

		@Override
		protected String toStringValue(Object entity, Field field, MmdField mmdField, int arrayIndex) throws Exception {
			if (field.getName().equals("namses")
					|| field.getName().equals("descriptions")) {

				// Reverses the URL encoding that submit applies to these fields for the same
				// languages.
				String stringValue = super.toStringValue(entity, field, mmdField, arrayIndex);
				BsISO.ISO_639 iso639_1 = XsodConstants.langArray[arrayIndex];
				if (XsodUtil.needEncode(iso639_1.code)) {
					stringValue = BsEncoder.urlDecode(stringValue, XsodConstants.enc);
				}
				return stringValue;
			}

			return super.toStringValue(entity, field, mmdField, arrayIndex);
		}

		@Override
		protected String getLabelText(Object entity, Field field, MmdField mmdField, int arrayIndex) throws Exception {

			if (field.getName().equals("namses")
					|| field.getName().equals("descriptions")) {

				StringBuilder sb = new StringBuilder();
				// The base label is fetched with index -1 and the language's Japanese name is
				// appended in full-width brackets, giving each language its own label such as
				// label（name）.
				sb.append(super.getLabelText(entity, field, mmdField, -1));
				BsISO.ISO_639 iso639_1 = XsodConstants.langArray[arrayIndex];

				sb.append("（" + iso639_1.nameJp + "）");
				return sb.toString();
			}

			return super.getLabelText(entity, field, mmdField, arrayIndex);
		}
	}

}
