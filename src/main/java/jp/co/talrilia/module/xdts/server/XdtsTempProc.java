/*
 * Provides helper routines for views and data-source words. One part reads PostgreSQL view
 * definitions from pg_views, parses them, and records in viewColumnMap which source table each
 * view column comes from. The other part converts between a nested code-to-language word map, with
 * per-language MmdField display settings, and flat EtcWord records whose note holds those settings
 * as one CSV row. toEtcWordList and setWords use the same eight-value row layout in opposite
 * directions. test1 loads word contexts from JSON, merges them into a session factory's maps and
 * writes the result as CSV.
 */
package jp.co.talrilia.module.xdts.server;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.etc.model.EtcWord;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.module.xdts.common.XdtsSqlParser;
import jp.co.talrilia.module.xdts.common.XdtsWordUtil;
import jp.co.talrilia.module.xdts.model.XysWordContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsColumn;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.poi.PoiCsvWriter4Table;
import jp.co.talrilia.poi.PoiUtil;
import jp.co.talrilia.poi.excel.PiexExportCondition;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.context.SqlContext;

public class XdtsTempProc extends BsLoggableObject {

	public void createCsvFile(BsTableModel tableModel, File destFile) throws Exception {
		// Any existing file is removed first, so the CSV is always written to a fresh file.
		BsFileUtil.deleteIfExists(destFile);

		PiexExportCondition exportCondition = PoiUtil.createExportCondition();
		PoiCsvWriter4Table csvWriter4Table = new PoiCsvWriter4Table();
		csvWriter4Table.setCondition(exportCondition);
		csvWriter4Table.writeTable(tableModel.getTableColumnModel(), tableModel, destFile);
	}

	/**
	 * Keys are view-qualified column names and values are the lower-cased table part of each
	 * column's origin. The map accumulates over every getViewInfo call and is not cleared here. A
	 * later column with the same key overwrites the earlier value.
	 */
	public Map<String, String> viewColumnMap = new HashMap<>();

	/**
	 * ビューのカラム情報を取得する。
	 *
	 * @param sqlConn
	 * @throws Exception
	 */
	public void getViewInfo(SqlConnection sqlConn) throws Exception {

		SqlContext sqlContext = sqlConn.getSqlContext();

		// ビューの一覧を取得する。
		List<String> viewNameList = sqlContext.getViewNameList(sqlConn);

		for (int i = 0; i < viewNameList.size(); i++) {
			String viewName = viewNameList.get(i);

			getViewInfo(sqlConn, viewName);
		}

		getLogger().debug("viewColumnMap.size()=" + viewColumnMap.size());
	}

	/**
	 * @param viewName
	 * @throws Exception
	 */
	public void getViewInfo(SqlConnection sqlConn, String viewName) throws Exception {
		// ビューの定義を取得する。
		String definition = getViewDefinition(sqlConn, viewName);

		XdtsSqlParser sqlParser = new XdtsSqlParser();
		XdtsExtractionCondition extractionCondition = sqlParser.createExtractionCondition(definition);

		// カラムを処理する。
		for (int i = 0; i < extractionCondition.selectList.size(); i++) {
			XdtsSelect xdtsSelect = extractionCondition.selectList.get(i);

			for (int j = 0; j < xdtsSelect.columnList.size(); j++) {
				XdtsColumn xdtsColumn = xdtsSelect.columnList.get(j);
				// The origin is split into table and column parts. The column part is re-qualified
				// with the view name to form the key, so each view column maps back to the table
				// it reads from.
				String[] strArray = MmdUtil.splitTableColumnName(xdtsColumn.elemet.orign);

				String viewColumnName = MmdUtil.createTableColumnName(viewName, strArray[1]);

				viewColumnMap.put(viewColumnName, strArray[0].toLowerCase());
			}
		}
	}

	public String getViewDefinition(SqlConnection sqlConn, String viewName) throws Exception {

		SqlContext sqlContext = sqlConn.getSqlContext();

		// 1.2.1.1. 「SELECT definition FROM pg_views」
		String query = "SELECT definition FROM pg_views WHERE viewname " + sqlContext.toCondition_string("=", viewName);
		getLogger().debug("query=" + query);

		Statement stmt = sqlConn.createStatement();

		String definition = null;
		try {

			// 1.2.1.2. 「executeQuery」
			ResultSet rs = stmt.executeQuery(query);

			// 1.2.1.3. 「next」
			if (rs.next()) {
				definition = rs.getString(1);
			}
			rs.close();
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			// The statement is closed in finally, so it is released whether the query succeeds or
			// throws.
			stmt.close();
		}
		return definition;
	}

	/**
	 * Flattens code to language to text into one EtcWord per pair, stamped with dataSourceId. The
	 * note stores eight display settings of the MmdField with the same code and language, in the
	 * index order that setWords reads back. When no such field exists, a new MmdField supplies the
	 * default values.
	 */
	public List<EtcWord> toEtcWordList(Map<String, Map<String, String>> wordMap, Map<String, Map<String, MmdField>> mmdFieldMap, long dataSourceId) throws Exception {
		List<EtcWord> etcWordList = new ArrayList<>();

		for (Map.Entry<String, Map<String, String>> mapEntry1 : wordMap.entrySet()) {
			Map<String, String> wordMap2 = mapEntry1.getValue();

			Map<String, MmdField> mmdFieldMap2 = mmdFieldMap.get(mapEntry1.getKey());

			for (Map.Entry<String, String> mapEntry2 : wordMap2.entrySet()) {
				EtcWord etcWord = new EtcWord();
				etcWord.dataSourceId = dataSourceId;
				etcWord.code = mapEntry1.getKey();
				etcWord.lang = mapEntry2.getKey();
				etcWord.value = mapEntry2.getValue();

				MmdField mmdField = mmdFieldMap2 != null ? mmdFieldMap2.get(etcWord.lang) : null;
				if (mmdField == null) {
					mmdField = new MmdField();
				}

				List<Object> row = new ArrayList<>();
				row.add(mmdField.decimalDigit);
				row.add(mmdField.columnCount);
				row.add(mmdField.valueConverterClassName);
				row.add(mmdField.fieldDisplay.formatStr);
				row.add(mmdField.fieldDisplay.displayClassName);
				row.add(mmdField.fieldDisplay.horizonalAlignment);
				row.add(mmdField.fieldDisplay.renderingConverterClassName);
				row.add(mmdField.fieldDisplay.shift);

				etcWord.note = BsCsvUtil.toCsv(row);

				etcWordList.add(etcWord);
			}
		}

		return etcWordList;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setWords(List<EtcWord> etcWordList, Map<String, Map<String, String>> wordMap, Map<String, Map<String, MmdField>> mmdFieldMap) throws Exception {

		for (int i = 0; i < etcWordList.size(); i++) {
			EtcWord etcWord = etcWordList.get(i);

			// Words for the same code share one inner map, so every language of a code is kept.
			Map<String, String> wordMap2 = wordMap.computeIfAbsent(etcWord.code, k -> new HashMap<>());
			wordMap2.put(etcWord.lang, etcWord.value);

			// The note is parsed back into the eight values that toEtcWordList writes. The row is
			// brought to eight entries so that get(0) through get(7) work even for a shorter note.
			// Missing numbers default to -1 for decimalDigit and columnCount, Alignment.NULL for
			// alignment, and 0 for shift.
			List row = BsCsvUtil.parseCsvRow(etcWord.note, true);
			BsCollectionUtil.fill(row, 8, null);

			MmdField mmdField = new MmdField();
			mmdField.decimalDigit = BsNumberUtil.parseInteger(row.get(0), -1);
			mmdField.columnCount = BsNumberUtil.parseInteger(row.get(1), -1);
			mmdField.valueConverterClassName = (String) row.get(2);
			mmdField.fieldDisplay.formatStr = (String) row.get(3);
			mmdField.fieldDisplay.displayClassName = (String) row.get(4);
			mmdField.fieldDisplay.horizonalAlignment = BsNumberUtil.parseInteger(row.get(5), MmdUtil.Alignment.NULL.id);
			mmdField.fieldDisplay.renderingConverterClassName = (String) row.get(6);

			mmdField.fieldDisplay.shift = BsNumberUtil.parseInteger(row.get(7), 0);

			XdtsWordUtil.setupMmdField(mmdField);

			Map<String, MmdField> mmdFieldMap2 = mmdFieldMap.computeIfAbsent(etcWord.code, k -> new HashMap<>());
			mmdFieldMap2.put(etcWord.lang, mmdField);
		}
	}

	public void test1(DtsSessionFactory dtsSessionFactory) throws Exception {

		File dir = new File("X:/ext_develop/ews_ext_g40/63_91_11_test");
		File inputFile = new File(dir, "nls_words_new.json");
		String jsonStr = BsFileUtil.readAsString(inputFile, BsConstants.charset);

		// The anonymous TypeReference keeps the generic List<XysWordContext> type, so Jackson
		// builds XysWordContext elements instead of plain maps.
		List<XysWordContext> wordContextList = JacksonUtil.getObjectMapper().readValue(jsonStr, new TypeReference<List<XysWordContext>>() {
			// do nothing!
		});

		List<EtcWord> etcWordList = new ArrayList<>();
		List<MmdField> mmdFieldList = new ArrayList<>();

		BsLogUtil.debug("wordContextList.size()=" + wordContextList.size());

		for (int i = 0; i < wordContextList.size(); i++) {

			XysWordContext wordContext = wordContextList.get(i);

			mmdFieldList.add(wordContext.field);

			// Each language entry of a context becomes its own EtcWord that shares the context's
			// wordCode. No note is set here.
			for (Map.Entry<String, String> mapEntry : wordContext.map.entrySet()) {
				EtcWord etcWord = new EtcWord();
				etcWord.code = wordContext.wordCode;
				etcWord.lang = mapEntry.getKey();
				etcWord.value = mapEntry.getValue();

				etcWordList.add(etcWord);
			}
		}

		// The cast requires the factory's word manager to be a DtsWordManagerImpl. setWords
		// updates its wordMap in place, together with the factory's mmdFieldMap, so the CSV
		// written next reflects the merged contents.
		DtsWordManagerImpl wordManager = (DtsWordManagerImpl) dtsSessionFactory.wordManager;
		setWords(etcWordList, wordManager.wordMap, dtsSessionFactory.mmdFieldMap);

		BsTableModel tableModel = XdtsWordUtil.createTable(wordManager.wordMap, dtsSessionFactory.mmdFieldMap);

		File destFile = new File(dir, "nls_words.csv");
		createCsvFile(tableModel, destFile);
	}

}
