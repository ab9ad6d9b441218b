/*
 * Shared constants for the CSV export: extension names grouped by Office application, the
 * characters that force a CSV value to be quoted, the selectable field separators with display
 * names, and the quotation-mark policies. `PoiUtil.setDefault` picks `COMMA` and `necessary` as
 * defaults. `PoiAbstractCsvWriter.hasSpecialCharacter` scans `ESCAPE_SEQENCE_CHARS` and then the
 * configured separator. `writeValue` branches on the policy.
 */
package jp.co.talrilia.poi;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.util.BsWords;

/**
 * 定数<br>
 * ライブラリ内部から参照する<br>
 */
public final class PoiConstants {

	/**
	 * Private so the holder cannot be instantiated; only its static members are used.
	 */
	private PoiConstants() {
	}

	/**
	 * 各拡張子構成
	 */
	public static enum Extention {
		xlsx,
		xls,
		docx,
		doc,
		pptx,
		ppt,
		ppsx,
		pub,
		vsd
	}

	/**
	 * MicrosoftOfficeの種類ごとの拡張子
	 */
	public static enum MsOfficeType {
		/**
		 * Each constant stores the `name()` strings of `Extention` values in the listed order, so
		 * `Excel.extentions` is {"xlsx", "xls"}.
		 */
		Excel(Extention.xlsx.name(), Extention.xls.name()),
		Word(Extention.docx.name(), Extention.doc.name()),
		PowerPoint(
			Extention.pptx.name(),
			Extention.ppt.name(),
			Extention.ppsx.name()),
		Publisher(Extention.pub.name()),
		Visio(Extention.vsd.name());

		public final String[] extentions;

		/**
		 * The varargs array is stored as given.
		 */
		private MsOfficeType(String... extentions) {
			this.extentions = extentions;
		}

	}

	/**
	 * 特殊文字
	 * <ul>
	 * <li>\n(NL)</li>
	 * <li>\r(CR)</li>
	 * <li>"(ダブルクオート)</li>
	 * <li>,(カンマ)</li>
	 * </ul>
	 */
	public static char[] ESCAPE_SEQENCE_CHARS = new char[] {
			'\n',
			'\r',
			'"',
			','
	};

	/**
	 * CSV項目区切り文字選択肢
	 */
	public static enum FieldSeparator {

		// //////////////////////////////////////////////////////////////////////
		//
		// Enum定義
		//
		// //////////////////////////////////////////////////////////////////////

		/**
		 * ","(カンマ)区切りのCSV
		 */
		COMMA(BsStringUtil.COMMA_STR, BsWords.getInstance().comma),
		/**
		 * TAB区切りのTSV
		 */
		TAB(BsUnicode.HT.string, BsWords.getInstance().tab),
			/**
			 * The lone semicolon ends the constant list so that fields and methods can follow.
			 */
			;

		// //////////////////////////////////////////////////////////////////////
		//
		// 変数定義
		//
		// //////////////////////////////////////////////////////////////////////
		/**
		 * 切り替え値
		 */
		public final String separator;

		/**
		 * 表示名
		 */
		public final String note;

		// //////////////////////////////////////////////////////////////////////
		//
		// メソッド定義
		//
		// //////////////////////////////////////////////////////////////////////
		/*******************************************************************************************
		 * 構築
		 *
		 * @param separator
		 *            切り替え値
		 * @param note
		 *            表示名
		 ******************************************************************************************/
		private FieldSeparator(String separator, String note) {
			// `separator` is the exact string written between fields. `note` is the label that
			// `BsWords.getInstance()` gave when the enum class was initialised.
			this.separator = separator;
			this.note = note;
		}

		/**
		 * 切り替え値をキーとしてオブジェクトを取得
		
		 *
		 * @param separator
		 *            切り替え値
		 * @return オブジェクト
		 ******************************************************************************************/
		public static FieldSeparator getBySeparator(String separator) {
			// Scans the constants in declaration order with an exact, case-sensitive `equals` and
			// returns the first match. An unknown string such as ";" or a null argument yields
			// null.
			for (FieldSeparator e : FieldSeparator.values()) {
				if (e.separator.equals(separator)) {
					return e;
				}
			}
			return null;
		}

		/**
		 * 切り替え値をキーとして表示名を取得
		
		 *
		 * @param separator
		 *            切り替え値
		 * @return 表示名
		 ******************************************************************************************/
		public static String getNoteBySeparator(String separator) {
			// Delegates the lookup and maps a missing constant to null rather than throwing.
			FieldSeparator e = getBySeparator(separator);
			if (e != null) {
				return e.note;
			}
			return null;
		}

		/**
		 * 表示名をキーとして切り替え値を取得
		
		 *
		 * @param note
		 *            表示名
		 * @return 切り替え値
		 ******************************************************************************************/
		public static String getSeparatorByNote(String note) {
			// The reverse lookup compares display names exactly, so a label in a language other
			// than the one loaded at enum initialisation finds nothing and returns null.
			for (FieldSeparator e : FieldSeparator.values()) {
				if (e.note.equals(note)) {
					return e.separator;
				}
			}
			return null;
		}
	}

	/**
	 * ダブルクオート付加ポリシー
	 */
	public static enum QuotationMarkPolicy {
		/**
		 * 必要な時にだけ付加する
		 */
		necessary(1, "必要に応じて付加"),
		/**
		 * 常に付加する
		 */
		always(2, "常に付加"),
			/**
			 * Ends the constant list before the fields.
			 */
			;
		/**
		 * `writeValue` compares the policy itself, not `id`. Any value other than these two, such
		 * as null, makes it throw.
		 */
		public final int id;
		public final String note;

		/**
		 * ダブルクオート付加ポリシー<br>
		 * id-obj-noteの定番的な構造
		 *
		 * @param id
		 *            ID
		 * @param note
		 *            表示名
		 */
		private QuotationMarkPolicy(int id, String note) {
			this.id = id;
			this.note = note;
		}

	}

}
