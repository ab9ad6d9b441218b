/*
 * Splits a shape parameter string into a positional list and, for the entries at INDEX_OFFSET and
 * later, a name-to-value map. parseParameter scans the characters with a small state machine that
 * respects quotes, and parseParameter2 then splits each later entry at its first '=' and drops the
 * quote marks from the value.
 */
package jp.co.talrilia.doc.script;

import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;

public class DcmScriptUtil {
	public static final int MODE_init = 1;
	public static final int MODE_paramName = 11;
	public static final int MODE_paramValue = 13;

	private DcmScriptUtil() {
	}

	/**
	 * For example, t, 10, 20, 50, 8, v="a,b") gives the list [t, 10, 20, 50, 8, v="a,b"], and the
	 * map then maps v to a,b, because the comma inside the quotes stays in the entry.
	 */
	public static void parseParameter(CharSequence parameter, List<String> paramList, Map<String, String> paramMap)
			throws Exception {
		int mode = MODE_init;
		boolean isString = false; // 文字列として扱う。カンマを文字列として切り出す。
		boolean isEscape = false; // エスケープ中。
		int pos = -1;
		char aChar = 0;
		char preChar = 0;

		StringBuilder sb = new StringBuilder();

		while (true) {
			pos++;

			if (pos >= parameter.length()) {
				break;
			} else {
				aChar = parameter.charAt(pos);
			}

			switch (mode) {

			case MODE_init:
				switch (aChar) {
				case ',':
					// A comma seen before any entry has started records an empty entry, so a,,b
					// gives a, "" and b.
					paramList.add("");
					break;
				case ' ':
					break;
				default:
					// Spaces and characters that BsStringUtil.isEscapeSequenceChar reports are
					// skipped until an entry starts.
					if (!BsStringUtil.isEscapeSequenceChar(aChar)) {
						mode = MODE_paramName;
						// パラメータ名の先頭1文字目を格納
						sb.delete(0, sb.length());
						sb.append(aChar);
						// An entry that opens with a quote starts in string mode, so the commas
						// inside it do not split it.
						isString = aChar == '"';
					}
				}
				break;

			case MODE_paramName:
				if (isString) {
					if (isEscape) {
						switch (aChar) {
						case '\\':
							// \\
							sb.append(aChar);
							isEscape = false;
							break;
						case '"':
							// \\"
							sb.append(aChar);
							isEscape = false;
							break;
						default:
							if (BsStringUtil.isEscapeSequenceStr(aChar)) {
								sb.append(aChar);
								isEscape = false;
							} else {
								// syntax error
								Exception err = new Exception("syntax erroe:COMMAND_ARGUMENT char=" + aChar);
							}
						}
					} else {
						switch (aChar) {
						case '\\':
							isEscape = true;
							// The backslash is kept, so escapes reach the map undecoded and are
							// decoded later by the consumer.
							sb.append(aChar);
							break;
						case '"':
							isString = false;
							sb.append(aChar);
							break;
						default:
							sb.append(aChar);
							break;
						}
					}
				} else {
					switch (aChar) {
					case ',':
					// Only unquoted ',' or ')' ends an entry; the scan goes on after ')', so any
					// later characters start new entries.
					case ')':
						paramList.add(sb.toString());
						mode = MODE_init;
						sb.delete(0, sb.length()); // clear buffer
						break;

					case '"':
						isString = true;
						sb.append(aChar);
						break;

					default:
						sb.append(aChar);
						break;
					}
				}
			}

			preChar = aChar;
		}

		// The last entry has no closing delimiter when the text does not end in ',' or ')', so it
		// is added here; an empty trailing entry is dropped.
		if (sb.length() > 0) {
			paramList.add(sb.toString());
		}

		// INDEX_OFFSET以降は{名前}={値}の形式なのでマップに格納する。
		for (int i = 0; i < paramList.size(); i++) {
			String param = paramList.get(i);
			if (i >= DcmScriptParser.INDEX_OFFSET) {
				parseParameter2(param, paramMap);
			}
		}
	}

	/**
	 * リストの後ろの方のフォーマット文字列は{名前}={値}という形式の文字列となっている。
	 * これをパースする。
	 */
	public static void parseParameter2(CharSequence src, Map<String, String> paramMap) throws Exception {
		// Spaces in the name are skipped, and the first '=' switches to the value, so any later
		// '=' stays in the value. For example, fn="MS" stores fn to MS, and a bare w stores w to
		// an empty value.
		int mode = MODE_paramName;
		boolean isString = false; // 文字列として扱う。カンマを文字列として切り出す。
		boolean isEscape = false; // エスケープ中。
		int pos = -1;
		char aChar = 0;
		char preChar = 0;

		StringBuilder paramNameBuf = new StringBuilder();
		StringBuilder paramValueBuf = new StringBuilder();

		while (true) {
			pos++;

			if (pos >= src.length()) {
				break;
			} else {
				aChar = src.charAt(pos);
			}

			switch (mode) {

			case MODE_paramName:
				switch (aChar) {
				case '=':
					mode = MODE_paramValue;
					break;

				case ' ':
					break;
				default:
					paramNameBuf.append(aChar);
					break;
				}
				break;

			case MODE_paramValue:
				if (isString) {
					if (isEscape) {
						switch (aChar) {
						case '\\':
							// \\
							paramValueBuf.append(aChar);
							isEscape = false;
							break;
						case '"':
							// \\"
							paramValueBuf.append(aChar);
							isEscape = false;
							break;
						default:
							if (BsStringUtil.isEscapeSequenceStr(aChar)) {
								paramValueBuf.append(aChar);
								isEscape = false;
							} else {
								// syntax error
								Exception err = new Exception(
										"syntax error position=" + pos + " char='" + aChar + "'");
							}
						}
					} else {
						switch (aChar) {
						case '\\':
							isEscape = true;
							paramValueBuf.append(aChar);
							break;
						case '"':
							// The closing quote is dropped, but escape backslashes are kept, so
							// the value stays raw for a later escapDecode.
							isString = false;
							break;
						default:
							paramValueBuf.append(aChar);
							break;
						}
					}
				} else {
					switch (aChar) {
					case '"':
						isString = true;
						break;
					default:
						paramValueBuf.append(aChar);
						break;
					}
				}
				break;

			}

			preChar = aChar;
		}

		// Entries with an empty name are not stored, and a repeated name overwrites the value
		// stored before it.
		if (paramNameBuf.length() > 0) {
			paramMap.put(paramNameBuf.toString(), paramValueBuf.toString());
		}
	}

}
