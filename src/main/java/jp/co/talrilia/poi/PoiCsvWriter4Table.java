package jp.co.talrilia.poi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.charset.BsUtf8Util;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.util.BsCharacterCodingException;
import jp.co.talrilia.base.util.BsHtmlConverter;

/**
 * Table→CSV出力機能<br>
 *
 * PoiAbstractCsvWriterから継承し、テーブル構造を対象とした機能拡張
 *
 * @see PoiAbstractCsvWriter
 */
public class PoiCsvWriter4Table extends PoiAbstractCsvWriter {

	/**
	 * One HTML converter is shared by all header cells written by this instance.
	 */
	BsHtmlConverter htmlParser = new BsHtmlConverter();

	/**
	 * 構築
	 * @throws Exception
	 */
	public PoiCsvWriter4Table() throws Exception {
	}

	/**
	 * 行(レコード)がCSV出力対象か判定
	 *
	 * @param tableModel
	 *            対象とするテーブルモデル
	 * @param columnModel
	 *            対象とするテーブルカラムモデル
	 * @param row
	 *            判定を行う行(レコード)
	 * @return true : 出力対象 false : 出力対象外
	 * @throws Exception
	 */
	public boolean isRowEnabled(
		TableModel tableModel,
		TableColumnModel columnModel,
		int row) throws Exception {
		// Override point for subclasses; by default every row is exported.
		return true;
	}

	/**
	 * 列がCSV出力対象か判定
	 *
	 * @param targetColumn
	 *            判定を行う列
	 * @return true : 出力対象 false : 出力対象外
	 * @throws Exception
	 */
	public boolean isColumnEnabled(TableColumn targetColumn)
			throws Exception {

		boolean isEnabled = true;
		// Only a BsTableColumn can be excluded; a plain TableColumn is always exported.
		if (BsTableColumn.class.isAssignableFrom(targetColumn.getClass())) {
			BsTableColumn lbTableColumn = (BsTableColumn) targetColumn;
			if (!lbTableColumn.isVisible()
					&& !exportCondition.notVisibleEnabled) {
				isEnabled = false;
			}
		}
		return isEnabled;
	}

	/**
	 * 列(見出し)を出力<br>
	 *
	 * @param writer
	 *            出力先
	 * @param column
	 *            出力対象の列
	 * @throws Exception
	 */
	protected void writeColumn(Writer writer, TableColumn column)
			throws Exception {
		String value = null;
		if (BsTableColumn.class.isAssignableFrom(column.getClass())) {
			BsTableColumn bsColumn = (BsTableColumn) column;
			MmdField field = bsColumn.getMmdField();
			if (field != null) {

				// 表示名
				Object headerValue = field.fieldDisplay.nameForExport;
				if (headerValue != null) {
					// プレーン文字列化(タグ除去/実態参照解除)
					value = htmlParser.toPlain(
						headerValue.toString(),
						true).toString();
				}
			}
		}
		// Falls back to the Swing header value when there is no MMD export name or it is empty.
		if (BsStringUtil.isEmpty(value)) {
			Object headerValue = column.getHeaderValue();
			if (headerValue != null) {
				// プレーン文字列化(タグ除去/実態参照解除)
				value = htmlParser.toPlain(headerValue.toString(), true)
						.toString();
			}
		}
		// Headers go through writeValue with no field, so they get the same quoting rules and the
		// default converter.
		writeValue(writer, value, null);
	}

	/**
	 * 行(レコード)を出力<br>
	 *
	 * @param writer
	 *            出力先
	 * @param tableModel
	 *            出力対象の列を持つテーブルモデル
	 * @param columnModel
	 *            出力対象の列を持つテーブルカラムモデル
	 * @param row
	 *            出力対象の行
	 * @param outputContinue
	 *            出力済み件数
	 * @throws Exception
	 */
	protected void writeRow(
		Writer writer,
		TableModel tableModel,
		TableColumnModel columnModel,
		int row,
		int outputContinue) throws Exception {
		//例外処理用に保持
		int modelColumn = -1;
		try {
			//データ
			{
				int outpuCount = 0;
				for (int viewColumn = 0; viewColumn < columnModel
						.getColumnCount(); viewColumn++) {
					TableColumn tableColumn = columnModel
							.getColumn(viewColumn);
					// For a plain TableColumn the column's own model index is used when reading
					// the cell.
					modelColumn = tableColumn.getModelIndex();//例外処理用に保持

					//出力する?
					boolean isEnabled = true;
					MmdField field = null;
					if (BsTableColumn.class.isAssignableFrom(tableColumn
							.getClass())) {
						BsTableColumn bsColumn = (BsTableColumn) tableColumn;
						isEnabled = isColumnEnabled(bsColumn);
						field = bsColumn.getMmdField();

						//最終的なマッピングモデル列番号を取得(例外処理用に退避)
						modelColumn = bsColumn.getModelIndex();
					}
					if (isEnabled) {
						//列を出力
						if (outpuCount > 0) {
							//項目セパレーター
							write(writer, exportCondition.fieldSeparator);
						}
						outpuCount++;
						//セルの値
						Object value = tableModel.getValueAt(row, modelColumn);
						writeValue(writer, value, field);
					}
				}

				//エクスポート時イベントハンドラ
				PoiExportEventHandler[] handlers = exportEventHandlerList
						.toArray(new PoiExportEventHandler[] {});
				for (int i = 0; i < handlers.length; i++) {
					try {
						// A failing handler is only logged; the row is already written and export
						// continues.
						handlers[i].rowExported(tableModel, row);
					} catch (Exception e) {
						//重要でない処理が原因で、重要な処理を失敗させないようにする
						BsLogUtil.error(e);
					}
				}
			}
		} catch (BsCharacterCodingException e) {
			//発生位置に列番号を追記
			e.position = BsStringUtil.toStringNotNull(e.position)
					+ " columnId=" + modelColumn;
			// The column id is appended to the position and the same exception rethrown; other
			// exception types pass through unchanged.
			throw e;
		}
	}

	/**
	 * 行(レコード)を出力<br>
	 *
	 * @param writer
	 *            出力先
	 * @param tableColumnModel
	 *            出力対象の列を持つテーブルカラムモデル
	 * @param tableModel
	 *            出力対象の列を持つテーブルモデル
	 * @throws Exception
	 */
	public void writeRows(
		Writer writer,
		TableColumnModel tableColumnModel,
		TableModel tableModel) throws Exception {
		// An empty model writes nothing at all, not even the trailing line separator that
		// lineSeparatorLast would add.
		if (tableModel.getRowCount() <= 0) {
			//何もなければ何もしない(CRすらつかない)
			return;
		}
		//例外処理用に保持
		int row = -1;
		int outputContinue = 0;
		try {
			//データ行
			for (row = 0; row < tableModel.getRowCount(); row++) {

				//出力する?
				boolean isEnabled = isRowEnabled(
					tableModel,
					tableColumnModel,
					row);
				if (isEnabled) {
					// The record separator goes before each exported row but the first, so
					// disabled rows leave no blank lines.
					if (outputContinue > 0) {
						//レコードセパレータを出力
						write(writer, exportCondition.lineSeparator);
					}
					outputContinue++;
					//行を出力
					writeRow(
						writer,
						tableModel,
						tableColumnModel,
						row,
						outputContinue);
				}
			}
			// Written even when isRowEnabled rejected every row, as long as the model has rows.
			if (exportCondition.lineSeparatorLast) {
				//最終行の後にも改行を出力
				write(writer, exportCondition.lineSeparator);
			}
		} catch (BsCharacterCodingException e) {
			// The row index is appended so the failing position shows both row and column.
			e.position = BsStringUtil.toStringNotNull(e.position) + " row="
					+ row;
			throw e;
		}
	}

	/**
	 * ヘッダ行を出力
	 *
	 * @param writer
	 *            出力先
	 * @param tableColumnModel
	 *            ヘッダ情報を得るためのテーブルカラムモデル
	 * @throws Exception
	 */
	public void writeHeader(Writer writer, TableColumnModel tableColumnModel)
			throws Exception {
		int outputCount = 0;
		//最初の行は見出し
		for (int modelColumn = 0; modelColumn < tableColumnModel
				.getColumnCount(); modelColumn++) {
			//列を取得
			TableColumn tableColumn = tableColumnModel.getColumn(modelColumn);

			//出力する?
			boolean isEnabled = isColumnEnabled(tableColumn);
			if (isEnabled) {
				if (outputCount > 0) {
					//カラムセパレータを出力
					write(writer, exportCondition.fieldSeparator);
				}
				writeColumn(writer, tableColumn);
				outputCount++;
			}
		}

	}

	/**
	 * 見出し、データ行をCSVに出力
	 *
	 * @param tableColumnModel
	 *            ヘッダ情報を得るためのテーブルカラムモデル
	 * @param tableModel
	 *            出力データ
	 * @param writer
	 *            出力先
	 * @throws Exception
	 */
	public void writeTable(
		TableColumnModel tableColumnModel,
		TableModel tableModel,
		Writer writer) throws Exception {

		//ヘッダ(最初の行は見出し)
		if (exportCondition.headerEnabled) {
			// The header and its line break are written even when the model has no rows.
			writeHeader(writer, tableColumnModel);
			//見出し後の改行処理
			write(writer, exportCondition.lineSeparator);
		}

		//データ行
		writeRows(writer, tableColumnModel, tableModel);
	}

	/**
	 * 見出し、データ行をCSVに出力
	 *
	 * @param tableColumnModel
	 *            ヘッダ情報を得るためのテーブルカラムモデル
	 * @param tableModel
	 *            出力データ
	 * @param outputStream
	 *            出力先
	 * @throws Exception
	 */
	public void writeTable(
		TableColumnModel tableColumnModel,
		TableModel tableModel,
		OutputStream outputStream) throws Exception {
		//UTF-8のBOM
		if (BsStringUtil.equalsIgnoreCase(
			exportCondition.encoding,
			BsCharsetNames.UTF_8.value)) {
			// The BOM is written straight to the stream, before the writer wraps it, and only for
			// UTF-8 (case-insensitive) with bomEnabled.
			if (exportCondition.bomEnabled) {
				//BOM付きで出力するバイト列の出力
				outputStream.write(BsUtf8Util.bomBytes);
			}
		}
		// Closing the writer also closes outputStream, so the caller's stream cannot be used after
		// this call.
		try (OutputStreamWriter writer = new OutputStreamWriter(
				outputStream,
				exportCondition.encoding)) {
			writeTable(tableColumnModel, tableModel, writer);
			// Pushes encoder output out before close.
			writer.flush();
		}
	}

	/**
	 * 見出し、データ行をCSVに出力
	 *
	 * @param tableColumnModel
	 *            ヘッダ情報を得るためのテーブルカラムモデル
	 * @param tableModel
	 *            出力データ
	 * @param destFile
	 *            出力先
	 * @throws Exception
	 */
	public void writeTable(
		TableColumnModel tableColumnModel,
		TableModel tableModel,
		File destFile) throws Exception {

		getLogger().info(
			"writeTable:rowCount="
					+ tableModel.getRowCount()
					+ " destFile="
					+ destFile.getPath());

		//出力先ファイルの親を用意
		BsFileUtil.makeParent(destFile);

		// false truncates an existing file instead of appending.
		try (//出力ファイルストリーム
				FileOutputStream outputStream = new FileOutputStream(destFile, false)) {
			writeTable(tableColumnModel, tableModel, outputStream);
		}
	}

}
