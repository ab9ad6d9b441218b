/*
 * Builds table models of directory listings and paths for export files. fileListToTableModel fills
 * the seven columns built by createFileListTableColumnModel with one row per directory entry,
 * filtered by the mode constant. Row values are added in the same order as the columns, so each
 * value lines up with its model index. createFilePath joins the export directory, a base name, a
 * timestamp and the .csv extension.
 */
package jp.co.talrilia.scf.util;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileFilter;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.scf.common.ScfConstants;

/**
 * ファイル関連ユーティリティ
 *
 */
public final class ScfFileUtil {

	/** ファイル一覧取得モード:全て */
	public static final int LIST_MODE_ALL = 0;
	/** ファイル一覧取得モード:ディレクトリのみ */
	public static final int LIST_MODE_DIRECTRY = 1;
	/** ファイル一覧取得モード:ファイルのみ */
	public static final int LIST_MODE_FILE = 2;
	/** ファイル一覧取得モード:マスク */
	public static final int LIST_MODE_MASK = 3;

	// ファイル一覧情報用カラム
	/** カラム名:ファイル名 */
	public static final String CN_fileName = "fileName";
	/** カラム名:ディレクトリFlag */
	public static final String CN_isDir = "isDir";
	/** カラム名:データサイズ */
	public static final String CN_size = "dataSize";
	/** カラム名:最終更新日 */
	public static final String CN_lastModified = "lastModified";
	/** カラム名:読み込み可？ */
	public static final String CN_canRead = "canRead";
	/** カラム名:書き込み可？ */
	public static final String CN_canWrite = "canWrite";
	/** カラム名:隠し？ */
	public static final String CN_isHidden = "isHidden";

	/**
	 * コンストラクタ
	 */
	private ScfFileUtil() {
	}

	/**
	 * ファイルの配列をテーブルモデルに変換
	 * @param dir
	 * @param mode
	 * @return
	 */
	 public static BsTableModel fileListToTableModel(File dir, int mode) {

		// The model exists before the directory check, so a path that is not a directory returns
		// an empty model with no columns.
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();
		BsTableModel tableModel = new BsTableModel(tableColumnModel);

		// ファイル一覧ラベルの作成
		if (!dir.isDirectory()) {
			// ディレクトリじゃなかったら処理しない
			return tableModel;
		}

		// ファイルフィルタの設定
		BsFileFilter fileFilter = new BsFileFilter();
		// 全てのファイル
		fileFilter.addAcceptPattern(".*");

		if (tableColumnModel == null) {
			tableColumnModel = new BsTableColumnModel();
		}
		// Columns are added only after the directory check, so an unreadable directory returns the
		// columns with no rows.
		createFileListTableColumnModel(tableColumnModel);

		// ディレクトリ内のファイルリストの取得
		File[] files = dir.listFiles(fileFilter);
		// File.listFiles returns null when the directory cannot be read.
		if (files == null) {
			// 読み取れない場合は行なし
			return tableModel;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Only LIST_MODE_FILE and LIST_MODE_DIRECTRY filter entries; LIST_MODE_ALL,
			// LIST_MODE_MASK and any other value keep every entry.
			if (mode == LIST_MODE_FILE && (!file.isFile())) {
				// ファイルのみ対象時
				continue;
			}
			if ((mode == LIST_MODE_DIRECTRY) && (!file.isDirectory())) {
				// ディレクトリのみ対象時
				continue;
			}

			// １レコード作成
			List<Object> row = new ArrayList<Object>();

			// ファイル名
			row.add(file.getName());
			// ディレクトリFlag
			row.add(new Boolean(file.isDirectory()));
			// サイズ(ディレクトリ時は子ファイル数)
			if (file.isDirectory()) {
				// For a directory the size column holds its child count, so a folder with 3
				// entries gets 3; a subdirectory that cannot be listed gets 0.
				if (file.listFiles() != null) {
					row.add(new Long((file.listFiles()).length));
				} else {
					row.add(new Long(0));
				}

			} else {
				// For a file the size column holds its length in bytes.
				row.add(new Long(file.length()));
			}
			// 最終更新日
			Calendar calendar = BsTimeUtil.createCalendar();
			// File.lastModified returns 0 when the time cannot be read, which gives a calendar at
			// the epoch.
			calendar.setTimeInMillis(file.lastModified());
			row.add(calendar);
			// 読み込み可
			row.add(new Boolean(file.canRead()));
			// 書き込み可
			row.add(new Boolean(file.canWrite()));
			// 隠し？
			row.add(new Boolean(file.isHidden()));

			// リストに追加
			tableModel.addRow(row);
		}
		return tableModel;
	}

	/**
	 * ファイル一覧のテーブルカラムを構築
	 * @param tableColumnModel テーブルカラムモデル
	 */
	protected static void createFileListTableColumnModel(
			BsTableColumnModel tableColumnModel) {

		BsTableColumn tableColumn = null;
		MmdField mmdField = null;

		//  file name
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.tableColumnName = CN_fileName;
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("file name");
		// Each model index is the column count before the column is added, so the columns get
		// indexes 0 to 6 in the order they are added here, matching the row order in
		// fileListToTableModel.
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		//  dir
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.tableColumnName = CN_isDir;
		mmdField.dataClass = Boolean.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("dir");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		//  size
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.tableColumnName = CN_size;
		mmdField.dataClass = Long.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("dataSize");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		//  last modified
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.tableColumnName = CN_lastModified;
		mmdField.dataClass = Timestamp.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("last modified");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		//  can read
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.tableColumnName = CN_canRead;
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("read");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		//  can write
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.tableColumnName = CN_canWrite;
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("write");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		//  hidden
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.tableColumnName = CN_isHidden;
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("hidden");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
	}

	/**
	 * ファイルPATH作成
	 * @return ファイルPATH
	 * @throws Exception 例外発生時
	 */
	public static String createFilePath(String baseName) throws Exception {

		StringBuilder sb = new StringBuilder();
		// エクスポートディレクトリ
		sb.append(AfbApplication.getInstance().toReal(ScfConstants.DIR_export));
		// baseName follows the directory path directly, with no separator added between them.
		sb.append(baseName);
		sb.append("_");
		// With baseName "list" the result is the export directory, then "list_", then the
		// timestamp string from BsFileUtil, then ".csv".
		sb.append(BsFileUtil.create_yyyyMMdd_HHmmssSSS());
		sb.append(".csv");

		return sb.toString();
	}
}
