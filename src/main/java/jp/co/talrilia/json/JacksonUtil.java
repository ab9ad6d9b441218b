package jp.co.talrilia.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Jacksonユーティリティ
 */
public final class JacksonUtil {

	/**
	 * ノード名
	 */
	public enum NodeName {
		/** 最上位ノード */
		root, //
		;
	}

	/**
	 * 共有のObjectMapper。'/' は JacksonCharacterEscapes で "\/" に書き出す。
	 * 設定後は変更しないのでスレッド間で共有できる。
	 */
	private static final ObjectMapper objectMapper = createObjectMapper();

	private JacksonUtil() {
	}

	private static ObjectMapper createObjectMapper() {
		ObjectMapper mapper = new ObjectMapper();
		// The escapes are set on the factory before the mapper is shared, so every writer this
		// mapper creates applies them.
		mapper.getFactory().setCharacterEscapes(new JacksonCharacterEscapes());
		return mapper;
	}

	/**
	 * 共有のObjectMapperを取得する。
	 * @return ObjectMapper
	 */
	public static ObjectMapper getObjectMapper() {
		// Callers get the shared instance, so any change they make to its configuration affects
		// every other user.
		return objectMapper;
	}

	/**
	 * オブジェクトノードのフィールドに文字列を設定する(既存の値は置き換える)。
	 * @param jsonNode オブジェクトノード
	 * @param fieldName フィールド名
	 * @param value 値
	 */
	public static void put(JsonNode jsonNode, String fieldName, String value) {
		((ObjectNode) jsonNode).put(fieldName, value);
	}
}
