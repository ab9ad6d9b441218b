/*
 * Static helpers for the xdts module that build a default connection profile, lay out table column
 * models for several list views, tidy names and slash paths, and derive control-context values and
 * option lists. They also reshape an MmdModel for a target SQL context: pick and drop fields that
 * have no column type, drop the indexes that use them, rename reserved words and reorder fields.
 * The class keeps no state, but several methods change the model, condition or setting passed in,
 * so callers see those edits directly. Names from createRemoveFieldNameList come back lower-cased
 * and still fit removeField, because removeField compares names ignoring case.
 */
package jp.co.talrilia.module.xdts.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingConstants;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsRegexUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.html.util.EtcHtmlUtil;
import jp.co.talrilia.module.mmdx.model.MmdxField;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsOption;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.module.xdts.model.v001.XdtsWhereElement;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlType;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.SqlWords;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContext_H2;
import jp.co.talrilia.sql.model.SqlSelectQuery;

public final class XdtsUtil {

	/**
	 * The private constructor blocks instantiation, so every member is reached statically.
	 */
	private XdtsUtil() {
	}

	/**
	 * Fills a new profile's pool and timeout settings from a freshly built
	 * DtsConnectionManagerImpl, so the defaults follow whatever that class reports rather than
	 * values kept here.
	 */
	public static XdtsProfile createProfileDefault() throws Exception {

		XdtsProfile profile = new XdtsProfile();

		DtsConnectionManagerImpl connectionManager = new DtsConnectionManagerImpl();

		//コネクション・プロパティー設定のデフォルト値をDBコネクションクラスから設定
		profile.minIdle = connectionManager.getMinIdle();
		profile.maxIdle = connectionManager.getMaxIdle();
		profile.maxConnection = connectionManager.getMaxConnection();
		profile.maxUsage = connectionManager.getMaxUsage();
		profile.queryTimeout = connectionManager.getQueryTimeout();
		profile.lendingTimeout = connectionManager.getLendingTimeout();
		profile.queryTimeoutForScroll = connectionManager.getQueryTimeoutForScroll();
		profile.lendingTimeoutForScroll = connectionManager.getLendingTimeoutForScroll();

		new SqlContext_H2(SqlConstants.DatabaseProduct.H2);

		return profile;
	}

	/**
	 * Wraps each name in order in an XdtsSchemaObject of the given type, all with the same enabled
	 * flag. Duplicate names give duplicate objects, and an empty list gives an empty result.
	 */
	public static List<XdtsSchemaObject> toSchemaObjectList(List<String> objectNameList, XdtsConstants.SchemaObjectType schemaObjectType, boolean enabled) throws Exception {

		List<XdtsSchemaObject> schemaObjectList = new ArrayList<>();

		for (int i = 0; i < objectNameList.size(); ++i) {
			XdtsSchemaObject shcemaObject = new XdtsSchemaObject(objectNameList.get(i), schemaObjectType);
			shcemaObject.enabled = enabled;
			schemaObjectList.add(shcemaObject);
		}

		return schemaObjectList;
	}

	/**
	 * Copies the varargs names into a list and delegates, so both overloads build objects the same
	 * way.
	 */
	public static List<XdtsSchemaObject> toSchemaObjectList(XdtsConstants.SchemaObjectType schemaObjectType, boolean enabled, String... shemaObjectNames) throws Exception {

		List<String> objectNameList = new ArrayList<>();

		for (int i = 0; i < shemaObjectNames.length; ++i) {
			objectNameList.add(shemaObjectNames[i]);
		}

		return XdtsUtil.toSchemaObjectList(objectNameList, schemaObjectType, enabled);
	}

	/**
	 * Builds six columns in fixed order: data source id, name, product, URL, user and note. A
	 * caller reading cells by position depends on this order.
	 */
	public static BsTableColumnModel createDataSourceTableColumnModel(boolean dataSourceIdVisible) throws Exception {

		BsTableColumnModel tableColumnModel = new BsTableColumnModel();

		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = EtcHtmlUtil.toHtml(XdtsWords.getInstance().dataSourceId);
		mmdField.dataClass = Long.class;
		mmdField.columnCount = 8;
		tableColumn.setMmdField(mmdField);

		// Only the id column's visibility comes from the argument; the other five keep the
		// BsTableColumn default.
		tableColumn.setVisible(dataSourceIdVisible);

		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = SqlWords.getInstance().dataSourceName;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 20;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = XdtsWords.getInstance().product;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 10;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().url;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 60;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().user;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 12;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().note;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 20;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		return tableColumnModel;
	}

	/**
	 * Returns the names in the same order as the objects, keeping duplicates. It is the reverse of
	 * toSchemaObjectList, apart from the type and enabled flag.
	 */
	public static List<String> toNameList(List<XdtsSchemaObject> schemaObjectList) throws Exception {

		List<String> nameList = new ArrayList<>();

		for (int i = 0; i < schemaObjectList.size(); ++i) {
			XdtsSchemaObject schemaObject = schemaObjectList.get(i);
			nameList.add(schemaObject.name);
		}

		return nameList;
	}

	/**
	 * Builds seven column-definition columns: ordinal position, column name, JDBC type, size,
	 * decimal digits, nullable and logical name.
	 */
	public static BsTableColumnModel createColumnDefineTableColumnModel() throws Exception {

		BsTableColumnModel tableColumnModel = new BsTableColumnModel();

		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.columnCount = 8;
		// This header, like the decimal-digit one, is a list made from the word's objects array
		// rather than a single string.
		mmdField.fieldDisplay.displayValue = Arrays.asList(BsWords.getInstance().ordinalPosition.objects);
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.columnCount = 24;
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().columnName;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.columnCount = 10;
		mmdField.fieldDisplay.displayValue = SqlWords.getInstance().jdbcType;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.columnCount = 8;
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().size;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.columnCount = 6;
		mmdField.fieldDisplay.displayValue = Arrays.asList(BsWords.getInstance().decimalDigit.objects);
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().nullable;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 6;
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.CENTER;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.columnCount = 40;
		// The header ends with the current ISO 639 code in brackets, for example the logical-name
		// word followed by "(ja)", so users see which language's logical names are listed.
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().logicalName + "(" + BsLocaleUtil.getIso639().code + ")";
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.LEFT;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		return tableColumnModel;
	}

	/**
	 * Builds four custom-query columns whose headers are fixed Japanese labels for code, query,
	 * remarks and registration date-time, not word lookups.
	 */
	public static BsTableColumnModel createCustomQueryTableColumnModel() throws Exception {

		BsTableColumnModel tableColumnModel = new BsTableColumnModel();

		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "コード";
		mmdField.dataClass = Integer.class;
		mmdField.columnCount = 16;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "クエリ";
		mmdField.dataClass = String.class;
		mmdField.columnCount = 16;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "備考";
		mmdField.dataClass = String.class;
		mmdField.columnCount = 20;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "登録日時";
		mmdField.dataClass = String.class;
		mmdField.columnCount = 6;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		return tableColumnModel;
	}

	/**
	 * Builds four word-list columns with centred HTML headers: physical name, language, logical
	 * name and note.
	 */
	public static BsTableColumnModel createWordTableColumnModel() throws Exception {

		BsTableColumnModel tableColumnModel = new BsTableColumnModel();

		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "<html><center>" + BsWords.getInstance().physicalName + "</center></html>";
		mmdField.dataClass = String.class;
		mmdField.columnCount = 32;
		tableColumn.setMmdField(mmdField);
		// getColumnCount() is read before addColumn, so the model indices run 0, 1, 2, 3 in
		// insertion order. Adding a column means keeping this read-then-add order.
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "<html><center>" + BsWords.getInstance().language + "</center></html>";
		mmdField.dataClass = String.class;
		mmdField.columnCount = 4;
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.CENTER;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "<html><center>" + BsWords.getInstance().logicalName + "</center></html>";
		mmdField.dataClass = String.class;
		mmdField.columnCount = 60;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().note;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 20;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		return tableColumnModel;
	}

	/**
	 * Builds six timer columns: name, start date-time, trigger, and three value columns whose
	 * headers are the value word plus " 1", " 2" or " 3".
	 */
	public static BsTableColumnModel createTimerTableColumnModel() throws Exception {

		BsTableColumnModel tableColumnModel = new BsTableColumnModel();

		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = XdtsWords.getInstance().timerName;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 16;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().start + " " + BsWords.getInstance().dateTime;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 17;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().trigger;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 8;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().value + " " + "1";
		mmdField.dataClass = String.class;
		mmdField.columnCount = 10;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().value + " " + "2";
		mmdField.dataClass = String.class;
		mmdField.columnCount = 10;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().value + " " + "3";
		mmdField.dataClass = String.class;
		mmdField.columnCount = 10;
		tableColumn.setMmdField(mmdField);
		tableColumnModel.addColumn(tableColumn);

		return tableColumnModel;
	}

	/**
	 * Builds a positional column name, for example 3 gives "column_3".
	 */
	public static String createColumnName(int columnNum) throws Exception {
		return new StringBuilder("column_").append(columnNum).toString();
	}

	/**
	 * Converts the text with toLatinBasic in mode 2, then turns half-width and full-width spaces
	 * into underscores, so a two-word name becomes one identifier joined by "_".
	 */
	public static String toDbObjectName(String src) throws Exception {
		String tmpStr = BsStringUtil.toLatinBasic(src, 2);
		tmpStr = BsStringUtil.replace(tmpStr, BsStringUtil.SPACE_STR, BsUnicode.underScore.string).toString();
		tmpStr = BsStringUtil.replace(tmpStr, BsUnicode.FULLWIDTH_SPACE.string, BsUnicode.underScore.string).toString();
		return tmpStr.toString();
	}

	/**
	 * Builds two read-only columns: the plain table name and the row count as a Long.
	 */
	public static BsTableColumnModel createSizeTableColumnModel() throws Exception {

		BsTableColumnModel tableColumnModel = new BsTableColumnModel();

		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = SqlWords.getInstance().tableName.toPlain();
		mmdField.dataClass = String.class;
		mmdField.columnCount = 40;
		tableColumn.setMmdField(mmdField);

		tableColumn.isEditable = false;

		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = EtcHtmlUtil.toHtml(BsWords.getInstance().numberOfRows);
		mmdField.dataClass = Long.class;
		mmdField.columnCount = 12;
		tableColumn.setMmdField(mmdField);

		tableColumn.isEditable = false;

		tableColumnModel.addColumn(tableColumn);

		return tableColumnModel;
	}

	/**
	 * <p>
	 * 表名などの名称に対し、論理名（word）があれば付加します。<br>
	 * 説明フィールドなど日本語を付加すると文字数が長くなり適切ではない場合は使用しないで下さい。
	 *
	 * @param wordManager
	 * @param physicalName
	 * @return
	 */
	public static String apendLogicalName(DtsWordManager wordManager, String physicalName) {

		// The result always starts with the physical name. When a logical name exists for the
		// JVM's default language, a space and that name are added, for example "EMP" with the word
		// "社員" gives "EMP 社員". Note that the language comes from Locale.getDefault() here, not
		// BsLocaleUtil.getIso639() as in getLogicalName.
		StringBuilder sb = new StringBuilder();
		sb.append(physicalName);

		String logicalName = wordManager.getWord(physicalName.toString(), Locale.getDefault().getLanguage());

		if (!BsStringUtil.isEmpty(logicalName)) {
			sb.append(" ");
			sb.append(logicalName);
		}

		return sb.toString();
	}

	/**
	 * Looks up the field's own wordCode first. If that is empty or finds nothing, it falls back to
	 * the table-qualified column name built by MmdUtil.createTableColumnName. The result may still
	 * be empty when neither key has a word.
	 */
	public static String getLogicalName(String tableName, MmdxField mmdxField, DtsWordManager wordManager) throws Exception {

		String logicalName = null;

		if (!BsStringUtil.isEmpty(mmdxField.wordCode)) {
			logicalName = wordManager.getWord(mmdxField.wordCode, BsLocaleUtil.getIso639().code);
		}

		if (BsStringUtil.isEmpty(logicalName)) {
			String tableColumnName = MmdUtil.createTableColumnName(tableName, mmdxField.columnName);
			logicalName = wordManager.getWord(tableColumnName, BsLocaleUtil.getIso639().code);
		}

		return logicalName;
	}

	/**
	 * Precedence, highest first: the last entered input value, then the user setting stored under
	 * the control's name, then the control's defaultValue.
	 */
	public static String getDefaultValue(XdtsControlContext controlContext, XdtsUserSetting userSetting) throws Exception {

		String defaultValue = null;

		if (BsCollectionUtil.isEmpty(controlContext.inputValueList)) {

			defaultValue = controlContext.defaultValue;

			// A null setting or an unnamed control skips the lookup. Because containsKey is
			// checked rather than the value, a key mapped to null still replaces the default with
			// null.
			if (!BsStringUtil.isEmpty(controlContext.name) && userSetting != null) {
				if (userSetting.map.containsKey(controlContext.name)) {
					defaultValue = userSetting.map.get(controlContext.name);
				}
			}

		} else {
			// Only the most recent input counts; earlier entries in inputValueList are ignored.
			defaultValue = BsCollectionUtil.getLast(controlContext.inputValueList);
		}

		return defaultValue;
	}

	/**
	 * Builds text-field suggestions. Non-empty option values come first in their own order, and
	 * duplicates among options are kept. Then come the stripped, non-empty input values that are
	 * not already in the list.
	 */
	public static List<String> createOptionListForTextField(XdtsControlContext controlContext) throws Exception {

		List<String> optionList = new ArrayList<>();

		if (!BsCollectionUtil.isEmpty(controlContext.optionList)) {
			for (XdtsOption option : controlContext.optionList) {
				if (BsStringUtil.isEmpty(option.value)) {
					continue;
				}

				optionList.add(option.value);
			}
		}

		if (!BsCollectionUtil.isEmpty(controlContext.inputValueList)) {

			for (String value : controlContext.inputValueList) {

				value = BsStringUtil.strip(value);

				if (BsStringUtil.isEmpty(value)) {
					continue;
				}

				if (optionList.contains(value)) {
					continue;
				}

				optionList.add(value);
			}

			return optionList;
		}

		return optionList;
	}

	/**
	 * Returns a new list with each element stripped, keeping its size and order; the input list is
	 * not changed.
	 */
	public static List<String> trim(List<String> strList) throws Exception {

		List<String> list = new ArrayList<>();

		for (String str : strList) {
			str = BsStringUtil.strip(str);
			list.add(str);
		}

		return list;
	}

	/**
	 * Splitting into statements is done by SqlUtil.toStatementList. Errors are added to the result
	 * rather than thrown, so callers must check the BsResult.
	 */
	public static BsResult validateSql(String sql, boolean pluralOk) throws Exception {

		BsResult result = new BsResult();

		List<String> statementList = SqlUtil.toStatementList(sql);

		if (BsCollectionUtil.isEmpty(statementList)) {
			result.addError(XdtsWords.getInstance().ステートメントが検出でません);
		}

		// The multiple-statement check runs only when pluralOk is false; with true, any number of
		// statements above zero passes.
		if (!pluralOk) {

			if (BsCollectionUtil.getSize(statementList) > 1) {
				result.addError(XdtsWords.getInstance().ステートメントが複数です);
			}
		}

		return result;
	}

	/**
	 * Normalises a slash path. It trims outer slashes and blanks, splits on "/", strips each
	 * segment, drops empty ones and rejoins with "/". For example " /a// b /" becomes "a// b",
	 * then segments a, "" and b, giving "a/b". It returns null for empty input or when no segment
	 * is left.
	 */
	public static String reformPath(String src) throws Exception {

		if (BsStringUtil.isEmpty(src)) {
			return null;
		}

		String strWk = XdtsUtil.stripSlashes(src);

		// The separator is escaped with escapEncode because the split pattern is a regular
		// expression.
		String[] elemnts = BsStringUtil.split(strWk, BsRegexUtil.escapEncode(BsUnicode.solidus.string));

		List<String> list = new ArrayList<>();

		for (int j = 0; j < elemnts.length; ++j) {
			String elemnt = elemnts[j];

			elemnt = BsStringUtil.strip(elemnt);

			if (BsStringUtil.isEmpty(elemnt)) {
				continue;
			}

			list.add(elemnt);
		}

		strWk = BsStringUtil.marge(list, BsUnicode.solidus.string).toString();

		if (BsStringUtil.isEmpty(strWk)) {
			return null;
		}

		return strWk;
	}

	/**
	 * Throws on an empty string, so callers must check for a leading character first, as
	 * stripSlashes does.
	 */
	public static String deleteFirst(String str) throws Exception {

		return str.substring(1);
	}

	/**
	 * Throws on an empty string; stripSlashes only calls it after endsWith has proved at least one
	 * character.
	 */
	public static String deleteLast(String str) throws Exception {

		return str.substring(0, str.length() - 1);
	}

	// Strips surrounding whitespace and any leading/trailing slashes.
	public static String stripSlashes(String src) throws Exception {

		// Strips blanks again after each removed slash, so layered input such as "/ /a/ " becomes
		// "/a/", then "a/", then "a". Slashes inside the text stay.
		String strWk = BsStringUtil.strip(src);

		while (strWk.startsWith(BsUnicode.solidus.string)) {

			strWk = deleteFirst(strWk);
			strWk = BsStringUtil.strip(strWk);
		}

		while (strWk.endsWith(BsUnicode.solidus.string)) {

			strWk = deleteLast(strWk);
			strWk = BsStringUtil.strip(strWk);
		}

		return strWk;
	}

	/**
	 * Lets callers record a setting without checking for a null setting object; with null the
	 * entry is dropped.
	 */
	public static void addEntry(String key, String value, XdtsUserSetting userSetting) throws Exception {
		if (userSetting != null) {
			userSetting.addEntry(key, value);
		}
	}

	/**
	 * A field is listed when the context returns an empty type definition for it under the given
	 * condition, meaning this database cannot declare it. Names are lower-cased.
	 */
	public static List<String> createRemoveFieldNameList(SqlContext sqlContext, MmdModel mmdModel, SqlDefinitionCondition definitionCondition) throws Exception {

		List<String> removeFieldNameList = new ArrayList<>();

		int fieldCount = mmdModel.getFieldCount();

		for (int i = 0; i < fieldCount; ++i) {
			MmdField mmdField = mmdModel.getField(i);

			String definition = sqlContext.createColumnTypeDefinition(mmdField, definitionCondition);

			if (BsStringUtil.isEmpty(definition)) {
				removeFieldNameList.add(BsStringUtil.toLowerCase(mmdField.columnName));
			}
		}

		return removeFieldNameList;
	}

	/**
	 * Removes the named fields, every index that uses any of them and, if needed, the primary
	 * index name; it returns the removed fields. The logger must be non-null.
	 */
	public static List<MmdField> removeField(MmdModel mmdModel, List<String> removeFieldNameList, boolean renumber, BsLogger logger) throws Exception {

		List<MmdField> removeFieldList = new ArrayList<>();

		int fieldCount = mmdModel.getFieldCount();

		for (int i = 0; i < fieldCount; ++i) {

			// Scans from the last field to the first, so removeFieldList ends up in descending
			// position order, which the removal loop below relies on.
			int index = fieldCount - i - 1;

			MmdField mmdField = mmdModel.getField(index);
			if (BsStringUtil.containsIgnoreCase(removeFieldNameList, mmdField.columnName)) {
				removeFieldList.add(mmdField);

				logger.info(XdtsWords.getInstance().Excluded_field + ":" + SqlUtil.createMmdFieldInfo(mmdField, false));
			}
		}

		logger.info("Number of columns excluded from copying=" + removeFieldList.size());

		List<MmdIndex> removeIndexList = new ArrayList<>();

		// An index joins removeIndexList once, at its first element that names a removed column;
		// break stops checking further removed fields for that element.
		for (MmdIndex mmdIndex : mmdModel.indexMap.values()) {

			for (int i = 0; i < mmdIndex.indexElementList.size(); ++i) {
				MmdIndexElement indexElement = mmdIndex.indexElementList.get(i);

				for (int j = 0; j < removeFieldList.size(); ++j) {

					MmdField mmdField = removeFieldList.get(j);

					if (indexElement.columnName.equalsIgnoreCase(mmdField.columnName)) {
						if (!removeIndexList.contains(mmdIndex)) {
							removeIndexList.add(mmdIndex);
						}
						break;
					}
				}
			}
		}

		for (int i = 0; i < removeIndexList.size(); ++i) {

			MmdIndex index = removeIndexList.get(i);

			MmdIndex removedIndex = mmdModel.indexMap.remove(index.name);

			// Each collected index must still be in indexMap under its name; otherwise the method
			// stops with an exception rather than leave the model half changed.
			if (removedIndex == null) {
				throw new Exception("mmdIndex2=" + removedIndex);
			}

			// A removed primary index leaves the model with no primary index name rather than a
			// dangling one.
			if (index.name.equalsIgnoreCase(mmdModel.primaryIndexName)) {
				mmdModel.primaryIndexName = null;
			}

		}

		// Removes by ordinalPosition - 1, so positions must be 1-based and match list order. Going
		// from highest to lowest keeps the lower positions valid: with fields 1 to 5, removing 4
		// and 2 takes index 3 and then index 1.
		for (int i = 0; i < removeFieldList.size(); ++i) {
			MmdField mmdField = removeFieldList.get(i);
			mmdModel.removeField(mmdField.ordinalPosition - 1);
		}

		// Without renumber the survivors keep gaps, for example 1, 3 and 5. With it they become 1,
		// 2 and 3.
		if (renumber) {

			//フィールドの通し番号を詰める。
			for (int i = 0; i < mmdModel.getFieldCount(); ++i) {
				MmdField mmdField = mmdModel.getField(i);

				mmdField.ordinalPosition = i + 1;
			}
		}

		return removeFieldList;
	}

	/**
	 * Sets displayOrder to -1 on every control context of every select except the one with id 0,
	 * whose orders stay as they were. createInfo prints the result for checking.
	 */
	public static void controlFidden(XdtsExtractionCondition extractionCondition) throws Exception {

		for (int i = 0; i < extractionCondition.selectList.size(); ++i) {

			XdtsSelect sdtsSelect = extractionCondition.selectList.get(i);

			if (sdtsSelect.id == 0) {
				continue;
			}

			for (int j = 0; j < sdtsSelect.controlContextList.size(); ++j) {

				XdtsControlContext controlContext = sdtsSelect.controlContextList.get(j);

				controlContext.displayOrder = -1;
			}
		}
	}

	/**
	 * Builds an indented text dump of each select's id and its contexts' type, name and
	 * displayOrder for logging.
	 */
	public static String createInfo(XdtsExtractionCondition extractionCondition) throws Exception {

		StringBuilder sb = new StringBuilder();

		sb.append("selectList.size()=" + extractionCondition.selectList.size() + "\n");
		for (int i = 0; i < extractionCondition.selectList.size(); ++i) {

			XdtsSelect xdtsSelect = extractionCondition.selectList.get(i);

			sb.append("  xdtsSelect.id=" + xdtsSelect.id + "\n");

			sb.append("    controlContextList.size()=" + xdtsSelect.controlContextList.size() + "\n");

			for (int j = 0; j < xdtsSelect.controlContextList.size(); ++j) {
				XdtsControlContext controlContext = xdtsSelect.controlContextList.get(j);

				sb.append("    controlContext.contextType=" + controlContext.contextType + " controlContext.name=" + controlContext.name + " displayOrder=" + controlContext.displayOrder + "\n");

			}
		}

		return sb.toString();
	}

	/**
	 * <pre>
	 * 指定されたMmdModelに対して場合によっては物理名定義のリネームを行い、Map&lt;String, String&gt;として返します。
	 * キーの要素は変更対象となった物理名（元の名称）で、値の要素が対象となった物理名を変更した後の名称です。
	 * （変更対象となるのは、現状は予約語のみです）
	 * </pre>
	 *
	 * @param sqlContext
	 * @param mmdModel
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> renameReservedName(SqlContext sqlContext, MmdModel mmdModel) throws Exception {

		// Key and value are put into the map before the model is changed, so each key is the old
		// name. For example a reserved column "ORDER" maps to "ORDER_", and the field is renamed
		// in place.
		Map<String, String> nameMap = new HashMap<>();

		if (sqlContext.isReservedWord(mmdModel.tableName)) {

			String newName = renameReservedName(mmdModel.tableName);

			nameMap.put(mmdModel.tableName, newName);

			mmdModel.tableName = newName;
		}

		for (int i = 0; i < mmdModel.getFieldCount(); ++i) {

			MmdField mmdField = mmdModel.getField(i);

			// Columns are checked one by one against the same context, so only the names it
			// reports as reserved are changed.
			if (sqlContext.isReservedWord(mmdField.columnName)) {

				String newName = renameReservedName(mmdField.columnName);

				nameMap.put(mmdField.columnName, newName);

				mmdField.columnName = newName;
			}
		}

		return nameMap;
	}

	/**
	 * <pre>
	 * 予約語向けの物理名リネーム処理です。
	 * </pre>
	 *
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public static String renameReservedName(String name) throws Exception {
		// String.valueOf turns a null name into "null_" instead of throwing.
		return new StringBuilder(String.valueOf(name)).append("_").toString();
	}

	/**
	 * <pre>
	 * フィールドを再設定します。
	 * フィールドを減らす処理などに利用してください。
	 * </pre>
	 *
	 * @param mmdModel
	 * @param fieldNameList
	 * @throws Exception
	 */
	public static void renumbeField(MmdModel mmdModel, List<String> fieldNameList) throws Exception {

		// The clone serves as a lookup source. The current fields are appended to it before the
		// model's own list is cleared, and fields are then found by column name in the clone.
		MmdModel cloneModel = BsCloneUtil.createClone(mmdModel);

		for (int i = 0; i < mmdModel.getFieldCount(); ++i) {

			MmdField mmdField = mmdModel.getField(i);

			cloneModel.addField(mmdField);
		}

		mmdModel.fieldList.clear();

		// Refills the model strictly in fieldNameList order, so the list sets both which fields
		// remain and their sequence.
		for (int i = 0; i < fieldNameList.size(); ++i) {

			String fieldName = fieldNameList.get(i);

			MmdField mmdField = cloneModel.getFieldByColumnName(fieldName);

			mmdModel.addField(mmdField);
		}

		// A count that differs from the name list ends in an exception, so a caller never receives
		// a model whose fields do not match the requested names.
		if (mmdModel.getFieldCount() != fieldNameList.size()) {
			throw new Exception("mmdModel1.getFieldCount()=" + mmdModel.getFieldCount() + " fieldNameList.size()=" + fieldNameList.size());
		}
	}

	public static void setOption(SqlSelectQuery selectQuery) throws Exception {

		// Caps every query passed here at 1000 rows.
		selectQuery.rowLimit = 1000L;
	}

	/**
	 * An empty value shows the "not specified" word. Otherwise the display name is shown, falling
	 * back to the value when the display name is empty.
	 */
	public static String getDisplayName(XdtsOption option) {

		String str = null;

		if (BsStringUtil.isEmpty(option.value)) {
			str = BsWords.getInstance().notSpecified;
		} else {
			str = BsStringUtil.isEmpty(option.displayName) ? option.value : option.displayName;
		}

		return str;
	}

	/**
	 * <pre>
	 * 指定された文字列リストに一意の要素を付加した新しい文字列リストを作成して返します。
	 * 既に存在した場合は、末尾に移動します。
	 * </pre>
	 *
	 * @param baseList
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public static List<String> addElementUnique(List<String> baseList, String value) throws Exception {

		// A null base gives a list holding only the value. Otherwise a de-duplicated copy is made
		// via toUniqueList, any existing copy of the value is removed, and the value is appended;
		// for example [a, b, c] plus b gives [a, c, b]. The base list itself is not changed.
		List<String> resultList = null;

		if (baseList == null) {
			resultList = new ArrayList<>();
		} else {
			resultList = BsCollectionUtil.toUniqueList(baseList);

			List<String> removeList = new ArrayList<>();

			int index = resultList.indexOf(value);

			if (index >= 0) {
				resultList.remove(index);
			}
		}

		resultList.add(value);

		return resultList;
	}

	/**
	 * <pre>
	 * 指定された文字列リストに一意の要素を付加した新しい文字列リストを作成して返します。
	 * 既に存在した場合は、末尾に移動します。
	 * </pre>
	 * @throws Exception */
	public static List<String> addElementUnique(List<String> baseList, Collection<String> valueCollection) throws Exception {

		// Adds each value in iteration order, so later values end up nearer the end. An empty
		// collection returns baseList itself, not a copy, and that may be null.
		List<String> resultList = baseList;

		Iterator<String> iterator = valueCollection.iterator();

		while (iterator.hasNext()) {
			String value = iterator.next();

			resultList = XdtsUtil.addElementUnique(resultList, value);
		}

		return resultList;
	}

	public static void setLogical(XdtsControlContext controlContext, XdtsWhereElement whereElement) throws Exception {

		// isAnd true sets AND on the element, and anything else sets OR.
		if (controlContext.isAnd) {
			whereElement.setLogical_AND();
		} else {
			whereElement.setLogical_OR();
		}
	}

	/**
	 * Unlike createOptionListForTextField, empty and null option values are kept here, one per
	 * option in order. optionList must not be null.
	 */
	public static List<String> createOptionValueList(XdtsControlContext controlContext) throws Exception {

		List<String> valueList = new ArrayList<>();

		for (int i = 0; i < controlContext.optionList.size(); ++i) {
			XdtsOption option = controlContext.optionList.get(i);

			valueList.add(option.value);
		}

		return valueList;
	}

	public static List<XdtsOption> createOptionList(Collection<String> valueCollection) throws Exception {

		List<XdtsOption> optionList = new ArrayList<>();

		// A null or empty collection gives a new empty list. Otherwise each value becomes an
		// XdtsOption with only its value set.
		if (BsCollectionUtil.isEmpty(valueCollection)) {
			return optionList;
		}

		Iterator<String> iterator = valueCollection.iterator();

		while (iterator.hasNext()) {
			String value = iterator.next();

			XdtsOption option = new XdtsOption();
			option.value = value;

			optionList.add(option);
		}

		return optionList;
	}

	/**
	 * <pre>
	 * IndexElementに使用できるデータタイプかを判別します。
	 * 判別基準は、JDBCType
	 * </pre>
	 *
	 * @param sqlType
	 * @return
	 */
	public static boolean isIndexable(SqlType sqlType) {
		// Only the numeric, CHAR, VARCHAR, date, time, timestamp and boolean types listed below
		// count as indexable; every other SqlType constant stays false. A null sqlType makes the
		// switch throw.
		boolean indexable = false;

		switch (sqlType) {

			case BIT:
			case TINYINT:
			case SMALLINT:
			case INTEGER:
			case BIGINT:
			case FLOAT:
			case REAL:
			case DOUBLE:
			case NUMERIC:
			case DECIMAL:
			case CHAR:
			case VARCHAR:
			case DATE:
			case TIME:
			case TIMESTAMP:
			case BOOLEAN:
				indexable = true;
				break;
		}

		return indexable;
	}
}
