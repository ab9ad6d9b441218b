package jp.co.talrilia.base.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * インデクサ.
 * <p>
 * 表示上の位置(ビューID)から元の並びの位置(モデルID)への対応表。
 * 例えば対応表 [2, 0, 1] はビューの先頭にモデルの 3 番目の行が来ることを表す。
 * テーブルモデルの並べ替えはデータを動かさず、この対応表を作り替える。
 */
public class BsIndexer implements Serializable {

	private static final long serialVersionUID = -4218753092817465871L;

	/** ビューIDの順に並べたモデルIDのリスト */
	private final List<Integer> modelIdList = new ArrayList<>();

	/**
	 * コンストラクタ(空)
	 */
	public BsIndexer() {
	}

	/**
	 * コンストラクタ
	 * @param modelIdList ビューIDの順に並べたモデルIDのリスト(0..n-1 の並べ替え)
	 */
	public BsIndexer(List<Integer> modelIdList) {
		// Copies the given list, so later changes to the caller's list do not reach this indexer.
		// The values are not checked to be a permutation.
		this.modelIdList.addAll(modelIdList);
	}

	/**
	 * 件数
	 * @return 件数
	 */
	public int getSize() {
		return modelIdList.size();
	}

	/**
	 * ビューIDをモデルIDに変換
	 * @param viewId ビューID
	 * @return モデルID
	 */
	public int toModelId(int viewId) {
		return modelIdList.get(viewId);
	}

	/**
	 * 末尾にモデルへ追加された行の分だけ、ビューの末尾に対応を追加します.
	 * 追加される行のモデルIDは現在の件数から順に振られる。
	 * @param count 追加件数
	 */
	public void addIndex(int count) {
		int size = modelIdList.size();
		for (int i = 0; i < count; i++) {
			// With size 3 and count 2, model IDs 3 and 4 are appended at view positions 3 and 4. A
			// count of zero or less adds nothing.
			modelIdList.add(size + i);
		}
	}

	/**
	 * ビューIDの範囲(両端を含む)の対応を削除します.
	 * 削除されたモデルIDより大きいモデルIDは、削除された件数だけ詰められる。
	 * @param fromViewId 開始ビューID
	 * @param toViewId 終了ビューID
	 */
	public void removeIndex(int fromViewId, int toViewId) {
		// Copied first, because the subList view is empty once it is cleared on the next line.
		List<Integer> removedList = new ArrayList<>(modelIdList.subList(fromViewId, toViewId + 1));
		modelIdList.subList(fromViewId, toViewId + 1).clear();
		for (int i = 0; i < modelIdList.size(); i++) {
			int modelId = modelIdList.get(i);
			int shift = 0;
			// With [2, 0, 3, 1], removing views 1 to 2 (IDs 0 and 3) leaves [2, 1]. Each ID then
			// drops by the number of removed IDs below it, giving [1, 0].
			for (int removed : removedList) {
				if (removed < modelId) {
					shift++;
				}
			}
			modelIdList.set(i, modelId - shift);
		}
	}
}
