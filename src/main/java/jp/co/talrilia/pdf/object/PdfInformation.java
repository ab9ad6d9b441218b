/*
 * Collects title, author and creator and writes them as a document information dictionary, adding
 * a fixed producer name and the creation time. Text values go through PdfUtil.toUnicodeName and
 * are written inside angle brackets, and a null value drops its key.
 */
package jp.co.talrilia.pdf.object;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.talrilia.pdf.PdfConstants;
import jp.co.talrilia.pdf.PdfUtil;

/**
 * 文書情報（/Info）。PdfProducer が1つ登録して書き出す。値の受け渡しだけに使うこともできる。
 */
public class PdfInformation extends PdfObject {

	private static final long serialVersionUID = -6330373045016416547L;

	/** タイトル */
	protected String title;
	/** 作成者 */
	protected String author;
	/** 作成したアプリケーション */
	protected String creator;
	/** 作成日時 */
	protected Date creationDate = new Date();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	@Override
	protected byte[] getObjectDetail() {
		StringBuilder sb = new StringBuilder("<<\r\n");
		if (title != null) {
			sb.append("/Title <").append(PdfUtil.toUnicodeName(title)).append(">\r\n");
		}
		if (author != null) {
			sb.append("/Author <").append(PdfUtil.toUnicodeName(author)).append(">\r\n");
		}
		if (creator != null) {
			sb.append("/Creator <").append(PdfUtil.toUnicodeName(creator)).append(">\r\n");
		}
		sb.append("/Producer <").append(PdfUtil.toUnicodeName(PdfConstants.PRODUCER_NAME)).append(">\r\n");
		// D:YYYYMMDDHHmmSS+HH'mm'
		String date = new SimpleDateFormat("yyyyMMddHHmmssZ").format(creationDate);
		// SimpleDateFormat's Z gives a sign and four digits, for example +0900. Characters 0 to 16
		// are the 14 date digits plus the sign and the hour, so +0900 becomes +09'00' as the PDF
		// date format wants.
		date = date.substring(0, 17) + "'" + date.substring(17) + "'";
		// The time is the one taken when this object was built, not when it is written.
		sb.append("/CreationDate (D:").append(date).append(")\r\n");
		sb.append(">>\r\n");
		return sb.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
