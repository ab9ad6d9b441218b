/*
 * Prepares a field value for display. A Clob is read into a String. If the field has a valueMap,
 * the value is swapped for its mapped entry, and a mapped MmdCellAttribute is unwrapped to its
 * value. toString then formats the result with MmdUtil.toSting. getInstance returns one shared
 * instance, but the public constructor also allows separate instances.
 */
package jp.co.talrilia.base.mmd;

import java.sql.Clob;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * MMDのValueをStringに変換するデフォルトのコンバーター
 */
public class MmdDefaultStringConverter extends BsLoggableObject implements MmdStringConverter {

	private static final class SingletonHolder {
		private static final MmdDefaultStringConverter instance = new MmdDefaultStringConverter();
	}

	public static MmdDefaultStringConverter getInstance() {
		return SingletonHolder.instance;
	}

	public MmdDefaultStringConverter() {
		// DO NOTHING
	}

	@Override
	public Object convertValue(MmdField mmdField, Object value) throws Exception {

		if (value == null) {
			return null;
		}

		Object converted = value;

		//値の調整
		if (converted instanceof Clob) {
			Clob clob = (Clob) converted;
			//CLOBの中身を文字列に変換
			converted = clob.getSubString(1, (int) clob.length());
		}

		// Without field metadata there is no valueMap to apply, so only the Clob conversion takes
		// effect.
		if (mmdField == null) {
			return converted;
		}

		//ValueMapによる置き換え
		if (mmdField.valueMap != null) {
			//フィールドにあらかじめValueMapが設定されていたらそちらに置き換える

			//DBから取得したValueがShort/Byteだった場合、ValueMapのkeyがIntegerで登録されているかも知れないので判断できるようにする
			Object mapped = mmdField.valueMap.get(converted);
			// A Short or Byte key does not equal an Integer key in a map, so the lookup is retried
			// with intValue; for example, Short 3 finds the key Integer 3.
			if (mapped == null && (converted instanceof Short || converted instanceof Byte)) {
				Number number = (Number) converted;
				mapped = mmdField.valueMap.get(number.intValue());
			}

			// When no mapping is found, the value passes through unchanged.
			if (mapped != null) {

				if (MmdCellAttribute.class.isAssignableFrom(mapped.getClass())) {
					MmdCellAttribute cellAttribute = (MmdCellAttribute) mapped;
					converted = cellAttribute.value;
				} else {
					converted = mapped;
				}
			}
		}

		return converted;
	}

	@Override
	public String toString(MmdField mmdField, Object value) throws Exception {

		if (value == null) {
			return null;
		}

		Object newValue = this.convertValue(mmdField, value);
		return MmdUtil.toSting(newValue, mmdField);
	}
}
