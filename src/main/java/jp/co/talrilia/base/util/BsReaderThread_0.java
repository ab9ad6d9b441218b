/*
 * Runs on its own thread, handing each line of a BufferedReader to the subclass's output() until
 * readLine() returns null. An IOException is logged and also ends the thread.
 */
package jp.co.talrilia.base.util;

import java.io.BufferedReader;
import java.io.IOException;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * 入力を行ごとに読み、{@link #output(String)} に渡すスレッド。入力の終わりで終了する。
 */
public abstract class BsReaderThread_0 extends Thread {

	private final BufferedReader br;

	/**
	 * @param br 入力
	 */
	public BsReaderThread_0(BufferedReader br) {
		this.br = br;
	}

	@Override
	public void run() {
		try {
			String line;
			while ((line = br.readLine()) != null) {
				output(line);
			}
		} catch (IOException ex) {
			BsLogUtil.error(ex);
		}
	}

	/**
	 * 読んだ 1 行を出力する
	 * @param line 行（改行を除く）
	 */
	protected abstract void output(String line);
}
