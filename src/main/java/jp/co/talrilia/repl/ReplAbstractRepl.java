/*
 * Base class for REPL commands: it holds the program arguments together with a JLine helper and
 * the line reader and terminal writer taken from it, offers a y/n prompt, and gives a proc hook
 * that returns 0 by default and a name that defaults to the runtime class name. Call
 * setjLineHelper before ask_yn, since ask_yn reads its input through the helper.
 */
package jp.co.talrilia.repl;

import java.io.PrintWriter;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.jline.JLineHelper;

import org.jline.reader.LineReader;

/**
 * REPL呼び出し用アブストラクトクラス。
 *
 */
public abstract class ReplAbstractRepl extends BsLoggableObject {
	private String[] mainArgs;
    
    public JLineHelper jLineHelper;
	public LineReader lineReader;
	public PrintWriter writer;
	
	public String[] getMainArgs() {
		return mainArgs;
	}

	public void setMainArgs(String[] mainArgs) {
		this.mainArgs = mainArgs;
	}
	
	public JLineHelper getjLineHelper() {
		return jLineHelper;
	}

	public void setjLineHelper(JLineHelper jLineHelper) {
		this.jLineHelper = jLineHelper;
		// The reader and writer are copied from the helper only here, so assigning the public
		// field directly leaves them unchanged.
		this.lineReader = jLineHelper.lineReader;
		this.writer = jLineHelper.terminal.writer();
	}
	
	/**
	 * y/nの結果を返す。
	 * @param msg y/nの状態を聞くメッセージ(プロンプト)
	 * @return trueならyが入力されたこと、falseならそれ以外が入力されたことを示す
	 */
	public boolean ask_yn(String msg) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (!BsStringUtil.isEmpty(msg)) {
			sb.append(msg);
		}
		sb.append("(y/n)");
		String input = this.getjLineHelper().input(sb.toString());
	    System.out.println("input=" + input);
		char ch1 = 0;
		// Only a one-character answer is checked; "y" or "Y" gives true, while "yes", empty input
		// or anything else gives false.
		if (input.length() == 1) {
			ch1 = input.charAt(0);
		}
		boolean result = false;
		switch (ch1) {
		case 'y':
		case 'Y':
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 本処理。
	 * @return 0なら正常終了、0以外なら異常終了
	 */
	public int proc() throws Exception {
		return 0;
	}
	
	/**
	 * この処理を表す名前。
	 * @return 処理名
	 */
	public String getName() {
		return this.getClass().getName();
	}
}
