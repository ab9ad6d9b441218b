/*
 * Sends each line given to output to the PrintStream passed in, while BsReaderThread_0 receives
 * the reader.
 */
package jp.co.talrilia.base.util;

import java.io.BufferedReader;
import java.io.PrintStream;

/**
 * スレッドを使って入出力ストリームをリダイレクトするクラス<br>
 *
 */
public class BsReaderThread extends BsReaderThread_0 {

	private PrintStream ps;

	/**
	 * コンストラクタ
	 *
	 * @param br
	 *            入力ストリームバッファ
	 * @param ps
	 *            出力先出力ストリーム
	 */
	public BsReaderThread(BufferedReader br, PrintStream ps) {
		super(br);
		this.ps = ps;
	}

	@Override
	protected void output(String line) {
		// Each line is printed with a line separator added.
		ps.println(line);
	}
}
