/*
 * Converts between a per-code, per-language word map and tabular form. loadWordCsv reads CSV rows
 * into two caller-supplied maps keyed by code and then by language. One map holds the word text
 * and the other an MmdField of display settings, and setupMmdField is called on each field to
 * resolve class names into classes and converter instances. createTable walks the same two maps
 * back into an 11-column table sorted by code, language and word. The -1 and 0 defaults written by
 * the loader are the values createTable turns back into empty cells, so a loaded file can be
 * re-tabulated with the same blanks.
 */
package jp.co.talrilia.module.xdts.common;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdStringConverter;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsCsvToTable;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsReflectUtil;

/**
 * 単語テーブルデータ用ユーティリティ
 *
 */
public final class XdtsWordUtil {

    /**
     * コンストラクタ.
     */
    private XdtsWordUtil() {}

    /**
     * 単語テーブル用BsTableModelの作成.
     * Map&lt;code(String), Map&lt;lang, value&gt;&gt;
     * Map&lt;code(String), Map&lt;lang, MmdField&gt;&gt;
     * @param wordMap Map&lt;code, Map&lt;lang, value&gt;&gt;のMap
     * @param mmdFieldMap Map&lt;code, Map&lt;lang, MmdField&gt;&gt;のMap
     * @return TableModel(BsTableModel)
     * @throws Exception 例外
     */
    public static BsTableModel createTable(Map<String, Map<String, String>> wordMap,
            Map<String, Map<String, MmdField>> mmdFieldMap) throws Exception {
        //# TableModelの作成
        BsTableModel tableModel = BsTableUtil.createTableModelByHeaderValues(
                "code",
                "lang",
                "word",

                "columnCount",
                "displayClass",
                "format",
                "horizonalAlignment",

                "valueConverter",
                "stringConverter",
                "decimalDigits",
                "decimalPointShift");

        //# コードごと
        for (Map.Entry<String, Map<String, String>> mapEntry1 : wordMap.entrySet()) {
            // The field map is looked up by the same code, so createTable expects mmdFieldMap to
            // hold an entry for every code in wordMap, as loadWordCsv produces.
            Map<String, String> wordMap2 = mapEntry1.getValue();
            Map<String, MmdField> mmdFieldMap2 = mmdFieldMap.get(mapEntry1.getKey());

            //# 言語ごと
            int cnt = 0;
            for (Map.Entry<String, String> mapEntry2 : wordMap2.entrySet()) {
                cnt++;

                List row = new ArrayList();
                row.add(mapEntry1.getKey());
                row.add(mapEntry2.getKey());
                String word = mapEntry2.getValue();
                // Line breaks are stripped from non-empty words so each cell stays on one line,
                // e.g. "ab\r\ncd" becomes "abcd"; null or empty words pass through unchanged.
                if (!BsStringUtil.isEmpty(word)) {
                    word = mapEntry2.getValue().replace("\n", "").replace("\r", "");
                }
                row.add(word);

                MmdField mmdField = mmdFieldMap2.get(mapEntry2.getKey());
                if (mmdField != null) {
                    // -1 is the loader's value for a blank or unparsable column count, so it
                    // becomes an empty cell instead of -1.
                    if (mmdField.columnCount > -1) {
                        row.add(mmdField.columnCount);
                    } else {
                        row.add(null);
                    }
                    row.add(mmdField.fieldDisplay.displayClassName);
                    row.add(mmdField.fieldDisplay.formatStr);

                    // The stored numeric id is mapped back to its enum and written by name, the
                    // form loadWordCsv reads; an unknown id or the NULL constant yields an empty
                    // cell.
                    MmdUtil.Alignment alignment = MmdUtil.Alignment.getById(mmdField.fieldDisplay.horizonalAlignment);
                    if (alignment != null && alignment != MmdUtil.Alignment.NULL) {
                        row.add(alignment.name());
                    } else {
                        row.add(null);
                    }

                    row.add(mmdField.valueConverterClassName);
                    row.add(mmdField.fieldDisplay.renderingConverterClassName);

                    // -1 is the loader's default for decimal digits, so it is written as an empty
                    // cell like the column count.
                    if (mmdField.decimalDigit > -1) {
                        row.add(mmdField.decimalDigit);
                    } else {
                        row.add(null);
                    }

                    // A shift of 0, the loader's default, is written as an empty cell, so an
                    // explicit 0 and a blank look the same.
                    if (mmdField.fieldDisplay.shift != 0) {
                        row.add(mmdField.fieldDisplay.shift);
                    } else {
                        row.add(null);
                    }
                } else {
                    // Without a field entry for this language the display columns are left empty.
                    row.add(null);
                    row.add(null);
                    row.add(null);
                    row.add(null);
                    row.add(null);
                    row.add(null);
                    row.add(null);
                }
                tableModel.addRow(row);
            }
        }

        //# ソートを行う
        BsTableUtil.sort(tableModel, true, new int[]{0, 1, 2});

        BsLogUtil.debug("#1:tableModel.getRowCount()=" + tableModel.getRowCount());
        return tableModel;
    }

    /**
     * 単語マップのロード.
     * @param wordMap Map&lt;code, Map&lt;lang, value&gt;&gt;のMap
     * @param mmdFieldMap Map&lt;code, Map&lt;lang, MmdField&gt;&gt;のMap
     * @param file ファイル
     * @throws Exception 例外
     */
    public static void loadWordCsv(Map<String, Map<String, String>> wordMap,
            Map<String, Map<String, MmdField>> mmdFieldMap, File file) throws Exception {
        BsFileUtil.notEexistsException(file);

        BsCsvToTable csvToTable = new BsCsvToTable();
        BsTableModel tableModel = csvToTable.csvToTable(file, 1);
        BsLogUtil.debug("loadWordCsv:tableModel.getRowCount()=" + tableModel.getRowCount());
        // Each CSV row supplies one code and language pair: columns 0-2 hold code, language and
        // word, and columns 3-6 hold the column count, display class, format and alignment name. A
        // later row with the same code and language replaces the earlier word and field. Because
        // the maps are supplied by the caller, loading several files merges them, with the last
        // file winning.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String code = (String) tableModel.getValueAt(i, 0);
            String lang = (String) tableModel.getValueAt(i, 1);
            String word = (String) tableModel.getValueAt(i, 2);

            Map<String, String> wordMap2 = wordMap.get(code);
            if (wordMap2 == null) {
                wordMap2 = new HashMap<String, String>();
                wordMap.put(code, wordMap2);
            }
            wordMap2.put(lang, word);

            MmdField mmdField = new MmdField();
            String tmpStr = (String) tableModel.getValueAt(i, 3);
            // A blank or non-numeric count becomes -1, the value createTable treats as unset.
            mmdField.columnCount = BsNumberUtil.parseInteger(tmpStr, -1);
            mmdField.fieldDisplay.displayClassName = (String) tableModel.getValueAt(i, 4);
            mmdField.fieldDisplay.formatStr = (String) tableModel.getValueAt(i, 5);

            tmpStr = (String) tableModel.getValueAt(i, 6);
            // The alignment is matched by enum name, the form createTable writes; if no constant
            // matches, horizonalAlignment keeps the value of a new MmdField.
            MmdUtil.Alignment alignment = BsLangUtil.getEnumByName(MmdUtil.Alignment.class, tmpStr, true);
            if (alignment != null) {
                mmdField.fieldDisplay.horizonalAlignment = alignment.id;
            }

            // Columns 7-10 are read only when the table has more than 7 columns, so files with
            // just the first seven columns still load and leave the converter, digit and shift
            // fields as a new MmdField has them.
            if (tableModel.getColumnCount() > 7) {
                mmdField.valueConverterClassName = (String) tableModel.getValueAt(i, 7);
                mmdField.fieldDisplay.renderingConverterClassName = (String) tableModel.getValueAt(i, 8);
                tmpStr = (String) tableModel.getValueAt(i, 9);
                mmdField.decimalDigit = BsNumberUtil.parseInteger(tmpStr, -1);
                tmpStr = (String) tableModel.getValueAt(i, 10);
                // Shift defaults to 0 rather than -1, matching the zero test in createTable.
                mmdField.fieldDisplay.shift = BsNumberUtil.parseInteger(tmpStr, 0);
            }
            // Class names are resolved before the field is stored, so the stored MmdField already
            // carries its display class and string converter when those can be loaded.
            setupMmdField(mmdField);

            Map<String, MmdField> mmdFieldMap2 = mmdFieldMap.get(code);
            if (mmdFieldMap2 == null) {
                mmdFieldMap2 = new HashMap<String, MmdField>();
                mmdFieldMap.put(code, mmdFieldMap2);
            }
            mmdFieldMap2.put(lang, mmdField);
        }
    }

    /**
     * MmdFieldのセット.
     * @param mmdField MmdField
     * @throws Exception 例外
     */
    public static void setupMmdField(MmdField mmdField) throws Exception {
        // The data class is resolved without a catch, so an unknown dataClassName makes this
        // method throw. Failures for the display class and converter below are swallowed and leave
        // those fields as they were.
        if (!BsStringUtil.isEmpty(mmdField.dataClassName)) {
            mmdField.dataClass = BsLangUtil.classForName(mmdField.dataClassName);
        }
        if (!BsStringUtil.isEmpty(mmdField.fieldDisplay.displayClassName)) {
            try {
                mmdField.fieldDisplay.displayClass = BsLangUtil.classForName(mmdField.fieldDisplay.displayClassName);
            } catch (Exception e) {
                //Ignore
            }
        }

        if (!BsStringUtil.isEmpty(mmdField.fieldDisplay.renderingConverterClassName)) {
            try {
                Class clazz = BsLangUtil.classForName(mmdField.fieldDisplay.renderingConverterClassName);
                // The converter class is instantiated by reflection and cast; a class that cannot
                // be loaded, instantiated or cast to MmdStringConverter leaves stringConverter
                // unchanged.
                mmdField.fieldDisplay.stringConverter = (MmdStringConverter) BsReflectUtil.createInstance(clazz);
            } catch (Exception e) {
                //Ignore
            }
        }
    }

}
