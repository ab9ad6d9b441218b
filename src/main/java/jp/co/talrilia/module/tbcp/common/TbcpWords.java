/*
 * Holds the tool's UI strings as public fields, with English text by default and a Japanese
 * instance that overwrites some of them. getInstance(String) returns the Japanese instance when
 * the code matches the Japanese ISO 639 code, ignoring case. Any other code, including null, gets
 * the shared English instance. The Japanese instance is created on first request. The two other
 * overloads take the code from a words object or from the default locale and pass it on.
 */
package jp.co.talrilia.module.tbcp.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsAbstractWords;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;

public class TbcpWords extends BsAbstractWords implements Serializable {

	private static final long serialVersionUID = -4389468638158473402L;

	private TbcpWords() {
	}

	/**
	 * Example: "JA" or "ja" yields the Japanese instance, while "en", "fr" or null fall through to
	 * the English instance.
	 */
	public static TbcpWords getInstance(final String langageCode) {
		TbcpWords words = en;
		if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			if (ja == null) {
				ja = new TbcpWords();
				ja.setJapanese();
			}
			words = ja;
		}
		return words;
	}

	public static TbcpWords getInstance(BsAbstractWords words) {
		return TbcpWords.getInstance(words.getIso639().code);
	}

	public static TbcpWords getInstance() {
		return TbcpWords.getInstance(BsLocaleUtil.getIso639().code);
	}

	private final static TbcpWords en = new TbcpWords();
	private static TbcpWords ja;

	boolean lineBreak = true;
	boolean connectWord = false;

	public String compare_CSV_files = "Compare CSV files.";

	public String csv_file = "CSV file";

	public String excel_workbook = "Excel workbook";

	public String comment_the_difference_comparison_target = "Comment the difference comparison target.(Excel)";

	public String open_resul_file = "Open result file.";

	public String differences = "differences";

	public String you_cannot_set_the_same_file = "You cannot set the same file.";

	/**
	 * A format pattern with one %s slot, so callers must pass it through String.format with a
	 * single argument.
	 */
	public String $_is_not_a_text_file = "%s is not a text file.";

	/**
	 * Only four strings are replaced here, so csv_file, excel_workbook, differences and the
	 * not-a-text-file pattern stay in English even in the Japanese instance.
	 */
	protected void setJapanese() {
		super.setIso639(BsISO.ISO_639.Japanese);

		String langageCode;
		langageCode = super.getIso639().code;

		{

			compare_CSV_files = "CSVを比較";
			comment_the_difference_comparison_target = "差分の比較対象をコメント(Excel)";
			open_resul_file = "結果ファイルを開く";

			you_cannot_set_the_same_file = "同じファイルを設定できません。";
		}
	}
}
