/*
 * Swing table column that carries a metadata field, visibility, editability, a default width and a
 * sort direction. Both constructors reset this state through clear, and the header falls back to a
 * value derived from the metadata field.
 */
package jp.co.talrilia.base.table;

import java.io.Serializable;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsCloneUtil;

/**
 * テーブルカラム
 */
public class BsTableColumn extends TableColumn implements Serializable, Cloneable {

	private static final long serialVersionUID = -5648362508560713562L;

	/** ＭＭＤフィールド */
	private MmdField mmdField;

	/** 表示状態 */
	boolean visible;

	/** 編集可能か否か */
	public boolean isEditable;

	/** 既定幅 */
	public double defaultWidth;

	/** 昇順か否か */
	public boolean ascending;

	/** コンストラクタ */
	public BsTableColumn() {
		super();
		clear();

	}

	/** コンストラクタ */
	public BsTableColumn(int pModelIndex) {
		super(pModelIndex);
		clear();

	}

	/** クリア */
	public void clear() {
		mmdField = null;
		ascending = true;
		visible = true;
		isEditable = false;
	}

	/**
	 * ＭＭＤフィールド取得
	 * @return ＭＭＤフィールド
	 */
	public MmdField getMmdField() {
		return mmdField;
	}

	/**
	 * ＭＭＤフィールド設定
	 * @param mmdField ＭＭＤフィールド
	 */
	public void setMmdField(MmdField mmdField) {
		this.mmdField = mmdField;
	}

	@Override
	public Object getHeaderValue() {
		// An explicit header value wins; otherwise MmdUtil derives one from the metadata field,
		// and a failure returns the exception object itself as the header value.
		if (super.getHeaderValue() != null) {
			return super.getHeaderValue();
		}
		if (mmdField != null) {
			try {
				return MmdUtil.getProvisionalHeaderValue(mmdField);
			} catch (Exception ex) {
				return ex;
			}
		}
		return null;
	}

	@Override
	public TableCellRenderer getHeaderRenderer() {
		return super.getHeaderRenderer();
	}

	/**
	 * 表示状態取得
	 * @return 表示状態
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 表示状態設定
	 * @param newVisible 表示状態
	 */
	public void setVisible(boolean newVisible) {
		// BsTableUtil.setColumnVisible runs only on a real change and before the field is updated,
		// so it still sees the old state.
		if (visible != newVisible) {
			BsTableUtil.setColumnVisible(this, newVisible);
		}

		visible = newVisible;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A fresh column is built instead of calling super.clone; visible and defaultWidth are not
		// copied, so the clone starts visible with defaultWidth 0, and a header derived from the
		// metadata field becomes an explicit header value.
		BsTableColumn obj = new BsTableColumn();
		if (this.mmdField != null) {
			obj.setMmdField(BsCloneUtil.createClone(this.mmdField));
		}
		obj.isEditable = this.isEditable;
		obj.ascending = this.ascending;
		obj.setModelIndex(getModelIndex());
		obj.setHeaderValue(getHeaderValue());
		obj.setMinWidth(getMinWidth());
		obj.setMaxWidth(getMaxWidth());
		obj.setPreferredWidth(getPreferredWidth());

		return obj;
	}

}
