/*
 * Bundles display metadata for a table result (title, table name, elapsed milliseconds and
 * extraction conditions) into one serializable object.
 */
package jp.co.talrilia.base.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.util.BsConditionElement;

/**
 * テーブルの付帯情報(表題・テーブル名・抽出条件・処理時間).
 * <p>
 * サーバーで作られ、一覧のデータとともにクライアントへ送られる。
 */
public class BsTableContext implements Serializable {

	private static final long serialVersionUID = 6921350868474233064L;

	/** 表題 */
	public String title;

	/** テーブル名 */
	public String tableName;

	/** 処理時間(ミリ秒) */
	public long elapsedTime;

	/** 抽出条件リスト(未設定時は空) */
	private List<BsConditionElement> conditionList = new ArrayList<>();

	/**
	 * コンストラクタ
	 */
	public BsTableContext() {
	}

	/**
	 * 抽出条件リスト取得
	 * @return 抽出条件リスト
	 */
	public List<BsConditionElement> getConditionList() {
		// Hands out the held list itself, so any change the caller makes also changes this
		// context.
		return conditionList;
	}

	/**
	 * 抽出条件リスト設定
	 * @param conditionList 抽出条件リスト
	 */
	public void setConditionList(List<BsConditionElement> conditionList) {
		// The reference is stored as given; passing null makes getConditionList return null.
		this.conditionList = conditionList;
	}
}
