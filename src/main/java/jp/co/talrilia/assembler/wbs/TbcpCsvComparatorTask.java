/*
 * Compares two CSV files in a background task and packs the resulting workbooks into a zip for
 * download. The inner comparator's overridden hooks advance percent and collect every written xlsx
 * into outputFileList. taskProcess then zips that list next to the first input and puts the zip
 * into the token map under File's class name. A failed comparison or an exception sets statusId to
 * NG with a message, and the inner logger copies each log line into message for progress polls.
 */
package jp.co.talrilia.assembler.wbs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsDifference;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.zip.BsZipUtil;
import jp.co.talrilia.module.tbcp.common.TbcpCondition;
import jp.co.talrilia.module.tbcp.common.TbcpCsvComparator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.poi.PoiConstants;
import jp.co.talrilia.task.TskAbstractCallable;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

class TbcpCsvComparatorTask extends TskAbstractCallable {

    public Future future;
    public int statusId = WbxConstants.ProgressStatus.OK.id;
    public String message;
    public WbxTokenContext tokenContext;

    public TbcpCondition condition;
    public File inputFile1;
    public File inputFile2;
    public List<File> outputFileList = new ArrayList<File>();

    public double percent = 20.0;

    public TbcpCsvComparatorTask() {
    }

    @Override
    public Object taskProcess() throws Exception {

        InnerLogger logger = new InnerLogger();
        logger.task = this;

        InnerCsvComparator csvComparator = new InnerCsvComparator();
        csvComparator.setLogger(logger);

        csvComparator.condition = condition;

        BsResult result = csvComparator.compare(inputFile1, inputFile2);

        // On a failed comparison the errors become the message and no zip is made.
        if (result.hasError()) {
            statusId = WbxConstants.ProgressStatus.NG.id;
            message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
            return null;
        }

        getLogger().debug("outputFileList.size()=" + outputFileList.size());

        {
            // 出力 zip
            String fileName = BsFileUtil.createFileName("result", "zip");
            File zipFile = BsFileUtil.add_yyyyMMdd_HHmmssSSS(fileName,
                    inputFile1.getParentFile());
            getLogger().debug("zipFile=" + zipFile.getPath());
            BsFileUtil.deleteIfExists(zipFile);

            // 圧縮
            BsZipUtil.compression(outputFileList, zipFile);

            tokenContext.map.put(File.class.getName(), zipFile);
        }

        return null;
    }

    @Override
    protected void handleException(Throwable error) {
        super.handleException(error);
        statusId = WbxConstants.ProgressStatus.NG.id;
        message = error.getMessage();
    }

    /**
     * Each overridden step increments step and sets percent to step / 5.0 * 80 + 20. For example,
     * the first hook gives 1 / 5.0 * 80 + 20 = 36, the third gives 68 and the fifth gives 100. The
     * division uses 5.0 so it is not integer division, which would leave percent at 20 until the
     * fifth step.
     */
    class InnerCsvComparator extends TbcpCsvComparator {

        int step;

        @Override
        protected BsTableModel csvToTable(File csvFile) throws Exception {
            step++;
            TbcpCsvComparatorTask.this.percent = (step / 5.0 * 80) + 20;

            return super.csvToTable(csvFile);
        }

        @Override
        protected Map<String, BsDifference> createDiffMap(BsTableModel table1,
                BsTableModel table2)
                throws Exception {
            step++;

            TbcpCsvComparatorTask.this.percent = (step / 5.0 * 80) + 20;

            Map<String, BsDifference> map = super.createDiffMap(table1, table2);

            return map;
        }

        @Override
        protected void writeWorkbook(XSSFWorkbook workbook, File destFile) throws Exception {
            step++;
            TbcpCsvComparatorTask.this.percent = (step / 5.0 * 80) + 20;

            super.writeWorkbook(workbook, destFile);

            // Recorded only after super.writeWorkbook returns, so a write that throws never adds
            // its file to the zip list.
            TbcpCsvComparatorTask.this.outputFileList.add(destFile);
        }

        @Override
        protected String creatDestFilePath(File baseFile, File destDir) throws Exception {

            // The destination is the base file's own path with its extension changed to xlsx, so
            // each workbook ends up next to its CSV.
            File destFile = BsFileUtil.replaceExtention(baseFile, PoiConstants.Extention.xlsx.name());
            return destFile.getPath();
        }
    }

    /**
     * Sends every level to log, which writes the line at debug level and makes it the task's
     * message so polls show the latest line. The task field must be set before use.
     */
    class InnerLogger implements BsLogger {

        TbcpCsvComparatorTask task;

        @Override
        public String getName() {
            return getClass().getName();
        }

        @Override
        public BsLogConstants.LogLevel getLogLevel() {
            return BsLogConstants.LogLevel.INFO;
        }

        @Override
        public void fatal(Object log) {
            log(log);
        }

        @Override
        public void error(Object log) {
            log(log);
        }

        @Override
        public void warning(Object log) {
            log(log);
        }

        @Override
        public void info(Object log) {
            log(log);
        }

        @Override
        public void debug(Object log) {
            log(log);
        }

        @Override
        public void trace(Object log) {
            log(log);
        }

        protected void log(Object log) {
            BsLogUtil.debug(log);

            task.message = BsLogUtil.convertMessage(log);
        }
    }

}
