/*
 * Builds the search-condition area as two titled groups side by side: a language group with
 * Japanese and English check boxes, and an options group with a check box for opening the result
 * file. getCondition copies the three check-box states into a new NufdCondition, and setCondition
 * writes a condition back into the boxes. Toggling either language box, or calling setCondition,
 * runs langChanged.
 */
package jp.co.talrilia.module.nufd.fx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.layout.HBox;

import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.module.nufd.common.NufdCondition;
import jp.co.talrilia.module.tbcp.common.TbcpWords;

/**
 * 検索条件エリア.
 *
 */
class NufdConditionPane extends FxBorderPane {
    
    HBox hBox = new HBox();
    
    FxTitledPane languagePane = new FxTitledPane();
    
    FxCheckBox jpCheckBox = new FxCheckBox();
    FxCheckBox enCheckBox = new FxCheckBox();
    
    FxTitledPane optionsPane = new FxTitledPane();
    
    FxLabel commentLabel = new FxLabel(TbcpWords.getInstance().comment_the_difference_comparison_target);
    
    FxCheckBox fileOpenCheckBox = new FxCheckBox();
    
    /**
     * Owning main pane, passed in by the constructor; the pane builds this area in its own field
     * initializer.
     */
    NufdInstructionPane instructionPane;
    
    /**
     * Constructor.
     */
    public NufdConditionPane(NufdInstructionPane parent) throws Exception {
        this.instructionPane = parent;
        
        { 
            // 言語オプション
            FxFlowPane panel = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
            // Each group is 280 wide and the row adds 8 spacing, so the two groups take 280 + 8 +
            // 280 = 568 of the 780 preferred width.
            panel.setPrefWidth(280);
            panel.setPrefHeight(64);
            languagePane.setTitle(BsWords.getInstance().language);
            languagePane.setContentNode(panel);
            
            // The label shows the enum constant's name() identifier, not a word looked up from the
            // word tables.
            FxNodeUnit unit = new FxNodeUnit(new FxLabel(BsISO.ISO_639.Japanese.name()), jpCheckBox);
            panel.addNodeUnit(unit);
            // Runs langChanged on every change of the Japanese box, whether it comes from the user
            // or from setCondition.
            this.jpCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    langChanged();
                }});
            
            unit = new FxNodeUnit(new FxLabel(BsISO.ISO_639.English.name()), enCheckBox);
            panel.addNodeUnit(unit);
            // Same hook for the English box, so a change to either language runs the same handler.
            this.enCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    langChanged();
                }});
        }
        
        {
            // その他オプション
            FxFlowPane panel = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
            panel.setPrefWidth(280);
            panel.setPrefHeight(64);
            optionsPane.setTitle(BsWords.getInstance().options);
            optionsPane.setContentNode(panel);
            
            { // 結果ファイルを開く
                FxNodeUnit unit = new FxNodeUnit(new FxLabel(TbcpWords.getInstance().open_resul_file), fileOpenCheckBox);
                panel.addNodeUnit(unit);
            }
        }
        
        hBox.setSpacing(8);
        hBox.getChildren().addAll(languagePane, optionsPane);
        setCenter(hBox);
        
        setPrefSize(780, 64);
    }
    
    /**
     * 条件を作成する.
     * 
     * @return 設定された条件.
     */
    public NufdCondition getCondition() throws Exception {
        // Returns a fresh object on each call; later edits to it, such as adding the output
        // directory or input file, do not reach the check boxes.
        NufdCondition condition = new NufdCondition();
        condition.jp = jpCheckBox.isSelected();
        condition.en = enCheckBox.isSelected();
        condition.fileOpen = fileOpenCheckBox.isSelected();
        
        return condition;
    }
    
    /**
     * 条件を設定する.
     * 
     * @param condition 条件.
     */
    public void setCondition(NufdCondition condition) throws Exception {
        
        // A JavaFX property only notifies listeners when its value actually changes, so setting a
        // box to its current state runs no listener.
        jpCheckBox.setSelected(condition.jp);
        enCheckBox.setSelected(condition.en);
        fileOpenCheckBox.setSelected(condition.fileOpen);
        
        // Called explicitly so langChanged runs even when none of the boxes changed value and no
        // listener fired.
        langChanged();
    }
    
    /**
     * 言語選択チェックボックスの状態変更時のハンドラメソッド.
     * 
     */
    protected void langChanged() {
        boolean isSelected = this.jpCheckBox.isSelected() || this.enCheckBox.isSelected();
    }
}
