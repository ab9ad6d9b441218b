package jp.co.talrilia.person.nameIidentification;

/**
 * 
 * 名前生年月日抽象クラス。<br/>
 *
 */
public interface PsnNameBirthday {

	/**
	 * @return 名称。
	 * @throws Exception 例外。
	 */
	public String getName() throws Exception;
	
	/**
	 * @return 生年月日。
	 * @throws Exception 例外。
	 */
	public int getBirthday() throws Exception;

	/**
	 * この名称の元データのID。
	 * @return ID
	 */
	public Object getId() throws Exception;
}
