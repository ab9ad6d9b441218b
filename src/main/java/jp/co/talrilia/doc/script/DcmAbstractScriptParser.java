/*
 * Reads a script one character at a time from a Reader and reports the pieces to a subclass
 * through scriptParserEvent. A script is a class name, then '{', then a body of `name=value;`
 * assignments and methods `name{...}`. Each method holds commands `name(args)` and assignments,
 * and the body ends at '}'. The current mode decides how each character is handled, and one shared
 * buffer gathers text; it is emptied when the next character after a mode switch is read.
 * Assignments at both levels share the VALUE mode, with eventId and retId recording which event to
 * fire and which mode to return to. End of input fires EV_CLASS_END, and characters a mode does
 * not allow throw Exception.
 */
package jp.co.talrilia.doc.script;

import java.io.Reader;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * スクリプトパーサ
 * 
 * 
 */
public abstract class DcmAbstractScriptParser {

	// ステートメントモード : START
	public static final int INIT = -1;
	/**
	 * The mode values only need to be distinct; startParse switches on them and compares the
	 * current mode with the previous one to notice a switch.
	 */
	public static final int CLASS_NAME = 101;
	public static final int CLASS_INTERNAL = 102;
	public static final int CLASS_VARIABLE_VALUE = 103;
	// ステートメントモード : END

	// ステートメントモード : START
	public static final int METHOD_INTERNAL = 201;
	public static final int METHOD_VARIABLE_VALUE = 202;
	public static final int COMMAND_ARGUMENT = 203;
	// ステートメントモード : END

	// 値モード : START
	public static final int VALUE = 301;
	// 値モード : END

	// イベント : START
	public static final int EV_CLASS_NAME = 0x0B;
	/**
	 * These are the type values passed to scriptParserEvent; a subclass tells events apart by
	 * them, so each must stay distinct.
	 */
	public static final int EV_CLASS_END = 0x0C;
	public static final int EV_CLASS_VARIABLE_NAME = 0x15;
	public static final int EV_CLASS_VARIABLE_VALUE = 0x16;

	public static final int EV_METHOD_NAME = 0x1F;
	public static final int EV_METHOD_END = 0x20;
	public static final int EV_COMMNAD_NAME = 0x29;
	public static final int EV_COMMNAD_PARAMETER = 0x2A;
	public static final int EV_METHOD_VARIABLE_NAME = 0x33;
	public static final int EV_METHOD_VARIABLE_VALUE = 0x34;

	// イベント : END

	public void startParse(Reader br) throws Exception {
		// The same builder is handed to every event and later emptied in place, so a subclass must
		// copy its text if it needs it after the callback returns.
		StringBuilder stringBuf = new StringBuilder(256);
		char[] xchars = new char[1];
		char preChar = 0x00;
		char curChar = 0x00;
		int readCount = 0;
		// The previous mode starts as INIT, so the first character counts as a mode switch and
		// starts with empty state.
		int paresMode = CLASS_NAME;
		int prePaserMode = INIT;
		boolean isString = false;

		boolean isEscape = false;

		boolean isEvented = false;

		boolean isSecondDelimiter = false;
		// eventId and retId are set just before entering VALUE. An '=' in the class body, for
		// example, stores EV_CLASS_VARIABLE_VALUE and CLASS_INTERNAL.
		int eventId = INIT;
		int retId = INIT;

		while (true) {
			readCount++;
			// At end of input EV_CLASS_END fires with whatever the buffer holds, with no check
			// that the class was closed. Input "abc" gives EV_CLASS_END with "abc" and no
			// EV_CLASS_NAME.
			if (br.read(xchars, 0, 1) < 0) {
				scriptParserEvent(DcmAbstractScriptParser.EV_CLASS_END, stringBuf);
				break;
			}
			curChar = xchars[0];

			// The reset runs on the first character after a switch, not at the switch itself, so
			// the event fired by the switching character still sees the whole text.
			if (paresMode != prePaserMode) {
				isEvented = false;
				isSecondDelimiter = false;
				stringBuf.delete(0, stringBuf.length());
				prePaserMode = paresMode;
			}

			switch (paresMode) {

			// クラス名状態 ------------------------------------------------------
			case CLASS_NAME:
				// クラス名文字以外読み取り終了
				switch (curChar) {
				// Letters, digits, '-' and any other unlisted character fall to the default branch
				// and become part of the class name.
				case '!':
				case '\"':
				case '#':
				case '$':
				case '%':
				case '&':
				case '\'':
				case '(':
				case ')':
				case '*':
				case '+':
				case ',':
				case '.':
				case '/':
				case ':':
				case ';':
				case '<':
				case '=':
				case '>':
				case '?':
				case '@':
				case '[':
				case '\\':
				case ']':
				case '^':
				case '_':
				case '`':
				case '|':
				case '}':
				case '~':
					// very bad error: syntax error
					throw new Exception("syntax erroe:1002 char=" + curChar);
				// Input "doc{" fires EV_CLASS_NAME with "doc" and moves to the class body.
				case '{':
					if (!isEvented) {
						scriptParserEvent(DcmAbstractScriptParser.EV_CLASS_NAME, stringBuf);
					}
					paresMode = CLASS_INTERNAL;
					break;

				// クラス変数名有り状態
				case ' ':
				case '\t':
				case '\r':
				case '\n':
					// Whitespace is never added to the buffer, so "do c{" still yields the name
					// "doc".
					if (isSecondDelimiter & isEvented) {
						scriptParserEvent(DcmAbstractScriptParser.EV_CLASS_NAME, stringBuf);
						isEvented = true;
					}
					break;

				default:
					stringBuf.append(curChar);
					isSecondDelimiter = true;
					break;

				}
				break;

			// クラスのオブジェクト部の状態 ------------------------------------------
			case CLASS_INTERNAL:
				switch (curChar) {
				// クラス変数名文字以外読み取り終了
				case '!':
				case '\"':
				case '#':
				case '$':
				case '%':
				case '&':
				case '\'':
				case '(':
				case ')':
				case '*':
				case '+':
				case ',':
				case '-':
				case '.':
				case '/':
				case ':':
				case '<':
				case '>':
				case '?':
				case '@':
				case '[':
				case '\\':
				case ']':
				case '^':
				case '`':
				case '|':
				case '~':
					// very bad error: syntax error
					throw new Exception("syntax erroe:1004 char=" + curChar);
				// クラス終了。以降は読み飛ばす
				case '}':
					// After the closing brace the mode is INIT, which has no handling, so every
					// later character is ignored until end of input.
					paresMode = INIT;
					break;
				// The text gathered so far is the variable name. VALUE then reads up to ';' and
				// returns to the class body.
				case '=':
					if (!isEvented) {
						scriptParserEvent(DcmAbstractScriptParser.EV_CLASS_VARIABLE_NAME, stringBuf);
					}
					eventId = DcmAbstractScriptParser.EV_CLASS_VARIABLE_VALUE;
					retId = CLASS_INTERNAL;
					// 自身へのステートメントモード変更
					paresMode = DcmAbstractScriptParser.VALUE;
					break;

				// クラス変数名有り状態
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ';':
					if (isSecondDelimiter & isEvented) {
						// 次のメソッド(ステートメント、コマンドに相当)の始まりと解釈
						scriptParserEvent(DcmAbstractScriptParser.EV_METHOD_NAME, stringBuf);
						isEvented = true;
					}
					break;

				// A brace after a word opens a method: "m{" fires EV_METHOD_NAME with "m".
				case '{':
					// 次のメソッド(ステートメント、コマンドに相当)の始まりと解釈
					if (!isEvented) {
						scriptParserEvent(DcmAbstractScriptParser.EV_METHOD_NAME, stringBuf);
					}
					paresMode = DcmAbstractScriptParser.METHOD_INTERNAL;
					break;

				// クラス変数値
				default:
					stringBuf.append(curChar);
					isSecondDelimiter = true;
					break;
				}
				break;

			// メソッド名タイプの状態 ------------------------------------------
			case METHOD_INTERNAL:
				switch (curChar) {
				// メソッドのコマンドの区切り文字の解釈
				case ' ':
				case '\t':
				case '\r':
				case '\n':
				case ';':
					if (isSecondDelimiter & isEvented) {
						// 次のメソッド(ステートメント、コマンドに相当)の始まりと解釈
						scriptParserEvent(DcmAbstractScriptParser.EV_COMMNAD_NAME, stringBuf);
						isEvented = true;
					}
					break;

				// メソッド終了。クラスに継続
				case '}':
					// EV_METHOD_END receives any text gathered since the last event. The class
					// body resumes, so more variables or methods may follow.
					scriptParserEvent(DcmAbstractScriptParser.EV_METHOD_END, stringBuf);
					paresMode = CLASS_INTERNAL;
					break;

				// クラス変数名文字以外読み取り終了
				case '!':
				case '\"':
				case '#':
				case '$':
				case '%':
				case '&':
				case '\'':
				case ')':
				case '*':
				case '+':
				case ',':
				case '-':
				case '.':
				case '/':
				case ':':
				case '<':
				case '>':
				case '?':
				case '@':
				case '[':
				case '\\':
				case ']':
				case '^':
				case '_':
				case '`':
				// '{' is rejected here, so a method cannot contain another brace block.
				case '{':
				case '|':
				case '~':
					// very bad error: syntax error
					throw new Exception("syntax erroe:1005 char=" + curChar);
				// "r(" fires EV_COMMNAD_NAME with "r". The argument text is then gathered raw.
				case '(':
					if (!isEvented) {
						scriptParserEvent(DcmAbstractScriptParser.EV_COMMNAD_NAME, stringBuf);
					}
					// パラメタ部（値は記述されている想定）として読み飛ばし。
					paresMode = DcmAbstractScriptParser.COMMAND_ARGUMENT;
					break;

				// クラス変数代入によるクラス変数値待ちの状態
				case '=':
					// A method-level assignment returns to METHOD_INTERNAL after its ';'.
					if (!isEvented) {
						scriptParserEvent(DcmAbstractScriptParser.EV_METHOD_VARIABLE_NAME, stringBuf);
					}
					eventId = DcmAbstractScriptParser.EV_METHOD_VARIABLE_VALUE;
					retId = METHOD_INTERNAL;
					// 自身へのステートメントモード変更
					paresMode = DcmAbstractScriptParser.VALUE;
					break;

				// クラス変数値
				default:
					stringBuf.append(curChar);
					isSecondDelimiter = true;
					break;
				}
				break;

			// コマンドのパラメタ部の状態 ------------------------------------------
			case COMMAND_ARGUMENT:

				// 文字列内の場合
				if (isString) {
					if (isEscape) {
						// 次のcを追加し、エスケープモード終了
						switch (curChar) {
						// After a backslash the next character is accepted only if it is a
						// backslash, a quote, or passes BsStringUtil.isEscapeSequenceStr;
						// otherwise parsing fails.
						case '\\':
						case '\"':
							stringBuf.append(curChar);
							isEscape = false;
							break;

						default:
							if (BsStringUtil.isEscapeSequenceStr(curChar)) {
								stringBuf.append(curChar);
								isEscape = false;
							} else {
								// very bad error: syntax error
								throw new Exception("syntax erroe:COMMAND_ARGUMENT char=" + curChar);
							}
							break;
						}
						break;
						// エスケープのモード開始
					} else {
						switch (curChar) {
						case '\\':
							// The backslash stays in the buffer beside the next character, so
							// escapes reach the subclass undecoded.
							isEscape = true;
							stringBuf.append(curChar);
							break;

						case '\"':
							isString = false;
							stringBuf.append(curChar);
							break;

						default:
							stringBuf.append(curChar);
							break;
						}
						break;
					}
					// 文字列解析終了
				} else {
					switch (curChar) {
					// パラメタ終了。メソッドに継続
					case ')':
						scriptParserEvent(DcmAbstractScriptParser.EV_COMMNAD_PARAMETER, stringBuf);
						paresMode = DcmAbstractScriptParser.METHOD_INTERNAL;
						break;

					// 文字列の始まりと終わり
					case '\"':
						isString = true;
						stringBuf.append(curChar);
						break;

					default:
						stringBuf.append(curChar);
						break;
					}
					break;
				}

			// 値付加モード --------------------------------------------------------
			case DcmAbstractScriptParser.VALUE:
				// 文字列内の場合
				if (isString) {
					if (isEscape) {
						// 次のcを追加し、エスケープモード終了
						switch (curChar) {
						case '\\':
						case '\"':
							stringBuf.append(curChar);
							isEscape = false;
							break;

						default:
							if (BsStringUtil.isEscapeSequenceStr(curChar)) {
								stringBuf.append(curChar);
								isEscape = false;
							} else {
								// very bad error: syntax error
								throw new Exception("syntax erroe:VARIABLE_VALUE char=" + curChar);
							}
							break;
						}
						break;
						// エスケープのモード開始
					} else {
						switch (curChar) {
						case '\\':
							isEscape = true;
							stringBuf.append(curChar);
							break;

						// 文字列の始まりと終わり
						case '\"':
							isString = false;
							break;

						default:
							stringBuf.append(curChar);
							break;
						}
						break;
					}
					// 文字列の始まり
				} else {
					switch (curChar) {
					case '\"':
						isString = true;
						break;

					// 空白は読み飛ばす
					case ' ':
						break;

					// Only a ';' outside a string ends a value: it fires the stored event and
					// returns to the stored mode. A '}' reached first throws.
					case ';':
						scriptParserEvent(eventId, stringBuf);
						paresMode = retId;
						break;

					// クラス終了
					case '}':
						// エラー
						throw new Exception("syntax erroe: ';' がありません。");
					// Outside strings, characters that BsStringUtil.isEscapeSequenceChar accepts
					// are dropped from the value.
					default:
						if (BsStringUtil.isEscapeSequenceChar(curChar)) {
							// エスケープ文字は無視する。
						} else {
							stringBuf.append(curChar);
						}
						break;

					}
					break;
				}

			// Neither case does anything, so characters read in these modes are discarded.
			case INIT:
			case CLASS_VARIABLE_VALUE:
			}
			preChar = curChar;
		}
	}

	/**
	 * The parser calls this for each event while startParse runs. Any exception thrown here ends
	 * parsing and leaves startParse.
	 */
	protected abstract void scriptParserEvent(int type, StringBuilder stringBuf) throws Exception;

}
