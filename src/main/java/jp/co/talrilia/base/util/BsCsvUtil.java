/*
 * Reads and writes delimited text with Apache Commons CSV and Commons Text. createCsvFormat builds
 * an RFC 4180 format that quotes non-numeric values, optionally tab-delimited. parse splits text
 * into field values with the comma form of that format, and the toCsv overloads stringify and
 * escape values, then join them with a delimiter. getElementIndex and hasElement look a value up
 * among the fields of one parsed row.
 */
package jp.co.talrilia.base.util;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.csv.QuoteMode;
import org.apache.commons.text.StringEscapeUtils;

public final class BsCsvUtil {
    private BsCsvUtil() {
    }

    public enum FileExtention {
        csv, tsv;
    }

    public static CSVFormat createCsvFormat(boolean isTsv) throws Exception {

        // Starts from RFC 4180, so without isTsv the delimiter stays a comma and quoting uses
        // double quotes.
        CSVFormat.Builder formatBuilder = CSVFormat.RFC4180.builder();

        formatBuilder.setSkipHeaderRecord(false);

        formatBuilder.setQuoteMode(QuoteMode.NON_NUMERIC);

        {
            if (isTsv) {
                formatBuilder.setDelimiter(BsUnicode.HT.char_);
            }
        }


        CSVFormat csvFormat = formatBuilder.build();

        return csvFormat;
    }

    public static CSVFormat createCsvFormat() throws Exception {

        return createCsvFormat(false);
    }

    /**
     * Text that BsStringUtil.isEmpty reports empty returns an empty list when allowEmpty is set
     * and throws otherwise. Fields from every record are flattened into one list unless oneRow
     * stops after the first. For example, "a, b\nc" with doTrim gives [a, b, c], or [a, b] with
     * oneRow.
     */
    public static List<String> parse(
            String csvRow,
            boolean doTrim,
            boolean oneRow,
            boolean allowEmpty) throws Exception {

        List<String> valueList = new ArrayList<String>();

        if (BsStringUtil.isEmpty(csvRow) == true) {
            if (allowEmpty) {
                return valueList;
            } else {
                throw new Exception("csvRow=" + csvRow);
            }
        }
        CharArrayReader charArrayReader = new CharArrayReader(csvRow.toCharArray());
        BufferedReader bufReader = new BufferedReader(charArrayReader);


        CSVFormat csvFormat = BsCsvUtil.createCsvFormat();

        Iterable<CSVRecord> csvRecords = csvFormat.parse(bufReader);

        for (CSVRecord csvRecord : csvRecords) {

            for (int i = 0; i < csvRecord.size(); i++) {
                String value = csvRecord.get(i);
                if (doTrim) {
                    if (value != null) {
                        value = value.trim();
                    }
                }
                valueList.add(value);
            }

            if (oneRow) {
                break;
            }
        }
        return valueList;
    }

    /**
     * Trims fields and reads only the first record.
     */
    public static List<String> parseCsvRow(
            String csvRow,
            boolean allowEmpty) throws Exception {

        return parse(csvRow, true, true, allowEmpty);
    }

    @SuppressWarnings("unchecked")
    public static String toCsv(
            Collection collection,
            boolean doEescape,
            String delimiter) {

        List<String> newList = new ArrayList<>();
        for (Object object : collection) {

            String str = BsStringUtil.toString(object);
            if (doEescape) {

                if (str != null) {
                    str = StringEscapeUtils.escapeCsv(str);
                }
            }
            newList.add(str);
        }

        return BsStringUtil.marge(newList, delimiter);
    }

    @SuppressWarnings("unchecked")
    public static String toCsv(
            Collection collection,
            boolean doEescape) {

        return toCsv(collection, doEescape, BsStringUtil.COMMA_STR);
    }

    @SuppressWarnings("unchecked")
    public static String toCsv(Collection collection) {

        return toCsv(collection, true);
    }

    /**
     * A lone array argument is expanded into its elements, so passing new int[]{1,2} joins 1 and 2
     * rather than the array object. Any other arguments are used as given.
     */
    public static String toCsv(
            boolean doEescape,
            Object... objects) throws Exception {

        List list = null;
        if (objects.length == 1) {
            Object object = objects[0];
            if (object.getClass().isArray()) {
                list = BsCollectionUtil.toList(object);
            } else {
                list = Arrays.asList(objects);
            }
        } else {
            list = Arrays.asList(objects);
        }

        return toCsv(list, doEescape);
    }

    public static String toCsv(Object... objects) throws Exception {

        return toCsv(true, objects);
    }

    /**
     * Compares element.toString() with each trimmed field of the first record and returns the
     * first match's position, or -1. For example, "x, y" with y gives 1, and an empty row gives -1
     * because allowEmpty is passed as true.
     */
    public static int getElementIndex(
            String csvRow,
            Object element) throws Exception {

        List<String> elementList = parseCsvRow(csvRow, true);
        for (int i = 0; i < elementList.size(); i++) {
            String element2 = elementList.get(i);
            if (element.toString().equals(element2)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasElement(
            String csvRow,
            Object element) throws Exception {
        if (getElementIndex(csvRow, element) >= 0) {
            return true;
        }
        return false;
    }

}
