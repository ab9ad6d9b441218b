/*
 * Renders and saves the article editor for one article category. form loads the article into a
 * Wbs1EditorJsData, or starts a blank one when the id is zero or less, and keeps that data in the
 * form token's map. It then builds the page from the fields made by InnerFiledHtmlCreator plus the
 * save and cancel controls. submit reads the same data back from the token map, writes the request
 * values onto it and validates it. On error it calls form again so the data is shown again;
 * otherwise it copies the data into the article, handles the Editor.js JSON and the uploaded
 * featured image, stores the article and redirects. Which fields and scripts appear depends on the
 * category's ArticleContext flags editorJs and featuredImage.
 */
package jp.co.talrilia.module.wbs1.wcb;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.json.JsonNodeVisitor;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1ArticleDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1FileResourceDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Article;
import jp.co.talrilia.module.wbs1.model.Wbs1FileResource;
import jp.co.talrilia.module.wbs1.server.ArticleManager;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.WbsAbstractFormData;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebFileContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.editorjs.EditorJsUtil;
import jp.co.talrilia.web.editorjs.JsonNodeVisitorForEditorJs;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsSiteContext;
import jp.co.talrilia.web.server.WbsUrlParameterMap;
import jp.co.talrilia.web.util.WebDndUtil;
import jp.co.talrilia.web.util.WebFileCheckUtil;
import jp.co.talrilia.web.util.WebImagePreviewUtil;

public class Wbs1EditorFormWCB extends Wbs1AbstractDashboardWCB {

	/**
	 * Maps each entry method to its URL path; getMethodName returns the constant's name, which
	 * here matches the handler methods form and submit.
	 */
	public enum Method implements WbxPath {
		form("editorForm"),
		submit("editorSubmit");

		private final String path;

		private Method(String path) {
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() { return Wbs1EditorFormWCB.class.getName(); }
		@Override
		public String getMethodName() { return this.name(); }
		@Override
		public String getPath() { return path; }
	}

	/**
	 * Column names built by MmdUtil from the Wbs1EditorJsData class name and a field name, handed
	 * to EditorJsUtil.getScript when the category uses Editor.js.
	 */
	public enum FormElement {
		jsonTextLoad(MmdUtil.createTableColumnName(Wbs1EditorJsData.class.getSimpleName(), Wbs1EditorJsData.FieldName.jsonTextLoad.name())),
		jsonTextSave(MmdUtil.createTableColumnName(Wbs1EditorJsData.class.getSimpleName(), Wbs1EditorJsData.FieldName.jsonTextLoad.name())),
		;
		private final String valuse;
		private FormElement(String valuse) { this.valuse = valuse; }
	}

	/**
	 * Adds the featured-image preview, drag-and-drop and file-size check scripts only for
	 * categories whose context enables featuredImage. The category is read from wcbArg.userObject,
	 * so form_L2 sets it before getBaseHtml. The "1" suffix on each element id matches
	 * fileIdSuffix in createFiledHtml, which builds the single upload area.
	 */
	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception
	{
		StringBuilder sb = super.createBodyScript(wcbArg);

		Wbs1Constants.ArticleCategory articleCategory = (Wbs1Constants.ArticleCategory)wcbArg.userObject;
		if (Wbs1Constants.ceateArticleContext(articleCategory).featuredImage) {
			// アイキャッチ画像のプレビュー、ドロップ領域、ファイルのチェックを行うJS
			sb.append(WebImagePreviewUtil.getScript1());
			sb.append(WebDndUtil.getScript(WebDndUtil.dndAreaIdPrefix + "1", WebDndUtil.inputFileId + "1", WebImagePreviewUtil.canvasId + "1", WebImagePreviewUtil.canvasParentId + "1"));
			sb.append(WebFileCheckUtil.getScript(WebFileCheckUtil.maxSize, WebFileCheckUtil.getMaxMsg(WebFileCheckUtil.maxSize)));
		}

		return sb;
	}

	/**
	 * Opens a site data-source session for the whole render; try-with-resources closes it even
	 * when rendering throws.
	 */
	public void form(WbsArgument wcbArg) throws Exception {

		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			form_L2(wcbArg, dtsSessionSite);
		}
	}

	protected void form_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);

		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		Wbs1EditorJsData editorJsData = null;
		// A null validation result means a fresh request, so data is loaded from the request
		// parameters; otherwise this is a redisplay after a failed submit, and the data stored in
		// the token map by submit_L2 is used as is.
		if (tokenContext.validationResult == null) {

			String tmpStr = requestParameter.getAsString(Wbs1Constants.ArticleParam.articleCategoryId.name());
			// A missing or non-numeric parameter becomes -1.
			int articleCategoryId = BsNumberUtil.parseInteger(tmpStr, -1);
			Wbs1Constants.ArticleCategory articleCategory = Wbs1Constants.ArticleCategory.getById(articleCategoryId);

			tmpStr = requestParameter.getAsString(Wbs1Constants.ArticleParam.articleId.name());
			long articleId = BsNumberUtil.parseLong(tmpStr, -1);

			BsLogUtil.debug(new StringBuilder().append("articleCategoryId=").append(articleCategoryId).append(" articleId=").append(articleId).toString());
			Wbs1Article article = null;
			// An id of zero or less, including the -1 for a missing parameter, starts a new
			// article; any other id is loaded from the category's own table.
			if (articleId <= 0) {
				article = new Wbs1Article();
			}
			else {
				Wbs1ArticleDAO articleDao = Wbs1ArticleDAO.getInstance(articleCategory.tableName);
				article = articleDao.getById(dtsSessionSite, articleId);
			}

			editorJsData = new Wbs1EditorJsData();
			editorJsData.articleCategoryId = articleCategoryId;
			editorJsData.articleId = article.id;
			// Title, body and JSON come from the article's texts array at the ArticleItem
			// ordinals, and the featured image id comes from int4.
			editorJsData.title = article.texts[Wbs1Constants.ArticleItem.表題.ordinal()];
			editorJsData.body = article.texts[Wbs1Constants.ArticleItem.本文.ordinal()];;
			editorJsData.imageFileId = article.int4;
			editorJsData.jsonTextLoad = article.texts[Wbs1Constants.ArticleItem.JSON.ordinal()];

			// Stored in the token map so that submit_L2 can start from the same data, including
			// the category and article ids.
			XwebUtil.putToMap(tokenContext.map, editorJsData);
		}
		else {
			editorJsData = XwebUtil.getMapValue(tokenContext.map, Wbs1EditorJsData.class);
		}

		// The category is taken from editorJsData rather than the request, so it also holds when
		// the data came from the token map.
		Wbs1Constants.ArticleCategory articleCategory = Wbs1Constants.ArticleCategory.getById(editorJsData.articleCategoryId);
		Wbs1Constants.ArticleContext articleContext = Wbs1Constants.ceateArticleContext(articleCategory);

		// The creator's fields must be set before create, because isEnabled and createFiledHtml
		// read the article context, request and session.
		InnerFiledHtmlCreator filedHtmlCreator = new InnerFiledHtmlCreator(getHtmlBuilder());
		filedHtmlCreator.wcbArg = wcbArg;
		filedHtmlCreator.dtsSessionSite = dtsSessionSite;
		filedHtmlCreator.articleContext = articleContext;
		String fileds = filedHtmlCreator.create(editorJsData, tokenContext.validationResult);

		// Local class that captures fileds, articleContext and tokenContext from this call, so
		// each render builds its own form content.
		class FormData extends WbsAbstractFormData {

			@Override
			public String getTitle() throws Exception {
				return articleContext.title;
			}

			@Override
			public String getDescription() throws Exception {
				StringBuilder sb = new StringBuilder();

				return sb.toString();
			}

			@Override
			public String getFileds() throws Exception {
				StringBuilder sb = new StringBuilder();

				sb.append(fileds);

				return sb.toString();
			}

			@Override
			public String getControls() throws Exception {
				StringBuilder sb = new StringBuilder();

				String onclickAction = null;
				// Only categories without Editor.js get a submit2 action that posts to the submit
				// path; for Editor.js categories the save button is created with a null onclick
				// action.
				if (!articleContext.editorJs) {
					onclickAction = WbfJslUtil.submit2(this.getFormName(), Method.submit.path);
				}

				sb.append(XwebHtmlBuilder.getInstance().button_button("submitButton1", BsWords.getInstance().save, onclickAction));
				sb.append(Wbs1EditorFormWCB.this.getHtmlBuilder().br());
				sb.append(Wbs1EditorFormWCB.this.getHtmlBuilder().br());

				onclickAction = XwebUtil.onclickActionToBack(wcbArg);
				sb.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclickAction));

				// The token hidden field lets submit_L2 find the same token map.
				sb.append(XwebUtil.createTokenHiddn(Wbs1EditorFormWCB.this.getHtmlBuilder(), tokenContext));

				return sb.toString();
			}
		}

		FormData formData = new FormData();

		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());

		StringBuilder sb = new StringBuilder();
		sb.append(formBuilder.build(formData));
		// The form is wrapped in a 12-column grid cell, then in the portfolio grid.
		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		List<String> bodyScriptList = new ArrayList<>();
		if (articleContext.editorJs)
		{
			bodyScriptList.add(EditorJsUtil.getScript(FormElement.jsonTextLoad.valuse, FormElement.jsonTextSave.valuse));
		}

		// Must be set before getBaseHtml, because createBodyScript casts userObject to
		// ArticleCategory.
		wcbArg.userObject = articleCategory;
		String html = getBaseHtml(wcbArg);
		html = this.replace(wcbArg, formData.getTitle(), "metaDescription xxxxxxxxxxxxxxxxxxxx", html, null, bodyScriptList);
		// The content placeholder is replaced with the form markup, then the Editor.js image
		// upload placeholder with the relative path of Wbs1EditorJsHelperWCB's imageUpload method.
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1EditorJsHelperWCB.Method.imageUpload);
		html = BsStringUtil.replace(html, EditorJsUtil.PlaceHolder.imageUploadUrl.value, href);

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	/**
	 * Walks Editor.js JSON and, for each "url" value under a "file" node whose query has a "temp"
	 * key, moves the uploaded temp file into the site's article file directory. It also records a
	 * Wbs1FileResource and rewrites the url to the image-serving path. parse opens the session
	 * that accept uses through the dtsSession field.
	 */
	class InnerJsonNodeVisitorxx extends JsonNodeVisitor {

		WbsSiteContext siteContext;
		WbsArgument wcbArg;

		DtsSession dtsSession;

		public InnerJsonNodeVisitorxx(WbsSiteContext siteContext, WbsArgument wcbArg) {
			this.siteContext = siteContext;
			this.wcbArg = wcbArg;
		}

		@Override
		public void parse(JsonNode jsonNode) throws Exception {

			// The field is set before super.parse so that every accept call writes through this
			// session; commit runs only after the whole tree is visited, so an exception in any
			// accept skips it.
			try (DtsSession dtsSession = XwebUtil.createDataSourceSession(siteContext, this)) {
				this.dtsSession = dtsSession;
				super.parse(jsonNode);
				dtsSession.commit();
			}
		}

		@Override
		protected void accept(JsonNode jsonNode, String path, int arrayIndex, String name, String parentName, JsonNode jsonNodeParent)
				throws Exception
		{
			getLogger().debug("accept:path=" + path + " arrayIndex=" + arrayIndex + " name=" + name + " parentName=" + parentName);
			if ("url".equals(name) && "file".equals(parentName))
			{
				getLogger().debug(new StringBuilder().append("jsonNode.asText()=").append(jsonNode.asText()).toString());

				{
					int questionIindex = jsonNode.asText().indexOf("?");
					// A url without "?" has no query and is left unchanged.
					if (questionIindex >= 0)
					{
						String query = jsonNode.asText().substring(questionIindex + 1);
						Map<String, String> paramMap = XwebUtil.parseQuery(query);
						getLogger().debug(new StringBuilder().append("paramMap=").append(paramMap).toString());

						if (paramMap.containsKey("temp"))
						{
							// EditorJSで画像をアップロードするとfileNameに一時ファイル名が入ってくる。
							// 正式ファイル名はfileNameOrigに格納されている。
							String fileName = paramMap.get("fileName");
							String fileNameOrig = paramMap.get("fileNameOrig");

							getLogger().debug(new StringBuilder().append("fileName=").append(fileName).append(" fileNameOrig=").append(fileNameOrig).toString());

							// ディレクトリ部分は使わずファイル名だけを使う
							File tempDir = AfbApplication.getInstance().getTempDir();
							File tempFile = new File(tempDir, new File(fileName).getName());

							File newDir = ArticleManager.getInstance().getFilesDir(siteContext);
							File newFile = new File(newDir, new File(fileNameOrig).getName());
							newFile = XwebUtil.createNewFileName(newFile);
							getLogger().debug(new StringBuilder().append("newFile=").append(newFile.getPath()).toString());

							Wbs1FileResource fileResource = XwebUtil.createFileResource(fileNameOrig);
							fileResource.fileName2 = newFile.getName(); 
							// fileName3 is a 32-character random code of digits and letters plus
							// the new file's extension. For "photo.png" it becomes something like
							// a 32-character code followed by ".png", and the public href uses it
							// instead of the stored file name.
							fileResource.fileName3 = BsFileUtil.createFileName(BsRandamUtil.createCodeSecure(BsRandamUtil.NUM_AND_ALPHABET, 32), BsFileUtil.getExtention(newFile));

							getLogger().debug(new StringBuilder().append("fileName2=").append(fileResource.fileName2).append(" fileName3=").append(fileResource.fileName3).toString());

							BsFileUtil.rename(tempFile, newFile);

							WbsUrlParameterMap neweUrlQueryMap = new WbsUrlParameterMap();
							String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1ImageWCB.Method.getImage) + "/" + fileResource.fileName3 + WbfwUtil.createUrlQuery(neweUrlQueryMap);
							getLogger().debug(new StringBuilder().append("href=").append(href).toString());

							// Rewrites the url inside the parent node, so the JSON serialized
							// after parsing carries the new href.
							JacksonUtil.put(jsonNodeParent, name, href);

							Wbs1FileResourceDAO.getInstance().putEntity(dtsSession, fileResource);
						}
					}
				}
			}
		}
	}

	/**
	 * Opens the site session for the whole submit; try-with-resources closes it after the commit
	 * or on failure.
	 */
	public void submit(WbsArgument wcbArg) throws Exception {

		try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			submit_L2(wcbArg, dtsSessionSite);
		}
	}

	protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {

		WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		Wbs1EditorJsData editorJsData = XwebUtil.getMapValue(tokenContext.map, Wbs1EditorJsData.class);
		// Request values are written onto the data that was stored in the token map, then the
		// merged object is validated.
		MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, editorJsData);
		XsysValidator validator = XsysValidator.getInstance();
		tokenContext.validationResult = validator.validate(editorJsData);

		// On error the data and validation result go back into the token map and form runs again.
		// form opens its own session and sees a non-null validation result, so it redisplays
		// rather than reloads. The return skips every write.
		if (tokenContext.validationResult.hasError()) {
			XwebUtil.putToMap(tokenContext.map, editorJsData);
			XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter, tokenContext.validationResult);

			form(wcbArg);
			return;
		}

		Wbs1Article article = null;

		Wbs1Constants.ArticleCategory articleCategory = Wbs1Constants.ArticleCategory.getById(editorJsData.articleCategoryId);
		Wbs1ArticleDAO articleDao = Wbs1ArticleDAO.getInstance(articleCategory.tableName);
		// Same rule as form_L2: an id of zero or less creates a new article, otherwise the row is
		// loaded from the category's table.
		if (editorJsData.articleId <= 0) {
			article = new Wbs1Article();
		}
		else {
			article = articleDao.getById(dtsSessionSite, editorJsData.articleId);
		}

		article.texts[Wbs1Constants.ArticleItem.表題.ordinal()] = editorJsData.title;
		article.texts[Wbs1Constants.ArticleItem.本文.ordinal()] = editorJsData.body;
		// imageFileId is a long but int4 is an int, so the cast keeps only the low 32 bits.
		article.int4 = (int) editorJsData.imageFileId;

		// Editor.js の JSON は、それを使うカテゴリー（記事）のフォームだけが送る
		if (Wbs1Constants.ceateArticleContext(articleCategory).editorJs) {
			// The visitor can change the parsed tree in place, so both the stored JSON text and
			// the generated HTML are built from the modified tree.
			JsonNode jsonNode = JacksonUtil.getObjectMapper().readTree(editorJsData.jsonTextLoad);
			JsonNodeVisitorForEditorJs jsonNodeVisitor = new JsonNodeVisitorForEditorJs(wcbArg.getSiteContext(), wcbArg);
			jsonNodeVisitor.parse(jsonNode);
			article.texts[Wbs1Constants.ArticleItem.JSON.ordinal()] = jsonNode.toString();

			TempEditorJsHtmlConverter editorJsonHtmlConverter = new TempEditorJsHtmlConverter();
			editorJsonHtmlConverter.setHtmlBuilder(XwebHtmlBuilder.getInstance());
			article.texts[Wbs1Constants.ArticleItem.HTML.ordinal()] = editorJsonHtmlConverter.create(jsonNode).toString();
		}

		List<XwebFileContext> fileContextList = XwebUtil.createFileContextList(wcbArg, dtsSessionSite, this.getLogger());
		// Each uploaded file's resource id overwrites int4, so with several uploads the last one
		// in the list is kept.
		for (int i = 0; i < fileContextList.size(); i++) {
			XwebFileContext fileContext = fileContextList.get(i);
			String fileSuffix = XwebUtil.getSuffix(fileContext.uploadContext.fieldName, Wbs1EditorJsData.FieldName.imageFileId.name());
			// The suffix after the imageFileId field name is parsed as an integer; a non-numeric
			// suffix makes Integer.parseInt throw NumberFormatException.
			int arrayIndex = Integer.parseInt(fileSuffix) - 1;

			article.int4 = (int) fileContext.fileResource.id;
		}


		// addDatetime and personId are set on every save, so editing an existing article replaces
		// them with the current time and the current login's person.
		article.addDatetime = BsTimeUtil.createCalendar();

		Wbs1Account loginAccount = XwebUtil.getLoginAccount(wcbArg, true);
		article.personId = loginAccount.personId;
		articleDao.putEntity(dtsSessionSite, article);

		// Commit comes after the article is stored and before the redirect, so the redirected page
		// can read the saved row.
		dtsSessionSite.commit();

		XwebUtil.redirectPreUrl(wcbArg);
	}

	/**
	 * Decides per field whether it is shown and how it is drawn, using the article context;
	 * form_L2 fills wcbArg, dtsSessionSite and articleContext before calling create.
	 */
	class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {

		WbsArgument wcbArg;
		DtsSession dtsSessionSite;
		Wbs1Constants.ArticleContext articleContext;

		public InnerFiledHtmlCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}

		@Override
		protected boolean isEnabled(Field field, MmdField mmdField, int arrayIndex)
				throws Exception
		{
			// The base decision is only overridden to false: holder is hidden without Editor.js,
			// imageFileId is hidden without a featured image, and all other fields keep the base
			// result.
			boolean isEnabled = super.isEnabled(field, mmdField, arrayIndex);
			if (mmdField.fieldName.equals(Wbs1EditorJsData.FieldName.holder.name()))
			{
				if (!articleContext.editorJs) {
					isEnabled = false;
				}
			}
			else if (mmdField.fieldName.equals(Wbs1EditorJsData.FieldName.imageFileId.name()))
			{
				if (!articleContext.featuredImage) {
					isEnabled = false;
				}
			}
			return isEnabled;
		}

		@Override
		protected String createFiledHtml(Object entity, String entityName, XsysValidationResult validationResult, Field field, MmdField mmdField, int arrayIndex)
				throws Exception
		{
			String res;
			if (mmdField.fieldName.equals(Wbs1EditorJsData.FieldName.holder.name()))
			{
				StringBuilder sb = new StringBuilder();

				HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
				globalAttribute.id = "editor_js";

				sb.append(getHtmlBuilder().div_start(globalAttribute, false));
				sb.append(getHtmlBuilder().div_end());

				res = sb.toString();
			}
			else if (mmdField.fieldName.equals(Wbs1EditorJsData.FieldName.imageFileId.name()))
			{
				StringBuilder sb = new StringBuilder();
				// The base output for imageFileId is followed by an image upload area with a
				// preview of the current file.
				sb.append(super.createFiledHtml(entity, entityName, validationResult, field, mmdField, arrayIndex));

				Object value = this.getFieldValue(entity, field, mmdField, arrayIndex);
				// The long field value comes back boxed; createFileContext turns it into the href
				// and file name shown in the preview.
				XwebFileContext fileContext = XwebUtil.createFileContext(wcbArg, dtsSessionSite, (Long)value);
				// The suffix "1" must match the element ids in createBodyScript and gives the
				// upload field name imageFileId1 that submit_L2 reads back.
				String fileIdSuffix = "1";
				WbsFileUploadFormCreator uploadFormCreator = new WbsFileUploadFormCreator();
				String dndArea = WebImagePreviewUtil.imageUploadArea(this.getHtmlBuilder(), uploadFormCreator, new StringBuilder().append(Wbs1EditorJsData.FieldName.imageFileId.name()).append(fileIdSuffix).toString(), fileIdSuffix, fileContext.href, fileContext.fileName);
				sb.append(WebImagePreviewUtil.fileBox(this.getHtmlBuilder(),"アイキャッチ画像", dndArea, WebFileCheckUtil.maxSize));

				res = sb.toString();
			}
			else
			{
				res = super.createFiledHtml(entity, entityName, validationResult, field, mmdField, arrayIndex);
			}
			return res;
		}
	}
}
