/*
 * Loads a site's configuration map into a WbsSiteContext: the whole map is kept as propertyMap,
 * the SMTP settings are copied into a fresh Properties object, and mail sender, brand and theme
 * fields are read key by key. Lookups use this class's own SitePropertyKey, whose keys equal the
 * constant names, not the "xsys_"-prefixed keys of XsysConstants.SitePropertyKey.
 */
package jp.co.talrilia.module.xsys.common;

import java.util.Map;
import java.util.Properties;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.mail.BsMailUtil.MailProperty;
import jp.co.talrilia.module.wbfw.server.XwebMailHelper;
import jp.co.talrilia.web.server.WbsSiteContext;

public final class XsysWebUtil {

	private XsysWebUtil() {}

	public static void setPropertyMap(WbsSiteContext siteContext, Map<String, String> propertyMap)
			throws Exception {
		siteContext.propertyMap = propertyMap;
		//////// smtp
		siteContext.smptProperties = new Properties();
		// Only keys with a non-null value reach smptProperties; each missing one is logged by copy
		// and left out, so the Properties holds at most these seven entries.
		copy(propertyMap, siteContext.smptProperties, MailProperty.mail_smtp_host.key);
		copy(propertyMap, siteContext.smptProperties, MailProperty.mail_smtp_port.key);
		copy(propertyMap, siteContext.smptProperties, MailProperty.mail_smtp_auth.key);
		copy(propertyMap, siteContext.smptProperties,
				MailProperty.mail_smtp_starttls_enable.key);
		copy(propertyMap, siteContext.smptProperties,
				MailProperty.mail_smtp_ssl_protocols.key);
		copy(propertyMap, siteContext.smptProperties, MailProperty.mail_smtp_ssl_trust.key);
		copy(propertyMap, siteContext.smptProperties, MailProperty.mail_smtp_timeout.key);
		// The mail helper is switched on whether or not any SMTP key was found above.
		XwebMailHelper.getInstance().active = true;

		// Map.get returns null for absent keys, so any of these fields may end up null; unlike the
		// SMTP block, no warning is logged for them.
		siteContext.mailSenderUserName = propertyMap.get(SitePropertyKey.mailSenderUserName.key);
		siteContext.mailSenderPassword = propertyMap.get(SitePropertyKey.mailSenderPassword.key);
		siteContext.mailSenderAddress = propertyMap.get(SitePropertyKey.mailSenderAddress.key);
		siteContext.mailSenderPersonal = propertyMap.get(SitePropertyKey.mailSenderPersonal.key);
		siteContext.mailDestination = propertyMap.get(SitePropertyKey.mailDestination.key);
		siteContext.mailSubjectPrefix = propertyMap.get(SitePropertyKey.mailSubjectPrefix.key);

		//////// brand
		siteContext.siteName = propertyMap.get(SitePropertyKey.siteName.key);
		siteContext.catchphrase = propertyMap.get(SitePropertyKey.catchphrase.key);
		siteContext.copyright = propertyMap.get(SitePropertyKey.copyright.key);
		siteContext.homePath = propertyMap.get(SitePropertyKey.homePath.key);

		BsLogUtil.info("siteName="+siteContext.siteName+" copyright="+siteContext.copyright+ " homePath="+siteContext.homePath);
		siteContext.theme = propertyMap.get(SitePropertyKey.theme.key);

	}

	/**
	 * Copies the value for key from source to target if present; logs a warning otherwise.
	 * @param source
	 * @param target
	 * @param key
	 */
	public static void copy(Map source, Map target, Object key) throws Exception {
		// Raw Map types let one helper fill a Properties, which is itself a map of objects, from a
		// string map; an absent key and a key mapped to null are handled alike and leave any
		// existing target entry untouched.
		Object value = source.get(key);
		if(value != null) {
			target.put(key, value);
		} else {
			// value is always null on this branch, so the message only records which key was
			// missing.
			BsLogUtil.warning("key="+key+ " value="+value);
		}
	}

	public enum SitePropertyKey {
		/**
		 * Every constant passes null, so each key equals the constant name, e.g. siteName is
		 * looked up under "siteName".
		 */
		siteId(null),
		dataSourceName(null),  /* dts-#sourceName#*/
		mailSenderUserName(null),
		mailSenderPassword(null),
		mailSenderAddress(null),
		mailSenderPersonal(null),
		mailDestination(null),
		siteName(null),
		copyright(null),
		termsOfService(null),
		catchphrase(null),
		homePath(null),
		about(null),
		access(null),
		accessMapLink(null),
		privacyPolicy(null),
		attendanceStartTime(null),
		attendanceEndTime(null),
		mailSubjectPrefix(null),
		function(null),
		theme(null),
		squareUrl(null),  /* Square API base URL (Environment.CUSTOM); unset: sandbox */
		nlpRestUrl(null),  /* NLP REST server (text summary); unset: the fixed address */
		;
		public final String key;
		private SitePropertyKey( String key) {
			if( key == null) {
				this.key = name();
			} else {
				this.key = key;
			}
		}
	}

}
