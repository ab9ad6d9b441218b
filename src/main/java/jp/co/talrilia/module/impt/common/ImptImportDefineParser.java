/*
 * Builds an ImptImportDefine from a DOM document. Settings that hold one value are looked up by
 * element name and replace the new object's defaults only when present. Fields are then read in
 * document order. Mappers are either read and linked to those fields by name, or made one per
 * field, and packData runs last. A non-numeric value, an unknown type or class, a field without a
 * name, or a mapper naming no field stops the parse with an exception.
 */
package jp.co.talrilia.module.impt.common;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.module.impt.model.ImptImportDefine;
import jp.co.talrilia.module.impt.model.ImptMapper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * インポート定義ファイル（XML）を {@link ImptImportDefine} に変換する。<br>
 * 書式（ルート要素名は問わない。省略した要素は ImptImportDefine の初期値のまま）:
 * <pre>
 * &lt;importDefine&gt;
 *   &lt;datasourceType&gt;csv&lt;/datasourceType&gt;   csv / fixedLength / excelBook / noFixedText または番号（11, 21, 31, 41）
 *   &lt;charsetName&gt;UTF-8&lt;/charsetName&gt;         空の要素は自動判別
 *   &lt;headerRow&gt;1&lt;/headerRow&gt;
 *   &lt;dataStartRow&gt;2&lt;/dataStartRow&gt;
 *   &lt;dataEndRow&gt;-1&lt;/dataEndRow&gt;
 *   &lt;fixedLength&gt;30&lt;/fixedLength&gt;          固定長でフィールドがある場合はフィールドのサイズの合計
 *   &lt;updateMode&gt;0&lt;/updateMode&gt;
 *   &lt;rowNumberEnabled&gt;false&lt;/rowNumberEnabled&gt;
 *   &lt;properties&gt;&lt;entry key="k"&gt;v&lt;/entry&gt;&lt;/properties&gt;
 *   &lt;fields&gt;
 *     &lt;field name="code" size="10" type="java.lang.String" display="コード"/&gt;
 *   &lt;/fields&gt;
 *   &lt;mappers&gt;                                  省略した場合はフィールドごとに同名のマッパー
 *     &lt;mapper name="code" field="code" defaultValue="" updateMode="0"/&gt;
 *   &lt;/mappers&gt;
 * &lt;/importDefine&gt;
 * </pre>
 * フィールドの位置（ordinalPosition）は定義の順。
 */
public class ImptImportDefineParser {

	/**
	 * インポート定義を読む。
	 * @param document 定義ファイルの DOM
	 * @return インポート定義
	 * @throws Exception 値が不正な場合
	 */
	public ImptImportDefine parse(Document document) throws Exception {
		ImptImportDefine importDefine = new ImptImportDefine();

		// An absent element keeps the default type. A present one must be one of the four names or
		// numbers, or the parse fails.
		String value = BsXmlUtil.getTextValue(document, "datasourceType");
		if (value != null) {
			importDefine.datasourceType = toDatasourceType(value.trim());
		}
		Node charsetNode = BsXmlUtil.getNode(document, "charsetName");
		// Testing for the node rather than its text lets an empty element still replace the
		// default through toNull, while an absent element leaves the default untouched.
		if (charsetNode != null) {
			importDefine.charsetName = BsStringUtil.toNull(trim(BsXmlUtil.getTextValue(charsetNode)), true);
		}
		// Each call passes the current value as the fallback, so an absent or blank element keeps
		// the default. For example, <dataEndRow> </dataEndRow> leaves dataEndRow unchanged.
		importDefine.headerRow = getInt(document, "headerRow", importDefine.headerRow);
		importDefine.dataStartRow = getInt(document, "dataStartRow", importDefine.dataStartRow);
		importDefine.dataEndRow = getInt(document, "dataEndRow", importDefine.dataEndRow);
		importDefine.fixedLength = getInt(document, "fixedLength", importDefine.fixedLength);
		importDefine.updateMode = getInt(document, "updateMode", importDefine.updateMode);
		value = BsXmlUtil.getTextValue(document, "rowNumberEnabled");
		if (value != null) {
			// parseBoolean gives true only for "true" in any letter case. Other text, such as
			// "yes", sets false.
			importDefine.rowNumberEnabled = Boolean.parseBoolean(value.trim());
		}

		// プロパティ
		Node propertiesNode = BsXmlUtil.getNode(document, "properties");
		if (propertiesNode != null) {
			for (Node entryNode : BsXmlUtil.getNodeList(propertiesNode, "entry")) {
				String key = BsXmlUtil.getAttribute(entryNode, "key");
				String entryValue = BsXmlUtil.getTextValue(entryNode);
				// Missing text is stored as an empty string because Properties rejects null
				// values. A repeated key keeps the last value read.
				importDefine.props.setProperty(key, entryValue != null ? entryValue : "");
			}
		}

		// フィールド
		Node fieldsNode = BsXmlUtil.getNode(document, "fields");
		if (fieldsNode != null) {
			List<Node> fieldNodeList = BsXmlUtil.getNodeList(fieldsNode, "field");
			for (int i = 0; i < fieldNodeList.size(); i++) {
				Node fieldNode = fieldNodeList.get(i);
				MmdField mmdField = new MmdField();
				mmdField.fieldName = BsXmlUtil.getAttribute(fieldNode, "name");
				if (BsStringUtil.isEmpty(mmdField.fieldName)) {
					throw new Exception("field の name がありません。 index=" + i);
				}
				mmdField.ordinalPosition = i;
				// A missing size counts as 0. A non-numeric one fails with "size" in the message.
				mmdField.dataSize = toInt(BsXmlUtil.getAttribute(fieldNode, "size", "0"), "size");
				String type = BsXmlUtil.getAttribute(fieldNode, "type");
				if (!BsStringUtil.isEmpty(type)) {
					mmdField.dataClass = Class.forName(type);
					mmdField.dataClassName = type;
				}
				String display = BsXmlUtil.getAttribute(fieldNode, "display");
				if (!BsStringUtil.isEmpty(display)) {
					mmdField.fieldDisplay.displayValue = display;
				}
				importDefine.addModelMetaDataField(mmdField);
			}
		}

		// マッパー
		Node mappersNode = BsXmlUtil.getNode(document, "mappers");
		if (mappersNode != null) {
			for (Node mapperNode : BsXmlUtil.getNodeList(mappersNode, "mapper")) {
				ImptMapper mapper = new ImptMapper();
				mapper.name = BsXmlUtil.getAttribute(mapperNode, "name");
				// Without a field attribute, the mapper's own name is used as the field name. For
				// example, <mapper name="code"/> links to the field named code.
				String fieldName = BsXmlUtil.getAttribute(mapperNode, "field", mapper.name);
				// The lookup only sees fields added above, so fields must be parsed before
				// mappers.
				mapper.mmdField = importDefine.getMapperBySourceName(fieldName);
				if (mapper.mmdField == null) {
					throw new Exception("mapper の field が定義にありません。 field=" + fieldName);
				}
				mapper.defaultValue = BsXmlUtil.getAttribute(mapperNode, "defaultValue");
				// An absent updateMode becomes -1 for this mapper.
				mapper.updateMode = toInt(BsXmlUtil.getAttribute(mapperNode, "updateMode", "-1"), "updateMode");
				importDefine.addMapper(mapper);
			}
		} else {
			// Without a mappers element, each field gets one mapper with the same name, and its
			// other settings keep ImptMapper's initial values.
			for (int i = 0; i < importDefine.getModelMetaDataFieldCount(); i++) {
				MmdField mmdField = importDefine.getModelMetaDataField(i);
				ImptMapper mapper = new ImptMapper();
				mapper.name = mmdField.fieldName;
				mapper.mmdField = mmdField;
				importDefine.addMapper(mapper);
			}
		}

		// 名前の索引、固定長のレコード長
		importDefine.packData();
		return importDefine;
	}

	/**
	 * データソースの種類を名前または番号から決める。
	 */
	protected int toDatasourceType(String value) throws Exception {
		// Names match exactly, so "CSV" falls through to the numeric branch and fails as not a
		// number.
		switch (value) {
		case "csv":
			return ImptConstants.DATASOURCE_TYPE_csv;
		case "fixedLength":
			return ImptConstants.DATASOURCE_TYPE_fixedLength;
		case "excelBook":
			return ImptConstants.DATASOURCE_TYPE_excelBook;
		case "noFixedText":
			return ImptConstants.DATASOURCE_TYPE_noFixedText;
		default:
			int type = toInt(value, "datasourceType");
			// A number is accepted only if it equals one of the four type constants.
			if (type != ImptConstants.DATASOURCE_TYPE_csv && type != ImptConstants.DATASOURCE_TYPE_fixedLength
					&& type != ImptConstants.DATASOURCE_TYPE_excelBook && type != ImptConstants.DATASOURCE_TYPE_noFixedText) {
				throw new Exception("datasourceType が不正です。 value=" + value);
			}
			return type;
		}
	}

	private int getInt(Document document, String path, int defaultValue) throws Exception {
		String value = trim(BsXmlUtil.getTextValue(document, path));
		if (BsStringUtil.isEmpty(value)) {
			return defaultValue;
		}
		return toInt(value, path);
	}

	/**
	 * The text is trimmed before parsing, so " 12 " gives 12. The exception names the element or
	 * attribute whose text was bad.
	 */
	private int toInt(String value, String name) throws Exception {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Exception(name + " が数値ではありません。 value=" + value, e);
		}
	}

	private String trim(String value) {
		return value == null ? null : value.trim();
	}
}
