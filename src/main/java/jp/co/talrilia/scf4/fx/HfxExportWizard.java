/*
 * Runs the CSV export as a modal JavaFX wizard over a Swing table model and column model.
 * setCondition must supply the condition, the table models and the destination before show,
 * because phase1 loads the condition pane from exportCondition. The condition pane's execute
 * button calls phase2, which swaps in a progress view and starts a background Task that writes the
 * table through csvWriter. The writer reports rows back to rowExported, which posts progress to
 * the FX thread. On success phase_finish shows the result and sets isExec; on failure the error is
 * reported; either way the stage closes and show returns isExec.
 */
package jp.co.talrilia.scf4.fx;

import java.io.File;

import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.extension.FxxProgressIndicationPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.poi.PoiCsvWriter4Table;
import jp.co.talrilia.poi.PoiExportEventHandler;
import jp.co.talrilia.poi.PoiWords;
import jp.co.talrilia.poi.excel.PiexExportCondition;
import jp.co.talrilia.swing.SwgUtil;

/**
 * XDTS エクスポート ウィザード
 *
 */
public class HfxExportWizard implements PoiExportEventHandler {

	/** メイン */
	FxBorderPane borderPane = new FxBorderPane();
	/** 1stパネル */
	HfxExportConditionPane exportConditionPane;
	/** 2ndペイン */
	HfxExportPane2 exportPane2;

	/** エクスポート条件 */
	PiexExportCondition exportCondition;
	/** 出力対象の列モデル */
	TableColumnModel tableColumnModel;
	/** 出力対象のテーブルモデル */
	TableModel tableModel;
	/** 出力先ファイル */
	File destFile;

	/** エクスポータ */
	PoiCsvWriter4Table csvWriter;
	/** 開始時間 */
	long startMillis = -1;
	/** 実行結果 */
	boolean isExec;

	/**
	 * Created in phase2 and read by rowExported to show progress.
	 */
	FxxProgressIndicationPane progressIndicationPane;

	/** フレーム */
	Stage stage;


	/**
	 * The default writer is created here and registered so its row events reach rowExported.
	 */
	public HfxExportWizard() throws Exception {
		setCsvWriter(new PoiCsvWriter4Table());
	}

	public void setCondition(PiexExportCondition exportCondition,TableColumnModel tableColumnModel,TableModel tableModel, File destFile) throws Exception{
		this.exportCondition = exportCondition;
		this.tableColumnModel = tableColumnModel;
		this.tableModel = tableModel;
		this.destFile = destFile;

	}

	/**
	 * Registers this wizard on the given writer; phase_finish removes the registration after a
	 * successful write.
	 */
	public void setCsvWriter(PoiCsvWriter4Table csvWriter) throws Exception {
		this.csvWriter = csvWriter;
		csvWriter.addExportEventHandler(this);
	}

	protected void phase1() throws Exception {
		// The condition pane is created once and reused; setDataModel reloads it from
		// exportCondition on every call.
		if ( exportConditionPane == null ) {
			exportConditionPane = new HfxExportConditionPane(this);
		}
		exportConditionPane.setDataModel(exportCondition);

		borderPane.setCenter(exportConditionPane);

		stage.setTitle(BsWords.getInstance().export);

	}

	protected void phase2() throws Exception {
		if (exportPane2 == null) {
			exportPane2 = new HfxExportPane2(this);
		}

		borderPane.setCenter(exportPane2);

		stage.setTitle(BsWords.getInstance().export+" "+BsWords.getInstance().phase+"-2");

		// The progress view is created from the second pane, which was just placed in the centre
		// of the window.
		progressIndicationPane = exportPane2.crateProgressIndicationPane();

		// destFile has already been set by the condition pane from its path field, so the message
		// shows the path being written.
		String msg = String.format(PoiWords.getInstance().Outputting_destination_$,destFile.getPath());
		progressIndicationPane.msgLabel.setText(msg);

		InnerTask task = new InnerTask();
		// The task writes on this new thread and hands only the completion or error display to
		// the FX thread through runLater.
		new Thread( task ).start();

	}

	class InnerTask extends Task<Void> {
		public InnerTask() throws Exception{

		}
		@Override
		public Void call() {
			try {
				// The wizard's fields are captured once at the start of the background run and
				// passed to the writer.
				final TableModel tableModel2 = tableModel;
				final TableColumnModel tableColumnModel2 = tableColumnModel;
				final File destFile2 = destFile;

				// A write failure is kept rather than rethrown so the FX-thread callback can
				// choose between finishing and reporting the error.
				Exception writeError = null;
				try {
					csvWriter.setCondition(exportCondition);
					csvWriter.writeTable(tableColumnModel2, tableModel2, destFile2);
				} catch (Exception ex) {
					BsLogUtil.error(ex);
					writeError = ex;
				}
				// The anonymous Runnable needs an effectively final copy of the error.
				final Exception writeError2 = writeError;

				FxPlatform.runLater(new Runnable() {
					@Override
					public void run() {
						try {
							// phase_finish is reached only when writing succeeds; a failure is
							// reported to the user and the window is closed.
							if (writeError2 == null) {
								phase_finish();
							} else {
								handleException(writeError2);
								close();
							}
						} catch (Exception ex) {
							BsLogUtil.error(ex);
						}
					}
				});

			} catch (Exception ex) {
				// Failures outside the write itself, such as posting the callback, are only
				// logged.
				BsLogUtil.error(ex);
			}
			return null;
		}
	}

	/**
	 * 行処理完了イベント
	 */
	@Override
	public void rowExported(TableModel tableModel,int rowId) throws Exception{
		// The first row event starts the clock used for the remaining-time estimate.
		if(startMillis < 0){
			startMillis = System.currentTimeMillis();
		}
		// Only rowIds divisible by 10 (0, 10, 20, ...) go on to update progress; all others return
		// here.
		if(rowId % 10 != 0){
			return;
		}

		int rowCount = rowId + 1;
		// The value is a percentage from 0 to 100: with rowId 49 and 200 rows, rowCount is 50 and
		// progressPer is 25.0.
		final double progressPer = (double)rowCount / tableModel.getRowCount() * 100;
		long period = System.currentTimeMillis() - startMillis;
		// Remaining time is elapsed time per percent times the percent still left: 2000 ms at 25%
		// gives 80 ms per percent times 75, so 6000 ms.
		double restTime = (period / progressPer) * (100 - progressPer);
		BsTimeUtil.toDurationString( (long)restTime );

		// The indicator update is posted to the FX application thread through runLater.
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				progressIndicationPane.progressIndicator.setProgress(progressPer);
			}
		});
	}

	/**
	 * 処理完了
	 */
	protected void phase_finish() throws Exception {

		// Unregisters from the writer before reporting completion, so later writes through
		// csvWriter do not call back into this wizard.
		csvWriter.removeExportEventHandler(this);

		String msg = String.format(PoiWords.getInstance().Output_completed_destination_$,destFile.getPath());
		FxOptionPane.showMessageDialog(stage, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);

		// isExec is set true only here, so show returns true only after a successful write.
		isExec = true;
		close();
	}


	/**
	 * Cancel from the second pane closes the window without asking for confirmation.
	 */
	protected void closeConfirm() {
		close();
	}
	protected void close() {
		stage.close();
	}

	public boolean show(Window ownerWindow, String title) throws Exception {
		// Reset on every show so a result from an earlier run is not reported again.
		isExec = false;

		boolean isNew = false;
		// The stage is created on the first show and reused afterwards, so the setup below runs
		// once.
		if ( stage == null){
			stage = new FxStage();
			isNew = true;
		}

		if (isNew) {
			// Modality and owner can only be set before the stage is first shown, so they are set
			// only on a new stage.
			if (ownerWindow != null) {
				stage.initModality(Modality.APPLICATION_MODAL);
				stage.initOwner(ownerWindow);
			}

			// Loads the condition pane before the first display, so the scene has content when it
			// is built.
			phase1();

			stage.setOnShown(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent ev) {
					ev.consume();
					try {
						// Runs again every time the stage is shown, so a reused stage reloads the
						// condition pane from the current exportCondition.
						phase1();
					} catch (Exception ex) {
						handleException(ex);
					}
				}
			});

			stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent ev) {
					// The close request is consumed and handled through close(), which keeps every
					// path of closing the window on one method.
					ev.consume();
					try {
						close();
					} catch (Exception ex) {
						handleException(ex);
					}
				}
			});

			FxScene scene = new FxScene(borderPane);
			stage.setScene(scene);

			stage.setWidth(940);
			stage.setHeight(380);
			stage.setResizable(false);
			stage.setTitle(title);
			stage.getIcons().add(FxImageHelper.getImage("export_64x64.png"));

			// showAndWait blocks until the stage closes, so isExec then reflects whether the write
			// completed.
			stage.showAndWait();
			return isExec;
		}
		else{
			// A reused stage is shown again and the onShown handler reloads phase1.
			stage.showAndWait();
			return isExec;
		}
	}

	public boolean show(Window ownerWindow) throws Exception {
		// Uses the export word as the default window title.
		return show(ownerWindow,BsWords.getInstance().export);
	}

	protected void handleException(Throwable throwable) {
		// Errors are passed to the Swing-side exception handler with this wizard as the source.
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}
}
