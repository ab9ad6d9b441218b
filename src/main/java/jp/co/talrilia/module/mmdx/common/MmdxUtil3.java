/*
 * Converts between the MmdxModel/MmdxField pair and the MmdModel/MmdField pair by copying
 * properties one by one, and also builds SQL text and field groupings from those models or from
 * entity classes. toMmdModel passes each field through toMmdField. toXmmdModel passes each field
 * through toXmmdField and each index through toXmmdIndex. createXmmdModel first builds an MmdModel
 * from the entity with MmdUtil and then runs toXmmdModel. creatFieldPack takes the contexts from
 * createFieldContexList, keys them with toMapKey and splits them into layout groups; the static
 * wordManager is shared by every entity-based builder.
 */
package jp.co.talrilia.module.mmdx.common;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.fx.Y_ApcmFxUtil3;
import jp.co.talrilia.module.mmdx.model.MmdxField;
import jp.co.talrilia.module.mmdx.model.MmdxIndex;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.mmdx.model.YwebFieldContext;
import jp.co.talrilia.module.mmdx.model.YwebFieldPack;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.sql.SqlUtil;

/**
 * MmdxModel、MmdxFieldとMmdModel、MmdFieldなどを相互変換します。<br>
 * DB操作なしに、各種変換が利用可能です。<br>
 * また、SQL文やエンティティからのフィールド情報の生成も行います。
 */
public final class MmdxUtil3 {

	/**
	 * Constractor
	 */
	private MmdxUtil3() {};

	/**
	 * xmmdModelに従うmmdModelを構築します。<br>
	 * 出力先のmmdModelは呼び出し側で用意します。
	 * @param xmmdModel　変換するMmdxModel
	 * @param mmdModel　	データモデル用のMMDModel
	 * @return　mmdModel
	 * @throws Exception 各種例外
	 */
	public static MmdModel toMmdModel(MmdxModel xmmdModel, MmdModel mmdModel)
			throws Exception {
		// Both modelName and tableName are taken from logicalName. The reverse direction takes
		// tableName from mmdModel.tableName and logicalName from modelName, so after MmdModel to
		// MmdxModel and back, tableName holds the model name. Indexes and primaryIndexName are not
		// carried over in this direction.
		mmdModel.modelName = xmmdModel.logicalName;
		mmdModel.tableName = xmmdModel.logicalName;
		mmdModel.wordCode = xmmdModel.wordCode;
		mmdModel.note = xmmdModel.note;
		// スキーマはコピーしない
		for (int i = 0; i < xmmdModel.fieldList.size(); i++) {
			MmdxField xmmdField = xmmdModel.fieldList.get(i);
			MmdField mmdField = toMmdField(xmmdField);
			mmdModel.addField(mmdField);
		}
		return mmdModel;
	}

	/**
	 * xmmdModelに従うmmdModelを構築します。<br>
	 * mmdModelは内部でnewします。
	 * @param xmmdModel　変換するMmdxModel
	 * @return　mmdModel
	 * @throws Exception 各種例外
	 */
	public static MmdModel toMmdModel(MmdxModel xmmdModel) throws Exception {
		MmdModel mmdModel = new MmdModel();
		return toMmdModel(xmmdModel, mmdModel);
	}

	/**
	 * 引数のxmmdFieldから、mmdFieldへ値を設定します。 ValueConverterはクラス名をそのまま伝播させます。
	 * @param xmmdField　入力xmmdField
	 * @param mmdField　　 出力
	 * @throws Exception 各種例外
	 */
	public static void toMmdField(MmdxField xmmdField, MmdField mmdField)
			throws Exception {
		// tableName is not copied in this direction, unlike toXmmdField, so mmdField keeps
		// whatever tableName it already had.
		mmdField.columnName = xmmdField.columnName;
		mmdField.sqlTypeId = xmmdField.sqlTypeId;
		mmdField.dataSize = xmmdField.dataSize;
		mmdField.nullable = xmmdField.nullable;

		mmdField.decimalDigit = xmmdField.decimalDigit;
		// Display values are written into the nested fieldDisplay object, which is not created
		// here, so mmdField.fieldDisplay must already be non-null.
		mmdField.fieldDisplay.roundingMode = xmmdField.roundingMode;

		mmdField.ordinalPosition = xmmdField.ordinalPosition;
		mmdField.columnCount = xmmdField.columnCount;

		mmdField.fieldDisplay.rowCount = xmmdField.rowCount;
		mmdField.fieldDisplay.horizonalAlignment = xmmdField.horizonalAlignment;
		mmdField.fieldDisplay.verticalAlignment = xmmdField.verticalAlignment;
		mmdField.fieldDisplay.formatStr = xmmdField.format;

		mmdField.fieldDisplay.displayClassName = xmmdField.displayClass;
		mmdField.valueConverterClassName = xmmdField.datasourceConverter;
		mmdField.fieldDisplay.renderingConverterClassName = xmmdField.renderingConverter;

		mmdField.fieldDisplay.wordCode = xmmdField.wordCode;
		mmdField.remarks = xmmdField.note;

		// dataClass is not copied but derived from sqlTypeId through SqlUtil.toJavaType;
		// toXmmdField has no counterpart, so a changed sqlTypeId is reflected only on this side.
		mmdField.dataClass = SqlUtil.toJavaType(xmmdField.sqlTypeId);
	}

	/**
	 * 新規にmmdFieldを生成して変換します。
	 * @param xmmdField　入力xmmdField
	 * @return　mmdField は出力
	 * @throws Exception 各種例外
	 */
	public static MmdField toMmdField(MmdxField xmmdField) throws Exception {
		MmdField mmdField = new MmdField();
		toMmdField(xmmdField, mmdField);
		return mmdField;
	}

	/**
	 * mmdModelに従うxmmdModelを構築します。
	 * 出力先のxmmdModelは呼び出し側で用意します。
	 * @param mmdModel 入力 MmdModel
	 * @param xmmdModel 出力 xmmdModel
	 * @return xmmdModel インスタンス参照を返します
	 * @throws Exception 各種例外
	 */
	public static MmdxModel toXmmdModel(MmdModel mmdModel, MmdxModel xmmdModel)
			throws Exception {
		// dataSourceId is fixed at 1 and must be set before the index loop, because toXmmdIndex
		// copies it into every index it builds.
		xmmdModel.dataSourceId = 1L;
		xmmdModel.tableName = mmdModel.tableName;
		xmmdModel.logicalName = mmdModel.modelName;
		xmmdModel.wordCode = mmdModel.wordCode;
		xmmdModel.note = mmdModel.note;
		// スキーマはコピーしない
		for (int i = 0; i < mmdModel.fieldList.size(); i++) {
			MmdField mmdField = mmdModel.fieldList.get(i);
			MmdxField xmmdField = toXmmdField(mmdField);
			xmmdModel.addField(xmmdField);
		}
		// Indexes come from indexMap's values, so their order follows that map's iteration order
		// rather than any list order.
		for (MmdIndex mmdIndex : mmdModel.indexMap.values()) {
			MmdxIndex xmmdIndex = toXmmdIndex(mmdIndex, xmmdModel);
			xmmdModel.addIndex(xmmdIndex);
		}
		xmmdModel.primaryIndexName = mmdModel.primaryIndexName;
		return xmmdModel;
	}

	/**
	 * mmdModelに従うxmmdModelを構築します。 xmmdModelは内部でnewします。
	 * @param mmdModel 入力 MmdModel
	 * @return xmmdModel 出力 xmmdModel
	 * @throws Exception 各種例外
	 */
	public static MmdxModel toXmmdModel(MmdModel mmdModel) throws Exception {
		MmdxModel xmmdModel = new MmdxModel();
		toXmmdModel(mmdModel, xmmdModel);
		return xmmdModel;
	}

	/**
	 * 引数のmmdFieldから、xmmdFieldへ値を設定します。 ValueConverterはクラス名をそのまま伝播させます。
	 * @param mmdField　入力 MmdField
	 * @param xmmdField　　出力 xmmdField
	 */
	public static void toXmmdField(MmdField mmdField, MmdxField xmmdField) {
		// Every display value is read from mmdField.fieldDisplay, so that object must be non-null;
		// dataClass has no MmdxField counterpart and is not copied.
		xmmdField.tableName = mmdField.tableName;
		xmmdField.columnName = mmdField.columnName;
		xmmdField.sqlTypeId = mmdField.sqlTypeId;
		xmmdField.dataSize = mmdField.dataSize;
		xmmdField.nullable = mmdField.nullable;

		xmmdField.decimalDigit = mmdField.decimalDigit;
		xmmdField.roundingMode = mmdField.fieldDisplay.roundingMode;

		xmmdField.ordinalPosition = mmdField.ordinalPosition;
		xmmdField.columnCount = mmdField.columnCount;

		xmmdField.rowCount = mmdField.fieldDisplay.rowCount;
		xmmdField.horizonalAlignment = mmdField.fieldDisplay.horizonalAlignment;
		xmmdField.verticalAlignment = mmdField.fieldDisplay.verticalAlignment;
		xmmdField.format = mmdField.fieldDisplay.formatStr;

		xmmdField.displayClass = mmdField.fieldDisplay.displayClassName;
		xmmdField.datasourceConverter = mmdField.valueConverterClassName;
		xmmdField.renderingConverter = mmdField.fieldDisplay.renderingConverterClassName;

		xmmdField.wordCode = mmdField.fieldDisplay.wordCode;
		xmmdField.note = mmdField.remarks;
	}

	/**
	 * mmdFieldから、xmmdFieldを生成します。
	 * ValueConverterはクラス名をそのまま伝播させます。
	 * @param mmdField　入力MmdField
	 * @return xmmdField 出力 MmdxField
	 */
	public static MmdxField toXmmdField(MmdField mmdField) {
		MmdxField xmmdField = new MmdxField();
		toXmmdField(mmdField, xmmdField);
		return xmmdField;
	}

	/**
	 * MmdIndexからXmmdIndexを生成します。
	 * @param mmdIndex　入力MmdIndex
	 * @param xmmdModel 対の入力XmmdModel
	 * @return　出力 XmmdIndex
	 * @throws Exception 各種例外
	 */
	public static MmdxIndex toXmmdIndex(MmdIndex mmdIndex, MmdxModel xmmdModel)
			throws Exception {
		MmdxIndex xmmdIndex = new MmdxIndex();
		// The index takes dataSourceId from the owning model, so xmmdModel must already have it
		// set, as toXmmdModel does before it converts indexes.
		xmmdIndex.dataSourceId = xmmdModel.dataSourceId;
		xmmdIndex.indexName = mmdIndex.name;
		xmmdIndex.isUnique = mmdIndex.isUnique;
		// indexElementを複製してコピーする
		for (MmdIndexElement mmdIndexElm : mmdIndex.indexElementList) {
			// Each element is cloned, so the new index does not hold the same element objects as
			// mmdIndex and editing one does not edit the other.
			MmdIndexElement ime = (MmdIndexElement) mmdIndexElm.clone();
			xmmdIndex.indexElementList.add(ime);
		}
		return xmmdIndex;
	}

	/**
	 * XmmdFieldからカラム名を抽出します。
	 * @param xmmdFields　入力Field
	 * @return　String のList
	 */
	public static List<String> toFieldNameList(List<MmdxField> xmmdFields) {

		List<String> list = new ArrayList<String>();
		// Names keep list order, and a null columnName is added as a null entry rather than
		// skipped.
		for (int i = 0; i < xmmdFields.size(); i++) {
			MmdxField field = xmmdFields.get(i);
			list.add(field.columnName);
		}
		return list;
	}

	/**
	 * SELECT文を生成します。
	 * @param xmmdModel 対象となるモデル
	 * @return　Select文
	 * @throws Exception 各種例外
	 */
	public static String createSelectQuery(MmdxModel xmmdModel) throws Exception {
		String columns = MmdxUtil3.createColumns(xmmdModel);
		StringBuilder builder = new StringBuilder();
		// The FROM target is logicalName, not tableName. For example, fields ID and NAME with
		// logicalName USERS give "SELECT " plus the two names joined by BsStringUtil.COMMA_STR
		// plus " FROM USERS".
		builder.append("SELECT " + columns + " FROM " + xmmdModel.logicalName);
		return builder.toString();
	}

	// ----------------------------------------------------------------
	// カラムの検出
	// ----------------------------------------------------------------
	/**
	 * xmmdModelからNameをカンマで連結した文字列を生成します。
	 * @param xmmdModel inモデル
	 * @return String　String
	 * @throws Exception　各種例外
	 */
	public static String createColumns(MmdxModel xmmdModel) throws Exception {
		List<String> list = MmdxUtil3.toColumnNameList(xmmdModel);
		// Column names are joined in field order with BsStringUtil.COMMA_STR, the same order that
		// createInsertQuery numbers its placeholders in.
		return BsStringUtil.marge(list, BsStringUtil.COMMA_STR);
	}

	/**
	 * xmmdModelからNameを抽出したList<String>が得られます。
	 * @param xmmdModel inモデル
	 * @return　List<String>
	 * @throws Exception 各種例外
	 */
	public static List<String> toColumnNameList(MmdxModel xmmdModel)
			throws Exception {
		List<String> list = new ArrayList<String>();
		// Iterates through getFieldCount and getField rather than fieldList, the same accessors
		// createInsertQuery uses to count placeholders, so column list and placeholder count stay
		// the same length.
		for (int i = 0; i < xmmdModel.getFieldCount(); i++) {
			MmdxField xmmdField = xmmdModel.getField(i);
			list.add(xmmdField.columnName);
		}
		return list;
	}

	// ----------------------------------------------------------------
	// INSERT文の検出
	// ----------------------------------------------------------------

	/**
	 * INSERT文用のプレースホルダを、生成します。
	 * @param xmmdModel 入力 xmmdModel
	 * @param splitStr 各部の区切りに挿入する文字列(改行など)
	 * @param isSetNumber プレースホルダに番号を付けるかの指定
	 * @return　StringBuilder
	 * @throws Exception　各種例外
	 */
	public static StringBuilder createInsertQuery(MmdxModel xmmdModel,
			String splitStr, boolean isSetNumber) throws Exception {
		// Example: fields A and B, logicalName T, splitStr "\n" and isSetNumber true give "INSERT
		// INTO T", then " (A,B)" with the names joined by COMMA_STR, then " VALUES", then " (?1,
		// ?2)", each part on its own line.
		String columns = MmdxUtil3.createColumns(xmmdModel);
		StringBuilder builder = new StringBuilder();
		builder.append("INSERT INTO " + xmmdModel.logicalName);
		builder.append(splitStr);
		builder.append(" (" + columns + ")");
		builder.append(splitStr);
		builder.append(" VALUES");
		builder.append(splitStr);
		builder.append(" (");
		for (int i = 0; i < xmmdModel.getFieldCount(); i++) {
			if (i > 0) {
				builder.append(", ");
			}
			builder.append("?");
			// 必要ならプレースホルダに番号を付与する
			if (isSetNumber) {
				// Numbers are 1-based and follow field order, so the third field gets "?3".
				builder.append(Integer.toString(i + 1));
			}
		}
		builder.append(")");
		// The builder itself is returned so callers can keep appending, for example a terminator
		// or a RETURNING part.
		return builder;
	}

	/**
	 * Insert文の骨格用のプレースホルダを作ります。
	 * 区切り文字なし、番号なしで生成します。
	 * @param xmmdModel　モデル
	 * @return　STringBuilder バッファー
	 * @throws Exception 各種例外
	 */
	public static StringBuilder createInsertQuery(MmdxModel xmmdModel)
			throws Exception {
		// With an empty splitStr the parts simply run together, giving "INSERT INTO T (A,B) VALUES
		// (?, ?)" for fields A and B, with the names joined by COMMA_STR.
		return MmdxUtil3.createInsertQuery(xmmdModel, "", false);
	}

	// ----------------------------------------------------------------------
	// 直接エンティティからxmmdModelを作ります。
	// ----------------------------------------------------------------------

	/**
	 * Entityクラスに従うxmmdModelを作ります。
	 * @param entityClass entityClass
	 * @return xmmdModel new XmmdModel
	 * @throws Exception　各種例外
	 */
	public static MmdxModel createXmmdModel(Class entityClass) throws Exception {
		// The intermediate MmdModel is built only to feed toXmmdModel, so the result has
		// dataSourceId 1 and tableName taken from the MmdModel.
		MmdModel mmdModel = MmdUtil.createMmdModel(entityClass);
		return MmdxUtil3.toXmmdModel(mmdModel);
	}

	// createMmdに渡す単語マネージャ
	static DtsWordManagerImpl wordManager = new DtsWordManagerImpl();

	/**
	 * entityからfield、mmdFieldのペアListを築きます。
	 * @param entityClass 入力entityClass
	 * @return 投入ペアのList
	 * @throws Exception 各種例外
	 */
	public static List<Map.Entry<Field, MmdField>> createFieldEntryList(
			Class entityClass) throws Exception {
		// When the class has no OrmPersistenceEntity annotation, this is null and is still passed
		// to createMmd.
		OrmPersistenceEntity ormEntityAnot = (OrmPersistenceEntity) entityClass
				.getAnnotation(OrmPersistenceEntity.class);

		// The list includes superclass fields, and its order sets ordinalPosition below.
		List<Field> entityFieldList = MmdUtil.createFieldListWithSuper(entityClass);
		List<Map.Entry<Field, MmdField>> mapEntryList = new ArrayList<Map.Entry<Field, MmdField>>();
		for (int i = 0; i < entityFieldList.size(); i++) {
			Field field = entityFieldList.get(i);
			MmdField mmdField = Y_ApcmFxUtil3.createMmd(field, ormEntityAnot,
					wordManager);
			// Positions are 1-based list positions: the first entity field gets 1, the second 2.
			mmdField.ordinalPosition = i + 1;
			// A list of BsPair entries is used rather than a Map, so field order is kept and every
			// field gets its own entry.
			Map.Entry mapEntry = new BsPair<Field, MmdField>(field, mmdField);
			mapEntryList.add(mapEntry);
		}
		return mapEntryList;
	}

	/**
	 * entityからfield、mmdFieldのペアからなるfieldContexListを築きます。
	 * @param entityClass 入力entityClass
	 * @param entity　入力エンティティ
	 * @param entityName エンティティ名
	 * @return　fieldContextList
	 * @throws Exception 各種例外
	 */
	public static List<YwebFieldContext> createFieldContexList(
			Class entityClass, Object entity, String entityName)
	        throws Exception {
		// Builds the same field-to-MmdField pairs as createFieldEntryList, but wraps each pair in
		// a context that also carries the entity instance and name for later lookup.
		OrmPersistenceEntity ormEntityAnot = (OrmPersistenceEntity) entityClass
				.getAnnotation(OrmPersistenceEntity.class);

		List<Field> entityFieldList = MmdUtil.createFieldListWithSuper(entityClass);
		List<YwebFieldContext> fieldContextList = new ArrayList<YwebFieldContext>();
		for (int i = 0; i < entityFieldList.size(); i++) {
			YwebFieldContext fieldContext = new YwebFieldContext();
			fieldContext.field = entityFieldList.get(i);
			fieldContext.mmdField = Y_ApcmFxUtil3.createMmd(fieldContext.field,
					ormEntityAnot, wordManager);
			// 1-based like createFieldEntryList: the first field gets ordinalPosition 1.
			fieldContext.mmdField.ordinalPosition = i + 1;
			fieldContext.entity = entity;
			fieldContext.entityName = entityName;
			fieldContextList.add(fieldContext);
		}
		return fieldContextList;
	}

	/**
	 * FieldPackを生成します。
	 * @param entityClass entityClass
	 * @param entity エンティティ
	 * @param entityName　エンティティ名
	 * @return　YwebFieldPack YwebFieldPack
	 * @throws Exception 各種例外
	 */
	public static YwebFieldPack creatFieldPack(Class entityClass, Object entity,
			String entityName) throws Exception {
		YwebFieldPack fieldPack = new YwebFieldPack();
		// The map is keyed by "entityName.fieldName". If two fields share a name, the later
		// context replaces the earlier one in the map, while both still go into groupList.
		fieldPack.fieldContextMap = new HashMap<String, YwebFieldContext>();

		List<YwebFieldContext> fieldContextList = MmdxUtil3
				.createFieldContexList(entityClass, entity, entityName);
		fieldPack.groupList = new ArrayList<List<YwebFieldContext>>();

		// Stays null until the first field is seen, which is what forces the first field to open a
		// group.
		List<YwebFieldContext> group = null;
		for (int i = 0; i < fieldContextList.size(); i++) {
			YwebFieldContext fieldContext = fieldContextList.get(i);
			String mapKey = MmdxUtil3.toMapKey(fieldContext);
			fieldPack.fieldContextMap.put(mapKey, fieldContext);

			// groupListの更新
			// --------------
			int arrange = FxFlowPane.Arrangement.NULL.value; // デフォルト
			// With no ApcmFieldAnnotation, arrange stays at Arrangement.NULL, so the field starts
			// a new group.
			ApcmFieldAnnotation anot = fieldContext.field
					.getAnnotation(ApcmFieldAnnotation.class);
			// The arrangement text is parsed to an int, with Arrangement.NULL as the default value
			// passed to parseInt.
			if (anot != null) {
				// アノテーションが存在すれば取得
				arrange = BsNumberUtil.parseInt(anot.arrangement(),
						FxFlowPane.Arrangement.NULL.value);
			}
			// A field joins the current group only when its arrangement is CONTINUE. For example,
			// arrangements NULL, CONTINUE, NULL give groups [f1, f2] and [f3]. A first field
			// marked CONTINUE still opens a group, because group is null.
			if (arrange != FxFlowPane.Arrangement.CONTINUE.value || group == null) {
				// 連続でなければ新しいグループを開始する
				// 最初のフィールドは常に新しいグループとする。
				if (group != null) {
					fieldPack.groupList.add(group);
				}
				group = new ArrayList<YwebFieldContext>();
			}
			group.add(fieldContext);
		}
		// The open group is added after the loop. When the entity has no fields, group is still
		// null here and groupList receives a single null element.
		fieldPack.groupList.add(group); // 最後を追加
		return fieldPack;
	}

	/**
	 * FieldPackを生成します。
	 * @param entity entity
	 * @return　YwebFieldPack YwebFieldPack
	 * @throws Exception 各種例外
	 */
	public static YwebFieldPack creatFieldPack(Object entity) throws Exception {
		// entity must be non-null. The simple class name becomes entityName, so a field "name" on
		// class User gets the key "User.name".
		YwebFieldPack fieldPack = MmdxUtil3.creatFieldPack(entity.getClass(),
				entity, entity.getClass().getSimpleName());
		return fieldPack;
	}

	/**
	 * マップキーを生成します
	 * @param entityName エンティティ名
	 * @param fieldName 　フィールド名
	 * @return　String マップキー
	 * @throws Exception　各種例外
	 */
	public static String toMapKey(String entityName, String fieldName)
	        throws Exception {
		// String.valueOf turns a null entityName into "null". For example, "User" and "id" give
		// "User.id".
		return String.valueOf(entityName) + "." + fieldName;
	}

	/**
	 * fieldContextのフィールドからマップキーを生成します。
	 * @param fieldContext YwebFieldContext
	 * @return　出力文字列
	 * @throws Exception 各種例外
	 */
	public static String toMapKey(YwebFieldContext fieldContext)
	        throws Exception {
		// The key uses the Java field name from reflection, not mmdField.columnName, so lookups
		// must use the field name.
		return MmdxUtil3.toMapKey(fieldContext.entityName,
				fieldContext.field.getName());
	}
}
