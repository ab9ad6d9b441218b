package jp.co.talrilia.module.wbfw.server;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.etc.model.EtcMail;
import jp.co.talrilia.maildistributor.MldbMailHelper;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * メール送信を行うクラスです。
 *
 * <p/>
 * このクラスはBs系のObjectです
 *
 * @see BsLoggableObject BsLoggableObject
 */
public class XwebMailHelper extends BsLoggableObject {

	/** シングルトン コンテキスト ホルダー。 */
	private static final class SingletonHolder {
		/** インスタンス。 */
		private static final XwebMailHelper instance = new XwebMailHelper();
	}

	/**
	 * プライベートコンストラクタです。
	 */
	private XwebMailHelper() {

	}

	/**
	 * インスタンス取得用メソッドです。
	 * @return XwebMailHelperのインスタンス
	 */
	public static XwebMailHelper getInstance() {
		// The holder class is loaded on first call, so the instance is created lazily and once,
		// with class initialization giving thread safety without locking.
		return SingletonHolder.instance;
	}

	/** メールを送信するかのフラグ */
	public boolean active = false;

	/**
	 * メールキューにメールを送信キューに入れます。
	 * @param siteContext サイトコンテキスト
	 * @param mail メールオブジェクト
	 * @throws Exception 例外
	 */
	public void addMail(WbsSiteContext siteContext, EtcMail mail) throws Exception {
		// While active is false, which is its initial value, mail is dropped silently and no
		// exception is thrown.
		if (!active) {
			return;
		}
		// The SMTP settings and sender credentials come from the site context, so each site sends
		// through its own account.
		MldbMailHelper mailHelper = MldbMailHelper.getInstance();
		mailHelper.addMail(siteContext.smptProperties, siteContext.mailSenderUserName,
				siteContext.mailSenderPassword, mail);
	}
	/**
	 * メールキューにメールを送信キューに入れます。
	 * @param siteContext サイトコンテキスト
	 * @param mailTo To
	 * @param subject 件名
	 * @param content 本文
	 * @throws Exception 例外
	 */
	public void addMail(WbsSiteContext siteContext, String mailTo, String subject, String content) throws Exception {
		EtcMail mail = XwebUtil.createMail(siteContext);	// the site's sender
		mail.to = mailTo;
		mail.subject = subject;
		mail.content = content;

		// The active check happens in the overload this calls, so building the mail here is
		// harmless when sending is off.
		addMail(siteContext, mail);
	}
	/**
	 * 運営にメールを送信します。
	 * @param siteContext サイトコンテキスト
	 * @param subject 件名
	 * @param content 本文
	 * @throws Exception 例外
	 */
	public void addMailToWebMaster(WbsSiteContext siteContext, String subject, String content) throws Exception {
		// Checked before logging so nothing is logged while sending is off.
		if (!active) {
			return;
		}
		getLogger().debug("addMailToWebMaster:subject=" + subject + " content=" + content);
		// A missing destination is logged as a warning and skipped instead of thrown, so callers
		// do not fail on unconfigured sites.
		if (BsStringUtil.isEmpty(siteContext.mailDestination)) {
			String msg = "メール宛先が設定されていません。";
			getLogger().warning(msg);
			return;
		}
		addMail(siteContext, siteContext.mailDestination, subject, content);
	}
}
