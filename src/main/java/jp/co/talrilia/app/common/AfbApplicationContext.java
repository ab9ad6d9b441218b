/*
 * Plain data holder for the developer, vendor and application details that AfbApplication copies
 * from the boot configuration, and for the -mode argument. All fields are public and assigned
 * directly, without validation.
 */
package jp.co.talrilia.app.common;

import java.awt.Image;
import java.io.Serializable;
import java.util.Calendar;

/**
 * ランタイム情報の構造体を表します。
 */
public class AfbApplicationContext implements Serializable {

	private static final long serialVersionUID = 3997441291941253207L;

	public String developerName;

	public String developerUrl;

	public String developerCopyright;

	public String vendorName;

	public String vendorUrl;

	public String vendorCopyright;

	public String appName;

	public String version;

	public String buildInfo;

	public String serialCode;

	public String mode;

	/**
	 * 運用期限
	 */
	public Calendar termOfValidity;

	/**
	 * ロゴイメージ
	 */
	public Image logoImage;

	/**
	 * アプリケーションアイコンイメージ
	 */
	public Image iconImage;

	/**
	 * 試用モードの場合に、trueが設定されます。
	 */
	public boolean isTrial;
}
