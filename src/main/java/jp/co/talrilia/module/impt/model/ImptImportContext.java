/*
 * Persistent record of one import execution, mapped to a table through OrmPersistenceEntity, with
 * the primary key taken from getEntityId and field names converted to column names. It keeps the
 * source folder and its preserved copy, the file's last-modified time and size for recognising the
 * same file again, the definition file name, the start and end times, the requested row range and
 * the last completed row, plus numbered generic int and text columns.
 */
package jp.co.talrilia.module.impt.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * 管理用：インポートコンテキストマスタデータ
 *
 */
@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class ImptImportContext extends OrmEntityIdImpl implements Serializable {
	private static final long serialVersionUID = 8422124090089141668L;

	public String name; // 名称
	public String sourceUrl; // インポート元URL（フォルダ）
	public String sourcePreserveUrl; // インポートフォルダ保存先プリザーブURL
	public Calendar fileLastModified; // 対象ファイルの更新日時（同一性比較用）
	public long fileSize; // 対象ファイルのサイズ（同一性比較用）
	public String defineFileName; // インポート定義ファイル名
	public Calendar startTime; // 開始
	public Calendar endTime; // 終了
	public int processModeId; // 処理モード
	public int startDataNo; // 開始データ行
	public int endDataNo; // 終了データ行
	public int completeRow; // 完了済みデータ行番号
	public int userId; // ユーザID

	/**
	 * The annotation declares 5 numbered columns starting at 1, and clear allocates exactly 5
	 * elements, so both counts must change together.
	 */
	@OrmPersistenceField(columnName = "int_item_??", arrayLength = 5, baseNumber = 1)
	public int[] intItems; // 汎用整数項目

	/**
	 * The same rule applies to the 3 text columns: the annotation length and the array size in
	 * clear must match.
	 */
	@OrmPersistenceField(columnName = "text_item_??", arrayLength = 3, baseNumber = 1)
	public String[] textItems; // 汎用文字列項目

	public String note; // 備考

	public ImptImportContext() {
		super();
		clear();
	}

	@Override
	public void clear() {
		super.clear();
		name = null;
		sourceUrl = null;
		sourcePreserveUrl = null;
		fileLastModified = null;
		// -1 marks the size and the row numbers as unknown, so a reset record never equals a real
		// file size of 0 or more.
		fileSize = -1;
		defineFileName = null;
		startTime = null;
		endTime = null;
		processModeId = -1;
		startDataNo = -1;
		endDataNo = -1;
		completeRow = -1;
		userId = -1;

		intItems = new int[5]; // DBの項目と合わせる
		for (int i = 0; i < intItems.length; i++) {
			intItems[i] = -1;
		}

		textItems = new String[3]; // DBの項目と合わせる
		for (int i = 0; i < 3; i++) {
			textItems[i] = null;
		}

		note = null;
	}

}
