package jp.co.talrilia.fx.table;

import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

/**
 * テーブルの行変更。<br>
 */
public class FxChange<E> extends ListChangeListener.Change<E> {

	/**
	 * Public fields set directly by the caller; getFrom and getTo return them unchanged.
	 */
	public int from;
	public int to;


	// ======================================================================
	// ◆コンストラクタ
	// ======================================================================

	/**
	 * コンストラクタ
	 *
	 * @param list list
	 */
	public FxChange(ObservableList<E> list) {
		super(list);
	}


	// ======================================================================
	// ◆メソッド
	// ======================================================================

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.collections.ListChangeListener.Change#reset()
	 */
	@Override
	public void reset() {
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.collections.ListChangeListener.Change#next()
	 */
	@Override
	public boolean next() {

		// Always false, so a listener looping on next() sees no change entries at all.
		return false;

	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.collections.ListChangeListener.Change#getPermutation()
	 */
	@Override
	protected int[] getPermutation() {
		// An empty array here makes wasPermutated() in the base class report false.
		return new int[0];
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.collections.ListChangeListener.Change#getFrom()
	 */
	@Override
	public int getFrom() {
		return from;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.collections.ListChangeListener.Change#getTo()
	 */
	@Override
	public int getTo() {
		return to;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.collections.ListChangeListener.Change#getRemoved()
	 */
	@Override
	public List<E> getRemoved() {
		// getRemoved returns null rather than an empty list, so callers reading removed rows must
		// guard against null.
		return null;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.collections.ListChangeListener.Change#wasAdded()
	 */
	@Override
	public boolean wasAdded() {
		return super.wasAdded();
	}

}
