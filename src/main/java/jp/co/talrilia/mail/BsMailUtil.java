package jp.co.talrilia.mail;

import java.io.File;
import java.util.Collection;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * メール作成のユーティリティ(JavaMail)。
 */
public final class BsMailUtil {

	/**
	 * SMTPのプロパティ(JavaMailのSessionに渡すキー)。
	 * サイトプロパティのキーも同じ文字列を使う。
	 */
	public enum MailProperty {
		/** SMTPサーバのホスト */
		mail_smtp_host,
		/** SMTPサーバのポート */
		mail_smtp_port,
		/** SMTP認証を行うか(true/false) */
		mail_smtp_auth,
		/** STARTTLSを使うか(true/false) */
		mail_smtp_starttls_enable,
		/** SSLのプロトコル(例: TLSv1.2) */
		mail_smtp_ssl_protocols,
		/** 信頼するSSLのホスト */
		mail_smtp_ssl_trust,
		/** 読み取りのタイムアウト(ミリ秒) */
		mail_smtp_timeout,
		;

		/** プロパティのキー(例: mail.smtp.host) */
		public final String key;

		private MailProperty() {
			// The key is the constant name with underscores turned into dots. For example,
			// mail_smtp_starttls_enable gives mail.smtp.starttls.enable.
			this.key = name().replace('_', '.');
		}
	}

	/** アドレスの解析をRFC822に厳格に行う(InternetAddress.parseのstrict) */
	public static final boolean isRFC822 = true;

	/**
	 * メールアドレスの書式(HTML の input type="email" と同じ規則)
	 */
	static final Pattern EMAIL_ADDRESS = Pattern.compile(
			"^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$");

	/**
	 * ISO-2022-JP(JIS X 0208)に無いUnicodeの文字と、その代わりに使う文字。
	 * Windowsで入力された文字(全角チルダ等)が「?」にならないようにする。
	 */
	static final char[][] JIS_REPLACEMENTS = {
			{ '\uFF5E', '\u301C' }, // FULLWIDTH TILDE → WAVE DASH
			{ '\u2225', '\u2016' }, // PARALLEL TO → DOUBLE VERTICAL LINE
			{ '\uFF0D', '\u2212' }, // FULLWIDTH HYPHEN-MINUS → MINUS SIGN
			{ '\uFFE0', '\u00A2' }, // FULLWIDTH CENT SIGN → CENT SIGN
			{ '\uFFE1', '\u00A3' }, // FULLWIDTH POUND SIGN → POUND SIGN
			{ '\uFFE2', '\u00AC' }, // FULLWIDTH NOT SIGN → NOT SIGN
	};

	private BsMailUtil() {
	}

	/**
	 * 件名・アドレス等のヘッダに使う文字列を、指定の文字コードで表せる文字に置き換える。
	 * ISO-2022-JPの場合はJIS X 0208に無い文字(全角チルダ等)を対応する文字にする。それ以外の文字コードではそのまま返す。
	 * MIMEエンコードはしない(MimeMessageのsetSubject等が行う)。
	 *
	 * @param str 文字列
	 * @param charset 文字コード名
	 * @return 置き換えた文字列。nullの場合はnull
	 */
	public static String encodeForSubject(String str, String charset) {
		if (str == null || charset == null) {
			return str;
		}
		// The charset name is compared ignoring case, so iso-2022-jp also gets the replacements.
		if (!"ISO-2022-JP".equalsIgnoreCase(charset)) {
			return str;
		}
		String result = str;
		for (char[] replacement : JIS_REPLACEMENTS) {
			// No target character in the table is also a source, so the order of the rows does not
			// change the result.
			result = result.replace(replacement[0], replacement[1]);
		}
		return result;
	}

	/**
	 * 本文(テキスト)を設定する。
	 *
	 * @param mimeMessage メッセージ
	 * @param content 本文
	 * @param charset 文字コード名
	 * @throws MessagingException
	 */
	public static void setContent(MimeMessage mimeMessage, String content, String charset) throws MessagingException {
		// A null body is sent as empty text, and the same JIS replacements used for headers are
		// applied to it.
		mimeMessage.setText(encodeForSubject(content == null ? "" : content, charset), charset);
	}

	/**
	 * ファイルを添付する。添付がある場合、既に設定された本文を先頭のパートにしたマルチパートにする。
	 *
	 * @param mimeMessage メッセージ(setContentで本文を設定済み)
	 * @param fileCollection 添付ファイル。null・空の場合は何もしない
	 * @throws Exception
	 */
	public static void fileAttach(MimeMessage mimeMessage, Collection<File> fileCollection) throws Exception {
		if (fileCollection == null || fileCollection.isEmpty()) {
			return;
		}

		MimeMultipart multipart = new MimeMultipart();

		// 本文
		Object content = mimeMessage.getContent();
		// Only a String body is carried over, as the first part. Any other content is dropped when
		// the multipart replaces it.
		if (content instanceof String) {
			MimeBodyPart textPart = new MimeBodyPart();
			// The charset is read back from the Content-Type written by setContent, so the text
			// part keeps the same encoding.
			String charset = new ContentType(mimeMessage.getDataHandler().getContentType()).getParameter("charset");
			textPart.setText((String) content, charset);
			multipart.addBodyPart(textPart);
		}

		// 添付ファイル
		for (File file : fileCollection) {
			MimeBodyPart filePart = new MimeBodyPart();
			filePart.setDataHandler(new DataHandler(new FileDataSource(file)));
			// Non-ASCII file names are MIME-encoded for the header. Plain ASCII names stay as they
			// are.
			filePart.setFileName(MimeUtility.encodeText(file.getName()));
			multipart.addBodyPart(filePart);
		}

		mimeMessage.setContent(multipart);
	}

	/**
	 * メールアドレスの書式が妥当か。
	 *
	 * @param emailAddress メールアドレス
	 * @return 妥当な場合true。null・空の場合false
	 */
	public static boolean checkEmailAddress(String emailAddress) {
		if (emailAddress == null || emailAddress.isEmpty()) {
			return false;
		}
		return EMAIL_ADDRESS.matcher(emailAddress).matches();
	}
}
