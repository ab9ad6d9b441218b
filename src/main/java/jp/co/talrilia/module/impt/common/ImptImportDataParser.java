/*
 * Reads an import source in one of three layouts and reports each record as a list of strings
 * through newRow. doParse buffers the stream, takes the charset from the definition or detects it,
 * and skips a UTF-8 BOM. It then picks a loop by datasourceType: fixed-length byte records, quoted
 * CSV, or plain lines taken as one value each. The loops read one unit at a time, honour isStop
 * before each read, and share rowCount, mode and page. The stream is closed when parsing ends,
 * whether it succeeds or fails.
 */
package jp.co.talrilia.module.impt.common;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.charset.BsUtf8Util;
import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCharacterCodingException;
import jp.co.talrilia.base.util.BsEncoder;
import jp.co.talrilia.module.impt.model.ImptImportDefine;

public class ImptImportDataParser extends ImptAbstractRecordParser {

	protected ImptImportDefine importDefine;

	// ========================================
	//                                                        Member
	// ========================================
	protected Charset charset;
	protected BsEncoder encoder;
	protected InputStream is;
	protected byte[] bufBytes;
	protected BsInteger offSet = new BsInteger();
	protected Reader reader;

	// ========================================
	//                                                         Field
	// ========================================
	// ----------------------------------------
	//                                               Common
	// ----------------------------------------
	protected String[] delimiters = new String[] { BsStringUtil.COMMA_STR };

	/**
	 * These are the modes of the CSV state machine: VALUE is outside quotes, STRING is inside a
	 * quoted field.
	 */
	protected final int VALUE = 11;
	protected final int STRING = 21;

	// ----------------------------------------
	//                                            CSV File
	// ----------------------------------------
	protected int mode;
	protected int rowCount;
	/**
	 * Every row is reported on page 1; nothing in this class changes it.
	 */
	protected int page = 1;

	// ========================================
	//                                                            Parse
	// ========================================
	public void doParse(ImptImportDefine importDefine, InputStream inputStream) throws Exception {
		try {
			doParse_L2(importDefine, inputStream);
		} catch (Exception e) {
			throw e;
		} finally {
			// The stream is closed here even when parsing throws, so callers must not close or
			// reuse it.
			inputStream.close();
		}
	}

	protected void doParse_L2(ImptImportDefine importDefine, InputStream inputStream) throws Exception {
		this.importDefine = importDefine;

		// Wrapping makes mark and reset available for charset detection; a stream that is already
		// a BufferedInputStream is used as it is.
		if (BufferedInputStream.class.isAssignableFrom(inputStream.getClass())) {
			this.is = inputStream;
		} else {
			this.is = new BufferedInputStream(inputStream);
		}

		String charsetName = importDefine.charsetName;
		if (BsStringUtil.isEmpty(charsetName)) {
			// 文字コードを自動判別する
			is.mark(BsJavaConstants.BIT_16_UNSIGNED__MAX);
			// Detection reads from the marked start; if it reads past the mark limit, the reset
			// below may fail with an IOException.
			charsetName = BsEncoder.detectEncoding(is);

			if (BsStringUtil.isEmpty(charsetName)) {
				// 判別できない場合は、システムのデフォルトのファイルエンコーディングを使う。
				String systemDefaultFileCode = BsRuntimeUtil.getFileEncoding();
				String warningMessage = "文字コードを判別できないため、システムのデフォルト " + systemDefaultFileCode + " を採用します。";
				getLogger().warning(warningMessage);
				charsetName = systemDefaultFileCode;
			}
			// Rewinds so that parsing starts with the bytes that detection consumed.
			is.reset();
		}
		this.charset = Charset.forName(charsetName);
		getLogger().info("charset=" + this.charset);
		if (BsCharsetNames.UTF_8.value.equalsIgnoreCase(this.charset.name())) {
			getLogger().warning("skip BOM");
			// The BOM is dropped before any reader is built, so it never shows up in the first
			// value.
			BsUtf8Util.skipBom(is);
		}
		encoder = new BsEncoder();
		encoder.setEncodCharset(this.charset);

		switch (importDefine.datasourceType) {
			case ImptConstants.DATASOURCE_TYPE_csv:
				// The reader uses this.charset: the given charset, or the detected one when none
				// was given.
				InputStreamReader inputStreamReader = new InputStreamReader(is, this.charset);
				this.reader = new BufferedReader(inputStreamReader);
				csvLevel1();
				break;
			case ImptConstants.DATASOURCE_TYPE_fixedLength:
				// The buffer holds exactly one record and is refilled for each one.
				this.bufBytes = new byte[importDefine.fixedLength];
				loopLevel1();
				break;
			case ImptConstants.DATASOURCE_TYPE_noFixedText:
				InputStreamReader inputStreamReader2 = new InputStreamReader(is, this.charset);
				this.reader = new BufferedReader(inputStreamReader2);
				noFixedTextLevel1();
				break;
			default:
				// Excel and null source types are rejected here, as are any other values.
				throw new Exception("Not supported datasourceType=" + importDefine.datasourceType);
		}
	}

	public void doParse(ImptImportDefine importDefine, File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		doParse(importDefine, fis);
	}

	// ========================================
	//                                                       Per Row
	// ========================================
	/**
	 * [From] doParse<br>
	 * [To] parseOneRow<br>
	 * 
	 * @throws Exception
	 */
	protected void loopLevel1() throws Exception {
		int readCnt = -1;
		int storedCnt = -1;
		int recCnt = 0;

		while (true) {
			if (isStop) {
				break;
			}
			readCnt = 0;
			storedCnt = 0;
			// 固定長の１レコード分が揃うまで読み込む
			while (true) {
				// read may return fewer bytes than asked for, so reads continue at storedCnt until
				// the record is full. For example, with fixedLength 10, reads of 6 and 4 bytes
				// form one record.
				readCnt = is.read(bufBytes, storedCnt, importDefine.fixedLength - storedCnt);
				if (readCnt >= 0) {
					storedCnt += readCnt;
					if (storedCnt != importDefine.fixedLength) {
						continue;
					}
					// １レコードを取得した場合
					recCnt++;
					this.parseOneRow(recCnt, bufBytes);
				}
				if (readCnt < 0) {
					// At end of stream parsing ends; the bytes of an incomplete last record are
					// not reported.
					return;
				}
				break;
			}
		}
	}

	protected void parseOneRow(int recCnt, byte[] bufBytes) throws Exception {
		// Every exception, whichever clause catches it, is rethrown unchanged.
		try {
			List<String> valueList = ImptImportUtil.getInstance().parseFixdText(importDefine, encoder, bufBytes);
			this.newRow(this.page, recCnt, valueList);
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (CharacterCodingException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	protected void csvLevel1() throws Exception {
		this.rowCount = 0;
		List<String> valueList = new ArrayList<String>();
		this.mode = this.VALUE;
		char[] str = new char[1];
		StringBuilder sb = new StringBuilder();
		// isPreSep is true at the start of a line, so blank lines, leading line breaks and the LF
		// of a CRLF pair produce no rows.
		boolean isPreSep = true;
		int pos = 0;
		while (true) {
			if (isStop) {
				break;
			}

			int readRes = reader.read(str, 0, 1);
			if (readRes < 0) {
				// At end of input a final line without a line break is delivered if it holds any
				// text.
				if (this.mode == this.VALUE) {
					if (!isPreSep) {
						valueList.add(BsStringUtil.toNull(sb.toString()));
						this.rowCount++;
						this.newRow(this.page, this.rowCount, valueList);
					}
				} else if (this.mode == this.STRING) {
					// in quotation
					throw new Exception("Quotation is invalid.");
				}
				break;
			}
			// pos counts the characters read, starting from 1, and appears only in the quote error
			// text.
			pos++;
			String word = new String(str);

			switch (this.mode) {
				case VALUE:
					if (this.isLineSeparator(word)) {
						// End of the line
						if (isPreSep) {
							// Ignore
							continue;
						}

						isPreSep = true;

						// Value Separator
						valueList.add(BsStringUtil.toNull(sb.toString()));
						BsStringUtil.clear(sb);

						// The first row fixes columnCount. Later shorter rows are padded with null
						// and longer ones are kept whole; for example, after a 3-column first row,
						// a,b yields [a, b, null].
						if (this.rowCount == 0) {
							this.columnCount = valueList.size();
						} else {
							int elementGap = this.columnCount - valueList.size();
							if (elementGap > 0) {
								for (int i = 0; i < elementGap; i++) {
									valueList.add(null);
								}
							}
						}
						this.rowCount++;
						newRow(this.page, this.rowCount, valueList);
						// A new list is started for each row rather than clearing the old one, so
						// the list passed to handlers is not changed afterwards.
						valueList = new ArrayList<String>();
						continue;
					}
					// Not line separator
					isPreSep = false;

					// Quotation
					if (this.isQuotation(word)) {
						// A quote may open a field only after spaces. The spaces are dropped, and
						// any other text before the quote, for example ab", raises
						// BsCharacterCodingException with the position.
						String tmpBuf = BsStringUtil.replace(sb, BsStringUtil.SPACE_STR, "");
						if (tmpBuf.length() > 0) {
							BsCharacterCodingException ex = new BsCharacterCodingException();
							ex.errorText="pos=" + pos + " '" + tmpBuf + "'";
							throw ex;
						}
						BsStringUtil.clear(sb);
						this.mode = this.STRING;
						continue;
					}
					// Delimiter
					if (this.isDelimiter(word)) {
						// Value Separator
						valueList.add(BsStringUtil.toNull(sb.toString()));
						BsStringUtil.clear(sb);
						continue;
					}

					// Other
					sb.append(word);
					break;
				case STRING:
					// Inside quotes, delimiters and line breaks are ordinary text.
					if (this.isQuotation(word)) {
						// A closing quote returns to value mode; a doubled quote inside a string
						// is an escaped quote.
						reader.mark(1);
						int nextRes = reader.read(str, 0, 1);
						if (nextRes >= 0 && this.isQuotation(new String(str))) {
							pos++;
							sb.append(word);
							continue;
						}
						reader.reset();
						this.mode = this.VALUE;
						continue;
					} else {
						// String
						sb.append(word);
					}
					break;
				default:
					break;
			}
		}

	}

	protected void noFixedTextLevel1() throws Exception {
		// Each non-empty line is delivered as a single value; trailing text without a line break
		// is delivered too.
		this.rowCount = 0;
		List<String> valueList = new ArrayList<String>();
		char[] charBuf = new char[1];
		StringBuilder sb = new StringBuilder();
		boolean isPreSep = true;
		while (true) {
			if (this.isStop) {
				break;
			}

			// Line breaks work as in csvLevel1: CR and LF each end a line and runs of them are
			// collapsed. Delimiters and quotes are plain text here.
			int readRes = this.reader.read(charBuf, 0, 1);
			if (readRes < 0) {
				if (!isPreSep) {
					this.rowCount++;
					valueList.add(BsStringUtil.toNull(sb.toString()));
					newRow(this.page, this.rowCount, valueList);
				}
				break;
			}
			String word = new String(charBuf);

			if (this.isLineSeparator(word)) {
				// End of the line
				if (isPreSep) {
					// Ignore
					continue;
				}

				isPreSep = true;
				this.rowCount++;
				valueList.add(BsStringUtil.toNull(sb.toString()));

				newRow(this.page, this.rowCount, valueList);
				BsStringUtil.clear(sb);
				valueList = new ArrayList<String>();
				continue;
			}
			// Not line separator
			isPreSep = false;

			// Other
			sb.append(word);
		}
	}

	protected boolean isLineSeparator(String word) {
		// CR and LF are tested separately; a CRLF pair ends only one row because the LF follows a
		// separator and is skipped.
		if (word.equals(BsStringUtil.CARRIAGE_RETURN_STR) || word.equals(BsStringUtil.LINE_FEED_STR)) {
			return true;
		}
		return false;
	}

	protected boolean isDelimiter(String word) {
		for (int i = 0; i < delimiters.length; i++) {
			// word holds one character here, so only one-character delimiters can match.
			if (word.equals(delimiters[i])) {
				return true;
			}
		}
		return false;
	}

	protected boolean isQuotation(String word) {
		if (BsUnicode.quotationMark.string.equals(word)) {
			return true;
		}
		return false;
	}

	// ========================================
	//                                             DelimitedTextFileParser
	// ========================================
	/**
	 * デリミタを変更します。<br>
	 * 
	 * @param delimiters デリミタの配列<br>
	 */
	public void setDelimiters(String[] delimiters) {
		// The array is stored as given, not copied, and is read for every character during CSV
		// parsing.
		this.delimiters = delimiters;
	}

	/**
	 * デリミタを１つに変更します。<br>
	 * 
	 * @param delimiter デリミタ<br>
	 */
	public void setDelimiter(String delimiter) {
		delimiters = new String[1];
		delimiters[0] = delimiter;
	}

}
