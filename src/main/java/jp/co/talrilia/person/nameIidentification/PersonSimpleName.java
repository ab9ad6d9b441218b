/*
 * Holds one search candidate: its source record, its simplified name and the last similarity
 * score, where -1 means no score has been computed yet.
 */
package jp.co.talrilia.person.nameIidentification;

/**
 * 名前類似度チェックのためのオブジェクト。<br/>
 * 
 */
class PersonSimpleName {

	/** 名前・生年月日のオブジェクト */
	public PsnNameBirthday	nameBirthday;
	/** 簡素化された名称 */
	public String			simpleName;
	/** 類似度計算値 */
	public float			value;
	
	/**
	 * コンストラクタ。<br>
	 * 
	 */
	public PersonSimpleName() {
		super();
		clear();
	}
	
	/**
	 * 内容のクリア。<br>
	 * 
	 */
	public void clear() {
		nameBirthday	= null;
		simpleName		= null;
		value		= -1;
	}
}
