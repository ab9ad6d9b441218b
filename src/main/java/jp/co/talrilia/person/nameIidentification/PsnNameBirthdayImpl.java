/*
 * Plain mutable holder for PsnNameBirthday whose getters return the public fields directly.
 * userObject is the id that searches use to skip the caller's own record and to key result maps;
 * no getter reads note.
 */
package jp.co.talrilia.person.nameIidentification;

/**
 * 検索、マッチング用名称・生年月日のデフォルト表現の実装。<br/>
 * 
 */
public class PsnNameBirthdayImpl implements PsnNameBirthday {

	/** 生年月日 */
	public int		birthday;
	/** 氏名 */
	public String	name;
	/** 検索用・表示用説明インスタンス */
	public String	note;
	/** ID */
	public Object	userObject;

	/**
	 * コンストラクタ。<br>
	 * 
	 */
	public PsnNameBirthdayImpl() {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() throws Exception {
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBirthday() throws Exception {
		return birthday;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getId() throws Exception {
		return userObject;
	}
}
