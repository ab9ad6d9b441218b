package jp.co.talrilia.sql.context;

/**
 * エスケープ設定.
 */
public class BcEscapeCharacter {

	/** 文字. */
	public char aChar;

	/** 置換文字列. */
	public String replacement;

}
