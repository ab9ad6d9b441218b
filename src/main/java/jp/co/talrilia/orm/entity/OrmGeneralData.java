package jp.co.talrilia.orm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.util.BsCollectionUtil;

/**
 * 汎用データクラス

 */
public class OrmGeneralData extends OrmAbstractEntity implements Serializable {

	/**
	 * Row with no fixed class: values are stored by column position, described by an MmdModel.
	 */
	private static final long serialVersionUID = 2264064203268597907L;
	/** MMDモデルデータ */
	private MmdModel mmdModel;

	/** 値リスト */
	private List<Object> valueList = new ArrayList<Object>();

	/**
	 * コンストラクタ
	 */
	public OrmGeneralData() {
		clear();
	}

	/**
	 * Clears the model and the values, keeping the same list instance.
	 */
	@Override
	public void clear() {
		mmdModel = null;
		valueList.clear();
	}

	/**
	 * モデルデータ取得
	 * @return モデルデータ
	 */
	public MmdModel getModel() {
		return mmdModel;
	}

	/**
	 * モデルデータ設定
	 * @param mmdModel モデルデータ
	 */
	public void setModel(MmdModel mmdModel) {
		clear();
		this.mmdModel = mmdModel;
	}

	/**
	 * 値を設定
	 * @param index 列インデックス
	 * @param value 値
	 * @throws Exception 設定例外
	 */
	public void setValue(int index, Object value) throws Exception {
		BsCollectionUtil.setElement(valueList, index, value);
	}

	/**
	 * 値を設定
	 * @param columnName 列名
	 * @param value 値
	 * @throws Exception 設定例外
	 */
	public void setValue(String columnName, Object value) throws Exception {
		// ordinalPosition counts from 1, so column 3 is list index 2; a null model or an unknown
		// column fails here.
		int index = mmdModel.getFieldByColumnName(columnName).ordinalPosition - 1;
		setValue(index, value);
	}

	/**
	 * 値を取得
	 * @param index 列インデックス
	 * @return 値
	 */
	public Object getValue(int index) {
		return BsCollectionUtil.getElement(valueList, index);
	}

	/**
	 * 値を取得
	 * @param columnName 列名
	 * @return 値
	 * @throws Exception 取得例外
	 */
	public Object getValue(String columnName) throws Exception {
		// Resolves the name with the same 1-based to 0-based mapping as setValue.
		int index = mmdModel.getFieldByColumnName(columnName).ordinalPosition - 1;
		return getValue(index);
	}
}
