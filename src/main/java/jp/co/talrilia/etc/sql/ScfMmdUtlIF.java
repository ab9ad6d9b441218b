/*
 * Builds MmdField metadata for each column of a JDBC result set and turns the list into table
 * columns. createTableColumnList calls createMmdFieldList, which calls createMmdField once per
 * column. createMmdField first reads type and name data from ResultSetMetaData (setMmdField1),
 * then resolves aliases and date/time formats (setMmdField2). It then copies display settings from
 * the first predefined field in mmdFieldMap that matches the locale's language, and last looks up
 * a display name through the word manager. The steps must run in that order, because each one
 * reads tableName, columnName, sqlTypeId or dataClass written by an earlier step.
 */
package jp.co.talrilia.etc.sql;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdColumnName;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.datasource.util.EtcRsmdSupplement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * All members are default methods, so an implementing class gets the whole pipeline without
 * overriding anything.
 */
public interface ScfMmdUtlIF {
	
	/**
	 * Writes tableName, columnName, sqlTypeId, dataSize, dataClass and dataClassName, which every
	 * later step reads; columnIndex is the 1-based JDBC index.
	 */
	default void setMmdField1(final ResultSetMetaData rsmd, final SqlContext sqlContext, int columnIndex, final MmdField mmdField, String columnNameWk) throws Exception {
		 mmdField.tableName = rsmd.getTableName(columnIndex);
		 mmdField.columnName = rsmd.getColumnName(columnIndex);
		 // A non-empty columnNameWk is parsed by MmdUtil.toColumnName, and each parsed part is
		 // offered to choiceNotNull ahead of the metadata value.
		 if (!BsStringUtil.isEmpty(columnNameWk)) {
			 final MmdColumnName mmdColumnName = MmdUtil.toColumnName(columnNameWk);
			 mmdField.tableName = BsStringUtil.choiceNotNull(mmdColumnName.tableName, mmdField.tableName);
			 mmdField.columnName = BsStringUtil.choiceNotNull(mmdColumnName.columnName, mmdField.columnName);
		 }
		 rsmd.getSchemaName(columnIndex);
		 mmdField.sqlTypeId = rsmd.getColumnType(columnIndex);
		 // Precision is delegated to the SqlContext together with the SQL type, so type-specific
		 // sizing lives there.
		 mmdField.dataSize = sqlContext.getPrecision(rsmd, columnIndex, mmdField.sqlTypeId);
		 mmdField.dataClass = SqlUtil.toJavaType(mmdField.sqlTypeId);
		 mmdField.dataClassName = mmdField.dataClass.getName();
		 
		 // Scale is recorded as decimal digits only for Number classes that are not floating
		 // point.
		 if (Number.class.isAssignableFrom(mmdField.dataClass) && ! BsNumberUtil.isFloatingaPointClass(mmdField.dataClass)) {
			 MmdUtil.setDecimalDigits(mmdField, rsmd.getScale(columnIndex));
		 }
	}

	/**
	 * Expects setMmdField1 to have run; when rsmdSupplement is given, mmdField.tableName must be
	 * non-null because it is lower-cased.
	 */
	default void setMmdField2(final MmdField mmdField, int columnIndex, final EtcRsmdSupplement rsmdSupplement) throws Exception {
		if (rsmdSupplement != null) {
			 mmdField.tableAlias = rsmdSupplement.tableAliasMap.get(mmdField.tableName.toLowerCase());
			 // The key uses a 0-based position: column "ID" at JDBC index 3 gives "id-2".
			 String key = createColumnKey(mmdField.columnName, columnIndex - 1);
			 String columnExpression = rsmdSupplement.columnAliasMap.get(key);
			 String columnAlias = null;
			 // When the supplement has an expression for this column, the metadata name becomes
			 // columnAlias and columnName is replaced by the expression with its table prefix cut
			 // off; for example, table alias "t" and expression "t.name" give "name".
			 if (columnExpression != null) {
				 String columnAliasOrigin = null;
				 mmdField.columnAlias = mmdField.columnName;
				 // Without a table alias, the real table name serves as the prefix to strip.
				 if (BsStringUtil.isEmpty(mmdField.tableAlias)) {
					 columnAlias = mmdField.columnName;
					 String tablePrefix = mmdField.tableName + ".";
					 if (columnExpression.indexOf(tablePrefix) >= 0) {
						 columnAliasOrigin = columnExpression.substring(tablePrefix.length());
					 } else {
						columnAliasOrigin = columnExpression; 	
					 }
				 } else {
					 String tablePrefix = mmdField.tableAlias + ".";
					 if (columnExpression.indexOf(tablePrefix) >= 0) {
						 columnAliasOrigin = columnExpression.substring(tablePrefix.length());
					 } else {
						columnAliasOrigin = columnExpression; 	
					 }
				 }
				 mmdField.columnName = columnAliasOrigin;
			 }
		 }
			
		 // Built after alias resolution, so it combines the table name with the resolved column
		 // name.
		 mmdField.tableColumnName = MmdUtil.createTableColumnName(mmdField.tableName, mmdField.columnName);
		 // A positive alignment already on the field is kept; only zero or negative values get the
		 // data-class default.
		 if (mmdField.fieldDisplay.horizonalAlignment <= 0) {
			mmdField.fieldDisplay.horizonalAlignment = MmdUtil.getHorizonalAlignment(mmdField.dataClass);
		 }
		
		 // Date/time columns get a fixed format, and columnCount is its length: TIMESTAMP 23, DATE
		 // 10, TIME 8.
		 switch(mmdField.sqlTypeId) {
	     case Types.TIMESTAMP:
	    	 mmdField.fieldDisplay.formatStr = "yyyy/MM/dd HH:mm:ss.SSS";
	    	 mmdField.columnCount = mmdField.fieldDisplay.formatStr.length();
	    	 break;
	     case Types.DATE:
	    	 mmdField.fieldDisplay.formatStr = "yyyy/MM/dd";
	    	 mmdField.columnCount = mmdField.fieldDisplay.formatStr.length();
	    	 break;
	     case Types.TIME:
	    	 mmdField.fieldDisplay.formatStr = "HH:mm:ss";
	    	 mmdField.columnCount = mmdField.fieldDisplay.formatStr.length();
	    	 break;	    	 
	     default:
	    	 break;
		 }
	}

	default MmdField createMmdField(final ResultSetMetaData rsmd, final SqlContext sqlContext, final Map<String, Map<String, MmdField>> mmdFieldMap, final DtsWordManager wordManager, final EtcRsmdSupplement rsmdSupplement, final Locale locale, String columnNameWk, int columnIndex) throws Exception {
		final MmdField mmdField = new MmdField();
	    setMmdField1(rsmd, sqlContext, columnIndex, mmdField, columnNameWk);
		setMmdField2(mmdField, columnIndex, rsmdSupplement);
		 
		// mmdFieldMap is keyed by lower-cased code, then by language; the first code in codeList
		// with an entry for the locale's language wins.
		mmdField.codeList = MmdUtil.createMmdFiledCodeList(mmdField);
		MmdField mmdFieldOrig = null;
		if (mmdFieldMap != null && !BsCollectionUtil.isEmpty(mmdField.codeList)) {
			for(final String code : mmdField.codeList) {
				Map<String, MmdField> mmdFieldMap2 = mmdFieldMap.get(code.toLowerCase());
				if (mmdFieldMap2 != null) {
					mmdFieldOrig = mmdFieldMap2.get(locale.getLanguage());
				}
				if (mmdFieldOrig != null) {
					break;
				}
			}
		}
		
		// columnCount is copied only when above -1, so -1 keeps the width set in setMmdField2;
		// formatStr and alignment are overwritten unconditionally.
		if (mmdFieldOrig != null) {
			mmdField.decimalDigit = mmdFieldOrig.decimalDigit;
			if (mmdFieldOrig.columnCount > -1) {
				mmdField.columnCount = mmdFieldOrig.columnCount;
			}
			mmdField.valueConverterClassName = mmdFieldOrig.valueConverterClassName;
			mmdField.valueConverter = mmdFieldOrig.valueConverter;
			mmdField.fieldDisplay.displayClassName = mmdFieldOrig.fieldDisplay.displayClassName;
			mmdField.fieldDisplay.displayClass = mmdFieldOrig.fieldDisplay.displayClass;
			mmdField.fieldDisplay.shift = mmdFieldOrig.fieldDisplay.shift;
			mmdField.fieldDisplay.formatStr = mmdFieldOrig.fieldDisplay.formatStr;
			mmdField.valueMap = mmdFieldOrig.valueMap;		
			mmdField.fieldDisplay.horizonalAlignment = mmdFieldOrig.fieldDisplay.horizonalAlignment;
			mmdField.fieldDisplay.renderingConverterClassName = mmdFieldOrig.fieldDisplay.renderingConverterClassName;
		}
	
		// With no word manager, the display name is left untouched.
		if (wordManager != null) {
			setMmdDisplayName(mmdField, wordManager, locale);
		}
		return mmdField;
	}	
	
	/**
	 * Loop index i is 0-based for columnNameList, and i + 1 is the 1-based JDBC column index, so
	 * names pair with columns by position.
	 */
	default List<MmdField> createMmdFieldList(final ResultSetMetaData rsmd, final SqlContext sqlContext, final Map<String, Map<String, MmdField>> mmdFieldMap, final DtsWordManager wordManager, final EtcRsmdSupplement rsmdSupplement, final Locale locale, final List<String> columnNameList) throws Exception {
		List<MmdField> mmdFieldList = new ArrayList<MmdField>();
		for(int i = 0; i < rsmd.getColumnCount(); i++) {
			int columnIndex = i + 1;
			String columnNameWk = null;
			if (columnNameList != null) {
				columnNameWk = BsCollectionUtil.getElement(columnNameList, i);
			}
			MmdField mmdField = createMmdField(rsmd, sqlContext, mmdFieldMap, wordManager, rsmdSupplement, locale, columnNameWk, columnIndex);
			mmdFieldList.add(mmdField);
		}
		return mmdFieldList;
	}
	
	/**
	 * Tries codes in order and stops at the first whose word list is non-empty; if none matches,
	 * displayValue holds the result for the last code tried.
	 */
	default void setMmdDisplayName(final MmdField mmdField, final DtsWordManager wordManager, final Locale locale) throws Exception {
		if (BsCollectionUtil.isEmpty(mmdField.codeList)) {
			return;
		}
		for(String code : mmdField.codeList) {
			List<String> wordList = createWordList(wordManager, code, locale);
			mmdField.fieldDisplay.displayValue = wordList;
			if (!BsStringUtil.isEmpty(mmdField.fieldDisplay.displayValue)) {
				break;
			}
		}
	}
	
	/**
	 * A word for the whole code is returned as a one-element list; otherwise the code is split by
	 * MmdUtil.splitTableColumnName and each part is looked up, keeping untranslated parts as they
	 * are, e.g. [first part, second part's word].
	 */
	default List<String> createWordList(final DtsWordManager wordManager, String wordCode, final Locale locale) throws Exception {
		String wordValue = wordManager.getWord(wordCode.toLowerCase(), locale.getLanguage());
		if (!BsStringUtil.isEmpty(wordValue)) {
			return Arrays.asList(wordValue);
		} else {
			String[] elemnts = MmdUtil.splitTableColumnName(wordCode);
			List<String> wordList = new ArrayList<String>();
			boolean flag = false;
			for(String elemnt : elemnts) {
				wordValue = wordManager.getWord(elemnt.toLowerCase(), locale.getLanguage());
				if (BsStringUtil.isEmpty(wordValue)) {
					wordList.add(elemnt);
				} else {
					wordList.add(wordValue);
					flag = true;
				}
			}
			// Returns null when no part had a word, so the caller moves on to its next code.
			if (flag == false) {
				return null;
			} else {
				// Only multi-part lists are reduced to the text of their HTML with script and
				// style elements removed; a single-element list is returned unchanged.
				if (wordList.size() > 1) {
				   // script/style要素を除いたテキストにする
				   for(int i = 0; i < wordList.size(); i++) {
					   wordValue = wordList.get(i);
						Document document = Jsoup.parse(wordValue);
						Elements elements = document.select("script, style");
						elements.remove();
						wordList.set(i, document.text());
					}
				}
				return wordList;
			}
		}
	}
	
	/**
	 * Results come out in result-set column order.
	 */
	default List<BsTableColumn> createTableColumnList(final ResultSetMetaData rsmd, final SqlContext sqlContext, final Map<String, Map<String, MmdField>> mmdFieldMap, final DtsWordManager wordManager, final EtcRsmdSupplement rsmdSupplement, final Locale locale, final List<String> columnNameList) throws Exception {
		List<MmdField> mmdFieldList = createMmdFieldList(rsmd, sqlContext, mmdFieldMap, wordManager, rsmdSupplement, locale, columnNameList);
		List<BsTableColumn> tableColumnList = BsTableUtil.createTableColumnList(mmdFieldList);
		return tableColumnList;
	}
	
	/**
	 * Lower-cases the name and appends "-" and the index, e.g. ("Name", 0) gives "name-0".
	 */
	default String createColumnKey(String columnName, int columnIndex) {
		return columnName.toLowerCase() + "-" + columnIndex;
	}

}
