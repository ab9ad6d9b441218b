/*
 * A calendar-day entity that holds a date, its weekday, its week of the month, a day-class id and
 * a name; the constructor calls clear, so a new instance starts with every int at -1 and the name
 * null.
 */
package jp.co.talrilia.scf4.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;

/**
 * カレンダーエンティティ。
 * 
 */
public class ScfCalendar extends OrmEntityIdImpl implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -5014827675475916488L;

	/** 日付 */
	public int date;

	/** 曜日 */
	public int dayOfWeek;

	/** 月の週 */
	public int dayOfWeekInMonth;
	
	/** 日区分id */
	public int dayClassId;

	/** 名前 */
	public String name;
	

	/**
	 * コンストラクター
	 * 
	 */
	public ScfCalendar() {
		// フィールド値を全てクリアします。
		clear();
	}


	// このエンティティのフィールド値を全てクリアします。
	public void clear() {
		// Inherited entity state is reset first, and then this class's own fields.
		super.clear();
		// -1 marks a cleared int field, so it can be told apart from a real value of 0.
		this.date = -1;
		this.dayOfWeek = -1;
		this.dayOfWeekInMonth = -1;
		this.dayClassId = -1;
		this.name = null;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
