package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * Supplies form parts; each getter returns null until a subclass overrides it.
 */
public abstract class WbsAbstractFormData extends BsLoggableObject {

	public WbsAbstractFormData() {
		
	}

	/**
	 * フォーム名を取得
	 * 
	 * @return フォーム名
	 * @throws Exception
	 */
	public String getFormName() throws Exception {
		// Defaults to the same "form1" as the builder's form name.
		return "form1";
	}

	/**
	 * アイコンタグを取得.
	 * 
	 * @return WebIcon文字列
	 * @throws Exception
	 */
	public String getIcon() throws Exception {
		String icon = null;

		return icon;
	}

	/**
	 * タイトルの取得
	 * 
	 * @throws Exception
	 */
	public String getTitle() throws Exception {

		String title = null;

		return title;
	}

	

	/**
	 * 説明文を取得.
	 * 
	 * @return 説明文
	 * @throws Exception
	 */
	public String getDescription() throws Exception {

		String description = null;

		return description;
	}

	/**
	 * フィールド項目を取得.
	 * 
	 * @return フィールド要素
	 * @throws Exception
	 */
	public String getFileds() throws Exception {

		String fileds = null;

		return fileds;
	}

	/**
	 * コントロール部品を取得.
	 * 
	 * @return コントロール要素
	 * 
	 * @throws Exception
	 */
	public String getControls() throws Exception {

		String controls = null;

		return controls;
	}
	
	/**
	 * フッター部分を取得.
	 * 
	 * @return フッター要素
	 * 
	 * @throws Exception
	 */
	public String getFooter() throws Exception {
		String footer = null;

		return footer;
	}

}
