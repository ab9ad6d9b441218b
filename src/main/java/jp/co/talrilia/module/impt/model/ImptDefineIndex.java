/*
 * Holds one import definition master record: its code, name, display order, class and the id of
 * its stored definition file. The constructor calls clear, so the file id, class and display order
 * start at -1 and the strings at null.
 */
package jp.co.talrilia.module.impt.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmApplyPeriodTimestampImpl;

/**
 * 管理用：インポート定義マスタデータ
 *
 */
public class ImptDefineIndex extends OrmApplyPeriodTimestampImpl implements Serializable {
	private static final long serialVersionUID = -2786447420887579296L;

	public String code; // コード
	public String name; // 名称
	/**
	 * Stays -1 until a file is stored; ImptDefineIndexRMO.putDefineIndex treats any value of 0 or
	 * less as having no file and creates a new resource.
	 */
	public int fileResourceId; // インポート定義ファイルリソースID
	public int processId; // ユーザ固有の処理ID
	public int classId; // 分類
	public int displayNo; // 表示順
	public String note; // 備考

	public ImptDefineIndex() {
		super();
		clear();
	}

	@Override
	public void clear() {
		super.clear();
		code = null;
		name = null;
		fileResourceId = -1;
		classId = -1;
		displayNo = -1;
		note = null;
	}

	@Override
	public boolean isAddition() {
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies field by field, so the copy shares the original's string objects.
		return (ImptDefineIndex) super.clone();
	}

}
