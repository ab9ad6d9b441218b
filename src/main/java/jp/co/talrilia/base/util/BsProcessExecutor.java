/*
 * Runs an external program to its end and returns its exit code, timing and output in a
 * BsProcessResult. The overloads all lead to execute(ProcessBuilder, Charset): the command and
 * list form calls the list form, which calls the varargs form, which builds the ProcessBuilder.
 * Standard output and standard error are each handed to their own BsReaderThreadCash with
 * System.out or System.err. After the program and both readers finish, the lines they collected
 * are merged into out and err.
 */
package jp.co.talrilia.base.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * 外部プログラムを短時間処理として実行するExecutor。
 * <pre>
 * ・短時間処理を前提とする。
 * ・プログラムの標準入出力／エラーの文字コードは指定した文字コードになる。
 * ・ProcessBuilderの実行結果を得ることができる。
 * </pre>
 *
 */
public class BsProcessExecutor extends BsLoggableObject {
	/**
	 * ProcessBuilderを実行する。
	 * <pre>
	 * ・短時間処理を前提とする。
	 * ・プログラムの標準入出力／エラーの文字コードは指定した文字コードになる。
	 * </pre>
	 * @param processBuilder
	 * @param charset プログラムの標準入出力／エラーの文字コード
	 * @return
	 * @throws Exception
	 */
	public BsProcessResult execute(ProcessBuilder processBuilder, Charset charset) throws Exception {
		BsProcessResult processResult = new BsProcessResult();

		// The start time is taken before the program launches, and the end time after the joins
		// and destroy, so the elapsed time includes launch and reader wind-down.
		processResult.startNanos = System.nanoTime();

		Process process = processBuilder.start();

		/**
		 * 外部プログラムの標準出力をJavaの標準出力に流すスレッド
		 */
		BufferedReader bfInput = new BufferedReader(new InputStreamReader(process.getInputStream(), charset));
		BsReaderThreadCash inputReaderThread = new BsReaderThreadCash(bfInput, System.out);

		// Both readers start before waitFor, so both pipes are drained while the program runs and
		// a full pipe cannot block it.
		inputReaderThread.start();

		/**
		 * 外部プログラムが出力したエラーをJavaのエラーに流すスレッド
		 */
		BufferedReader bfError = new BufferedReader(new InputStreamReader(process.getErrorStream(), charset));
		BsReaderThreadCash errorReaderThread = new BsReaderThreadCash(bfError, System.err);

		errorReaderThread.start();

		// Closing the program's standard input lets it see end of input instead of waiting for
		// data that never comes.
		process.getOutputStream().close();

		// 終了待ち
		process.waitFor();

		// The joins make sure each lineList is complete before it is read below.
		inputReaderThread.join();
		errorReaderThread.join();

		process.destroy();

		processResult.endNanos = System.nanoTime();

		processResult.elapsNanos = (processResult.endNanos - processResult.startNanos);
		// The division truncates, so 2,999,999 ns becomes 2 ms.
		processResult.elapsMillis = processResult.elapsNanos / 1000 / 1000;

		processResult.exitValue = process.exitValue();

		// out and err stay null when the program wrote no lines to that stream.
		if (!BsCollectionUtil.isEmpty(inputReaderThread.lineList)) {
			processResult.out = BsStringUtil.marge(inputReaderThread.lineList);
		}

		if (!BsCollectionUtil.isEmpty(errorReaderThread.lineList)) {
			processResult.err = BsStringUtil.marge(errorReaderThread.lineList);
		}

		return processResult;
	}

	/**
	 * 引数で指定したコマンドを実行する。
	 *
	 * @param charset プログラムの標準入出力／エラーの文字コード
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public BsProcessResult execute(Charset charset, String... args) throws Exception {
		ProcessBuilder processBuilder = new ProcessBuilder(args);

		return this.execute(processBuilder, charset);
	}

	/**
	 * 引数リストで指定したコマンドを実行する。
	 *
	 * @param argList
	 * @param charset プログラムの標準入出力／エラーの文字コード
	 * @return
	 * @throws Exception
	 */
	public BsProcessResult execute(List<String> argList, Charset charset) throws Exception {
		String[] args = argList.toArray(new String[0]);

		return this.execute(charset, args);
	}

	/**
	 * コマンドを引数リストの先頭に追加して実行する。
	 *
	 * @param command
	 * @param argList
	 * @param charset プログラムの標準入出力／エラーの文字コード
	 * @return 結果
	 * @throws Exception
	 */
	public BsProcessResult execute(String command, List<String> argList, Charset charset) throws Exception {
		// The command is inserted into the caller's own list, so the list must be mutable, and
		// reusing it adds the command once more on each call.
		argList.add(0, command);
		return this.execute(argList, charset);
	}

	public static class BsProcessResult {
		/**
		 * プロセス
		 */
		public Process process;
		/**
		 * プロセスの終了コード
		 */
		public int exitValue;
		/**
		 * 開始時刻。ナノ秒。
		 */
		public long startNanos;
		/**
		 * 終了時刻。ナノ秒。
		 */
		public long endNanos;
		/**
		 * 経過時間。ナノ秒。
		 */
		public long elapsNanos;
		/**
		 * 経過時間。ミリ秒。
		 */
		public long elapsMillis;
		/**
		 * 標準出力
		 */
		public String out;
		/**
		 * 異常出力
		 */
		public String err;
	}
}
