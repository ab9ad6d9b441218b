/*
 * Runs one CSV comparison on a worker thread. The caller sets file1, file2, condition,
 * instructionPane and the logger before submitting it. taskProcess runs a TbcpCsvComparator
 * subclass whose overrides record each workbook it writes and the result CSV path. When the
 * comparison has no errors and fileOpen is set, those files are then opened with the desktop
 * handler. Comparison errors are only logged, and nothing is opened. Normal completion and
 * exceptions both re-enable the instruction pane's execute button on the FX thread.
 */
package jp.co.talrilia.module.tbcp.fx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsDifference;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.module.tbcp.common.TbcpCondition;
import jp.co.talrilia.module.tbcp.common.TbcpCsvComparator;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.task.TskAbstractCallable;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

class TbcpCsvComparatorTask2 extends TskAbstractCallable {
	public File file1;
	public File file2;
	/**
	 * Filled during compare by InnerCsvComparator.writeWorkbook, one entry per workbook that was
	 * actually written.
	 */
	public List<File> destFileList = new ArrayList<>();
	/**
	 * Stays null unless the comparator reached createResultCsv, in which case opening the CSV is
	 * skipped.
	 */
	public File resultCsvFile;
	public TbcpCondition condition;
	public TbcpInstructionPane instructionPane;
	public Future future;

	@Override
	public Object taskProcess() throws Exception {
		InnerCsvComparator csvComparator = new InnerCsvComparator();
		// The comparator shares the task's logger, so its messages reach the same log label as the
		// task's own.
		csvComparator.setLogger(super.getLogger());
		csvComparator.condition = condition;
		BsResult result = csvComparator.compare(file1, file2);
		if (result.hasError()) {
			String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
			super.getLogger().error(msg);
			return null;
		}
		// Reached only when the result had no errors, because the error branch above returns
		// before any file is opened.
		if (condition.fileOpen) {
			// 正常終了時は結果ブックを開く
			if (!BsCollectionUtil.isEmpty(destFileList)) {
				for (File destFile : destFileList) {
					String msg = String.format("Opening result file '%s'...", destFile.getName());
					super.getLogger().info(msg);
					AwtUtil.openFile(destFile);
				}
			}
			// 正常終了時はCSVファイルを開く
			if (resultCsvFile != null) {
				String msg = String.format("Opening result file '%s'...", resultCsvFile.getName());
				super.getLogger().info(msg);
				AwtUtil.openFile(resultCsvFile);
			}
		}
		super.getLogger().info("Finished.");
		return null;
	}

	@Override
	protected void taskFinished() {
		// The execute button was disabled when the task was submitted; both the finish and
		// exception paths must re-enable it, on the FX thread (these run on the worker thread).
		FxPlatform.runLater(() -> instructionPane.executeButton.setDisable(false));
		return;
	}

	@Override
	protected void handleException(Throwable th) {
		FxPlatform.runLater(() -> instructionPane.executeButton.setDisable(false));
		// Delegates to the pane, which writes the throwable to its bound logger before the base
		// handling.
		instructionPane.handleException(th, this);
	}

	class InnerCsvComparator extends TbcpCsvComparator {
		@Override
		protected void writeWorkbook(XSSFWorkbook workbook, File destWorkbookFile) throws Exception {
			// Properties are set before the base write so they end up in the saved file. The path
			// is added only after super.writeWorkbook returns, so a failed write is never opened.
			XsysConstants.setWorkbookProperties(workbook, null);
			super.writeWorkbook(workbook, destWorkbookFile);
			destFileList.add(destWorkbookFile);
		}

		@Override
		protected void createResultCsv(final Map<String, BsDifference> difMap, final File destCsvFile) throws Exception {
			// The path is recorded before the base call writes the file.
			resultCsvFile = destCsvFile;
			super.createResultCsv(difMap, destCsvFile);
		}
	}
}
