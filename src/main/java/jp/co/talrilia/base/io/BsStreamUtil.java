package jp.co.talrilia.base.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.event.BsProgressEvent;
import jp.co.talrilia.base.log.BsLogUtil;

/**
 * Static helpers for copying, reading, comparing and closing streams; the class cannot be
 * instantiated.
 */
public final class BsStreamUtil {
	/** 読み込みバッファサイズのデフォルト値 */
	public static int bufferSizeDefault = 1024;

	private BsStreamUtil() {
	}

	/**
	 * ストリームの転送
	 *
	 * @param is
	 *                            入力ストリーム
	 * @param os
	 *                            出力ストリーム
	 * @param checkAavailable
	 * @param bufSize
	 * @param streamFilter
	 *
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static long transmit(InputStream is, OutputStream os, boolean checkAavailable, int bufSize, BsStreamFilter streamFilter) throws Exception {
		int available = 0;
		if (checkAavailable) {
			// When checking availability, a stream that reports nothing ready is treated as empty
			// and nothing is copied or flushed.
			if (is.available() <= 0) {
				return 0;
			}
			// The byte count ready at the start becomes the copy limit, so data arriving later is
			// not read in this call.
			available = is.available();
		}
		// A zero or negative size falls back to 4096 bytes.
		if (bufSize <= 0) {
			bufSize = 1024 * 4;
		}
		byte[] byteBuf = new byte[bufSize];
		int cnt = 0;
		long totalCnt = 0;
		try {
			// A read of 0 bytes does not end the loop; only a negative result (end of stream)
			// does.
			while((cnt = is.read(byteBuf, 0, byteBuf.length)) >= 0) {
				totalCnt += cnt;
				if (streamFilter != null) {
					for (int i = 0;i < cnt;i++) {
						// Each byte is XORed with the filter's next byte, so the filter advances
						// once per byte copied and applying the same sequence twice restores the
						// data.
						byteBuf[i] ^= streamFilter.getNextByte();
					}
				}
				os.write(byteBuf, 0, cnt);
				// Stops once at least the initially available count is copied; the last read may
				// overshoot it, e.g. 100 available with a 4096 buffer can copy up to 4096.
				if (checkAavailable && (totalCnt >= available)) {
					break;
				}
			}
			// Neither stream is closed here; the caller owns both.
			os.flush();
		} catch (Exception ex) {
			throw ex;
		}

		return totalCnt;
	}

	/**
	 * ストリームの転送
	 *
	 * @param is
	 *                            入力ストリーム
	 * @param os
	 *                            出力ストリーム
	 * @param checkAavailable
	 * @param bufSize
	 *
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static long transmit(InputStream is, OutputStream os, boolean checkAavailable, int bufSize) throws Exception {
		return transmit(is, os, checkAavailable, bufSize, null);
	}

	/**
	 * ストリームの転送
	 *
	 * @param is
	 *                            入力ストリーム
	 * @param os
	 *                            出力ストリーム
	 * @param bufSize
	 *
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static long transmit(InputStream is, OutputStream os, int bufSize) throws Exception {
		// This overload always limits the copy to the bytes available at the start.
		return transmit(is, os, true, bufSize, null);
	}

	/**
	 * Readerの転送
	 *
	 * @param reader
	 *                            入力Reader
	 * @param writer
	 *                            出力writer
	 * @param bufSize
	 * @param streamFilter
	 *
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static long transmit(Reader reader, Writer writer, int bufSize, BsStreamFilter streamFilter, BsEventHandler<BsProgressEvent> eventHandler) throws Exception {
		if (bufSize <= 0) {
			bufSize = 1024 * 4;
		}
		char[] byteBuf = new char[bufSize];
		int cnt = 0;
		long totalCnt = 0;
		try {
			while((cnt = reader.read(byteBuf, 0, byteBuf.length)) >= 0) {
				totalCnt += cnt;
				if (streamFilter != null) {
					for (int i = 0;i < cnt;i++) {
						// The filter byte is XORed into a 16-bit char, so only the low 8 bits of
						// each character change.
						byteBuf[i] ^= streamFilter.getNextByte();
					}
				}
				writer.write(byteBuf, 0, cnt);
				if (eventHandler != null) {
					// One progress event per read with max -1, meaning the total is unknown; value
					// is the character count so far.
					BsProgressEvent updateEvent = new BsProgressEvent(reader);
					updateEvent.max = -1;
					updateEvent.value = totalCnt;
					eventHandler.handle(updateEvent);
				}
			}
			writer.flush();
		} catch (Exception ex) {
			throw ex;
		}
		return totalCnt;
	}

	/**
	 * Readerの転送
	 *
	 * @param reader
	 *                            入力Reader
	 * @param writer
	 *                            出力writer
	 * @param bufSize
	 *
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static long transmit(Reader reader, Writer writer, int bufSize) throws Exception {
		return transmit(reader, writer, bufSize, null, null);
	}

	/**
	 * ストリームの読み込み
	 *
	 * @param is
	 *                            入力ストリーム
	 * @param bufferSize
	 * @param checkAavailable
	 *
	 * @return 読み込んだストリーム
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static byte[] read(InputStream is, int bufferSize, boolean checkAavailable) throws Exception {
		if (checkAavailable) {
			if (is.available() <= 0) {
				// Returns null rather than an empty array when nothing is available, so callers
				// must check for null.
				return null;
			}
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// ストリームからストリームへの転送
		BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();
		// The buffer size and copy behaviour come from the transmitter, not from transmit() above.
		streamTransmitter.setBufferSize(bufferSize);
		streamTransmitter.transmit(is, baos);
		return baos.toByteArray();
	}

	/**
	 * ストリームの読み込み
	 *
	 * @param is
	 *                            入力ストリーム
	 * @param bufferSize
	 *
	 * @return 読み込んだストリーム
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static byte[] read(InputStream is, int bufferSize) throws Exception {
		return read(is, bufferSize, true);
	}

	/**
	 * ストリームの読み込み
	 *
	 * @param is
	 *                            入力ストリーム
	 * @param checkAavailable
	 *
	 * @return 読み込んだストリーム
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static byte[] read(InputStream is, boolean checkAavailable) throws Exception {
		return read(is, bufferSizeDefault, checkAavailable);
	}

	/**
	 * ストリームの読み込み
	 *
	 * @param is
	 *                            入力ストリーム
	 * @return 読み込んだストリーム
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static byte[] read(InputStream is) throws Exception {
		return read(is, bufferSizeDefault, true);
	}

	/**
	 * ストリームの読み込み(※ストリーム読み込み後、閉じる)
	 *
	 * @param is
	 *                            入力ストリーム
	 * @return 読み込んだストリーム
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static byte[] readWithClose(InputStream is) throws Exception {
		byte[] bytes = null;
		try {
			bytes = read(is);
		} catch (Exception ex) {
			throw ex;
		} finally {
			// Closed even when reading throws.
			is.close();
		}
		return bytes;
	}

	/**
	 * ストリームの読み込み
	 *
	 * @param is
	 *                            入力ストリーム
	 * @param bytes
	 *                            出力バイト配列
	 * @return 読み込んだバイト数
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static int read(InputStream is, byte[] bytes) throws Exception {
		int readCnt = 0;
		int offset = 0;
		try {
			// Fills the array until it is full or the stream ends; a short result means end of
			// stream. An empty array returns 0 at once.
			while((readCnt = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += readCnt;
				if (offset >= bytes.length) {
					break;
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return offset;
	}

	/**
	 * ByteArrayOutputStreamに変換
	 *
	 * @param is
	 *                            入力ストリーム
	 * @param bufferSize
	 *
	 * @return ByteArrayOutputStream
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static ByteArrayOutputStream toBaos(InputStream is, int bufferSize) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// ストリームからストリームへの転送
		BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();
		streamTransmitter.setBufferSize(bufferSize);
		streamTransmitter.transmit(is, baos);
		// Closes the input only after a successful copy; on an exception it stays open.
		is.close();
		return baos;
	}

	/**
	 * ByteArrayOutputStreamに変換
	 *
	 * @param is
	 *                            入力ストリーム
	 *
	 * @return ByteArrayOutputStream
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static ByteArrayOutputStream toBaos(InputStream is) throws Exception {
		return toBaos(is, bufferSizeDefault);
	}

	/**
	 * ストリームからデータをスキップ
	 *
	 * @param is
	 *                            入力ストリーム
	 * @param skipSize
	 *                            スキップサイズ
	 * @throws Exception
	 *             Exceptionが発生した場合
	 */
	public static void skip(InputStream is, long skipSize) throws Exception {
		long readCnt = 0;
		while (true) {
			// skip() may skip fewer bytes than asked, so this loops until the total matches; when
			// skip returns 0, one byte is read to detect end of stream, which ends the loop.
			long skipped = is.skip(skipSize - readCnt);
			if (skipped <= 0 && readCnt < skipSize) {
				if (is.read() < 0) {
					break;
				}
				skipped = 1;
			}
			readCnt += skipped;
			if (readCnt == skipSize) {
				break;
			} else if (readCnt > skipSize) {
				throw new Exception("skip:" + "readCnt=" + readCnt + "skipSize=" + skipSize);
			}
		}
	}

	/**
	 * @param is
	 * @param checkAavailable
	 * @param charset
	 * @return
	 * @throws Exception
	 */
	public static String readAsString(InputStream is, boolean checkAavailable, Charset charset) throws Exception {
		String resStr = null;
		try {
			// With availability checking, an empty stream gives null bytes, which read as an empty
			// string; the stream is closed either way.
			byte[] bytes = read(is, checkAavailable);
			if (bytes == null) {
				bytes = new byte[0];
			}
			if (charset != null) {
				resStr = new String(bytes, charset);
			} else {
				// With no charset, the platform default charset is used.
				resStr = new String(bytes);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			is.close();
		}
		return resStr;
	}

	/**
	 * @param is
	 * @param checkAavailable
	 * @param charsetName
	 * @return
	 * @throws Exception
	 */
	public static String readAsString(InputStream is, boolean checkAavailable, String charsetName) throws Exception {
		Charset charset = null;
		if (charsetName != null) {
			// Unknown or illegal names throw from Charset.forName before the stream is read or
			// closed.
			charset = Charset.forName(charsetName);
		}
		return readAsString(is, checkAavailable, charset);
	}

	/**
	 * @param is
	 * @param charset
	 * @return
	 * @throws Exception
	 */
	public static String readAsString(InputStream is, Charset charset) throws Exception {
		return readAsString(is, true, charset);
	}

	/**
	 * @param is
	 * @param charsetName
	 * @return
	 * @throws Exception
	 */
	public static String readAsString(InputStream is, String charsetName) throws Exception {
		return readAsString(is, true, charsetName);
	}

	/**
	 * ストリームの比較
	 *
	 * @param is1
	 *            入力ストリーム1
	 * @param is2
	 *            入力ストリーム2
	 * @return 差分のあるバイト位置(一致の場合、-1（負数）を返す)
	 * @throws Exception
	 */
	public static long compare(InputStream is1, InputStream is2) throws Exception {
		// Compares one byte at a time; returns the first differing offset, or -1 when equal.
		int cnt1 = 0;
		int cnt2 = 0;
		int totalCnt = 0;
		long pos = -1;

		byte[] buf1 = new byte[1];
		byte[] buf2 = new byte[1];
		try {
			while ((cnt1 = is1.read(buf1, 0, buf1.length)) >= 0) {
				cnt2 = is2.read(buf2, 0, buf2.length);
				// If either stream ends before the other, that offset is reported.
				if (cnt2 < 0) {
					pos = totalCnt;
					break;
				}
				if (buf1[0] != buf2[0]) {
					pos = totalCnt;
					break;
				}
				totalCnt += cnt1;
			}
			if (cnt1 < 0 && is2.read(buf2, 0, buf2.length) >= 0) {
				pos = totalCnt;
			}
		} catch (Exception ex) {
			throw ex;
		}

		return pos;
	}

	/**
	 * ストリームを閉じる
	 *
	 * @param obj
	 */
	public static boolean close(Object obj) {
		// Accepts any object; null and non-Closeable values return false without logging.
		boolean success = false;
		if (obj != null) {
			if (obj instanceof Closeable) {
				Closeable closeable = (Closeable) obj;
				try {
					closeable.close();
					success = true;
				} catch (Exception ex) {
					// Close failures are logged through the default logger, not rethrown.
					BsLogUtil.error(ex);
				}
			}
		}
		return success;
	}
}
