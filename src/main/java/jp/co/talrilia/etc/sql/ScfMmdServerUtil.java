/*
 * Builds display column lists and per-column metadata (MmdField) for query results, and registers
 * new column metadata. Each createTableColumnList overload ends in the shared mmdUtlIImpl. The
 * shorter forms fill in what the caller omits: the session's SQL context, its factory's
 * mmdFieldMap and wordManager, the session locale, or column names read from the
 * ResultSetMetaData. The addColumnNameAndModel overloads lead into the nine-argument form. That
 * form calls addMmd with the main session factory's maps and the default locale.
 */
package jp.co.talrilia.etc.sql;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.datasource.util.EtcRsmdSupplement;
import jp.co.talrilia.sql.context.SqlContext;

public final class ScfMmdServerUtil {

	/**
	 * The one implementation every delegating method here uses, taken from
	 * ScfMmdUtilImpl.getInstance() when this class is initialized.
	 */
	private static ScfMmdUtilImpl mmdUtlIImpl = ScfMmdUtilImpl.getInstance();

	private ScfMmdServerUtil() {}

	public static List<BsTableColumn> createTableColumnList(DtsSession dtsSession, ResultSetMetaData rsmd, EtcRsmdSupplement rsmdSupplement, Locale locale, List<String> columnNameList) throws Exception {
		// Base session form: the metadata map and word manager come from the session's factory,
		// while the supplement, locale and column names pass through unchanged.
		return mmdUtlIImpl.createTableColumnList(
				rsmd,
				dtsSession.getSqlContext(),
				dtsSession.getSessionFactory().mmdFieldMap,
				dtsSession.getSessionFactory().wordManager,
				rsmdSupplement,
				locale,
				columnNameList);
	}

	public static List<BsTableColumn> createTableColumnList(DtsSession dtsSession, ResultSetMetaData rsmd, Locale locale, List<String> columnNameList) throws Exception {
		// Same as the base form with a null supplement.
		return createTableColumnList(dtsSession, rsmd, null, locale, columnNameList);
	}

	public static List<BsTableColumn> createTableColumnList(DtsSession dtsSession, ResultSetMetaData rsmd, List<String> columnNameList) throws Exception {
		// Takes the locale from the session, not from the caller, and keeps the supplement null.
		EtcRsmdSupplement rsmdSupplement = null;
		return mmdUtlIImpl.createTableColumnList(
				rsmd,
				dtsSession.getSqlContext(),
				dtsSession.getSessionFactory().mmdFieldMap,
				dtsSession.getSessionFactory().wordManager,
				rsmdSupplement,
				dtsSession.getLocale(),
				columnNameList);
	}

	public static List<BsTableColumn> createTableColumnList(DtsSession dtsSession, ResultSetMetaData rsmd, EtcRsmdSupplement rsmdSupplement) throws Exception {
		// Derives one table-column name per result column, in metadata order, then runs the base
		// form with the session locale.
		List<String> columnNameList = createTableColumnNameList(rsmd, dtsSession.getSqlContext());
		return createTableColumnList(dtsSession, rsmd, rsmdSupplement, dtsSession.getLocale(), columnNameList);
	}

	public static List<BsTableColumn> createTableColumnList(ResultSetMetaData rsmd, SqlContext sqlContext) throws Exception {
		// Sessionless form: names come from the metadata, and the metadata map, word manager,
		// supplement and locale are all passed as null.
		List<String> columnNameList = createTableColumnNameList(rsmd, sqlContext);
		return mmdUtlIImpl.createTableColumnList(rsmd, sqlContext, null, null, null, null, columnNameList);
	}

	public static List<String> createTableColumnNameList(ResultSetMetaData rsmd, SqlContext sqlContext) throws Exception {
		List<String> tableColumnNameList = new ArrayList<String>();
		// JDBC metadata indexes start at 1, hence idx = i + 1, so three result columns read
		// indexes 1, 2 and 3. No columns yields an empty list, and each built name is logged at
		// debug level.
		for (int i = 0; i < rsmd.getColumnCount(); i++) {
			int idx = i + 1;
			String tableColumnName = MmdUtil.createTableColumnName(rsmd.getTableName(idx), rsmd.getColumnName(idx));
			BsLogUtil.debug("tableColumnName=" + tableColumnName);
			tableColumnNameList.add(tableColumnName);
		}
		return tableColumnNameList;
	}

	@SuppressWarnings("rawtypes")
	public static MmdField addMmd(String tableColumnName,
			Class displayJavaClassType,
			String formatPatternWork,
			int decimalDigits,
			int columnCount,
			String displayValue,
			int shift,
			Map cellValueMap,
			int horizonalAlignment,
			Map<String, Map<String, MmdField>> mmdFieldMap,
			DtsWordManager wordManager,
			Locale locale) throws Exception {

		// createMmdField takes cellValueMap and horizonalAlignment before shift, an order unlike
		// this method's own parameters.
		MmdField mmdField = MmdUtil.createMmdField(
				tableColumnName,
				displayJavaClassType,
				formatPatternWork,
				decimalDigits,
				columnCount,
				cellValueMap,
				horizonalAlignment,
				shift);

		// This BsStringUtil.toLowerCase result is the key for both the metadata map and the word
		// manager.
		String lowerTableColumnName = BsStringUtil.toLowerCase(tableColumnName);

		// The outer map is keyed by table-column name and the inner map by language code. The
		// inner map is created on first use, and a later call with the same name and language
		// replaces the earlier MmdField.
		Map<String, MmdField> localeMap = mmdFieldMap.get(lowerTableColumnName);
		if (localeMap == null) {
			localeMap = new HashMap<String, MmdField>();
			mmdFieldMap.put(lowerTableColumnName, localeMap);
		}

		localeMap.put(locale.getLanguage(), mmdField);

		// The display label goes under the same key and language as the field, so with a Japanese
		// locale both sit under "ja".
		wordManager.putWord(
				lowerTableColumnName,
				locale.getLanguage(),
				displayValue);

		return mmdField;
	}

	@SuppressWarnings("rawtypes")
	public static MmdField addColumnNameAndModel(String tableColumnName,

			Class displayJavaClassType,
			String formatPatternWork,
			int shift,
			int decimalDigits,
			int columnCount,
			String displayValue,
			Map cellValueMap,
			int horizonalAlignment) throws Exception {

		// Fields added here always go into the main session factory under Locale.getDefault()'s
		// language. This form takes shift before decimalDigits, unlike addMmd; the call below
		// reorders them.
		DtsSessionFactory dtsSessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactoryMain();
		MmdField mmdField = addMmd(
				tableColumnName,
				displayJavaClassType,
				formatPatternWork,
				decimalDigits,
				columnCount,
				displayValue,
				shift,
				cellValueMap,
				horizonalAlignment,
				dtsSessionFactory.mmdFieldMap,
				dtsSessionFactory.wordManager,
				Locale.getDefault());

		return mmdField;
	}

	@SuppressWarnings("rawtypes")
	public static MmdField addColumnNameAndModel(
			String tableColumnName,
			Class displayJavaClassType,
			String formatPatternWork,
			int decimalDigits,
			int columnCount,
			String displayValue,
			int shift,
			Map cellValueMap) throws Exception {

		// Forwards with horizonalAlignment set to MmdUtil.Alignment.NULL.id and puts shift and
		// decimalDigits in the order the nine-argument form expects.
		return addColumnNameAndModel(
				tableColumnName,
				displayJavaClassType,
				formatPatternWork,
				shift,
				decimalDigits,
				columnCount,
				displayValue,
				cellValueMap,
				MmdUtil.Alignment.NULL.id);
	}

	public static MmdField addColumnNameAndModel(
			String tableColumnName,
			Class displayJavaClassType,

			String formatPatternWork,
			int columnCount,
			String displayValue,
			int horizonalAlignment) throws Exception {

		// Fills in shift 0, decimalDigits -1 and a null cellValueMap, and keeps the caller's
		// alignment.
		return addColumnNameAndModel(
				tableColumnName,
				displayJavaClassType,
				formatPatternWork,
				0,
				-1,
				columnCount,
				displayValue,
				null,
				horizonalAlignment);
	}

	public static MmdField addColumnNameAndModel(String tableColumnName,
			Class displayJavaClassType,
			String formatPatternWork,
			int columnCount,
			String displayValue) throws Exception {

		// Resolves to the eight-argument form with decimalDigits -1, shift 0 and no cellValueMap,
		// so the alignment becomes MmdUtil.Alignment.NULL.id.
		return addColumnNameAndModel(
				tableColumnName,
				displayJavaClassType,
				formatPatternWork,
				-1,
				columnCount,
				displayValue,
				0,
				null);
	}

	public static MmdField addColumnNameAndModel(
			String tableColumnName,

			String formatPatternWork,
			int columnCount,
			String displayValue,
			int horizonalAlignment) throws Exception {

		// Passes a null display class and resolves to the form that takes a format pattern and an
		// alignment.
		return addColumnNameAndModel(tableColumnName,
				null,
				formatPatternWork,
				columnCount,
				displayValue,
				horizonalAlignment);
	}

	public static MmdField addColumnNameAndModel(
			String tableColumnName,
			Class displayJavaClassType,

			int decimalDigits,
			int columnCount,
			String displayValue,
			int shift) throws Exception {

		// A null format pattern and a null cellValueMap go to the eight-argument form, which adds
		// MmdUtil.Alignment.NULL.id.
		return addColumnNameAndModel(
				tableColumnName,
				displayJavaClassType,
				null,

				decimalDigits,
				columnCount,
				displayValue,
				shift,
				null);
	}

	public static MmdField addColumnNameAndModel(
			String tableColumnName,

			Class displayJavaClassType,
			int columnCount,
			String displayValue,
			int horizonalAlignment) throws Exception {

		// Uses the same defaults as the format-pattern form, but with a null pattern: shift 0,
		// decimalDigits -1 and no cellValueMap.
		String formatPatternWork = null;

		int shift = 0;
		int decimalDigits = -1;

		@SuppressWarnings("rawtypes")
		Map cellValueMap = null;

		return addColumnNameAndModel(
				tableColumnName,
				displayJavaClassType,
				formatPatternWork,
				shift,
				decimalDigits,
				columnCount,
				displayValue,
				cellValueMap,
				horizonalAlignment);
	}

	public static MmdField addColumnNameAndModel(
			String tableColumnName,
			int columnCount,
			String displayValue,
			int horizonalAlignment) throws Exception {
		// The "" second argument selects the format-pattern overload, so the chain ends with a
		// null display class and "" as the pattern.
		return addColumnNameAndModel(tableColumnName, "", columnCount, displayValue, horizonalAlignment);
	}

	public static MmdField addColumnNameAndModel(
			String tableColumnName,

			int decimalDigits,
			int columnCount,
			String displayValue,
			int shift) throws Exception {

		// Sets the display class to Number.class; further down the chain the pattern and
		// cellValueMap are null and the alignment is MmdUtil.Alignment.NULL.id.
		return addColumnNameAndModel(
				tableColumnName,
				Number.class,
				decimalDigits,
				columnCount,
				displayValue,
				shift);
	}

	public static MmdField addColumnNameAndModel(
			String tableColumnName,
			int columnCount,
			String displayValue) throws Exception {
		// Passes alignment -1; followed through the chain, this ends with a null display class,
		// pattern "", shift 0, decimalDigits -1 and no cellValueMap.
		return addColumnNameAndModel(tableColumnName, columnCount, displayValue, -1);
	}

	public static List<MmdField> createMmdFieldList(ResultSetMetaData rsmd, SqlContext sqlContext, Map<String, Map<String, MmdField>> mmdFieldMap, DtsWordManager wordManager, EtcRsmdSupplement rsmdSupplement, Locale locale, List<String> columnNameList) throws Exception {
		return mmdUtlIImpl.createMmdFieldList(rsmd, sqlContext, mmdFieldMap, wordManager, rsmdSupplement, locale, columnNameList);
	}

	public static void setMmdDisplayName(MmdField mmdField, DtsWordManager wordManager, Locale locale) throws Exception {
		mmdUtlIImpl.setMmdDisplayName(mmdField, wordManager, locale);
	}
}
