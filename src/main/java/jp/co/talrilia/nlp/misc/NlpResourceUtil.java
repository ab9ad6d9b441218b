/*
 * Reads packaged NLP resources. The decode methods XOR an input stream against the byte sequence
 * of a BsStreamFilter seeded with key, buffer the result in memory, and return it as a byte
 * stream, a string or a CSV table. getTableModel and createNounMap parse streams as they are,
 * without that step. createNounMap turns headerless CSV rows into a LinkedHashMap of NlpWord keyed
 * by the first column. The public static name fields are built from a base name, a dot and an
 * extension.
 */
package jp.co.talrilia.nlp.misc;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.io.BsStreamFilter;
import jp.co.talrilia.base.io.BsStreamTransmitter;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsCsvToTable;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.nlp.model.NlpWord;

/**
 * nlp用リソースユーティリティ.
 */
public class NlpResourceUtil {
	
	/**
	 * Seed for every BsStreamFilter that InneerStreamTransmitter creates. Changing it changes the
	 * byte sequence XORed into the data, so input prepared against another seed would not come out
	 * readable.
	 */
	public static String key = "abracadabra" + Long.toHexString(7441730262757709L);
	
	public static String binPath = "bin/";
	
	public static String kdic = "kdic";
	public static String kdicPath = "kdic/";
	
	public static String person_name_ja = "person_name_1";
	/**
	 * Built once at class load from person_name_ja and kdic, giving "person_name_1.kdic".
	 * Reassigning those public fields later leaves this value unchanged.
	 */
	public static String person_name_ja_kdic = person_name_ja + "." + kdic;

	public static String en_person_name = "en_person_name_1";
	public static String en_person_name_kdic = en_person_name + "." + kdic;

	public static String edat = "edat";
	public static String lastName = "last_name";
	public static String firstNameMale = "first_name_male";
	public static String firstNameFemale = "first_name_female";

	/**
	 * Fixed at class load like the kdic names, e.g. "last_name.edat". Later changes to lastName or
	 * edat are not reflected.
	 */
	public static String lastNameDat = lastName + "." + edat;
	public static String firstNameMaleDat = firstNameMale + "." + edat;
	public static String firstNameFemaleDat = firstNameFemale + "." + edat;
	
	public static String dataPath = "data/";

	/**
	 * デコード.
	 * @param is 入力ストリーム
	 * @return デコードされたストリーム
	 * @throws Exception 例外
	 */
	public static ByteArrayInputStream decode(InputStream is) throws Exception {
		// Each call gets its own transmitter and so its own BsStreamFilter. No filter state is
		// shared between calls.
		InneerStreamTransmitter streamTransmitter = new InneerStreamTransmitter();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole decoded content is collected in memory before anything is returned, so memory
		// use grows with input size.
		streamTransmitter.transmit(is, baos);
		
		// The caller's stream is closed here once the transfer completes, so it cannot be read
		// again afterwards.
		is.close();
		
		byte bytes[] = baos.toByteArray();
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * デコード.
	 * @param is 入力ストリーム
	 * @return デコードされた文字列
	 * @throws Exception 例外
	 */
	public static StringBuilder decodeAsStringBuilder(InputStream is) throws Exception {
		ByteArrayInputStream bais = decode(is);
		
		StringBuilder sb = new StringBuilder();
		// The decoded bytes are read fully and turned into text with BsConstants.charset.
		sb.append(BsStreamUtil.readAsString(bais, BsConstants.charset));
		BsLogUtil.debug("sb.length()=" + sb.length());
		return sb;
	}
	

	/**
	 * デコード.
	 * @param is 入力ストリーム
	 * @return テーブルモデル
	 * @throws Exception 例外
	 */
	public static BsTableModel decodeAsTableModel(InputStream is) throws Exception {
		ByteArrayInputStream bais = decode(is);
		
		InputStreamReader inputStreamReader = new InputStreamReader(bais, BsConstants.charset);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		// Passes 1 as in getTableModel, so the first decoded line is taken as a header.
		return BsCsvToTable.getInstance().csvToTable(inputStreamReader, 1);
	}
	
	/**
	 * テーブルモデルを取得します.
	 * 
	 * @param is
	 *            入力ストリーム
	 * @return テーブルモデル
	 * @throws Exception
	 *             例外
	 */
	public static BsTableModel getTableModel(InputStream is) throws Exception {
		InputStreamReader inputStreamReader = new InputStreamReader(is, BsConstants.charset);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		
		BsTableModel tableModel = BsCsvToTable.getInstance().csvToTable(inputStreamReader, 1); // 1:headerあり.
		return tableModel;
	}
	
	/**
	 * 名詞 Map を作成します.
	 * 
	 * @param is
	 *            入力ストリーム
	 * @param isEn
	 *            true:英語
	 * @return 名詞 Map
	 * @throws Exception
	 *             例外
	 */
	public static Map<String, NlpWord> createNounMap(InputStream is, boolean isEn) throws Exception {
		InputStreamReader inputStreamReader = new InputStreamReader(is, BsConstants.charset);
		BsTableModel tableModel = BsCsvToTable.getInstance().csvToTable(inputStreamReader, -1); // -1:headerなし
		// Closing the reader also closes is, including the FileInputStream opened by the File
		// overload.
		inputStreamReader.close();

		// LinkedHashMap keeps file row order. A later row with the same key replaces the value but
		// keeps the first row's position.
		Map<String, NlpWord> nounMap = new LinkedHashMap<>();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			NlpWord noun = new NlpWord();
			noun.key = (String) tableModel.getValueAt(i, 0);
			if (isEn) {
				// English keys are lower-cased, while text and reading keep the casing found in
				// the file.
				noun.key = noun.key.toLowerCase();
			}
			String tmpStr = (String) tableModel.getValueAt(i, 1);
			// A second column of "0" takes text and reading from columns 10 and 11 instead of 1
			// and 2. For example, a row whose columns 10 and 11 hold X and Y gives text X and
			// reading Y. Such rows must reach column 11.
			if ("0".equals(tmpStr)) {
				noun.text = (String) tableModel.getValueAt(i, 10);
				noun.reading = (String) tableModel.getValueAt(i, 11);
			} else {
				noun.text = (String) tableModel.getValueAt(i, 1);
				noun.reading = (String) tableModel.getValueAt(i, 2);
			}
			// Every noun loaded here gets score 2, which NlpUtil.score adds on top of its text and
			// reading points.
			noun.score=2;
			nounMap.put(noun.key, noun);
		}
		return nounMap;
	}
	
	/**
	 * 名詞 Map を作成します.
	 * 
	 * @param file
	 *            ファイル
	 * @param isEn
	 *            true:英語
	 * @return 名詞 Map
	 * @throws Exception
	 *             例外
	 */
	public static Map<String, NlpWord> createNounMap(File file, boolean isEn) throws Exception {
		FileInputStream is = new FileInputStream(file);
		return createNounMap(is, isEn);
	}

	/**
	 * ストリームトランスミッター.
	 */
	public static class InneerStreamTransmitter extends BsStreamTransmitter {

		/** ストリームフィルター. */
		BsStreamFilter streamFilter = new BsStreamFilter(key);

		/**
		 * コンストラクタ.
		 */
		public InneerStreamTransmitter() {
			// Sets the transfer buffer size to BsJavaConstants.BINARY_BYTE_1M.
			setBufferSize(BsJavaConstants.BINARY_BYTE_1M);
		}

		/**
		 * 読み込みます.
		 * @see BsStreamTransmitter#read(byte[], int)
		 */
		@Override
		protected byte[] read(byte[] bytes, int length) {
			// Builds a new array instead of changing bytes in place. Only the first length bytes
			// are XORed, each with the next filter byte, so the filter advances exactly length
			// steps per call and stays aligned with the stream across chunks. Bytes past length
			// are copied unchanged. Example: with length 3 and filter bytes 0x0F, 0x01, 0x02,
			// input 0x10, 0x10, 0x10 becomes 0x1F, 0x11, 0x12.
			byte[] bytes2 = new byte[bytes.length];
			for (int i=0; i<bytes.length; i++) {
				if (i < length) {
					byte filter = streamFilter.getNextByte();
					bytes2[i] = (byte)(bytes[i] ^ filter);
				} else {
					bytes2[i] = bytes[i];
				}
			}
			return bytes2;
		}
	}
}
