/*
 * Splits SQL text into statements and comments with a character state machine. parse reads the
 * whole reader into memory, then walks it once, switching Mode on quotes and comment markers.
 * Statement text builds up until a ';' outside quotes, and comment text builds up until its end
 * marker; each goes to a flush helper, which calls the abstract visit method. A comment inside a
 * statement is therefore reported before that statement.
 */
package jp.co.talrilia.sql;

import java.io.Reader;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * SQLスクリプトを文とコメントに分けて、出現順に visitStatement / visitComment を呼ぶクラス。<br>
 * 文は引用符(' と ")の外にある ';' で区切る。区切りの ';' と前後の空白は文に含めず、空の文は通知しない。
 * コメントは "--" から行末までと、ブロックコメント(スラッシュ+アスタリスクから、アスタリスク+スラッシュまで)で、
 * 記号を除いて前後の空白を削った本文を通知する。
 * コメントは文から除き、その位置には空白を置く。
 */
public abstract class SqlStatementVisitor extends BsLoggableObject {

	private enum Mode {
		statement, singleQuote, doubleQuote, lineComment, blockComment,
	}

	/**
	 * 文を通知する。
	 * @param statement 文(末尾の ';' なし)
	 * @throws Exception
	 */
	protected abstract void visitStatement(String statement) throws Exception;

	/**
	 * コメントを通知する。
	 * @param comment コメントの本文
	 * @throws Exception
	 */
	protected abstract void visitComment(String comment) throws Exception;

	/**
	 * 読み込んだSQLを解析する。readerは閉じない。
	 * @param reader SQL
	 * @throws Exception
	 */
	public void parse(Reader reader) throws Exception {
		StringBuilder src = new StringBuilder();
		char[] buf = new char[4096];
		int len;
		while ((len = reader.read(buf)) >= 0) {
			src.append(buf, 0, len);
		}

		StringBuilder statement = new StringBuilder();
		StringBuilder comment = new StringBuilder();
		Mode mode = Mode.statement;
		for (int i = 0; i < src.length(); i++) {
			char aChar = src.charAt(i);
			// 0 past the end never matches '-', '*' or '/', so a marker cut off by the end of
			// input is not taken as one.
			char next = (i + 1 < src.length()) ? src.charAt(i + 1) : 0;
			switch (mode) {
			case statement:
				if (aChar == ';') {
					flushStatement(statement);
				} else if (aChar == '-' && next == '-') {
					mode = Mode.lineComment;
					// Skips the second '-': "a--x\nb" gives comment "x" and statement "a\nb".
					i++;
				} else if (aChar == '/' && next == '*') {
					mode = Mode.blockComment;
					i++;
				} else {
					if (aChar == '\'') {
						mode = Mode.singleQuote;
					} else if (aChar == '"') {
						mode = Mode.doubleQuote;
					}
					statement.append(aChar);
				}
				break;
			case singleQuote:
				// 二重にした '' は一度抜けてすぐ入り直すので、そのまま扱える
				statement.append(aChar);
				if (aChar == '\'') {
					mode = Mode.statement;
				}
				break;
			case doubleQuote:
				statement.append(aChar);
				if (aChar == '"') {
					mode = Mode.statement;
				}
				break;
			case lineComment:
				if (aChar == '\n' || aChar == '\r') {
					flushComment(comment);
					// The newline stays in the statement so the lines around the comment do not
					// run together.
					statement.append(aChar);
					mode = Mode.statement;
				} else {
					comment.append(aChar);
				}
				break;
			case blockComment:
				if (aChar == '*' && next == '/') {
					flushComment(comment);
					statement.append(' ');
					mode = Mode.statement;
					i++;
				} else {
					comment.append(aChar);
				}
				break;
			}
		}
		// An unclosed comment at end of input is still reported.
		if (mode == Mode.lineComment || mode == Mode.blockComment) {
			flushComment(comment);
		}
		// Reports the last statement even without a trailing ';'.
		flushStatement(statement);
	}

	private void flushStatement(StringBuilder statement) throws Exception {
		String str = statement.toString().trim();
		statement.setLength(0);
		// Blank statements, as from ";;", are dropped.
		if (!str.isEmpty()) {
			visitStatement(str);
		}
	}

	private void flushComment(StringBuilder comment) throws Exception {
		String str = comment.toString().trim();
		comment.setLength(0);
		// Unlike statements, empty comments are reported, so a bare "--" gives an empty string.
		visitComment(str);
	}
}
