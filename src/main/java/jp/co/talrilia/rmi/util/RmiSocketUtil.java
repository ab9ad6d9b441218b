/*
 * Encodes and decodes one packet frame: a command, a payload length, then the payload bytes, all
 * in the shared big-endian byteOrder. The writers build a whole frame in memory, and
 * readSimpalePacket reads one frame back from a stream. Both sides must use the same byteOrder, or
 * commands and sizes are read wrongly.
 */
package jp.co.talrilia.rmi.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteOrder;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsByteUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsStreamTransmitter;

/**
 * RMI用ソケットユーティリティ<br/>
 */
@SuppressWarnings("resource")
public final class RmiSocketUtil {

	/** エンディアン */
	public static final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

	/** streamTransmitter */
	private static BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();

	/**
	 * Constructor
	 */
	private RmiSocketUtil() {}

	/**
	 * toByteArrayOutputStream
	 * @param command command
	 * @param dataBytes dataBytes
	 * @return ByteArrayOutputStream
	 * @throws Exception Exception
	 */
	public static ByteArrayOutputStream toByteArrayOutputStream(int command, byte[] dataBytes) throws Exception {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// The reader expects the command and the length as 4 bytes each in byteOrder.
		baos.write(BsByteUtil.toByteArray(command, byteOrder));

		if (dataBytes != null) {
			baos.write(BsByteUtil.toByteArray(dataBytes.length, byteOrder));
			baos.write(dataBytes);

		} else {
			// A null payload is sent as length 0 with no body. An empty array also gives length 0,
			// and the reader then leaves dataBytes null, so null and empty payloads look the same
			// after a round trip.
			baos.write(BsByteUtil.toByteArray(0, byteOrder));
		}

		return baos;
	}
	
	/**
	 * toByteArrayOutputStream
	 * @param simpalePacket simpalePacket
	 * @return ByteArrayOutputStream
	 * @throws Exception Exception
	 */
	public static ByteArrayOutputStream toByteArrayOutputStream(RmiSimpalePacket simpalePacket) throws Exception {
		
		return toByteArrayOutputStream(simpalePacket.command, simpalePacket.dataBytes);
	}

	/**
	 * toByteArrayOutputStream
	 * @param command command
	 * @param str str
	 * @return ByteArrayOutputStream
	 * @throws Exception Exception
	 */
	public static ByteArrayOutputStream toByteArrayOutputStream(int command, String str) throws Exception {

		byte[] dataBytes = null;
		// A null or empty string becomes a null payload, which is written as length 0.
		if (!BsStringUtil.isEmpty(str)) {
			dataBytes = str.getBytes(BsCharsetNames.UTF_8.value);
		}

		return toByteArrayOutputStream(command, dataBytes);
	}
	
	/**
	 * ソケットで送られたデータを読み込む
	 * @param is InputStream
	 * @return RmiSimpalePacket
	 * @throws Exception Exception
	 */
	public static RmiSimpalePacket readSimpalePacket(InputStream is) throws Exception {

		RmiSimpalePacket simpalePacket = new RmiSimpalePacket();
		DataInputStream dis = new DataInputStream(is);

		// コマンド
		byte[] commandBytes = new byte[4];
		// readFully blocks until all 4 bytes arrive and throws EOFException if the stream ends
		// first.
		dis.readFully(commandBytes, 0, commandBytes.length);
		simpalePacket.command = BsByteUtil.toInt(commandBytes, byteOrder);

		// データサイズ
		byte[] dataSizeBytes = new byte[4];
		dis.readFully(dataSizeBytes, 0, dataSizeBytes.length);
		int dataSize = BsByteUtil.toInt(dataSizeBytes, byteOrder);

		// A size of zero or less leaves dataBytes null. For example, the bytes 00 00 00 05 00 00
		// 00 00 give command 5 and no payload.
		if (dataSize > 0) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The body is read from the raw stream rather than from dis. This is safe because
			// DataInputStream keeps no buffer of its own, so no header bytes are skipped.
			streamTransmitter.transmit(is, baos, dataSize);

			// データ本体
			simpalePacket.dataBytes = baos.toByteArray();
		}

		return simpalePacket;
	}
}
