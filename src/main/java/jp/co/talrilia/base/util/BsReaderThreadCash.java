/*
 * Extends BsReaderThread so that each line passed to output is handled as the superclass does and
 * then appended, in arrival order, to the public lineList.
 */
package jp.co.talrilia.base.util;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 読み込んだ行を保持するリーダースレッド
 */
public class BsReaderThreadCash extends BsReaderThread
{
	public List<String> lineList = new ArrayList<>();

	/**
	 * @param br
	 * @param ps
	 */
	public BsReaderThreadCash(BufferedReader br, PrintStream ps)
	{
		super(br, ps);
	}



	/**
	 * 新しくデータが発生した
	 */
	@Override
	protected void output(String line)
	{
		super.output(line);
		lineList.add(line);
	}

}
