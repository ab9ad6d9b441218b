package jp.co.talrilia.base.table;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.charset.BsUtf8Util;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.tika.BsTikaUtil;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

/**
 * CSVファイルを表示するユーティリティ
 */
public final class BsCsvToTable extends BsLoggableObject {

	/**
	 * The holder class is loaded on first getInstance(), giving lazy, thread-safe creation.
	 */
	private static final class SingletonHolder {
		/** singleton instance */
		private final static BsCsvToTable instance = new BsCsvToTable();

	}

	/**
	 * インスタンス取得
	 * @return インスタンス
	 */
	public static BsCsvToTable getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * CSVをテーブルに変換
	 * @param csvFormat 書式
	 * @param reader CSVReader
	 * @param tableModel テーブルモデル
	 * @param headerRowNumber ヘッダー行行番号
	 * @throws Exception
	 */
	public void csvToTable(CSVFormat csvFormat, Reader reader, BsTableModel tableModel, int headerRowNumber)
			throws Exception {

		BsTableColumnModel tableColumnModel = tableModel.getTableColumnModel();

		// getRecordNumber() is 1-based, so headerRowNumber 1 makes the first record the header.
		// With 0 or less no record matches, and every record becomes data.
		Iterable<CSVRecord> csvRecords = csvFormat.parse(reader);
		int columnCountMax = 0;
		for (CSVRecord csvRecord : csvRecords) {
			List row = new ArrayList<>();
			for (int i = 0; i < csvRecord.size(); i++) {
				String value = csvRecord.get(i);
				row.add(value);
			}
			// Counts every record, including ones skipped before the header. Those can still widen
			// the table.
			columnCountMax = Math.max(columnCountMax, row.size());

			// ヘッダー行より前の行は読み飛ばす
			if (csvRecord.getRecordNumber() >= headerRowNumber) {
				if (csvRecord.getRecordNumber() == headerRowNumber) {
					addColumnName(tableColumnModel, row);
				} else {
					// Rows keep their own length here; short rows are evened out after the loop.
					tableModel.addRow(row);
				}
			}
		}

		// 足りない列を補填
		int columnGap = columnCountMax - tableColumnModel.getColumnCount();
		// Example: a 2-name header with a 4-field row gives a gap of 2, so columns "3" and "4" are
		// appended. Names are the 1-based position.
		if (columnGap > 0) {
			getLogger().debug("columnGap=" + columnGap);
			for (int i = 0; i < columnGap; i++) {
				MmdField mmdField = createMmdField(Integer.toString(tableColumnModel.getColumnCount() + 1));
				BsTableColumn tableColumn = new BsTableColumn(tableColumnModel.getColumnCount());
				tableColumn.setMmdField(mmdField);
				// addColumn resets the model index to the current size, matching the index passed
				// above.
				tableColumnModel.addColumn(tableColumn);
			}
		}

		// Runs after padding so the column model already holds its final count.
		BsTableUtil.adjustToColmnCount(tableModel, getFillValue());

	}

	/**
	 * CSVをテーブルに変換
	 * @param csvFormat 書式
	 * @param reader CSVReader
	 * @param headerRowNumber ヘッダー行行番号
	 * @return テーブルモデル
	 * @throws Exception
	 */
	public BsTableModel csvToTable(CSVFormat csvFormat, Reader reader, int headerRowNumber) throws Exception {
		BsTableModel tableModel = new BsTableModel();
		csvToTable(csvFormat, reader, tableModel, headerRowNumber);
		return tableModel;
	}

	/**
	 * CSVをテーブルに変換
	 * @param reader CSVReader
	 * @param headerRowNumber ヘッダー行行番号
	 * @return テーブルモデル
	 * @throws Exception
	 */
	public BsTableModel csvToTable(Reader reader, int headerRowNumber) throws Exception {
		CSVFormat csvFormat = BsCsvUtil.createCsvFormat();
		return csvToTable(csvFormat, reader, headerRowNumber);
	}

	/**
	 * CSVをテーブルに変換
	 * @param is 入力ストリーム
	 * @param charsetName 文字エンコーディング名
	 * @param isTsv TSVか否か
	 * @param headerRowNumber ヘッダー行行番号
	 * @return テーブルモデル
	 * @throws Exception
	 */
	public BsTableModel csvToTable(InputStream is, String charsetName, boolean isTsv, int headerRowNumber)
			throws Exception {
		// SJISはMS932として読む
		if (BsCharsetNames.SJIS.value.equalsIgnoreCase(charsetName)) {
			// MS932 decodes the vendor extension characters that strict Shift_JIS rejects.
			charsetName = BsCharsetNames.MS932.value;

			getLogger().warning("charset:" + BsCharsetNames.SJIS + " -> " + charsetName);
		}

		// Java's UTF-8 decoder keeps a BOM. Without this the first header cell would start with
		// U+FEFF. A null charsetName passes both checks, since equalsIgnoreCase(null) is false.
		if (BsCharsetNames.UTF_8.value.equalsIgnoreCase(charsetName)) {
			is = BsUtf8Util.skipBom(is);
		}

		InputStreamReader inputStreamReader = null;
		if (BsStringUtil.isEmpty(charsetName)) {
			// Without a charset name the platform default charset is used.
			inputStreamReader = new InputStreamReader(is);
		} else {
			inputStreamReader = new InputStreamReader(is, charsetName);
		}
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		CSVFormat csvFormat = BsCsvUtil.createCsvFormat(isTsv);

		return csvToTable(csvFormat, bufferedReader, headerRowNumber);
	}

	/**
	 * CSVをテーブルに変換
	 * @param file CSVファイル
	 * @param headerRowNumber ヘッダー行行番号
	 * @return テーブルモデル
	 * @throws Exception
	 */
	public BsTableModel csvToTable(File file, int headerRowNumber) throws Exception {
		String charsetName = BsTikaUtil.detectCharsetName(file);
		// TSV is chosen only by extension, compared ignoring case.
		boolean isTsv = BsCsvUtil.FileExtention.tsv.name().equalsIgnoreCase(BsFileUtil.getExtention(file));

		try (InputStream is = new FileInputStream(file)) {
			// The records are fully read inside the call, so closing the stream afterwards loses
			// nothing.
			return csvToTable(is, charsetName, isTsv, headerRowNumber);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * CSVをテーブルに変換
	 * @param csvFormat 書式
	 * @param csv CSV文字列
	 * @param headerRowNumber ヘッダー行行番号
	 * @return テーブルモデル
	 * @throws Exception
	 */
	public BsTableModel csvToTable(CSVFormat csvFormat, String csv, int headerRowNumber) throws Exception {
		// A null csv throws NullPointerException here.
		CharArrayReader charArrayReader = new CharArrayReader(csv.toCharArray());
		BufferedReader bufferedReader = new BufferedReader(charArrayReader);
		return csvToTable(csvFormat, bufferedReader, headerRowNumber);
	}

	/**
	 * CSVをテーブルに変換
	 * @param csv CSV文字列
	 * @param headerRowNumber ヘッダー行行番号
	 * @return テーブルモデル
	 * @throws Exception
	 */
	public BsTableModel csvToTable(String csv, int headerRowNumber) throws Exception {
		CSVFormat csvFormat = BsCsvUtil.createCsvFormat();
		return csvToTable(csvFormat, csv, headerRowNumber);
	}

	/**
	 * ＭＭＤフィールド生成
	 * @param columnName 列名
	 * @return ＭＭＤフィールド
	 * @throws Exception
	 */
	public MmdField createMmdField(String columnName) throws Exception {
		MmdField mmdField = new MmdField();
		mmdField.dataClass = String.class;
		// columnName and tableColumnName are the same, so lookups by either name find the column.
		mmdField.columnName = BsStringUtil.toString(columnName);
		mmdField.tableColumnName = mmdField.columnName;

		return mmdField;
	}

	/**
	 * テーブルカラム生成
	 * @param columnName 列名
	 * @return テーブルカラム
	 * @throws Exception
	 */
	public BsTableColumn createTableColumn(String columnName) throws Exception {
		MmdField mmdField = createMmdField(columnName);
		BsTableColumn tableColumn = new BsTableColumn();
		tableColumn.setMmdField(mmdField);

		return tableColumn;
	}

	/**
	 * テーブルカラム設定
	 * @param tableColumnModel カラムモデル
	 * @param columnName 列名
	 * @return テーブルカラム
	 * @throws Exception
	 */
	public BsTableColumn addColumnName(BsTableColumnModel tableColumnModel, String columnName) throws Exception {
		BsTableColumn tableColumn = createTableColumn(columnName);
		// BsTableColumnModel.addColumn overwrites this with the same size-based index.
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		return tableColumn;
	}

	/**
	 * テーブルカラム設定
	 * @param tableColumnModel カラムモデル
	 * @param columnNameList 列名リスト
	 * @throws Exception
	 */
	public void addColumnName(BsTableColumnModel tableColumnModel, List<? extends String> columnNameList)
			throws Exception {
		// Columns are appended in list order, so model index equals list position.
		for (int i = 0; i < columnNameList.size(); i++) {
			String columnName = columnNameList.get(i);
			addColumnName(tableColumnModel, columnName);
		}
	}

	/**
	 * テーブルカラム設定
	 * @param tableColumnModel カラムモデル
	 * @param columnNames 列名
	 * @throws Exception
	 */
	public void addColumnName(BsTableColumnModel tableColumnModel, String... columnNames) throws Exception {
		List<? extends String> columnNameList = Arrays.asList(columnNames);
		addColumnName(tableColumnModel, columnNameList);
	}

	/**
	 * Shared by every caller of the singleton; setting it changes padding for all later
	 * conversions.
	 */
	private Object fillValue;

	/**
	 * 穴埋め値取得
	 * @return 穴埋め値
	 */
	public Object getFillValue() {
		return fillValue;
	}

	/**
	 * 穴埋め値設定
	 * @param fillValue 穴埋め値
	 */
	public void setFillValue(Object fillValue) {
		this.fillValue = fillValue;
	}

}
