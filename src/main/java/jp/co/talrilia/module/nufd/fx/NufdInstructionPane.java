/*
 * Builds the term-extraction main screen: a file selector at the top, the condition area in the
 * center, and a log label and memory monitor at the bottom, with execute and close buttons.
 * Execute reads the condition, adds the export directory, and validates the file path and language
 * choice. If validation fails, it shows a warning; otherwise it disables the button and runs an
 * innerNounFinderTask on a background thread. That task re-enables the button when it finishes or
 * fails, and can open the result file. Close goes to closeRequested, which is empty here so a host
 * can supply it.
 */
package jp.co.talrilia.module.nufd.fx;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.nufd.common.NufdCondition;
import jp.co.talrilia.module.nufd.common.NufdConstants;
import jp.co.talrilia.module.xsys.fx.XsysFileSetteingPane;
import jp.co.talrilia.module.xsys.fx.XsysLoggerLabel;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf4.fx.HfxMemoryPane;

/**
 * 用語抜き出しツール メイン画面.
 *
 */
public class NufdInstructionPane extends FxDecoratePane {
    /** 外枠パネル. */
    FxBorderPane borderPane = new FxBorderPane();
    
    /** 最上段のパネル. */
    FxFlowPane topPane = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
    /** 中央のパネル. */
    FxFlowPane centerPane = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
    
    /** Logger組み込み先のラベル. */
    FxLabel logLabel = new FxLabel();
    
    /** ファイル指定部 */
    XsysFileSetteingPane fileSetteingPane = new XsysFileSetteingPane(BsWords.getInstance().file);
    
    /** 検索条件部 */
    NufdConditionPane conditionPane = new NufdConditionPane(this);
    
    /** 実行ボタン. */
    Button executeButton;
    /** 閉じるボタン. */
    Button closeButton;
    
    /** 入力値のバリデータ部品. */
    BsInputValidator inputValidator = BsInputValidator.getInstance();
    
    /** Loggerラベル. */
    XsysLoggerLabel loggerLabel;
    /** Logger. */
    BsLogger logger1;
    
    /**
     * Constructor.
     * 
     */
    public NufdInstructionPane() throws Exception {
        super();
        
        // The field initializers, including the condition pane, have already run at this point.
        // logger1 is only created after this call, so initComponent must not log.
        initComponent();
        
        this.loggerLabel = new XsysLoggerLabel();
        this.loggerLabel.label = logLabel;
        // Adding hashCode() makes the logger name differ for each pane instance.
        this.logger1 = BsLogUtil.createLogger("name-finer-"+ hashCode(), false, false);
        // Binding routes messages from this logger into logLabel through the logger label.
        this.logger1.bind(this.loggerLabel);
    }
    
    /**
     * コンポーネントの初期化.
     * 
     */
    protected void initComponent() throws Exception {
        
        { // ボーダーパネル
            this.fileSetteingPane.setPrefHeight(76);
            borderPane.setTop(fileSetteingPane);
            
            FxNodeUnit unit = new FxNodeUnit(conditionPane);
            centerPane.addNodeUnit(unit);
            
            borderPane.setCenter(centerPane);
            
            VBox vb = new VBox();
            
            
            { // ログボックス
                HBox logBox = new HBox();
                logBox.setPadding(new Insets(4));
                logBox.getChildren().add(this.logLabel);
                vb.getChildren().add(logBox);
            }
            
            { // メモリモニタ
                HfxMemoryPane memoryPane = new HfxMemoryPane();
                vb.getChildren().add(memoryPane);
                // The memory monitor starts as soon as the component is built.
                memoryPane.start();
            }

            
            borderPane.setBottom(vb);
        }
        setCenter(borderPane);
        
        {// 実行、終了ボタンを追加
            this.executeButton = FxUtil.createExecuteButton();
            addButton(this.executeButton);
            
            this.closeButton = FxUtil.createCloseButton();
            addButton(this.closeButton);
            
            underLineEnabled();
        }
        FxUtil.defaultInitialize(this);
        
        // Pushes the starting condition into the check boxes; setCondition also runs langChanged.
        NufdCondition condition = NufdConstants.createCondition(true);
        this.conditionPane.setCondition(condition);
    }
    
    /**
     * 検証.
     * 
     * @param condition 検索条件
     * @return 検証結果.
     */
    protected BsResult validate(NufdCondition condition) throws Exception {
        BsResult result = new BsResult();
        
        // Adds an error to the shared list when the path text does not satisfy the file-required
        // check.
        this.inputValidator.fileRequired(this.fileSetteingPane.filePathField.getText(), BsWords.getInstance().file, result.getErrorList(), true);
        
        {   // 言語選択
            String[] titles = {BsWords.getInstance().language};
            // Requires at least one of the two languages; with both jp and en false, one error is
            // added under the language title.
            boolean[] checked = {condition.jp, condition.en};
            this.inputValidator.select_$_or_more_$(titles, checked, 1, result.getErrorList());
        }
        
        return result;
    }

    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);
        
        if (ev.getSource() == this.executeButton) {
            
            NufdCondition condition = this.conditionPane.getCondition();
            // The output directory comes from the application's export directory and is set before
            // validation, which does not check it.
            condition.outputDir = new File(AfbApplication.getInstance().toReal(ScfConstants.DIR_export));

            BsResult result = validate(condition);

            if (result.hasError()) {
                String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
                FxOptionPane.showMessageDialog(NufdInstructionPane.this, msg, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
                // On failure the button is left enabled so the user can correct the input and try
                // again.
                this.executeButton.setDisable(false);
                return;
            }
            
            // Disabled before submission so a second click cannot start a parallel run; only the
            // task callbacks re-enable it.
            this.executeButton.setDisable(true);
            
            // The input file is built from the same text field that fileRequired just checked.
            condition.inputFile = new File(this.fileSetteingPane.filePathField.getText());
            this.logger1.debug("inputFile="+ condition.inputFile.getPath());
            
            innerNounFinderTask task = new innerNounFinderTask();
            task.setLogger(this.logger1);
            task.condition = condition;
    
            // 別スレッドで実行
            ExecutorService service = Executors.newCachedThreadPool();
            // Each click creates its own pool. shutdown after submit lets the submitted task
            // finish, then lets the pool's threads end.
            task.future = service.submit(task);
            service.shutdown();
            
        } else if (ev.getSource() == this.closeButton) {
            // 閉じる
            closeRequested(ev);
        }
    }
    
    /**
     * 閉じるボタン押下時の処理。上位で作っているので処理を移譲するためのメソッド
     * 
     * @param src イベントソース
     */
    protected void closeRequested(Object src) throws Exception {
    }
    
    
    @Override
    public void handleException(Throwable e, Object source) {
        // The exception is logged to the on-screen logger before the base class handles it.
        this.logger1.info(e);
        
        super.handleException(e, source);
    }
        
    /**
     * Its callbacks run on the worker thread, not the FX thread, so the button is changed through
     * FxPlatform.runLater.
     */
    class innerNounFinderTask extends NufdNounFinderTask {
        /** 
         * Constructor. 
         */
        public innerNounFinderTask() {
        }
        
        @Override
        protected void finished(File outputFile) throws Exception {
            // Re-enabled before the result is handled, so the button is usable even if opening the
            // file throws.
            FxPlatform.runLater(() -> executeButton.setDisable(false));
            // A null output file is reported as no results, and nothing is opened.
            if (outputFile == null) {                
                logger1.info(String.format("No results."));
            } else {
                if (this.condition.fileOpen) {
                    logger1.info(String.format("Opening the file. %s", outputFile.getPath()));
                    AwtUtil.openFile(outputFile);
                }
                logger1.info(null);
            }
        }
        
        @Override
        protected void handleException(Throwable ex) {
            super.handleException(ex);
            
            // The base failure handling runs first, then the button is re-enabled on the FX
            // thread.
            FxPlatform.runLater(() -> executeButton.setDisable(false));
        }
    }
}
