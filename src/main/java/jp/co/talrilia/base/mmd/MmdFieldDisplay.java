/*
 * Holds how a field is shown on the web: layout counts and alignments, formatting (format string,
 * Format object, rounding mode, shift), a value map, and the string converter used for rendering.
 * The constructor runs clear, and clone is a shallow Object.clone.
 */
package jp.co.talrilia.base.mmd;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.text.Format;
import java.util.Map;

/**
 * Web表示用マッピング情報クラス
 */
public class MmdFieldDisplay implements Serializable, Cloneable {

	private static final long serialVersionUID = 4067697293660178897L;
	/** テーブル.DB列名 */
	public String tableColumnName;
	/** 列数 */
	public int columnCount;
	/** 行数 */
	public int rowCount;
	/**
	 * 水平の位置合わせ
	 */
	public int horizonalAlignment;
	/**
	 * 垂直の位置合わせ
	 */
	public int verticalAlignment;
	/** 入力タイプ対応クラス名 */
	public String displayClassName;
	/** 入力タイプ対応クラス */
	@JsonIgnore
	public Class displayClass;
	/** 表示値 */
	public Object displayValue;
	/** WordCodeEx　*/
	public String wordCode;
	/** フォーマット文字列 */
	public String formatStr;
	/** フォーマットクラス */
	public Format format;
	/** ラウンディングモード　*/
	public int roundingMode;
	/** シフト値　*/
	public int shift;
	/** Valueの表示・入力用マッピング*/
	public Map valueMap;
	/** StringConverterクラス名 */
	public String renderingConverterClassName;
	/** StringConverter */
	@JsonIgnore
	public MmdStringConverter stringConverter;
	/** Excel出力時の項目名 */
	public String nameForExport;
	/** グループ */
	public String group;

	/**
	 * コンストラクタ
	 */
	public MmdFieldDisplay() {

		this.clear();
	}

	/**
	 * 初期化
	 */
	public void clear() {

		this.columnCount = -1;
		this.rowCount = -1;
		// Alignment.NULL's id marks "no alignment chosen", just as -1 marks unset counts and
		// rounding mode.
		this.horizonalAlignment = MmdUtil.Alignment.NULL.id;
		this.verticalAlignment = MmdUtil.Alignment.NULL.id;
		this.displayClass = null;
		this.displayClassName = null;
		this.displayValue = null;
		this.wordCode = null;
		this.formatStr = null;
		this.format = null;
		this.roundingMode = -1;
		// shift starts at 0 rather than -1.
		this.shift = 0;
		this.valueMap = null;
		this.renderingConverterClassName = null;
		this.stringConverter = null;
		this.nameForExport = null;
		// clear leaves tableColumnName unchanged.
		this.group = null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: format, valueMap, displayValue and stringConverter are shared with the
		// original.
		return super.clone();
	}
}
