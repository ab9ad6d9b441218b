/*
 * ObservableList view over a Swing TableModel. Size and emptiness come from the model's live row
 * count. FxTableRow wrappers, which read and write the model by row ID, are created the first time
 * an index is read and then cached, so the same instance comes back on each later read. Membership
 * checks compare by identity against those cached wrappers. The add, set, remove and clear methods
 * leave the list unchanged, indexOf and lastIndexOf return -1, and addListener only stores
 * list-change listeners.
 */
package jp.co.talrilia.fx.table;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javafx.beans.InvalidationListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import javax.swing.table.TableModel;

import jp.co.talrilia.base.util.BsCollectionUtil;

/**
 * FxTableRowList
 */
public class FxTableRowList implements ObservableList<FxTableRow> {

	// ======================================================================
	// ◆変数
	// ======================================================================

	/** Swing TableModel */
	private TableModel swgTableModel;

	/** 行内容リスト */
	private List<FxTableRow> rowList = new ArrayList<FxTableRow>();

	/** ListChangeListener */
	private List<ListChangeListener> listChangeListenerList = new ArrayList<ListChangeListener>();


	// ======================================================================
	// ◆コンストラクタ
	// ======================================================================
	/**
	 * コンストラクタ
	 *
	 * @param swgTableModel Swing TableModel
	 * @throws Exception エラー
	 */
	public FxTableRowList(TableModel swgTableModel) throws Exception {
		this.swgTableModel = swgTableModel;
	}


	// ======================================================================
	// ◆メソッド
	// ======================================================================

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#size()
	 */
	@Override
	public int size() {

		// The count is read from the model on every call, so rows added or removed in the model
		// change the size at once, with no change event.
		return swgTableModel.getRowCount();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#get(int)
	 */
	@Override
	public FxTableRow get(int rowId) {

		FxTableRow tableRow = null;

		//生成済みの行があればそれを返す
		if (rowId < rowList.size()) {
			// A cached wrapper holds only its row ID, so after the model changes it reads whatever
			// row is now at that index.
			tableRow = rowList.get(rowId);
		}
		// A slot can be null because it was padded when a later index was read, or because the
		// index was past the row count at that time; in either case a wrapper is tried again now.
		if (tableRow == null) {
			//存在しない場合

			if (rowId < swgTableModel.getRowCount()) {
				// For an index at or past the row count, tableRow stays null, and null is cached
				// and returned.
				tableRow = new FxTableRow(rowId, swgTableModel);
			}

			// List.set needs an existing slot, so the cache must hold at least rowId + 1 entries
			// before the set below.
			if (rowList.size() <= rowId) {
				BsCollectionUtil.fill(rowList, rowId + 1, null);
			}
			rowList.set(rowId, tableRow);

		}

		return tableRow;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(Object object) {

		// Identity match: only wrappers handed out by this list count, not another FxTableRow with
		// the same row ID. Each probe creates and caches wrappers up to the one that matches.
		for (int r = 0; r < swgTableModel.getRowCount(); r++) {
			//行インスタンスを取得
			FxTableRow tableRow = get(r);
			if (tableRow == object) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsAll(Collection objectCollection) {
		int hitCnt = 0;
		// Each element of the collection counts once when it is found, including duplicates, so
		// [a, a] with a present gives 2 and true. An empty collection gives 0 == 0, which is true.
		for (Object object : objectCollection) {
			for (int r = 0; r < swgTableModel.getRowCount(); r++) {
				//行インスタンスを取得
				FxTableRow tableRow = get(r);
				if (tableRow == object) {
					hitCnt++;
					break;
				}
			}
		}
		if (objectCollection.size() == hitCnt) {
			//もし全部があった場合、trueを返す。
			return true;
		}
		return false;

	}

	@Override
	public void addListener(ListChangeListener<? super FxTableRow> listener) {

		listChangeListenerList.add(listener);
	}

	/**
	 * ListChangeListenerを削除します。
	 *
	 * @see javafx.collections.ObservableList#removeListener(javafx.collections.ListChangeListener)
	 */
	public void removeListener(ListChangeListener<? super FxTableRow> listener) {
		listChangeListenerList.remove(listener);
	}

	@Override
	public boolean addAll(FxTableRow... elements) {
		// Rows come only from the model, so nothing is added and false reports no change.
		return false;
	}

	@Override
	public boolean addAll(Collection<? extends FxTableRow> collection) {
		return false;
	}

	@Override
	public boolean addAll(int index, Collection<? extends FxTableRow> collection) {
		return false;
	}

	@Override
	public boolean setAll(FxTableRow... elements) {
		return false;
	}

	@Override
	public boolean setAll(Collection<? extends FxTableRow> collection) {
		return false;
	}

	@Override
	public boolean removeAll(FxTableRow... elements) {
		return false;
	}

	@Override
	public boolean retainAll(FxTableRow... elements) {
		return false;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return false;
	}

	@Override
	public void remove(int from, int to) {

	}

	/**
	 * Invalidation listeners are not kept.
	 */
	@Override
	public void addListener(InvalidationListener listener) {

	}

	@Override
	public void removeListener(InvalidationListener listener) {

	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		//行数が0以下の場合は空とみなす
		if (swgTableModel.getRowCount() <= 0) {
			return true;
		}
		return false;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#iterator()
	 */
	@Override
	public Iterator iterator() {
		InnerIterator iterator = new InnerIterator();
		return iterator;
	}


	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#toArray()
	 */
	@Override
	public Object[] toArray() {
		// The zero-length array makes toArray(T[]) allocate an array of the current size.
		return toArray(new Object[0]);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#toArray(java.lang.Object[])
	 */
	@Override
	public <T> T[] toArray(T[] array) {

		int size = size();
		// The given array is reused when it is large enough; otherwise a new array of the same
		// component type is made. For example, length 2 with size 5 gives a new array of length 5.
		Object[] result = (array.length >= size) ? array
			: (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
		for (int i = 0; i < size(); i++) {
			result[i] = get(i);
		}
		return (T[]) result;

	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#add(java.lang.Object)
	 */
	@Override
	public boolean add(FxTableRow e) {
		return false;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	@Override
	public void add(int index, FxTableRow e) {

	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	@Override
	public FxTableRow set(int index, FxTableRow e) {
		return null;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#remove(java.lang.Object)
	 */
	@Override
	public boolean remove(Object o) {
		return false;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#remove(int)
	 */
	@Override
	public FxTableRow remove(int index) {
		return null;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#removeAll(java.util.Collection)
	 */
	@Override
	public boolean removeAll(Collection<?> collection) {
		return false;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.List#clear()
	 */
	@Override
	public void clear() {

	}

	@Override
	public int indexOf(Object o) {

		return -1;
	}

	@Override
	public int lastIndexOf(Object o) {
		return -1;
	}



	// ======================================================================
	// ◆内部クラス
	// ======================================================================

	/**
	 * Iterator
	 */
	class InnerIterator implements Iterator {

		/** 現在index */
		private int index = -1;

		/*
		 * (非 Javadoc)
		 *
		 * @see java.util.Iterator#hasNext()
		 */
		@Override
		public boolean hasNext() {
			// index starts at -1, so the next position is index + 1; for an empty model, 0 > 0 is
			// false at once.
			if (size() > (index + 1)) {
				return true;
			}
			return false;

		}

		/*
		 * (非 Javadoc)
		 *
		 * @see java.util.Iterator#next()
		 */
		@Override
		public Object next() {
			// next does not check hasNext; past the end, get returns null for an index beyond the
			// row count instead of throwing.
			index++;
			return get(index);

		}

		/*
		 * (非 Javadoc)
		 *
		 * @see java.util.Iterator#remove()
		 */
		@Override
		public void remove() {

		}

	}



	@Override
	public ListIterator<FxTableRow> listIterator(int index) {
		return null;
	}

	@Override
	public ListIterator<FxTableRow> listIterator() {
		return null;
	}

	@Override
	public List<FxTableRow> subList(int fromIndex, int toIndex) {
		return null;
	}

	/**
	 * 現在SwingのTableModelを取得します。
	 *
	 * @return 現在SwingのTableModel
	 */
	public TableModel getTableModel() {
		// This is the model given to the constructor, which no method replaces.
		return swgTableModel;
	}


}
