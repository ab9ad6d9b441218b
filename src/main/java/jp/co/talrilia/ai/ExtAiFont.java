package jp.co.talrilia.ai;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * FONT AI拡張クラス
 *
 */
public class ExtAiFont extends BsLoggableObject
{
	/**
	 * コンストラクタ
	 */
	public ExtAiFont()
	{
		// Has no state of its own beyond the logging base.
		super();
	}

	/**
	 * 問い合わせる
	 * 
	 * @param src 文字列
	 * @throws Exception
	 */
	public void ask(String src) throws Exception
	{
	}
}
