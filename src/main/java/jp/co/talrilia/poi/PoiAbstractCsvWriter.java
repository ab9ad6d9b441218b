package jp.co.talrilia.poi;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdDefaultStringConverter;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdStringConverter;
import jp.co.talrilia.base.util.BsSharedObjectManager;
import jp.co.talrilia.poi.excel.PiexExportCondition;

/**
 * CSV出力機能共通処理<br>
 *
 * @see PoiCsvWriter4Table
 */
public class PoiAbstractCsvWriter extends BsLoggableObject {

	/** CSV出力条件 */
	protected PiexExportCondition exportCondition;

	/**
	 * CSV出力条件の取得
	 *
	 * @return エクスポート条件
	 * @throws Exception
	 */
	public PiexExportCondition getCondition() throws Exception {
		return exportCondition;
	}

	/**
	 * CSV出力条件の設定
	 *
	 * @param condition
	 *            エクスポート条件
	 * @throws Exception
	 */
	public void setCondition(PiexExportCondition condition) throws Exception {
		this.exportCondition = condition;
	}

	/**
	 * @see #getLocale()
	 */
	protected Locale locale;

	/**
	 * 使用するロケールを取得する<br>
	 * 未指定の場合はデフォルトロケールを設定
	 *
	 * @return 使用するロケール
	 * @throws Exception
	 */
	public Locale getLocale() throws Exception {
		// The locale is cached on the first call, so a later change to exportCondition.locale is
		// not seen by this writer.
		if (locale != null) {
			return locale;
		}
		// exportCondition must be non-null here; the constructor always sets one, but
		// setCondition(null) would break this.
		if (exportCondition.locale != null) {
			locale = exportCondition.locale;
		} else {
			locale = Locale.getDefault();
		}
		return locale;
	}

	/**
	 * 構築
	 * @throws Exception
	 */
	public PoiAbstractCsvWriter() throws Exception {
		setCondition(PoiUtil.createExportCondition());
	}

	/**
	 * エクスポートされた時のイベントハンドラのリスト
	 */
	protected List<PoiExportEventHandler> exportEventHandlerList = new ArrayList<PoiExportEventHandler>();

	/**
	 * エクスポートされた時のイベントハンドラの追加
	 *
	 * @param handler
	 *            エクスポートした時に呼び出すハンドラ
	 */
	public void addExportEventHandler(PoiExportEventHandler handler) {
		exportEventHandlerList.add(handler);
	}

	/**
	 * エクスポートされた時のイベントハンドラの削除
	 *
	 * @param handler
	 *            エクスポートした時に呼び出すハンドラ
	 * @return true:削除された false:削除されなかった(リストに存在しなかった)
	 */
	public boolean removeExportEventHandler(PoiExportEventHandler handler) {
		return exportEventHandlerList.remove(handler);
	}

	/**
	 * 出力する時に"と特殊文字をエスケープ
	 *
	 * @param value
	 *            出力する値
	 *
	 * @return 特殊文字をエスケープした値
	 * @throws Exception
	 */
	public String escapEncode(String value) throws Exception {
		// ダブルクオートをエスケープ(置き換え)
		Pattern ptn = Pattern.compile(BsUnicode.quotationMark.string);
		// The quotation mark is used as a regex pattern and each one is doubled, e.g. a"b becomes
		// a""b. value must not be null.
		Matcher m = ptn.matcher(value);
		return m.replaceAll(BsUnicode.quotationMark.string
				+ BsUnicode.quotationMark.string);

	}

	/**
	 * 特殊文字(ダブルクォート、カンマ、改行コード)が含まれているか判定
	 *
	 * @param value
	 *            判定する出力する値
	 * @return true : 特殊文字を含む false : 特殊文字を含まない
	 * @throws Exception
	 */
	public boolean hasSpecialCharacter(String value) throws Exception {
		// 特殊文字が含まれているか判定
		for (int i = 0; i < PoiConstants.ESCAPE_SEQENCE_CHARS.length; i++) {
			char chr = PoiConstants.ESCAPE_SEQENCE_CHARS[i];
			// Any NL, CR, double quote or comma makes the value need quoting; the configured
			// fieldSeparator is checked after this loop.
			if (value.indexOf(chr) >= 0) {
				return true;
			}
		}
		if (!BsStringUtil.isEmpty(exportCondition.fieldSeparator)
				&& value.indexOf(exportCondition.fieldSeparator) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 出力する(エスケープはしない)
	 *
	 * @param writer
	 *            CSV出力先
	 * @param value
	 *            出力する値
	 * @throws Exception
	 */
	public void write(Writer writer, String value) throws Exception {
		// Null or empty values write nothing, so an empty cell leaves adjacent separators
		// touching.
		if (BsStringUtil.isEmpty(value)) {
			return;
		}
		writer.write(value);
	}

	/**
	 * 値を出力する<br>
	 * 必要に応じてダブルクオートを付加
	 *
	 * @param writer
	 *            CSV出力先
	 * @param value
	 *            出力する値
	 * @param field
	 *            文字列化のベースとなる、MMDのフィールド
	 * @throws Exception
	 */
	public void writeValue(Writer writer, Object value, MmdField field)
			throws Exception {
		String valueString = null;
		if (value != null) {
			if (exportCondition.codeMapEnabled) {
				// コードレンダラで変換
				MmdStringConverter converter = MmdDefaultStringConverter
						.getInstance();
				// A field naming a rendering converter class uses that shared instance; otherwise,
				// or when field is null, the default converter is used and receives the null
				// field.
				if (field != null
						&& !BsStringUtil
								.isEmpty(field.fieldDisplay.renderingConverterClassName)) {
					converter = (MmdStringConverter) BsSharedObjectManager
							.getInstance().get(
									field.fieldDisplay.renderingConverterClassName,
									true);

				}
				valueString = converter.toString(field, value);
			} else {
				// Objectの文字列を得る
				valueString = BsStringUtil.toString(value);
			}
		}

		// Under the necessary policy a null or empty value gets no quotes; under always it is
		// written as "" (two quotation marks).
		boolean usesQuotationMark = false;
		if (exportCondition.quotationMarkPolicy == PoiConstants.QuotationMarkPolicy.necessary) {
			if (!BsStringUtil.isEmpty(valueString)) {
				// 必要な時だけ"を付加
				usesQuotationMark = hasSpecialCharacter(valueString);
			}
		} else if (exportCondition.quotationMarkPolicy == PoiConstants.QuotationMarkPolicy.always) {
			// 常に"を付加
			usesQuotationMark = true;
		} else {
			// Any other policy, including null, throws before anything is written for this value.
			String message = "Not Spported Quotation Mark Policy.'"
					+ exportCondition.quotationMarkPolicy + "'";
			throw new Exception(message);
		}

		// ダブルクオート付加
		if (usesQuotationMark) {
			write(writer, BsUnicode.quotationMark.string);
		}

		if (!BsStringUtil.isEmpty(valueString)) {
			// 文字列があることが確定している場合だけ、
			// ダブルクオートのエスケープ(置き換え)
			write(writer, escapEncode(valueString));
		}

		// ダブルクオート付加
		if (usesQuotationMark) {
			write(writer, BsUnicode.quotationMark.string);
		}

	}

	/**
	 * 値のコレクションを出力する<br>
	 * 項目区切り記号(デフォルト「,(カンマ)」)で列を切る
	 *
	 * @param writer
	 *            CSV出力先
	 * @param collection
	 *            各列値のコレクション
	 * @throws Exception
	 */
	public void writeValueCollection(Writer writer, Collection collection)
			throws Exception {
		// A separator follows every value, including the last, e.g. a and b give a,b followed by a
		// comma.
		Object valueArray[] = collection.toArray();
		for (int i = 0; i < valueArray.length; i++) {
			//MmdFieldの指定なし
			writeValue(writer, valueArray[i], null);
			//項目セパレーター
			write(writer, exportCondition.fieldSeparator);
		}
	}

}
