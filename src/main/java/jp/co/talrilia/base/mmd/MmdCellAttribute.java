package jp.co.talrilia.base.mmd;

import java.awt.Color;
import java.io.Serializable;

/**
 * セル属性.
 * <p>
 * MmdField.valueMap の値として置き、元の値を表示値(value)に置き換える。
 * javaClassType は表示形式を選ぶ型、background/foreground はセルの色(null は既定)。
 */
public class MmdCellAttribute implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -3180694536853128906L;

	/** 表示値 */
	public Object value;

	/** 表示形式を選ぶ型(null は表示値の型) */
	public Class javaClassType;

	/** 背景色 */
	public Color background;

	/** 文字色 */
	public Color foreground;

	/**
	 * コンストラクタ
	 * @param value 表示値
	 * @param javaClassType 表示形式を選ぶ型
	 */
	public MmdCellAttribute(Object value, Class javaClassType) {
		// background and foreground are not set here and stay null, meaning default colors, until
		// assigned directly.
		this.value = value;
		this.javaClassType = javaClassType;
	}
}
