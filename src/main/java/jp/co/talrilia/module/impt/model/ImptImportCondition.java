/*
 * Carries the parameters of one import run: the process, the data source, the definition, the log
 * path, the row range, how errors are handled and the id of an import to resume, plus two lists
 * used for consecutive imports. clear sets every int to -1, every string to null and the flag to
 * false, and empties both lists; the constructor uses it to set the starting state.
 */
package jp.co.talrilia.module.impt.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImptImportCondition implements Serializable, Cloneable {
	private static final long serialVersionUID = 3418791880314134281L;

	public int processId; // 処理ID
	public String sourceUrl; // データソースファイル
	public int defineIndexId; // インポート定義マスタデータID
	public String defFileName; // インポート定義ファイル名
	public String logFilePath; // ログファイルパス

	public List<Integer> importContextdList = new ArrayList<Integer>(); // 連続インポート用
	public List<File> souceFileList = new ArrayList<File>(); // 連続インポート用

	public int startDataNo; // 開始データ行
	public int endDataNo; // 終了データ行

	public boolean skipOnException; // エラー発生時にデータの処理をスキップする
	public int resumeImportId; // 再開するインポートのID

	public ImptImportCondition() {
		super();
		clear();
	}

	public void clear() {
		processId = -1;
		sourceUrl = null;

		defineIndexId = -1;
		defFileName = null;
		logFilePath = null;

		importContextdList.clear();
		souceFileList.clear();

		startDataNo = -1;
		endDataNo = -1;

		skipOnException = false;
		resumeImportId = -1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies only the field values, so the clone and the original share the same
		// two list objects, and clearing one also empties the other's lists.
		return (ImptImportCondition) super.clone();
	}

}
