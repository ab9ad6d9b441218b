/*
 * Persisted column definition keyed by data source ID, table name and column name. It holds the
 * column's type, size, nullability, decimal and rounding settings, alignment, display and
 * converter class names, and descriptive text. The constructor and clear share one set of
 * defaults, so a new instance and a cleared one look alike. The format field is mapped to the
 * column format_ by its annotation, while every other column name comes from the columnNameConvert
 * rule.
 */
package jp.co.talrilia.module.mmdx.model;

import java.io.Serializable;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * MMDXフィールド定義エンティティー。<br>
 * <br>
 */
@OrmPersistenceEntity(primaryKeyField = "dataSourceId, tableName, columnName", columnNameConvert = true)
public class MmdxField extends OrmAbstractEntity implements Serializable, Cloneable {

	/**
	 * シリアルバージョン
	 */
	private static final long	serialVersionUID	= 8985818393311581378L;

	/**
	 * データソースID
	 */
	public long					dataSourceId;

	/**
	 * テーブル名
	 */
	public String				tableName;

	/**
	 * カラム名（フィールド名）
	 */
	public String				columnName;

	/**
	 * データ型ID
	 */
	public int					sqlTypeId;

	/**
	 * 桁数、文字列長、バイト数
	 */
	public int					dataSize;

	/**
	 * NULL指定
	 */
	public short				nullable;

	/**
	 * 小数点位置
	 */
	public int					decimalDigit;

	/**
	 * 丸め処理/四捨五入
	 */
	public int					roundingMode;

	/**
	 * カラムの登録順序
	 */
	public int					ordinalPosition;

	/**
	 * カラムが属する親テーブルのカラム数
	 */
	public int					columnCount;

	/**
	 * カラムが属する親テーブルのレコード数（テーブルサイズ）
	 */
	public int					rowCount;

	/**
	 * 水平配置
	 */
	public int					horizonalAlignment;

	/**
	 * 垂直配置
	 */
	public int					verticalAlignment;

	/**
	 * Formatterフォーマット文字列
	 */
	@OrmPersistenceField(columnName = "format_")
	public String				format;

	/**
	 * 表示クラス名
	 */
	public String				displayClass;

	/**
	 * データソースEntity変換クラス
	 */
	public String				datasourceConverter;

	/**
	 * 表示変換クラス
	 */
	public String				renderingConverter;

	/**
	 * 論理名
	 */
	public String				logicalName;

	/**
	 * 米語名
	 */
	public String				wordCode;

	/**
	 * 説明
	 */
	public String				note;

	/**
	 * デフォルトコンストラクター
	 */
	public MmdxField() {
		// Runs clear so the object starts from the defaults below rather than Java's zero values;
		// for example, dataSize starts at -1, not 0.
		clear();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.talrilia.orm.entity.OrmAbstractEntity#clear()
	 */
	@Override
	public void clear() {
		super.clear();

		// -1 marks an unset ID, size, position, count or alignment, while sqlTypeId and
		// decimalDigit start at 0.
		this.dataSourceId = -1;
		this.tableName = null;
		this.columnName = null;
		this.sqlTypeId = 0;
		this.dataSize = -1;
		// Columns default to nullable, using the True value of BsConstants.Existence.
		this.nullable = BsConstants.Existence.True.value;
		this.decimalDigit = 0;
		this.roundingMode = 4;
		this.ordinalPosition = -1;
		this.columnCount = -1;
		this.rowCount = -1;
		this.horizonalAlignment = -1;
		this.verticalAlignment = -1;
		this.format = null;
		this.displayClass = null;
		this.datasourceConverter = null;
		this.renderingConverter = null;
		this.logicalName = null;
		this.wordCode = null;
		this.note = null;
	}

	/**
	 * Object.clone() をオーバーライドしてカバレッジを設定します。<br>
	 * [概    要] Object.clone() をオーバーライドしてカバレッジを設定します。<br>
	 * [詳    説] <br>
	 * @return
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Every field here is a primitive or an immutable String, so this copy has no collections
		// to duplicate, unlike MmdxIndex and MmdxModel.
		return super.clone();
	}
}
