package jp.co.talrilia.module.mmdx.model;

import java.io.Serializable;
import java.lang.reflect.Field;

import jp.co.talrilia.base.mmd.MmdField;

/**
 * Webからのデータ比較・取り出し情報。 <br>
 * <br>
 */
public class YwebFieldContext implements Serializable {

	/**
	 * UID <br>
	 */
	private static final long	serialVersionUID	= -7148834731483605777L;

	/**
	 * Field オブジェクト<br>
	 */
	public Field				field;
	/**
	 * Field のメタ情報<br>
	 */
	public MmdField				mmdField;

	/**
	 * Entity オブジェクト<br>
	 */
	public Object				entity;

	/**
	 * Entity の名前<br>
	 */
	public String				entityName;

}
