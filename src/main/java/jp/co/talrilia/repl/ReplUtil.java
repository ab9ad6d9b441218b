/*
 * Defines commands common to the REPL; for now this is only quit, whose input text is "q".
 */
package jp.co.talrilia.repl;

/**
 *  対話環境(REPL)のユーティリティクラス。<br>
 *
 */
public final class ReplUtil {

	/** 対話環境(REPL)の共通コマンドの値 */
	public static enum Command {
		quit("q"), 
		;
		
		public final String command; 

		Command(String command) { 
			this.command = command; 
		} 
	}

	private ReplUtil() {
	}

}
