/*
 * Holds a field's web input settings: input type, flags, validation pattern, placeholder,
 * description, icon and select options. The constructor runs clear, and clone is a shallow
 * Object.clone.
 */
package jp.co.talrilia.base.mmd;

import java.io.Serializable;

/**
 * Web入力用マッピング情報クラス
 */
public class MmdFieldInput implements Serializable, Cloneable {

	private static final long serialVersionUID = 8205393892412284355L;
	/** 入力タイプ */
	public String inputType;
	/** Readonly */
	public boolean readonly;
	/** 必須選択 */
	public boolean required;
	/** バリデーションパターン */
	public String inputPattern;
	/** 半角/全角選択 */
	public boolean isFullWidth;
	/** プレースホルダー */
	public String placeholder;
	/** 入力説明 */
	public String inputDescription;
	/** アイコン名 */
	public String iconName;
	/** 送信不可拒否 */
	public boolean submitDisabled;
	/** 補完タイプ（入力タイプSelect用） */
	public String autocomplete;
	/** 文字数カウンタ有効（入力タイプTextArea用） */
	public boolean characterCounter;
	/** 有効/無効（セレクトボタン用） */
	public boolean enabled;
	/** プルダウン項目（セレクトボタン用） */
	public String[] options;

	/**
	 * コンストラクタ
	 */
	public MmdFieldInput() {

		this.clear();

	}

	/**
	 * 初期化
	 */
	public void clear() {

		this.inputType = null;
		this.readonly = false;
		this.required = false;
		this.inputPattern = null;
		this.isFullWidth = false;
		this.placeholder = null;
		this.inputDescription = null;
		this.iconName = null;
		this.submitDisabled = false;
		this.autocomplete = null;
		this.characterCounter = false;
		// enabled defaults to true while the other flags default to false; clear leaves options as
		// it is, so the array survives a reset.
		this.enabled = true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the options array is shared with the original.
		return super.clone();
	}
}
