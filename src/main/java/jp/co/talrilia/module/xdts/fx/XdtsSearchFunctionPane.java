/*
 * Edits and saves the name of an XdtsExtractionCondition for one data source. setData must be
 * called first, because it keeps the data source id and the condition and rebuilds the form with
 * the current name. Completion copies the field text into the condition and saves the condition
 * through XdtsPersistence. The file name is built from the data source id, the search category,
 * the name and the def file type; it then sets isCompleted and asks uiEventHandler to close the
 * window. Cancel only closes the window.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;

/**
 * <pre>
 * 関数登録画面
 * </pre>
 *
 *
 */
public class XdtsSearchFunctionPane extends FxDecoratePane {

    //フローパネル
    FxFlowPane centerPane = new FxFlowPane(11);

    // 関数定義名
    FxTextField nameField = new FxTextField();

    // 完了ボタン
    FxButton completionButton = new FxButton(BsWords.getInstance().completion);

    // キャンセルボタン
    FxButton cancelButton = new FxButton(BsWords.getInstance().cancel);

    // ＧＵＩイベントハンドラ
    public XdtsUiEventHandler uiEventHandler;

    /** 完了ボタンが押された場合にtrue */
    public boolean isCompleted;

    // 対象データソースID
    long dataSourceId;

    // 関数定義
    XdtsExtractionCondition extractionCondition;

    /**
     * <pre>
     * コンストラクタ
     * </pre>
     */
    public XdtsSearchFunctionPane() throws Exception {
        completionButton.setOnAction(this.actionEventHandler);
        this.getControlPane().addControl(completionButton);
        cancelButton.setOnAction(this.actionEventHandler);
        this.getControlPane().addControl(cancelButton);
    }

    /**
     * <pre>
     * データの設定
     * </pre>
     *
     * @param dataSourceId_
     * @param extractionCondition_ 関数定義
     */
    public void setData(long dataSourceId_, XdtsExtractionCondition extractionCondition_) throws Exception {
        this.dataSourceId = dataSourceId_;
        this.extractionCondition = extractionCondition_;

        // Clearing first stops repeated setData calls from stacking extra rows in the form.
        centerPane.removeAll();

        // The field is 60 columns wide, and its label asks for the name as table name dot column
        // name.
        nameField.setPrefColumnCount(60);
        nameField.setText(extractionCondition.name);

        FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel("テーブル名.カラム名"), nameField);


        centerPane.addNodeUnit(nodeUnit);
        this.setCenter(centerPane);

        FxUtil.defaultInitialize(this);
    }

    /**
     * データの保存
     */
    protected void storeData() throws Exception {
        extractionCondition.name = this.nameField.getText();
    }

    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);
        if (ev.getSource() == completionButton) {
            // The name is stored before the file name is built, so the saved file uses the edited
            // name.
            this.storeData();

            String fileName = XdtsPersistence.createFileName(dataSourceId, XdtsConstants.Category.search, extractionCondition.name, XdtsConstants.FileType.def);
            XdtsPersistence.saveObject(fileName, extractionCondition);

            // isCompleted is set only after the save returns; if saving throws, the flag stays
            // false and the window stays open.
            this.isCompleted = true;
            // Without a handler the pane does not close itself.
            if (uiEventHandler != null) {
                uiEventHandler.closeWindow(ev);
            }
        } else if (ev.getSource() == cancelButton) {
            if (uiEventHandler != null) {
                uiEventHandler.closeWindow(ev);
            }
        }
    }

}
