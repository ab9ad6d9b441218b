/*
 * Converts text between new-form and old-form kanji using two lookup maps filled once from CSV
 * resources when the singleton is first used. Each row contributes column 2 as the new form and
 * column 3 as the old form, stored as new→old in newMap and old→new in oldMap. conv walks the
 * input by code point, replacing characters found in the chosen map and copying the rest
 * unchanged. A loading failure is rethrown as RuntimeException from the constructor, so the first
 * getInstance call fails.
 */
package jp.co.talrilia.base.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntConsumer;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsCsvToTable;
import jp.co.talrilia.base.table.BsTableModel;

public final class BsKanjiUtil {

  private Map<String, String> newMap;
  private Map<String, String> oldMap;

  private BsKanjiUtil() {
    try {
      this.init();
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  private static class SingletonHolder {
    private static final BsKanjiUtil instance = new BsKanjiUtil();
  }

  public static BsKanjiUtil getInstance() {
    return SingletonHolder.instance;
  }

  private void init() throws Exception {
    newMap = new HashMap<String, String>();
    oldMap = new HashMap<String, String>();

    BsTableModel tableModel = createTable("新旧字体_常用漢字.csv");
    setToMap(tableModel, newMap, oldMap);
    // The second file fills the same maps, so where both files share a key the later row wins.
    tableModel = createTable("新旧字体_人名用漢字.csv");
    setToMap(tableModel, newMap, oldMap);
  }

  protected BsTableModel createTable(String filePath) throws Exception {
    BsTableModel tableModel = null;
    // The resource name has no leading slash, so it is looked up relative to this class's package.
    try (InputStream is = this.getClass().getResourceAsStream(filePath);
         InputStreamReader isr = new InputStreamReader(is, BsConstants.charset);
         BufferedReader reader = new BufferedReader(isr);
        ) {
      tableModel =
          BsCsvToTable.getInstance().csvToTable(isr, -1);
    } catch (Exception e) {
      throw e;
    }
    return tableModel;
  }

  protected void setToMap(BsTableModel tableModel, Map<String, String> newMap, Map<String, String> oldMap) throws Exception {
    for (int i = 0; i < tableModel.getRowCount(); i++) {
      // The casts assume the cells at columns 2 and 3 are Strings.
      String newStr = (String) tableModel.getValueAt(i, 2);
      String oldStr = (String) tableModel.getValueAt(i, 3);

      // If several rows share a form, the last row read decides its mapping.
      newMap.put(newStr, oldStr);
      oldMap.put(oldStr, newStr);
    }
  }

  public Map<String, String> getNewMap() {
    return newMap;
  }

  public Map<String, String> getOldMap() {
    return oldMap;
  }

  public String convToNew(String target) throws Exception {
    return this.conv(this.getOldMap(), target);
  }

  public String convToOld(String target) throws Exception {
    return this.conv(this.getNewMap(), target);
  }

  /**
   * Lookups use one code point at a time, so surrogate pairs match as a single character, and a
   * replacement is appended whole; null input returns null.
   */
  protected String conv(Map<String, String> strMap, String value) throws Exception {
    if (value == null) return null;

    StringBuilder sb = new StringBuilder();

    IntConsumer action =  codePoint -> {
      final String aStr = new String(Character.toChars(codePoint));
      // Exceptions in the per-character step are caught so the remaining code points are still
      // processed.
      try {
        String replace = strMap.get(aStr);
        if (replace == null) {
          sb.append(aStr);
        } else {
          // The log shows only the first code point of the replacement.
          BsLogUtil.debug("U+" + BsNumberUtil.toHex(codePoint) + " " + aStr + " -> " + BsNumberUtil.toHex(replace.codePointAt(0)) + " " + replace);
          sb.append(replace);
        }
      } catch (Exception e) {
      }
    };
    value.codePoints().forEach(action);

    return sb.toString();
  }

}
