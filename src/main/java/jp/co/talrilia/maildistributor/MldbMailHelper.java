/*
 * Builds mail messages and sends them through JavaMail from a single shared instance. Callers
 * either send directly with sendMessage, which returns without sending unless enabled was set
 * true, or queue a mail with addMail. addMail stores the mail in the shared concurrent queue and
 * starts a MailSendTask on a new thread pool to drain that queue. Several tasks may drain at once,
 * and each queued pack is polled by only one of them. charCode sets the encoding of addresses,
 * subject and body.
 */
package jp.co.talrilia.maildistributor;

import java.util.Date;
import java.util.Properties;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.etc.model.EtcMail;
import jp.co.talrilia.mail.BsMailUtil;
import jp.co.talrilia.task.TskAbstractCallable;

/**
 * <ul>
 * <li>メールを送るコンポネント。</li>
 * </ul>
 */
public class MldbMailHelper extends BsLoggableObject {

	/**
	 * <ul>
	 * <li><code>SingletonHolder</code>クラスは。初期化オンリーの対象を保持するクラスです。
	 * </ul>
	 *
	 */
	private static final class SingletonHolder {
		// 返すオンリー属性
		private static final MldbMailHelper instance = new MldbMailHelper();
	}

	// Mail queue
	private ConcurrentLinkedQueue<MldbMailPack> mailQueue = new ConcurrentLinkedQueue<MldbMailPack>();

	// メールタスク
	private MailSendTask mailSendTask = new MailSendTask();

	/** メールの文字符号化 */
	public String charCode = BsCharsetNames.UTF_8.value;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** メールは有効かどうかフラッグです。 */
	private boolean enabled = false;

	private MldbMailHelper() {

	}

	/**
	 * <ul>
	 * <li>唯一のインスタンスを取得する</li>
	 * </ul>
	 *
	 * @return {@link MldbMailHelper}
	 */
	public static MldbMailHelper getInstance() {
		// The holder class is initialised on the first call, so the instance is created lazily and
		// only once, under the JVM's class-initialisation locking.
		return SingletonHolder.instance;
	}

	/**
	 * <ul>
	 * <li>メールオブジェクトを作成する</li>
	 * </ul>
	 *
	 * @param session セッションオブジェクト
	 * @param mail メール情報
	 * @return {@link MimeMessage}
	 * @throws Exception
	 */
	public MimeMessage createMessage(Session session, EtcMail mail) throws Exception {
		MimeMessage mimeMessage = new MimeMessage(session);

		mimeMessage.setSentDate(new Date());

		String fromAddress = BsMailUtil.encodeForSubject(mail.from, charCode);
		InternetAddress fromInternetAddress = null;
		// Without a personal name the From header is the bare address; with one, the name is
		// encoded in ISO-2022-JP whatever charCode holds.
		if (BsStringUtil.isEmpty(mail.personal)) {
			fromInternetAddress = new InternetAddress(fromAddress);
		} else {
			fromInternetAddress = new InternetAddress(fromAddress, mail.personal, BsCharsetNames.ISO_2022_JP.value);
		}
		mimeMessage.setFrom(fromInternetAddress);

		mimeMessage.setRecipients(Message.RecipientType.TO, BsMailUtil.encodeForSubject(mail.to, charCode));

		// CC and BCC are parsed and set only when given, so an empty string adds no header;
		// BsMailUtil.isRFC822 sets how strictly the address list is parsed.
		if (!BsStringUtil.isEmpty(mail.cc)) {
			Address[] ccAaddresses = InternetAddress.parse(BsMailUtil.encodeForSubject(mail.cc, charCode),
					BsMailUtil.isRFC822);
			mimeMessage.setRecipients(Message.RecipientType.CC, ccAaddresses);
		}
		if (!BsStringUtil.isEmpty(mail.bcc)) {
			Address[] bccAddresses = InternetAddress.parse(BsMailUtil.encodeForSubject(mail.bcc, charCode),
					BsMailUtil.isRFC822);
			mimeMessage.setRecipients(Message.RecipientType.BCC, bccAddresses);
		}

		String subject = BsMailUtil.encodeForSubject(mail.subject, charCode);
		mimeMessage.setSubject(subject, charCode);

		// メールのコンテンツをセットする
		BsMailUtil.setContent(mimeMessage, mail.content, charCode);
		// ファイル添付する
		BsMailUtil.fileAttach(mimeMessage, mail.fileCollection);

		// ヘッダを指定する。
		mimeMessage.setHeader("User-Agent", "EXT-Mailer");

		return mimeMessage;
	}

	/**
	 * <ul>
	 * <li>メールを送る。</li>
	 * </ul>
	 *
	 * @param smptProps SMPTの情報
	 * @param userName ユーザ名
	 * @param password パスワード
	 * @param mail メール情報
	 * @throws Exception
	 */
	public void sendMessage(Properties smptProps, String userName, String password, EtcMail mail) throws Exception {
		getLogger().debug("smptProps=" + smptProps);

		// With enabled false, which is the default, the call only logs a warning and returns, so
		// nothing is sent and no error reaches the caller.
		if (!enabled) {
			getLogger().warning("sendMessage:enabled=" + enabled + " subject=" + mail.subject);
			return;
		}

		getLogger().debug("userName=" + userName);

		MldbMailAuthenticator mailAuthenticator = new MldbMailAuthenticator(userName, password);
		// A fresh Session is built on each call, so the authenticator supplies these credentials
		// whenever the transport asks for them.
		Session session = Session.getInstance(smptProps, mailAuthenticator);

		MimeMessage message = createMessage(session, mail);
		Transport transport = session.getTransport();
		// connect sits outside the try, so close runs only after a successful connect; send errors
		// are rethrown after the transport is closed.
		transport.connect();
		try {
			transport.sendMessage(message, message.getAllRecipients());
			getLogger().debug("send mail complete.");
		} catch (Exception ex) {
			throw ex;
		} finally {
			transport.close();
		}
	}

	public Future<Object> addMail(Properties smptProps, String userName, String password, EtcMail mail)
			throws Exception {
		MldbMailPack mailPack = new MldbMailPack();
		mailPack.smptProps = smptProps;
		mailPack.userName = userName;
		mailPack.password = password;
		mailPack.mail = mail;

		mailQueue.add(mailPack);

		// Each call submits the shared mailSendTask to its own cached thread pool; the returned
		// Future follows only that run, which may also send mails queued by other calls.
		ExecutorService executorService = Executors.newCachedThreadPool();

		Future<Object> future = executorService.submit(mailSendTask);

		return future;
	}

	/**
	 * <ul>
	 * <li><code>MailSendTask</code>クラスは、メール送信処理の本体です。</li>
	 * <li>キューが空になるまでメールを送信する。</li>
	 * </ul>
	 * @see TskAbstractCallable
	 */
	class MailSendTask extends TskAbstractCallable {

		@Override
		public Object taskProcess() throws Exception {
			// Polls until the queue is empty; a mail that fails is logged and skipped, so the rest
			// of the queue is still sent.
			while (true) {
				MldbMailPack mailPack = mailQueue.poll();
				getLogger().info("poll:mailPack=" + mailPack);
				if (mailPack == null)
					break;

				EtcMail mail = mailPack.mail;

				try {
					sendMessage(mailPack.smptProps, mailPack.userName, mailPack.password, mail);
				} catch (Exception ex) {
					getLogger().error(ex);
				}
			}
			return null;
		}

	}

}
