/*
 * Handles Markdown by converting it to HTML, wrapping that in a small page template with the file
 * name as title, writing the page to a temporary .html file and running the inherited HTML text
 * and thumbnail steps on it. The temporary file is deleted in a finally block whether those steps
 * succeed or throw.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.io.File;
import java.nio.file.Path;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.markdown.MkdnUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;

/**
 * XfilMarkdownHandler
 * 
 */
public class XfilMarkdownHandler extends XfilHtmlHandler {

	/** configDocument */
	protected XfilConfigDocument configDocument;

	/**
	 * PlaceHolder
	 * 
	 */
	@SuppressWarnings("javadoc")
	public enum PlaceHolder {
		headTitle(null), //
		content(null);

		public final String value;

		private PlaceHolder(String value) {
			// Both constants pass null, so each value comes from WbfwUtil.toPlaceHolder(this). The
			// template's ${headTitle} and ${content} markers must match these values for the
			// replacements to take effect.
			if (BsStringUtil.isEmpty(value)) {
				this.value = WbfwUtil.toPlaceHolder(this);
			} else {
				this.value = value;
			}
		}

		@Override
		public String toString() {
			return value;
		}
	}

	@Override
	public boolean handle(final XfilUriEntity uriEntity, Path path) throws Exception {

		// This class's own configDocument field hides the one in XfilHtmlHandler. Only this copy
		// is set, which is enough because the inherited handle_1 and handle_2 never read the
		// field.
		configDocument = (XfilConfigDocument) getFileHandlerConfig();

		String md = BsFileUtil.readAsString(path.toFile());
		String html0 = MkdnUtil.mdToHtml(md);

		String html;
		// The title is replaced before the content, so any placeholder text inside the converted
		// Markdown is left as written.
		html = BsStringUtil.replace(template, PlaceHolder.headTitle.toString(), path.getFileName().toString());
		html = BsStringUtil.replace(html, PlaceHolder.content.toString(), html0);

		// temp
		BsFileUtil.createDirectoriesIfNotExists(AfbApplication.getInstance().getTempDir().toPath());
		// The temp directory is created first if missing; File.createTempFile then gives a unique
		// tmp_*.html name inside it.
		File tempFile = File.createTempFile("tmp_", ".html", AfbApplication.getInstance().getTempDir());
		BsFileUtil.makeParent(tempFile);
		BsFileUtil.save(tempFile, html);
		try {
			Path tempPath = tempFile.toPath();

			if (configDocument.fullText) {
				// ①文字取得
				handle_1(uriEntity, tempPath);
			}

			if (configDocument.thumbnail) {
				// ②サムネイル
				handle_2(uriEntity, tempPath);
			}

		} catch (Exception e) {
			throw e;

		} finally {
			// The result of delete is not checked, so a file that cannot be deleted is left behind
			// without notice.
			tempFile.delete();
		}

		return true;
	}

	/** template */
	String template = //
	"<!DOCTYPE html>" //
			+ "<html lang=\"ja\">" //
			+ "<head>" //
			+ "<meta charset=\"UTF-8\">" //
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" //
			+ " <title>${headTitle}</title>" //
			+ "</head>" //
			+ "<body>" //
			+ "${content}" //
			+ "</body>" //
			+ "</html>";

}
