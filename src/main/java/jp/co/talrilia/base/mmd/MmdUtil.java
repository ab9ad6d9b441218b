/*
 * Static helpers that link Java entities and their MmdField and MmdModel metadata to SQL-style
 * column names, java.sql.Types codes and display text. An entity becomes a model by collecting its
 * public non-final fields across the superclass chain and mapping each field's Java type to a
 * Types code. Values are then read and written through reflection. Column names are joined and
 * split on a period, and toColumnName reads the parts from the right. Display text goes through
 * toSting, which sends integers to date or time formatting and other numbers to numberToSting.
 * Several methods store results on the MmdField they receive, so later calls on the same field
 * depend on earlier ones.
 */
package jp.co.talrilia.base.mmd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.JDBCType;
import java.sql.Ref;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsHtmlConverter;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsRegexUtil;
import jp.co.talrilia.base.util.BsSharedObjectManager;

/**
 * マルチモデルデータ用ユーティリティクラス
 * 
 */
public final class MmdUtil
{
	/**
	 * Its constant name is used to build the placeholder token that createMmdFieldInfo writes and
	 * createInfo replaces, so both sides produce the same text.
	 */
	public enum Placeholder
	{
		sqlType
	}

	/**
	 * The same period is used to join names in createTableColumnName and to split them in
	 * splitTableColumnName, so the two stay inverse.
	 */
	public static final BsUnicode delimiter = BsUnicode.period;

	/**
	 * Bit flags: field is 1, method is 2 and both is 3, the OR of the two.
	 */
	public static final int AM_field = 1;
	public static final int AM_method = AM_field << 1;
	public static final int AM_both = AM_field | AM_method;

	/**
	 * ダミーの日付(yyyyMMdd)
	 */
	static final int dummyDate = 20000101;

	/**
	 * A value of -1 means no scale has been set; setDecimalDigits only overwrites a decimalDigit
	 * at or below this.
	 */
	public static final int DECIMAL_DIGITS_DEFAULT = -1;

	/**
	 * A shift of 0 leaves the decimal point in place in numberToSting.
	 */
	public static final int SHIFT_DEFAULT = 0;

	public static final int columnCount_DEFAULT = -1;

	/**
	 * Shared by all callers; toSting uses it to turn CharSequence values into plain text.
	 */
	protected static BsHtmlConverter htmlConverter = new BsHtmlConverter();

	public enum Alignment
	{
		/**
		 * NULL, with id -1, marks an unset alignment; getHorizonalAlignment(MmdField) only uses a
		 * stored id when it is 0 or more.
		 */
		NULL(-1), CENTER(0), TOP(1), LEFT(2), BOTTOM(3), RIGHT(4),;
		public final int id;

		private Alignment(final int id)
		{
			this.id = id;
		}

		/**
		 * Linear search over the constants; an id that no constant has, such as 5, gives null
		 * rather than an exception.
		 */
		public static Alignment getById(final int id)
		{
			for (final Alignment a : values())
			{
				if (a.id == id)
				{
					return a;
				}
			}
			return null;
		}
	}

	private MmdUtil()
	{}

	/**
	 * Order of the checks matters: Timestamp and Time both extend java.util.Date, so they are
	 * tested before the Date branch. For example, java.sql.Time gives TIME, not DATE. null gives
	 * Types.NULL, and any class that matches nothing gives JAVA_OBJECT.
	 */
	public static int toSqlTypeId(final Class clazz)
	{
		if (clazz == null)
		{
			return Types.NULL;
		}

		if (Byte.class.isAssignableFrom(clazz)//
		|| byte.class == clazz)
		{
			return Types.TINYINT;
		}
		else if (Short.class.isAssignableFrom(clazz)//
		|| short.class == clazz)
		{
			return Types.SMALLINT;
		}
		else if (Integer.class.isAssignableFrom(clazz)//
		|| int.class == clazz)
		{
			return Types.INTEGER;
		}
		else if (Long.class.isAssignableFrom(clazz)//
		|| long.class == clazz)
		{
			return Types.BIGINT;
		}
		else if (Float.class.isAssignableFrom(clazz)//
		|| float.class == clazz)
		{
			return Types.FLOAT;
		}
		else if (Double.class.isAssignableFrom(clazz)//
		|| double.class == clazz)
		{
			return Types.DOUBLE;
		}
		else if (BigDecimal.class.isAssignableFrom(clazz))
		{
			return Types.NUMERIC;
		}

		else if (Character.class.isAssignableFrom(clazz)//
		|| char.class == clazz)
		{
			return Types.CHAR;
		}
		else if (CharSequence.class.isAssignableFrom(clazz))
		{
			// Tested after Character, so String and StringBuilder map to VARCHAR while char and
			// Character map to CHAR.
			return Types.VARCHAR;
		}

		else if (Calendar.class.isAssignableFrom(clazz)//
		|| Timestamp.class.isAssignableFrom(clazz))
		{
			return Types.TIMESTAMP;
		}
		else if (Time.class.isAssignableFrom(clazz))
		{
			return Types.TIME;
		}
		else if (Date.class.isAssignableFrom(clazz)//
		|| java.sql.Date.class.isAssignableFrom(clazz))
		{
			return Types.DATE;
		}

		else if (Boolean.class.isAssignableFrom(clazz)//
		|| boolean.class == clazz)
		{
			return Types.BOOLEAN;
		}

		else if (byte[].class == clazz)
		{
			return Types.BINARY;
		}
		else if (Blob.class.isAssignableFrom(clazz))
		{
			return Types.BLOB;
		}
		else if (Clob.class.isAssignableFrom(clazz))
		{
			return Types.CLOB;
		}
		else if (Array.class.isAssignableFrom(clazz))
		{
			return Types.ARRAY;
		}
		else if (Struct.class.isAssignableFrom(clazz))
		{
			return Types.STRUCT;
		}
		else if (Ref.class.isAssignableFrom(clazz))
		{
			return Types.REF;
		}

		return Types.JAVA_OBJECT;
	}

	/**
	 * accessMode is fixed to AM_both here, so the field is read directly first.
	 */
	public static Object getValue(final MmdField mmdField, final Object entity) throws Exception
	{
		Object value = null;

		int accessMode = AM_both;

		switch (accessMode)
		{
		case AM_field:
			value = BsReflectUtil.getFieldValue(mmdField.fieldName, entity, true);
			break;
		case AM_method:
			value = BsReflectUtil.invoke(mmdField.fieldName, entity, true);
			break;
		case AM_both:
			try
			{
				value = BsReflectUtil.getFieldValue(mmdField.fieldName, entity, true);
			}
			catch (final IllegalAccessException e)
			{
				final String methodName = BsReflectUtil.toGetterMethod(mmdField.fieldName);
				value = BsReflectUtil.invoke(methodName, entity, true);
			}
			catch (final Exception e)
			{
				throw e;
			}
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * accessMode is fixed to AM_both, so only the direct field write is attempted.
	 */
	public static void setValue(final MmdField mmdField, final Object entity, final Object value) throws Exception
	{
		int accessMode = AM_both;

		switch (accessMode)
		{
		case AM_field:
			BsReflectUtil.setFieldValue(mmdField.fieldName, entity, value, true);
			break;
		case AM_method:
			final String setterMethodName = BsReflectUtil.toGetterMethod(mmdField.fieldName);
			invokeSetterMethod(setterMethodName, mmdField.dataClass, entity, value);
			break;
		case AM_both:
			try
			{
				BsReflectUtil.setFieldValue(mmdField.fieldName, entity, value, true);
			}
			catch (final IllegalAccessException e)
			{
				BsLogUtil.error(e);
				//TODO: Setterメソッドの呼び出しは出来なかった
			}
			catch (final Exception e)
			{
				throw e;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * getDeclaredMethod finds only methods declared on the entity's own class, not inherited ones,
	 * and parameterType must match the declared type exactly, so int and Integer are not
	 * interchangeable. Because no accessibility change is made, a non-public setter cannot be
	 * called.
	 */
	public static void invokeSetterMethod(final String methodName, final Class parameterType, final Object entity, final Object value) throws Exception
	{
		final Class clazz = entity.getClass();
		final Class[] parameterTypes = new Class[] { parameterType };
		final Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
		final Object[] parameters = new Object[] { value };
		method.invoke(entity, parameters);
	}

	/**
	 * テーブル名とカラム名からテーブルカラム名を生成する。
	 * 
	 * @param tableName テーブル名またはテーブルエイリアス名
	 * @param columnName カラム名またはカラムエイリアス名
	 * @param toLowerCase trueならば小文字化
	 * @return [テーブル名またはテーブルエイリアス名][デリミタ][カラム名またはカラムエイリアス名]
	 */
	public static String createTableColumnName(final String tableName, final String columnName, final boolean toLowerCase)
	{
		// The delimiter goes in only when both parts are non-empty. For example, ("T","c") gives
		// "T.c", ("","c") gives "c", ("T",null) gives "T", and two empty parts give "".
		final StringBuilder sb = new StringBuilder();
		if (!BsStringUtil.isEmpty(tableName))
		{
			sb.append(tableName);
		}
		if (!BsStringUtil.isEmpty(columnName))
		{
			if (!BsStringUtil.isEmpty(tableName))
			{
				sb.append(delimiter.char_);
			}
			sb.append(columnName);
		}

		if (toLowerCase)
		{
			// toLowerCase() here uses the default locale.
			return sb.toString().toLowerCase();
		}
		return sb.toString();
	}

	/**
	 * テーブル名とカラム名からテーブルカラム名を生成する。
	 * 
	 * @param tableName テーブル名またはテーブルエイリアス名
	 * @param columnName カラム名またはカラムエイリアス名
	 * @return [テーブル名またはテーブルエイリアス名][デリミタ][カラム名またはカラムエイリアス名]
	 */
	public static String createTableColumnName(final String tableName, final String columnName)
	{
		return createTableColumnName(tableName, columnName, false);
	}

	/**
	 * [テーブル名またはテーブルエイリアス名][デリミタ][カラム名またはカラムエイリアス名]を要素とする配列を作成する。
	 * 
	 * @param tableColumnName テーブルカラム名
	 * @return [テーブル名またはテーブルエイリアス名][デリミタ][カラム名またはカラムエイリアス名]
	 */
	public static String[] splitTableColumnName(final String tableColumnName)
	{
		// The parts come back in written order, database first and column last, which toColumnName
		// relies on.
		final String[] strArray = BsStringUtil.split(tableColumnName, BsRegexUtil.escapEncode(String.valueOf(delimiter.char_)));
		return strArray;
	}

	public static List<String> splitTableColumnNameAsList(final String tableColumnName)
	{
		final String[] strArray = splitTableColumnName(tableColumnName);
		return Arrays.asList(strArray);
	}

	/**
	 * @param columnNameStr []で囲まれたまたは囲まれていない
	 * 	[データベース名][.][スキーマ名].[テーブル名または別名].[カラム名または別名]
	 * や
	 * 	[データベース名][.].[テーブル名または別名].[カラム名または別名]
	 */
	public static MmdColumnName toColumnName(final String columnNameStr) throws Exception
	{
		final String[] strArray = splitTableColumnName(columnNameStr);
		final MmdColumnName columnName = new MmdColumnName();

		if (strArray.length >= 1)
		{
			columnName.columnName = (String)BsCollectionUtil.getElement(strArray, strArray.length - 1, false);
		}
		if (strArray.length >= 2)
		{
			columnName.tableName = (String)BsCollectionUtil.getElement(strArray, strArray.length - 2, false);
		}
		if (strArray.length >= 3)
		{
			columnName.schemaMame = (String)BsCollectionUtil.getElement(strArray, strArray.length - 3, false);
		}
		if (strArray.length >= 4)
		{
			columnName.databaseName = (String)BsCollectionUtil.getElement(strArray, strArray.length - 4, false);
		}

		return columnName;
	}

	/**
	 * クラスから水平方向の情報を取得する。
	 * 
	 * @param dataClass 対象クラス
	 * @return 水平方向の情報
	 */
	public static int getHorizonalAlignment(final Class dataClass)
	{
		if (dataClass == null)
		{
			return Alignment.LEFT.id;
		}

		if (Number.class.isAssignableFrom(dataClass))
		{
			return Alignment.RIGHT.id;
		}
		else if (Calendar.class.isAssignableFrom(dataClass)//
		|| Date.class.isAssignableFrom(dataClass))
		{
			return Alignment.CENTER.id;
		}
		else if (Boolean.class.isAssignableFrom(dataClass))
		{
			return Alignment.CENTER.id;
		}

		return Alignment.LEFT.id;
	}

	/**
	 * 項目情報から水平方向の情報を取得する。
	 * 水平方向が指定されていればそれに従う。未指定の場合は表示データ種別、それもなければデータ種別に従う。
	 * 
	 * @param mmdField 項目情報
	 * @return 水平方向の情報
	 */
	public static int getHorizonalAlignment(final MmdField mmdField)
	{
		if (mmdField.fieldDisplay.horizonalAlignment >= 0)
		{
			return mmdField.fieldDisplay.horizonalAlignment;
		}
		if (mmdField.fieldDisplay.displayClass != null)
		{
			return getHorizonalAlignment(mmdField.fieldDisplay.displayClass);
		}
		return getHorizonalAlignment(mmdField.dataClass);
	}

	/**
	 * The list follows the model's field index order, and null column names are kept as null
	 * entries.
	 */
	public static List<String> toColumnNameList(final MmdModel mmdModel) throws Exception
	{
		final List<String> columnNameList = new ArrayList<String>();
		for (int i = 0; i < mmdModel.getFieldCount(); i++)
		{
			final MmdField mmdField = mmdModel.getField(i);
			columnNameList.add(mmdField.columnName);
		}

		return columnNameList;
	}

	public static List<String> toTableColumnNameList(final MmdModel mmdModel) throws Exception
	{
		final List<String> tableColumnNameList = new ArrayList<String>();
		for (int i = 0; i < mmdModel.getFieldCount(); i++)
		{
			final MmdField mmdField = mmdModel.getField(i);
			tableColumnNameList.add(mmdField.tableColumnName);
		}

		return tableColumnNameList;
	}

	/**
	 * A null mmdField converts without formatting, while a null value with a field gives null.
	 * Integer and Short values go to date or time text only when displayClass is set. If that step
	 * returns null, for example because displayClass is neither a Time nor a Date, the value falls
	 * through to the general conversions below.
	 */
	public static String toSting(final Object value, final MmdField mmdField) throws Exception
	{
		if (mmdField == null)
		{
			return BsStringUtil.toString(value);
		}

		if (value == null)
		{
			return null;
		}

		final Class valueClass = value.getClass();
		String resValue = null;

		if (mmdField.fieldDisplay.displayClass != null)
		{
			//整数を日付または時刻の文字列に変換する
			if (Integer.class.isAssignableFrom(valueClass))
			{
				resValue = intergerToDateTime(((Integer)value).intValue(), mmdField);
			}
			//整数を時刻の文字列に変換する
			else if (Short.class.isAssignableFrom(valueClass))
			{
				resValue = shortToTime(((Short)value).shortValue(), mmdField);
			}
		}

		if (resValue != null)
		{
			return resValue;
		}

		if (Number.class.isAssignableFrom(valueClass))
		{
			final Number number = (Number)value;
			resValue = numberToSting(number, mmdField);
		}
		else if (CharSequence.class.isAssignableFrom(valueClass))
		{
			resValue = htmlConverter.toPlain(value.toString(), false).toString();
		}
		else if (mmdField != null)
		{
			// Values that are neither numbers nor text use the field's formatStr and the default
			// locale.
			resValue = (String)BsObjectConvertor.getInstance().convert(value, String.class, mmdField.fieldDisplay.formatStr, Locale.getDefault());
		}
		else
		{
			resValue = value.toString();
		}

		return resValue;
	}

	/**
	 * Steps run in a fixed order: shift, then rounding, then formatting. For example, 12345 with
	 * shift 2 becomes 123.45, and decimalDigit 1 under HALF_UP gives 123.5. A negative shift of -2
	 * turns 1.5 into 150.
	 */
	public static String numberToSting(final Number number, final MmdField mmdField) throws Exception
	{
		BigDecimal bigDec = null;

		if (BigDecimal.class.isAssignableFrom(number.getClass()))
		{
			bigDec = (BigDecimal)number;
		}
		else
		{
			// Going through toString keeps the decimal text of Float and Double values rather than
			// their exact binary expansion.
			bigDec = new BigDecimal(number.toString());
		}

		if (mmdField.fieldDisplay.shift > 0)
		{
			//movePointLeft:小数点が左へ
			bigDec = bigDec.movePointLeft(mmdField.fieldDisplay.shift);
		}
		else if (mmdField.fieldDisplay.shift < 0)
		{
			//movePointRight:小数点が右へ
			bigDec = bigDec.movePointRight(-mmdField.fieldDisplay.shift);
		}

		if (mmdField.decimalDigit >= 0)
		{
			RoundingMode roundingMode = RoundingMode.HALF_UP;
			if (mmdField.fieldDisplay.roundingMode >= 0)
			{
				// RoundingMode.valueOf(int) takes the BigDecimal ROUND_ codes 0 to 7; any other
				// value throws IllegalArgumentException.
				roundingMode = RoundingMode.valueOf(mmdField.fieldDisplay.roundingMode);
			}
			bigDec = bigDec.setScale(mmdField.decimalDigit, roundingMode);
		}

		String resValue = null;
		if (mmdField.fieldDisplay.format == null
		&& !BsStringUtil.isEmpty(mmdField.fieldDisplay.formatStr))
		{
			// The parsed DecimalFormat is cached on the field's display settings, so later edits
			// to formatStr have no effect while format stays set.
			mmdField.fieldDisplay.format = new DecimalFormat(mmdField.fieldDisplay.formatStr);
		}

		if (mmdField.fieldDisplay.format == null)
		{
			resValue = bigDec.toString();
		}
		else if (bigDec.scale() != 0)
		{
			resValue = mmdField.fieldDisplay.format.format(bigDec.doubleValue());
		}
		else
		{
			resValue = mmdField.fieldDisplay.format.format(bigDec.longValue());
		}
		return resValue;
	}

	public static String intergerToDateTime(final int v, final MmdField mmdField) throws Exception
	{
		String resValue = null;
		// Time is tested first because java.sql.Time extends java.util.Date; in the other order,
		// time values would be formatted as dates.
		if (Time.class.isAssignableFrom(mmdField.fieldDisplay.displayClass))
		{
			final Calendar calendar = BsTimeUtil.toCalendar(MmdUtil.dummyDate, v);
			resValue = BsTimeUtil.toString(calendar, mmdField.fieldDisplay.formatStr);
		}
		else if (java.util.Date.class.isAssignableFrom(mmdField.fieldDisplay.displayClass))
		{
			// 99999999 is not passed to the calendar conversion. It gives "9999/99/99" only for
			// the exact "yyyy/MM/dd" pattern and the plain digits for any other pattern. A
			// displayClass that is neither Time nor Date returns null.
			if (v == 99999999)
			{
				if (BsStringUtil.equals(mmdField.fieldDisplay.formatStr, "yyyy/MM/dd"))
				{
					//このケースは短絡的すぎるかも。
					resValue = "9999/99/99";
				}
				else
				{
					resValue = Integer.toString(v);
				}
			}
			else
			{
				final Calendar calendar = BsTimeUtil.toCalendar(v);
				resValue = BsTimeUtil.toString(calendar, mmdField.fieldDisplay.formatStr);
			}
		}
		return resValue;
	}

	/**
	 * Only a Time display class produces text; any other class returns null, so toSting falls back
	 * to number formatting.
	 */
	public static String shortToTime(final short v, final MmdField mmdField) throws Exception
	{
		String resValue = null;
		if (Time.class.isAssignableFrom(mmdField.fieldDisplay.displayClass))
		{
			final Calendar calendar = BsTimeUtil.toCalendar(MmdUtil.dummyDate, v);
			resValue = BsTimeUtil.toString(calendar, mmdField.fieldDisplay.formatStr);
		}
		return resValue;
	}

	/**
	 * The first explicit value wins: starting from -1, setting 2 stores 2, and a later call with 3
	 * leaves 2.
	 */
	public static void setDecimalDigits(final MmdField mmdField, final int decimalDigits) throws Exception
	{
		if (mmdField.decimalDigit <= DECIMAL_DIGITS_DEFAULT)
		{
			mmdField.decimalDigit = decimalDigits;
		}
	}

	/**
	 * Only the name, type and derived SQL code are filled; for example, an int field gets
	 * Types.INTEGER. Column and table names stay unset.
	 */
	public static MmdField createMmdField(final Field field) throws Exception
	{
		final MmdField mmdField = new MmdField();
		mmdField.fieldName = field.getName();
		mmdField.dataClass = field.getType();
		mmdField.sqlTypeId = toSqlTypeId(field.getType());
		mmdField.remarks = null;

		return mmdField;
	}

	public static MmdField createMmdField(final String tableColumnName,//
	final Class displayClass,//
	final String formatStr,//
	final int decimalDigits,//任意
	final int columnCount,//任意
	final Map valueMap,//任意
	final int horizonalAlignment,//任意
	final int shift//任意
	)
	throws Exception
	{
		final MmdField mmdField = new MmdField();

		mmdField.tableColumnName = tableColumnName;

		mmdField.fieldDisplay.displayClass = displayClass;
		if (mmdField.fieldDisplay.displayClass != null)
		{
			mmdField.fieldDisplay.displayClassName = mmdField.fieldDisplay.displayClass.getName();
		}

		// Goes through setDecimalDigits, so the argument applies only while the new field's
		// decimalDigit is still at or below DECIMAL_DIGITS_DEFAULT.
		setDecimalDigits(mmdField, decimalDigits);//TODO displayClassがBigDecimal以外のときのケアが有効かも

		mmdField.fieldDisplay.formatStr = formatStr;

		mmdField.columnCount = columnCount;
		mmdField.valueMap = valueMap;
		// A negative argument, such as Alignment.NULL.id, leaves the display setting at its
		// default, so the alignment is later derived from the class.
		if (horizonalAlignment >= 0)
		{
			mmdField.fieldDisplay.horizonalAlignment = horizonalAlignment;
		}
		mmdField.fieldDisplay.shift = shift;

		return mmdField;
	}

	/**
	 * Final fields are always dropped, including static final constants. Static non-final fields
	 * are kept. With isPublic false, every non-final declared field is kept whatever its
	 * visibility.
	 */
	public static List<Field> createFieldList(Class clazz, final boolean isPublic) throws Exception
	{
		final Field[] fields = clazz.getDeclaredFields();
		final List<Field> fieldList = new ArrayList<Field>();
		for (int i = 0; i < fields.length; i++)
		{
			final Field field = fields[i];
			if (!isPublic || Modifier.isPublic(field.getModifiers()))
			{
				//finalはマルチモデルデータ対象外
				if (!Modifier.isFinal(field.getModifiers()))
				{
					fieldList.add(field);
				}
			}
		}
		return fieldList;
	}

	public static List<Field> createFieldList(Class clazz) throws Exception
	{
		return createFieldList(clazz, true);
	}

	/**
	 * Only public non-final fields of each class are collected. The result follows the order from
	 * createSuperClassList, and a name declared in both a subclass and its superclass appears
	 * twice.
	 */
	public static List<Field> createFieldListWithSuper(Class clazz) throws Exception
	{
		final List<Class> classList = BsReflectUtil.createSuperClassList(clazz);
		final List<Field> fieldList = new ArrayList<Field>();

		for (int i = 0; i < classList.size(); i++)
		{
			final Class superClass = classList.get(i);
			fieldList.addAll(createFieldList(superClass));
		}

		return fieldList;
	}

	/**
	 * @param entity 任意のエンティティ
	 */
	public static MmdModel createMmdModel(final Object entity) throws Exception
	{
		final Class entityClass = entity.getClass();

		final MmdModel mmdModel = new MmdModel();
		mmdModel.javaClassName = entityClass.getName();

		/**
		 * スーパークラスのフィールドも含める
		 */
		final List<Field> fieldList = createFieldListWithSuper(entityClass);
		// One MmdField per collected field, added in list order, so field indexes in the model
		// follow declaration order across the class chain.
		for (int i = 0; i < fieldList.size(); i++)
		{
			final Field field = fieldList.get(i);
			final MmdField mmdField = createMmdField(field);
			mmdModel.addField(mmdField);
		}
		return mmdModel;
	}

	/**
	 * @param indexElementCollection MmdIndexElement要素のコレクション
	 */
	public static List<String> toColumnNameList(final Collection<MmdIndexElement> indexElementCollection) throws Exception
	{
		final List<String> columnNameList = new ArrayList<String>();
		for (final MmdIndexElement indexElement : indexElementCollection)
		{
			columnNameList.add(indexElement.columnName);
		}
		return columnNameList;
	}

	/**
	 * Returns null, not an empty list, when a column alias is set. Otherwise the list holds one
	 * name, with tableAlias preferred over tableName; for example, alias "o" and column "id" give
	 * ["o.id"].
	 */
	public static List<String> createMmdFiledCodeList(final MmdField mmdField)
	{
		List<String> codeList = null;
		if (BsStringUtil.isEmpty(mmdField.columnAlias))
		{
			codeList = new ArrayList<String>();
			if (BsStringUtil.isEmpty(mmdField.tableAlias))
			{
				codeList.add(MmdUtil.createTableColumnName(mmdField.tableName, mmdField.columnName));

			}
			else
			{
				codeList.add(MmdUtil.createTableColumnName(mmdField.tableAlias, mmdField.columnName));
			}
		}

		return codeList;
	}

	/**
	 * 仮表示名を取得する
	 * 展開先で表示できるような名前も可を想定
	 */
	public static Object getProvisionalHeaderValue(final MmdField mmdField)
	{
		if (mmdField.fieldDisplay.displayValue != null)
		{
			return mmdField.fieldDisplay.displayValue;
		}
		if (!BsStringUtil.isEmpty(mmdField.columnAlias))
		{
			return mmdField.columnAlias;
		}
		if (!BsStringUtil.isEmpty(mmdField.tableColumnName))
		{
			return mmdField.tableColumnName;
		}
		if (!BsStringUtil.isEmpty(mmdField.columnName))
		{
			return mmdField.columnName;
		}
		if (!BsStringUtil.isEmpty(mmdField.fieldName))
		{
			return mmdField.fieldName;
		}
		return null;
	}

	/**
	 * Field lines are built without detail, and the sqlType placeholder that createMmdFieldInfo
	 * leaves in each line is replaced with the code and JDBC name.
	 */
	public static String createInfo(final MmdModel mmdModel) throws Exception
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("tableName=" + mmdModel.tableName + " fieldCount=" + mmdModel.getFieldCount());
		for (int i = 0; i < mmdModel.getFieldCount(); i++)
		{
			final MmdField mmdField = mmdModel.getField(i);

			sb.append(BsRuntimeUtil.lineSeparator);

			String fieldInfo = createMmdFieldInfo(mmdField, false);
			fieldInfo = fieldInfo.replace(BsStringUtil.toPlaceholder(Placeholder.sqlType.name()), createSqlTypeInfo(mmdField));
			sb.append("  " + fieldInfo);
		}

		sb.append(BsRuntimeUtil.lineSeparator);
		return sb.toString();
	}

	/**
	 * dataSizeのようにサイズを特定するための項目列情報を出力する
	 * 
	 * @param objects 出力用値リスト
	 */
	public static String toSizeStr(final Object... objects) throws Exception
	{
		// The values are joined by BsCsvUtil and wrapped in parentheses.
		return "(" + BsCsvUtil.toCsv(Arrays.asList(objects), false) + ")";
	}

	public static String createMmdFieldInfo(final MmdField mmdField, final boolean detailed) throws Exception
	{
		final StringBuilder sb = new StringBuilder();

		if (mmdField == null)
		{
			sb.append("MmdField is null.");
			return sb.toString();
		}

		sb.append("columnName=" + mmdField.columnName);
		sb.append(" ordinalPosition=" + mmdField.ordinalPosition);
		// The SQL type is written as a placeholder token so the caller can substitute text such as
		// createSqlTypeInfo output.
		sb.append(" sqlType=" + BsStringUtil.toPlaceholder(Placeholder.sqlType.name()));
		sb.append(" dataSize=" + toSizeStr(mmdField.dataSize, mmdField.decimalDigit));

		if (detailed)
		{
			sb.append(" columnCount=" + mmdField.columnCount);
			sb.append(" horizonalAlignment=" + mmdField.fieldDisplay.horizonalAlignment);
			sb.append(" verticalAlignment=" + mmdField.fieldDisplay.verticalAlignment);
			sb.append(" formatPattern=" + mmdField.fieldDisplay.format);
			sb.append(" displayName=" + mmdField.fieldDisplay.displayValue);
		}
		return sb.toString();
	}

	/**
	 * For example, 4 gives "4:INTEGER". A code that JDBCType does not know makes valueOf throw
	 * IllegalArgumentException, which is caught, so only the number is returned.
	 */
	public static String createSqlTypeInfo(final MmdField mmdField) throws Exception
	{
		String sqlTypeInfo = Integer.toString(mmdField.sqlTypeId);
		JDBCType jdbcType = null;
		try
		{
			jdbcType = JDBCType.valueOf(mmdField.sqlTypeId);
		}
		catch (final Exception ex)
		{}
		if (jdbcType != null)
		{
			sqlTypeInfo += ":" + jdbcType.name();
		}
		return sqlTypeInfo;
	}

	/**
	 * Resolves the converter once and caches it on the field. The order is the cached instance,
	 * then the shared object named by renderingConverterClassName, then the default singleton. A
	 * lookup failure is logged and the default is used, and after the first call a changed class
	 * name has no effect.
	 */
	public static MmdStringConverter getStringConverter(final MmdField mmdField) throws Exception
	{
		if (mmdField.fieldDisplay.stringConverter != null)
		{
			return mmdField.fieldDisplay.stringConverter;
		}
		if (!BsStringUtil.isEmpty(mmdField.fieldDisplay.renderingConverterClassName))
		{
			try
			{
				mmdField.fieldDisplay.stringConverter = (MmdStringConverter)BsSharedObjectManager.getInstance().get(mmdField.fieldDisplay.renderingConverterClassName, true);
			}
			catch (final Exception ex)
			{
				BsLogUtil.error(ex);
			}
		}
		if (mmdField.fieldDisplay.stringConverter == null)
		{
			mmdField.fieldDisplay.stringConverter = MmdDefaultStringConverter.getInstance();
		}

		return mmdField.fieldDisplay.stringConverter;
	}

}
