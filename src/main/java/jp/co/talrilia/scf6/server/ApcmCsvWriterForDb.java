/*
 * Writes the result of a SQL query as CSV, either to a given Writer or to a file it creates.
 * output(file) prepares the directory, an optional UTF-8 BOM and the encoding, then calls
 * output(writer). That method runs the query, builds table columns from the result metadata, and
 * writes an optional header followed by the rows. Separators, encoding and the header and BOM
 * switches come from the inherited exportCondition, and both variants return the number of data
 * rows written.
 */
package jp.co.talrilia.scf6.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.ResultSetMetaData;
import java.util.List;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.charset.BsUtf8Util;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.util.EtcRsmdSupplement;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.poi.PoiAbstractCsvWriter;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;

/**
 * CSVライター（DB用）
 */
public class ApcmCsvWriterForDb extends PoiAbstractCsvWriter {

    /**
     * コンストラクタ
     */
    public ApcmCsvWriterForDb() throws Exception {
    }

    /**
     * ヘッダーを出力します。
     * @param writer ライター
     * @param rsmd ResultSetのメタデータ
     * @param tableColumnList テーブルカラムのリスト
     * @throws Exception
     */
    protected void outputHeader(Writer writer, ResultSetMetaData rsmd, List<BsTableColumn> tableColumnList)
            throws Exception {
        // Column i of the list is paired with result-set index i+1, since JDBC indices start at 1.
        // The header text is the database column name, formatted by writeValue with that column's
        // MMD field.
        for (int i = 0; i < tableColumnList.size(); i++) {
            // カラムとResultSetMetaDataは順番が同じ前提
            BsTableColumn tableColumn = tableColumnList.get(i);
            int idx = i + 1;
            String value = rsmd.getColumnName(idx);
            if (0 < i) {
                write(writer, exportCondition.fieldSeparator);
            }
            writeValue(writer, value, tableColumn.getMmdField());
        }
        // The header line always ends with a line separator, so the first row starts on the next
        // line.
        write(writer, exportCondition.lineSeparator);
    }

    /**
     * 行のリストを出力します。
     * @param writer ライター
     * @param rs 結果セット
     * @param tableColumnList テーブルカラムのリスト
     * @return 出力件数
     * @throws Exception
     */
    protected long outputRows(Writer writer, SqlResultSet rs, List<BsTableColumn> tableColumnList) throws Exception {
        long rowCount = 0;
        while (rs.next()) {
            // The line separator goes between rows, not after each one: three rows get two
            // separators, plus a third only when lineSeparatorLast is true.
            if (0 < rowCount) {
                write(writer, exportCondition.lineSeparator);
            }
            rowCount++;
            outputRow(writer, rs, tableColumnList);
        }
        // This check also runs when there are zero rows, so an empty result with lineSeparatorLast
        // set still writes one separator.
        if (exportCondition.lineSeparatorLast) {
            write(writer, exportCondition.lineSeparator);
        }
        return rowCount;
    }

    /**
     * 1行を出力します。
     * @param writer ライター
     * @param rs 結果セット
     * @param tableColumnList テーブルカラムのリスト
     * @throws Exception
     */
    protected void outputRow(Writer writer, SqlResultSet rs, List<BsTableColumn> tableColumnList)
            throws Exception {
        for (int i = 0; i < tableColumnList.size(); i++) {
            BsTableColumn tableColumn = tableColumnList.get(i);
            int idx = i + 1;
            // Values are read by position, turned into text by BsStringUtil.toString, then written
            // through writeValue with the MMD field of the matching column.
            Object value = rs.getObject(idx);
            String strValue = BsStringUtil.toString(value);
            if (0 < i) {
                write(writer, exportCondition.fieldSeparator);
            }
            writeValue(writer, strValue, tableColumn.getMmdField());
        }
    }

    /**
     * CSVファイルを出力します。
     * @param dtsSession DBセッション
     * @param sql 抽出用SQL文字列
     * @param writer 出力ライター
     * @return 出力件数
     * @throws Exception
     */
    public long output(DtsSession dtsSession, String sql, Writer writer) throws Exception {

        getLogger().debug("output:sql=" + sql);

        SqlStatement stmt = dtsSession.getConnection().createStatement();

        long rowCount = 0;
        try {
            SqlResultSet rs = stmt.executeQuery(sql);
            ResultSetMetaData rsmd = rs.getMetaData();

            EtcRsmdSupplement rsmdSupplement = null;
            // The column list comes from this statement's own metadata, so its order matches the
            // result columns that outputHeader and outputRow read by index.
            List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession, rsmd, rsmdSupplement);

            // ヘッダーの出力
            if (exportCondition.headerEnabled) {
                outputHeader(writer, rsmd, tableColumnList);
            }

            // 行の出力
            rowCount = outputRows(writer, rs, tableColumnList);

            rs.close();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Closes the statement whether or not writing succeeded; the writer passed in is left
            // open for the caller.
            stmt.close();
        }
        return rowCount;
    }

    /**
     * CSVファイルを出力します。
     * @param dtsSession DBセッション
     * @param sql 抽出用SQL文字列
     * @param destFile 出力先ファイル
     * @return 出力件数
     * @throws Exception
     */
    public long output(DtsSession dtsSession, String sql, File destFile) throws Exception {
        getLogger().info("出力先=" + destFile.getPath());

        // ディレクトリ作成
        BsFileUtil.makeParent(destFile);

        long rowCount = 0;

        // Opened without append, so an existing file at this path is overwritten.
        try (FileOutputStream outputStream = new FileOutputStream(destFile, false);) {
            // A BOM is written only when the encoding name equals UTF-8, ignoring case, and
            // bomEnabled is true. It goes to the raw stream before the writer exists, so it comes
            // before all text.
            if (BsStringUtil.equalsIgnoreCase(exportCondition.encoding, BsCharsetNames.UTF_8.value)) {
                // UTF-8時のみ、BOMを書き込む
                if (exportCondition.bomEnabled) {
                    outputStream.write(BsUtf8Util.bomBytes);
                }
            }
            // Closing the writer flushes any buffered text before the outer try closes the stream.
            try (OutputStreamWriter writer = new OutputStreamWriter(outputStream, exportCondition.encoding);) {
                rowCount = output(dtsSession, sql, writer);
            } catch (Exception ex) {
                throw ex;
            }
        }
        return rowCount;
    }
}
