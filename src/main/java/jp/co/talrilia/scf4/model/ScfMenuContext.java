package jp.co.talrilia.scf4.model;

import java.io.Serializable;

/**
 * メニュー情報。
 * 
 */
public class ScfMenuContext implements Serializable, Cloneable {

	/**
	 * The fields are protected so subclasses can reach them; url is private and only reachable
	 * through its accessors.
	 */
	private static final long serialVersionUID = 7569265547357356951L;

	/** メニューID */
	protected String menuId;

	/** メニュー名 */
	protected String menuName;

	/** メニューが起動するjavaクラス名 */
	protected String javaClassName;

	/** メニュー画像 */
	protected String menuImage;

	/** メニューCSS Open */
	protected String openCssClassName;

	/** メニューCSS Close */
	protected String closeCssClassName;

	/** 起動URL */
	private String url;

	/**
	 * コンストラクター
	 * 
	 */
	public ScfMenuContext() {
		// フィールド値を全てクリアします。
		clear();
	}


	/**
	 * コンストラクタ
	 * @param menuName メニュー名
	 */
	public ScfMenuContext(String menuName) {
		// フィールド値を全てクリアします。
		clear();
		// clear runs first, so every field other than the menu name is left null.
		setMenuName(menuName);
	}


	/**
	 * コンストラクタ
	 * @param menuId メニューID
	 * @param menuName メニュー名
	 */
	public ScfMenuContext(String menuId, String menuName) {
		// フィールド値を全てクリアします。
		clear();
		// Arguments are ID first, then name.
		setMenuId(menuId);
		setMenuName(menuName);
	}


	/**
	 * コンストラクタ
	 * @param menuName メニュー名
	 * @param menuId メニューID
	 * @param javaClassName メニューが起動するjavaクラス名
	 */
	public ScfMenuContext(String menuName, String menuId, String javaClassName) {
		// フィールド値を全てクリアします。
		clear();
		// This overload takes the name first and the ID second, the reverse of the two-argument
		// constructor, so callers must pass them in this order.
		setMenuId(menuId);
		setMenuName(menuName);
		setJavaClassName(javaClassName);
	}


	/**
	 * Only the ID, name and Java class name are reset; the image, CSS class names and url keep
	 * their values.
	 */
	public void clear() {
		this.menuId = null;
		this.menuName = null;
		this.javaClassName = null;
	}


	/**
	 * メニューIDを取得します。
	 * @return メニューID
	 */
	public String getMenuId() {
		return menuId;
	}


	/**
	 * メニューIDを設定します。
	 * @param menuId メニューID
	 */
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}


	/**
	 * メニュー名を取得します。
	 * @return メニュー名
	 */
	public String getMenuName() {
		return menuName;
	}


	/**
	 * メニュー名を設定します。
	 * @param menuName メニュー名
	 */
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}


	/**
	 * メニューが起動するjavaクラス名を取得します。
	 * @return メニューが起動するjavaクラス名
	 */
	public String getJavaClassName() {
		return javaClassName;
	}


	/**
	 * メニューが起動するjavaクラス名を設定します。
	 * @param javaClassName メニューが起動するjavaクラス名
	 */
	public void setJavaClassName(String javaClassName) {
		this.javaClassName = javaClassName;
	}


	/**
	 * メニュー画像を取得します。
	 * @return メニュー画像
	 */
	public String getMenuImage() {
		return menuImage;
	}


	/**
	 * メニュー画像を設定します。
	 * @param menuImage メニュー画像
	 */
	public void setMenuImage(String menuImage) {
		this.menuImage = menuImage;
	}


	/**
	 * メニューCSS Openを取得します。
	 * @return メニューCSS Open
	 */
	public String getOpenCssClassName() {
		return openCssClassName;
	}


	/**
	 * メニューCSS Openを設定します。
	 * @param openCssClassName メニューCSS Open
	 */
	public void setOpenCssClassName(String openCssClassName) {
		this.openCssClassName = openCssClassName;
	}


	/**
	 * メニューCSS Closeを取得します。
	 * @return メニューCSS Close
	 */
	public String getCloseCssClassName() {
		return closeCssClassName;
	}


	/**
	 * メニューCSS Closeを設定します。
	 * @param closeCssClassName メニューCSS Close
	 */
	public void setCloseCssClassName(String closeCssClassName) {
		this.closeCssClassName = closeCssClassName;
	}

	/**
	 * 起動URLを取得します。
	 * @return 起動URL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 起動URLを設定します。
	 * @param url 起動URL
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Returns the menu name as the display text; this can be null when the menu was built
		// without a name.
		return getMenuName();
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		// The class implements Cloneable, so Object.clone returns a shallow copy.
		return super.clone();
	}

}
