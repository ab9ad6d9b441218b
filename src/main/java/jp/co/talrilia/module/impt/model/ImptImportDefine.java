/*
 * Holds a parsed import definition: the data source type and charset, a list of field metadata, a
 * list of mappers that each point at one field, and a name index over those mappers. Header
 * handling goes through setIndexRow or setOrdinalPosition, and both end in packData. packData
 * rebuilds the name index, so getMapperByMapName and getIndex only see mappers added before the
 * last packData call. For fixed-length sources packData also renumbers the fields in list order
 * and sums their sizes into the record length.
 */
package jp.co.talrilia.module.impt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.module.impt.common.ImptConstants;

/**
 * 管理用：インポート定義データ
 *
 */
public class ImptImportDefine implements Serializable {
	private static final long serialVersionUID = -8049519801740732188L;

	public int datasourceType; // データソースタイプ
	public String charsetName; // 文字DECODE用charset テキスト形式インポート用

	protected List<MmdField> mmdFieldList = new ArrayList<>();
	protected List<ImptMapper> mapperList = new ArrayList<>();
	protected Map<String, ImptMapper> mapNameMap = new HashMap<>();

	public Properties props = new Properties();

	public int headerRow; // ヘッダ行index
	public int dataStartRow; // データ開始行
	public int dataEndRow; // データ終了行

	public int fixedLength; // 固定長レコードの長さ
	public int updateMode; // 異常レコード発生時の処理

	public boolean rowNumberEnabled; // マッピング先で行番号を利用するかどうか true:使用する

	public ImptImportDefine() {
		super();
		clear();
	}

	public void clear() {
		datasourceType = ImptConstants.DATASOURCE_TYPE_null;
		// Text sources are decoded with the application's default charset unless the definition
		// sets another one.
		charsetName = BsConstants.charset.name();
		mmdFieldList.clear();
		mapperList.clear();
		mapNameMap.clear();
		props.clear();
		headerRow = -1;
		dataStartRow = -1;
		dataEndRow = -1;
		fixedLength = -1;
		updateMode = -1;
		rowNumberEnabled = false;
	}

	public void addModelMetaDataField(MmdField mmdField) {
		synchronized (mmdFieldList) {
			mmdFieldList.add(mmdField);
		}
	}

	public MmdField getModelMetaDataField(int idx) {
		MmdField mmdField = mmdFieldList.get(idx);
		return (mmdField);
	}

	public int getModelMetaDataFieldCount() {
		return (mmdFieldList.size());
	}

	public int getMapperCount() {
		return (mapperList.size());
	}

	/**
	 * Appends under the same lock as addModelMetaDataField and returns the new mapper's index, for
	 * example 0 for the first mapper.
	 */
	public int addMapper(ImptMapper mapper) {
		synchronized (mmdFieldList) {
			mapperList.add(mapper);
			return (mapperList.size() - 1);
		}
	}

	public ImptMapper getMapper(int idx) {
		ImptMapper mapper = mapperList.get(idx);
		return (mapper);
	}

	/**
	 * Returns null when packData did not index a mapper with that name.
	 */
	public ImptMapper getMapperByMapName(String mapName) {
		ImptMapper mapper = mapNameMap.get(mapName);
		return (mapper);
	}

	/**
	 * Scans the fields in list order and returns the first one whose fieldName equals sourceName,
	 * ignoring case, or null if none does.
	 */
	public MmdField getMapperBySourceName(String sourceName) {
		for (int i = 0; i < getModelMetaDataFieldCount(); i++) {
			MmdField mmdField = getModelMetaDataField(i);
			if (BsStringUtil.equalsIgnoreCase(mmdField.fieldName, sourceName)) {
				return (mmdField);
			}
		}
		return (null);
	}

	/**
	 * Maps header cells to fields. When fields are already defined, each field gets the index of
	 * the first header cell whose stripped text matches its name ignoring case, or -1 if none
	 * matches; for example, fields ID and NAME with the header " name ", "id" give NAME=0 and
	 * ID=1. When no fields exist, one field and one mapper are created for each cell, named by the
	 * stripped cell text and positioned at the cell's index.
	 */
	public void setIndexRow(List valueList) {
		// 定義ファイルとの列定義の違いに応じてマッピングする。
		if (getModelMetaDataFieldCount() > 0) {
			// Positions are reset first so that a field missing from this header keeps -1 instead
			// of a position left from an earlier header.
			for (int i = 0; i < getModelMetaDataFieldCount(); i++) {
				MmdField mmdField = getModelMetaDataField(i);
				// ordinalPositionを初期化
				mmdField.ordinalPosition = -1;
			}

			for (int i = 0; i < getModelMetaDataFieldCount(); i++) {
				MmdField mmdField = getModelMetaDataField(i);
				for (int j = 0; j < valueList.size(); j++) {
					String sourceName = BsStringUtil.strip((String) valueList.get(j));
					if (BsStringUtil.equalsIgnoreCase(mmdField.fieldName, sourceName)) {
						mmdField.ordinalPosition = j;
						// The search stops at the first match, so a header name that appears twice
						// maps to its leftmost column.
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < valueList.size(); i++) {
				String sourceName = (String) valueList.get(i);
				sourceName = BsStringUtil.strip(sourceName);
				MmdField mmdField = new MmdField();
				mmdField.ordinalPosition = i;
				mmdField.fieldName = sourceName;
				addModelMetaDataField(mmdField);

				ImptMapper itemMapper = new ImptMapper();
				itemMapper.name = sourceName;
				itemMapper.mmdField = mmdField;
				addMapper(itemMapper);
			}
		}
		// Runs last so that the name index and, for fixed-length sources, the record length
		// reflect the positions just set.
		packData();
	}

	/**
	 * Positions each field at its list index and then repacks.
	 */
	public void setOrdinalPosition() {
		for (int i = 0; i < getModelMetaDataFieldCount(); i++) {
			MmdField mmdField = getModelMetaDataField(i);
			mmdField.ordinalPosition = i;
		}
		packData();
	}

	/**
	 * Returns -1 either when no mapper has that name or when the mapper's field found no header
	 * column.
	 */
	public int getIndex(String mapName) {
		ImptMapper mapper = getMapperByMapName(mapName);
		if (mapper != null) {
			return mapper.mmdField.ordinalPosition;
		}
		return -1;
	}

	public void packData() {
		// For fixed-length data, positions come from definition order and override any header
		// matching; for example, field sizes 10, 20 and 5 give positions 0, 1 and 2 and a
		// fixedLength of 35.
		if (datasourceType == ImptConstants.DATASOURCE_TYPE_fixedLength) {
			// 固定長ファイルの場合、各項目のサイズを合計してレコード長とする
			fixedLength = 0;
			for (int i = 0; i < getModelMetaDataFieldCount(); i++) {
				MmdField mmdField = getModelMetaDataField(i);
				mmdField.ordinalPosition = i;
				fixedLength += mmdField.dataSize;
			}
		}
		// The index is rebuilt from scratch; if two mappers share a name, the later one in the
		// list wins.
		mapNameMap.clear();
		for (int i = 0; i < getMapperCount(); i++) {
			ImptMapper mapper = getMapper(i);
			mapNameMap.put(mapper.name, mapper);
		}
	}

}
