package jp.co.talrilia.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;

/**
 * ソート処理を提供します.
 *
 */
@SuppressWarnings("all")
public final class BsSortUtil {

	/**
	 * テーブル列モデルを返します.
	 *
	 * @param fieldNameList フィールド名リスト
	 * @return テーブル列モデル
	 */
	protected static BsTableColumnModel createTableColumnModel(List<Object> fieldNameList) throws Exception {
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();

		// One column per field name, in list order; the header value is the field name itself.
		for (int i = 0; i < fieldNameList.size(); i++) {
			//★フィールド
			Object fieldName = fieldNameList.get(i);
			//★列作成
			BsTableColumn tableColumn = new BsTableColumn();
			tableColumn.setHeaderValue(fieldName);
			tableColumnModel.addColumn(tableColumn);
		}

		return tableColumnModel;
	}

	/**
	 * インデクサを返します.
	 *
	 * @param entityCollection エンティティコレクション
	 * @param fieldNameList フィールド名リスト
	 * @param ascending 昇順か
	 * @return インデクサ
	 */
	public static <T> BsIndexer createIndexer(Collection<T> entityCollection, List<Object> fieldNameList,
			boolean ascending) throws Exception {
		//★エンティティがないならそのまま
		if (entityCollection.size() <= 0) {
			// An empty collection returns an empty indexer without touching the field names.
			return new BsIndexer();
		}

		//★列モデル作成
		BsTableColumnModel tableColumnModel = createTableColumnModel(fieldNameList);
		//★テーブル作成
		BsTableModel tableModel = new BsTableModel(tableColumnModel);

		//★ソート対象列設定
		List<BsTableColumn> sortColumnList = new ArrayList<>();
		// Every column gets the same direction; per-field direction is not supported here.
		for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
			BsTableColumn tableColumn = (BsTableColumn) tableColumnModel.getColumn(i);
			tableColumn.ascending = ascending;
			sortColumnList.add(tableColumn);
		}

		//★各エンティティループ
		for (Object entity : entityCollection) {
			//★一行値リスト作成
			List<Object> row = BsReflectUtil.createValueList(entity, fieldNameList, true);
			//★テーブル行を追加
			tableModel.addRow(row);
		}

		//★ソート
		BsTableUtil.sort(tableModel, sortColumnList);

		//★インデクサを返す
		return tableModel.getIndexer();
	}

	/**
	 * インデクサを返します.
	 *
	 * @param entityCollection エンティティコレクション
	 * @param ascending 昇順か
	 * @param fieldNames ソート対象のフィールド名(方向は全て同一)
	 * @return インデクサ
	 */
	public static <T> BsIndexer createIndexer(Collection<T> entityCollection, boolean ascending, Object... fieldNames) throws Exception {
		//★インデクサを返す
		return createIndexer(entityCollection, Arrays.asList(fieldNames), ascending);
	}

	/**
	 * 新リストを返します.
	 *
	 * @param entityList エンティティリスト
	 * @param indexer インデクサ
	 * @return エンティティリスト
	 */
	public static <T> List<T> createList(List<T> entityList, BsIndexer indexer) throws Exception {
		// Positions from the indexer map back into entityList, so the list must still be in the
		// order the indexer was built from.
		List<T> newList = new ArrayList<>();

		//★インデックスループ
		for (int i = 0; i < indexer.getSize(); i++) {
			//★モデルID
			int modelIndex = indexer.toModelId(i);
			//★エンティティ
			T entity = entityList.get(modelIndex);
			//★リストに追加
			newList.add(entity);
		}

		// Example: indexer order 2,0,1 over [a,b,c] yields [c,a,b].
		return newList;
	}

	/**
	 * ソートします.
	 *
	 * @param entityList エンティティリスト
	 * @param fieldNameList フィールド名リスト
	 * @param ascending 昇順か
	 */
	public static <T> void sort(List<T> entityList, List<Object> fieldNameList, boolean ascending)
			throws Exception {
		//★インデクサを返す
		BsIndexer indexer = createIndexer(entityList, fieldNameList, ascending);
		//★新リストを返す
		List<T> newList = createList(entityList, indexer);

		//★クリア
		entityList.clear();
		//★新リストを追加
		entityList.addAll(newList);
	}

	/**
	 * ソートします.
	 *
	 * @param entityList エンティティリスト
	 * @param ascending 昇順か
	 * @param fieldNames ソート対象のフィールド名(方向は全て同一)
	 */
	public static <T> void sort(List<T> entityList, boolean ascending, Object... fieldNames)
			throws Exception {
		sort(entityList, Arrays.asList(fieldNames), ascending);
	}

	/**
	 * ソートします.
	 *
	 * @param entityCollection エンティティコレクション
	 * @param ascending 昇順か
	 * @param fieldNames ソート対象のフィールド名(方向は全て同一)
	 * @return ソート後新リスト
	 */
	public static <T> List sort(Collection<T> entityCollection, boolean ascending, Object... fieldNames)
			throws Exception {
		//★新リストを返す
		ArrayList entityList = new ArrayList(entityCollection);

		//★ソート
		sort(entityList, ascending, fieldNames);

		// The input collection is copied and left unchanged; only the copy is sorted.
		return entityList;
	}

	/**
	 * 指定したコンパレータでソートします
	 *
	 * @param collection コレクション
	 * @param comparator コンパレータ
	 * @return ソート後リスト
	 */
	public static <T> List<T> sort(Collection<T> collection, Comparator comparator) throws Exception {
		// toArray gives a snapshot, so the input collection itself is never reordered.
		Object[] array = collection.toArray();
		Arrays.sort(array, comparator);

		List<T> list = new ArrayList<>();
		for (int i = 0; i < array.length; i++) {
			list.add((T) array[i]);
		}
		return list;
	}

	/**
	 * ソートします
	 *
	 * @param collection コレクション
	 * @return ソート後リスト
	 */
	public static <T> List<T> sort(Collection<T> collection) throws Exception {
		// Uses the shared general comparator when no comparator is given.
		return sort(collection, BsGeneralComparator.getInstance());
	}
}
