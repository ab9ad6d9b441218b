/*
 * Shared import helpers held in a single lazily made instance. parseFixdText walks the
 * definition's fields in order and cuts dataSize bytes for each. decode turns each slice into
 * stripped text and reports undecodable bytes with their column. toDatasourceTypeByFileName picks
 * a type from the file name's extension alone.
 */
package jp.co.talrilia.module.impt.common;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCharacterCodingException;
import jp.co.talrilia.base.util.BsEncoder;
import jp.co.talrilia.module.impt.model.ImptImportDefine;

/**
 * インポートの共通処理。
 */
public class ImptImportUtil {

	/**
	 * The holder class is loaded only on the first getInstance call, so the instance is created
	 * once and on demand, without locking.
	 */
	private static final class SingletonHolder {
		private static final ImptImportUtil instance = new ImptImportUtil();
	}

	private ImptImportUtil() {
	}

	/**
	 * インスタンスを取得する。
	 * @return インスタンス
	 */
	public static ImptImportUtil getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 固定長テキストの1レコードを項目の値に分ける。<br>
	 * 項目は定義のフィールドの順に、各フィールドのサイズ（dataSize、バイト数）ずつ切り出し、エンコーダの文字コードで文字にする。
	 * 値の前後の半角・全角スペースは除き、空になった値は null。フィールドが無い定義ではレコード全体を1つの値とする。
	 * @param importDefine インポート定義
	 * @param encoder エンコーダ（文字コード）
	 * @param bytes 1レコードのバイト列
	 * @return 値のリスト
	 * @throws BsCharacterCodingException 文字にできないバイト列の場合（position は項目の位置）
	 * @throws Exception 例外
	 */
	public List<String> parseFixdText(ImptImportDefine importDefine, BsEncoder encoder, byte[] bytes) throws Exception {
		// REPORT makes bad bytes throw instead of being silently replaced, so decode can report
		// them.
		CharsetDecoder decoder = encoder.getEncodCharset().newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT);

		List<String> valueList = new ArrayList<>();
		int fieldCount = importDefine.getModelMetaDataFieldCount();
		if (fieldCount <= 0) {
			valueList.add(decode(decoder, bytes, 0, bytes.length, 0));
			return valueList;
		}

		int offset = 0;
		for (int i = 0; i < fieldCount; i++) {
			MmdField mmdField = importDefine.getModelMetaDataField(i);
			// Both bounds are clamped to the record, so a short record gives empty values for the
			// trailing fields instead of failing. For example, sizes 4 and 6 over a 7-byte record
			// cut bytes 0–4 and 4–7.
			int start = Math.min(offset, bytes.length);
			int end = Math.min(offset + Math.max(mmdField.dataSize, 0), bytes.length);
			valueList.add(decode(decoder, bytes, start, end, i));
			// A negative dataSize counts as 0, which gives an empty slice and leaves the offset
			// where it was.
			offset += Math.max(mmdField.dataSize, 0);
		}
		return valueList;
	}

	private String decode(CharsetDecoder decoder, byte[] bytes, int start, int end, int columnIndex) throws Exception {
		String value;
		try {
			// The same decoder is reused for every field, so its state must be reset before each
			// slice.
			decoder.reset();
			value = decoder.decode(ByteBuffer.wrap(bytes, start, end - start)).toString();
		} catch (CharacterCodingException e) {
			BsCharacterCodingException ex = new BsCharacterCodingException();
			// The thrown exception carries a copy of the failing slice, with the field index as
			// its position.
			ex.errorText = Arrays.copyOfRange(bytes, start, end);
			ex.position = columnIndex;
			ex.initCause(e);
			throw ex;
		}
		return BsStringUtil.strip(value, BsStringUtil.STRIP_CODE_POINTS, true);
	}

	/**
	 * ファイル名の拡張子からデータソースの種類を決める（大文字・小文字は区別しない）。<br>
	 * csv, txt → CSV、xls, xlsx, xlsm → Excel ブック、その他 → {@link ImptConstants#DATASOURCE_TYPE_null}。<br>
	 * 固定長テキストはレコードのレイアウト（インポート定義）が要るため、ファイル名からは決めない。
	 * @param fileName ファイル名（パス可）
	 * @return データソースの種類（ImptConstants.DATASOURCE_TYPE_*）
	 * @throws Exception 例外
	 */
	public int toDatasourceTypeByFileName(String fileName) throws Exception {
		if (BsStringUtil.isEmpty(fileName)) {
			return ImptConstants.DATASOURCE_TYPE_null;
		}
		String name = fileName;
		// The name is cut after the last / or \, so a dot in a folder name is not taken for an
		// extension.
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		if (sep >= 0) {
			name = name.substring(sep + 1);
		}
		if (name.indexOf('.') < 0) {
			return ImptConstants.DATASOURCE_TYPE_null;
		}
		String extention = BsFileUtil.getExtention(name).toLowerCase();
		switch (extention) {
		case "csv":
		case "txt":
			return ImptConstants.DATASOURCE_TYPE_csv;
		case "xls":
		case "xlsx":
		case "xlsm":
			return ImptConstants.DATASOURCE_TYPE_excelBook;
		default:
			return ImptConstants.DATASOURCE_TYPE_null;
		}
	}
}
