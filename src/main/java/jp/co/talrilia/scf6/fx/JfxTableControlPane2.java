/*
 * Adds a read-only row-count text field and a refresh button to the inherited table control pane.
 * setTmpControler binds the field to the controller's row count, and the refresh button sends a
 * reload event to that same controller, so the controller must be set before the button is used.
 */
package jp.co.talrilia.scf6.fx;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.scf4.fx.TmpControler;
import jp.co.talrilia.scf4.fx.TmpEvent;

public class JfxTableControlPane2 extends JfxTableControlPane {

    protected FxTextField textField;

    protected Button refreshButton;

    TmpControler tmpControler;

    /**
     * コンストラクタ
     */
    public JfxTableControlPane2() throws Exception {
        super();
    }

    /**
     * コントロール初期化
     */
    @Override
    protected void initControl() throws Exception {
        // テキストフィールド
        textField = new FxTextField();
        // Display only: its text is set solely by the row-count listener registered in
        // setTmpControler.
        textField.setEditable(false);
        // The field is added before super.initControl() and the refresh button after it, so this
        // call order decides where both sit among the parent's controls in the same group.
        getControlPane().addControl(groupNumber, textField);

        // 親クラスの初期化メソッド
        super.initControl();

        // 更新ボタン
        refreshButton = new FxButton();
        refreshButton.setOnAction(actionEventHandler);
        refreshButton.setGraphic(FxImageHelper.createImageView_icon("refresh_64x64.png"));
        refreshButton.setTooltip(new Tooltip(BsWords.getInstance().refresh));
        getControlPane().addControl(groupNumber, refreshButton);
    }

    /**
     * イベントを処理します
     */
    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {
        // 親クラスのイベント処理
        super.actionPerformed(ev);

        Object source = ev.getSource();

        if (source == refreshButton) {
            // 更新ボタン
            TmpEvent tmpEvent = new TmpEvent(this, TmpEvent.EventType.reload);
            // Requires setTmpControler to have been called first; otherwise tmpControler is null
            // and this call throws a NullPointerException.
            tmpControler.reload(tmpEvent);
        }
    }

    public void setTmpControler(TmpControler tmpControler) {
        this.tmpControler = tmpControler;
        // Each call registers another listener. On every row-count change it shows the
        // BsNumberUtil text followed by " 件". If formatting throws, the error is logged and the
        // field text is set to null.
        this.tmpControler.rowCountProperty.addListener((ObservableValue<? extends Number> observable,
                Number oldValue, Number newValue) -> {
                    String str = null;
                    try {
                        str = BsNumberUtil.toString(newValue) + " 件";
                    } catch (Exception ex) {
                        BsLogUtil.error(ex);
                    }
                    textField.setText(str);
                });
    }
}
