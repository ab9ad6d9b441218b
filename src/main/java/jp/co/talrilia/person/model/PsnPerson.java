/*
 * Read-only view of a person: full name, birthday as an int, and sex.
 */
package jp.co.talrilia.person.model;

public interface PsnPerson {

	/**
	 * フルネーム.
	 */
	public String getPersonName() throws Exception;

	/**
	 * 生年月日.
	 */
	public int getBirthday() throws Exception;

	/**
	 * 性別.
	 */
	public String getSex() throws Exception;
}
