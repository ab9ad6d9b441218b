/*
 * Base for handlers that extract document text through Tika. setTextFull parses the file,
 * normalises the body text into textFull and then derives textBeginning from it. The order is
 * fixed: textBeginning is cut from textFull, so it must be computed after textFull is set.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.nio.file.Path;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.tika.BsTikaUtil;

import org.apache.tika.Tika;
import org.apache.tika.sax.BodyContentHandler;

/**
 * Tika を利用するハンドラ
 * 
 */
public abstract class XfilAbstractTikaHandler extends XfilFileHandler {

	/** tika */
	private Tika tika = new Tika();

	/**
	 * @return the tika
	 */
	public Tika getTika() {
		return tika;
	}

	/**
	 * @param tika
	 *            the tika to set
	 */
	public void setTika(Tika tika) {
		this.tika = tika;
	}

	// ----------------------------------------------------------------------
	// protected
	// ----------------------------------------------------------------------

	/**
	 * @param uriEntity
	 * @param path
	 * @throws Exception
	 */
	protected void setTextFull(XfilUriEntity uriEntity, Path path) throws Exception {

		// parse
		BodyContentHandler bodyContentHandler = BsTikaUtil.parse(path.toFile());
		// The raw body text is normalised by XfilUtil.reformString before it is stored, so
		// textBeginning is also cut from the normalised form.
		uriEntity.textFull = XfilUtil.reformString(bodyContentHandler.toString());

		// textBeginning
		setTextBeginning(uriEntity);
	}

	/**
	 * @param uriEntity
	 * @throws Exception
	 */
	protected void setTextBeginning(XfilUriEntity uriEntity) throws Exception {
		// Only the leading characters, up to XfilConstants.first_caracters_size of them, are kept
		// as the preview of textFull.
		uriEntity.textBeginning = BsStringUtil.substring2(uriEntity.textFull, 0, XfilConstants.first_caracters_size);
	}

}
