/*
 * Serves a page that lists the image files of one directory as a lightbox gallery with an upload
 * form, and also streams a single image or its thumbnail. imageList is the single entry point. An
 * imageId or thumbnailId parameter streams that file and stops; otherwise uploaded files are moved
 * into the directory and the page is rebuilt. createImageList fills uriEntityMap as it renders
 * each card, and getImage and getThumbnail only find names put there by an earlier page render on
 * the same instance. The directory must be set through setDir before a listing is built.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.common.HtmlImageAttribute;
import jp.co.talrilia.html.common.HtmlTagAttribute;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsUploadContext;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xsod.common.EtcImageCash;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.module.xweb.web.XwebMainServlet;
import jp.co.talrilia.web.lightbox.LightboxUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.util.WebDndUtil;
import jp.co.talrilia.web.util.WebFileCheckUtil;
import jp.co.talrilia.web.util.WebImagePreviewUtil;

public class X_Wbs1ImageListWCB extends Wbs1AbstractWCB {

	/**
	 * メソッド
	 */
	public static enum Method implements WbxPath {
		/**
		 * getMethodName returns this constant's name, so it has to match the handler method
		 * imageList.
		 */
		imageList(null),
		;

		private final String path;
		private Method(String path) { this.path = XwebUtil.createPath(this, path); }
		@Override public String getClassName() { return X_Wbs1ImageListWCB.class.getName(); }
		@Override public String getMethodName() { return this.name(); }
		@Override public String getPath() { return this.path; }
	}

	/**
	 * パラメータキー
	 */
	public static enum Parm {
		/**
		 * Both keys carry the value from getImageId, which is the file name, so a request with
		 * imageId=cat.png looks up the map entry cat.png.
		 */
		imageId,
		thumbnailId,
	}



	/**
	 * コンストラクタ
	 */
	public X_Wbs1ImageListWCB() {
	}

	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = super.createBodyScript(wcbArg);

		// アップロード欄のプレビュー、ドロップ領域、ファイルのチェックを行うJS
		sb.append(WebImagePreviewUtil.getScript1());
		// Every element id takes the suffix 1, so the drop area, file input and preview canvas are
		// wired to the same single upload field.
		sb.append(WebDndUtil.getScript(WebDndUtil.dndAreaIdPrefix + "1", WebDndUtil.inputFileId + "1", WebImagePreviewUtil.canvasId + "1", WebImagePreviewUtil.canvasParentId + "1"));
		sb.append(WebFileCheckUtil.getScript(WebFileCheckUtil.maxSize, WebFileCheckUtil.getMaxMsg(WebFileCheckUtil.maxSize)));

		return sb;
	}


	/**
	 * Keyed by file name. Entries are added on each list render and are not removed by any code
	 * here; the image handlers answer only names present in it.
	 */
	private Map<Comparable, XfilUriEntity> uriEntityMap = new HashMap<Comparable, XfilUriEntity>();

	protected EtcImageCash imageCash = new EtcImageCash(16);

	/**
	 * Target of uploads and source of the listing; it stays null until setDir is called.
	 */
	private File dir;

	public void imageList(WbsArgument wcbArg) throws Exception {
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		String imageId = requestParameter.getAsString(Parm.imageId.name());
		String thumbnailId = requestParameter.getAsString(Parm.thumbnailId.name());
		// An image request takes precedence: if both imageId and thumbnailId are sent, only the
		// full image is written, and no HTML page is produced.
		if (!BsStringUtil.isEmpty(imageId)) {
			this.getImage(wcbArg, imageId);
			return;
		}
		if (!BsStringUtil.isEmpty(thumbnailId)) {
			this.getThumbnail(wcbArg, thumbnailId);
			return;
		}

		if (!BsCollectionUtil.isEmpty(requestParameter.uploadContextList)) {
			BsLogUtil.debug("uploadContextList.size()="+requestParameter.uploadContextList.size());
			for (int i=0; i<requestParameter.uploadContextList.size(); i++) {
				WbsUploadContext uploadContext = requestParameter.uploadContextList.get(i);

				File imageDir = this.getDir();
				File newFime = new File(imageDir, uploadContext.fileName);
				// With no directory set, the canonical current working directory becomes the base
				// that containment is checked against.
				Path basePath = (imageDir != null ? imageDir : new File("")).getCanonicalFile().toPath();
				Path newPath = newFime.getCanonicalFile().toPath();
				// Skips names that resolve outside the directory or to the directory itself. With
				// base /data/img, "../a.png" resolves to /data/a.png and "." to /data/img, and
				// both are skipped, while "a.png" becomes /data/img/a.png. Canonical paths also
				// resolve symbolic links before the check.
				if (!newPath.startsWith(basePath) || newPath.equals(basePath)) {
					continue;
				}
				// REPLACE_EXISTING lets an upload overwrite a file of the same name. Skipped
				// uploads leave their temp file where it was.
				Files.move(uploadContext.tempFile.toPath(), newPath, StandardCopyOption.REPLACE_EXISTING);
			}
		}

		// The listing is read after the moves, so new uploads already appear in this response.
		StringBuilder content = this.createContent(wcbArg);

		String sb = this.getBaseHtml(wcbArg);
		// The title placeholders are filled first, then the content placeholder receives the
		// gallery and form.
		sb = this.replace(wcbArg, "画像", null, sb);
		sb = BsStringUtil.replace(sb, WbxConstants.PlaceHolder.content.value, content);

		WbfwUtil.outputHtml(wcbArg, sb.toString());
	}

	/**
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createContent(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append(this.createImageList(wcbArg));
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);



		StringBuilder sb2 = new StringBuilder();

		// ファイルアップロード
		sb2.append("ファイルアップロード");

		// データ送信先
		String href = XwebUtil.toRelativePath(wcbArg.getRequest(), XwebMainServlet.ImageMenu.gomatachi);

		// The form posts to the ImageMenu.gomatachi URL relative to this request, not to this
		// handler's own path.
		WbsFileUploadFormCreator uploadFormCreator = new WbsFileUploadFormCreator();
		sb2.append(uploadFormCreator.createForm("form1", href));

		sb2 = MdlCreator.getInstance().grid_portfolio(sb2, true);

		sb.append(sb2);






		return sb;
	}

	/**
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createImageList(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();

		Collection<XfilUriEntity> uriEntityCollection = this.getUriEntityCollection(wcbArg);
		BsLogUtil.debug("uriEntityCollection.size()="+uriEntityCollection.size());

		for (XfilUriEntity uriEntity : uriEntityCollection) {
			String imageId = this.getImageId(uriEntity);
			// Registers each rendered name so that later imageId or thumbnailId requests can find
			// it; a later render overwrites an entry with the same name.
			uriEntityMap.put(imageId, uriEntity);

			StringBuilder tableCell = this.createTableCell(wcbArg, uriEntity);
			sb.append(tableCell);
		}

		sb.append(this.getHtmlBuilder().lineSep);

		return sb;
	}

	/**
	 * @param wcbArg
	 * @param uriEntity
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createTableCell(WbsArgument wcbArg, XfilUriEntity uriEntity) throws Exception {
		StringBuilder sb = new StringBuilder();

		StringBuilder media = new StringBuilder();

		String path = BsFileUtil.deleteTopSlash(wcbArg.getRequest().getServletPath());

		String imageId = this.getImageId(uriEntity);

		String resourceUrl = this.createImageUrl(wcbArg, uriEntity);
		String thumbnailUri = this.createThumbnailUrl(wcbArg, uriEntity);

		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		List<HtmlTagAttribute> tagAttributeList = this.getHtmlBuilder().toAttributeList(globalAttribute);
		// Every card gets the same lightbox group img1, with the file name as its caption.
		tagAttributeList.addAll(LightboxUtil.getInstance().createTagAttributeList("img1", uriEntity.name));
		// The link targets the full image URL, while the img inside it shows the thumbnail URL.
		sb.append(this.getHtmlBuilder().a_start(tagAttributeList, resourceUrl, null));

		// サムネイル
		globalAttribute = new HtmlGlobalAttribute();
		HtmlImageAttribute imageAttribute = new HtmlImageAttribute();
		imageAttribute.src = this.createThumbnailUrl(wcbArg, uriEntity);
		sb.append(this.getHtmlBuilder().image(globalAttribute, imageAttribute, null));

		sb.append(this.getHtmlBuilder().a_end());

		sb.append(MdlCreator.getInstance().card_media(media));

		// ファイル名
		sb.append(MdlCreator.getInstance().card_title(uriEntity.name));

		sb = MdlCreator.getInstance().grid_cell_shadow(4, sb);



		return sb;
	}

	/**
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public Collection<XfilUriEntity> getUriEntityCollection(WbsArgument wcbArg) throws Exception {
		List<XfilUriEntity> uriEntityList = null;
		uriEntityList = new ArrayList<XfilUriEntity>();

		File imageDir = this.getDir();
		File[] files = imageDir.listFiles();
		for (int i=0; i<files.length; i++) {
			File file = files[i];
			BsLogUtil.debug("file="+file.getPath());

			if (file.isFile()) {
				XfilUriEntity uriEntity = XfilUtil.toUriEntity(file.toPath(), true);
				// The id is the position in listFiles plus one, counted over directories too, so
				// ids can skip: files at positions 0 and 2 around a subdirectory get ids 1 and 3.
				// Order follows listFiles, which guarantees no particular order.
				uriEntity.id = (i+1);
				uriEntityList.add(uriEntity);
			}
		}

		return uriEntityList;
	}


	/**
	 * @param wcbArg
	 * @param uriEntity
	 * @return
	 * @throws Exception
	 */
	protected String createImageUrl(WbsArgument wcbArg, XfilUriEntity uriEntity) throws Exception {
		String path = BsFileUtil.deleteTopSlash(wcbArg.getRequest().getServletPath());
		String imageId = this.getImageId(uriEntity);
		// The servlet path after deleteTopSlash is followed by ?imageId= and the file name, for
		// example ...?imageId=cat.png, which imageList routes back to getImage.
		return path+"?"+Parm.imageId+"="+imageId;
	}
	/**
	 * @param wcbArg
	 * @param uriEntity
	 * @return
	 * @throws Exception
	 */
	protected String createThumbnailUrl(WbsArgument wcbArg, XfilUriEntity uriEntity) throws Exception {
		String path = BsFileUtil.deleteTopSlash(wcbArg.getRequest().getServletPath());
		String imageId = this.getImageId(uriEntity);
		// Same shape as the image URL but with the thumbnailId key, so imageList routes it to
		// getThumbnail.
		return path+"?"+Parm.thumbnailId+"="+imageId;
	}

	/**
	 * @param uriEntity
	 * @return
	 * @throws Exception
	 */
	public String getImageId(XfilUriEntity uriEntity) throws Exception {
		// Ids are file names, unique within one directory, and both the map keys and the cache
		// keys rely on that.
		return uriEntity.name;
	}

	/**
	 * @param wcbArg
	 * @param imageId
	 * @throws Exception
	 */
	public void getImage(WbsArgument wcbArg, String imageId) throws Exception {
		XfilUriEntity uriEntity = uriEntityMap.get(imageId);
		// An unknown name produces an empty response rather than an error. This includes every
		// name requested before this instance has rendered any listing.
		if (uriEntity == null) {
			return;
		}

		BufferedImage bufferedImage = this.getImage(wcbArg, uriEntity);
		if (bufferedImage != null) {
			OutputStream os = wcbArg.getResponse().getOutputStream();
			// The extension is used as the ImageIO format name. If no writer exists for it, write
			// returns false and the body stays empty.
			ImageIO.write(bufferedImage, uriEntity.extention, os);
		}
	}

	/**
	 * @param wcbArg
	 * @param uriEntity
	 * @return
	 * @throws Exception
	 */
	protected BufferedImage getImage(WbsArgument wcbArg, XfilUriEntity uriEntity) throws Exception {
		String imageId = this.getImageId(uriEntity);

		File file = XfilUtil.toFile(uriEntity);

		// Both the key and the file are handed to the shared cache, which decides whether to read
		// the file.
		BufferedImage bufferedImage = imageCash.getImage(imageId, file);
		return bufferedImage;
	}


	/**
	 * @param wcbArg
	 * @param imageId
	 * @throws Exception
	 */
	public void getThumbnail(WbsArgument wcbArg, String imageId) throws Exception {
		XfilUriEntity uriEntity = uriEntityMap.get(imageId);
		if (uriEntity == null) {
			return;
		}

		BufferedImage rst = this.getThumbnail(wcbArg, uriEntity);
		if (rst != null) {
			OutputStream os = wcbArg.getResponse().getOutputStream();
			// Written the same way as the full image, using the extension as the format name.
			ImageIO.write(rst, uriEntity.extention, os);
		}
	}

	protected BufferedImage getThumbnail(WbsArgument wcbArg, XfilUriEntity uriEntity) throws Exception {
		String imageId = this.getImageId(uriEntity);

		File file = XfilUtil.toFile(uriEntity);

		// Uses the same cache and key as getImage but asks it for the thumbnail form.
		BufferedImage rst = imageCash.getThumbnail(imageId, file);
		return rst;
	}





	/**
	 * Must be called before a listing is rendered, because getUriEntityCollection lists this
	 * directory and uploads are moved into it.
	 */
	public void setDir(File dir) throws Exception {
		this.dir = dir;
	}
	public File getDir() throws Exception {
		return this.dir;
	}

}
