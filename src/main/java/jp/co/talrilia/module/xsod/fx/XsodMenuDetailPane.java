/*
 * Builds a flow of clickable product buttons from a list of product codes, looking each code up in
 * the controller's menu data and drawing it with an XsodMenuElementPane. A click plays the audio
 * cue and passes the chosen product's code to the controller. The pane registers itself with the
 * event handler manager, so a language change rebuilds every button from the stored list.
 * setMerchandiseCodeList must run once before langChanged does anything.
 */
package jp.co.talrilia.module.xsod.fx;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.etc.util.EtcEventHandlerManager;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxEffectUtil;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.model.XsodMenuData;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;

/*******************************************************************************
 * 商品選択ペインです。
 ******************************************************************************/
public class XsodMenuDetailPane extends FxBorderPane implements XsodEventHandler {

    /** 商品選択ペイン */
    FxFlowPane flowPane = new FxFlowPane(21);
    /** 商品コードリスト */
    List<String> merchandiseCodeList;

    /**
     * コンストラクタ
     */
    public XsodMenuDetailPane() throws Exception {
        // 部品初期化
        initComponent();
        // EventHandlerを登録
        EtcEventHandlerManager.getInstance().addEventHandler(XsodEventHandler.class, this);
    }

    /**
     * 部品初期化
     */
    protected void initComponent() throws Exception {
        StackPane stackPane = new StackPane();
        stackPane.getChildren().addAll(flowPane);
        setCenter(stackPane);
    }

    /**
     * データを設定します
     * @param merchandiseCodeList
     * @throws Exception
     */
    public void setMerchandiseCodeList(List<String> merchandiseCodeList) throws Exception {
        // The list reference is kept so langChanged can rebuild the same buttons later in the new
        // language.
        this.merchandiseCodeList = merchandiseCodeList;
        // クリア
        flowPane.removeAll();
        // 言語を取得
        String langCode = XsodController.getInstance().langCode;
        // メニューを取得
        XsodMenuData menuData = XsodController.getInstance().getMenuData();
        // ペインを設定
        for (int i = 0; i < merchandiseCodeList.size(); i++) {
            // 商品コードを取得
            String merchandiseCode = merchandiseCodeList.get(i);
            BsLogUtil.debug("merchandiseCode=" + merchandiseCode);
            // 商品を取得
            XsodMerchandisePack merchandisePack = menuData.merchandiseMap.get(merchandiseCode);
            BsLogUtil.debug("merchandisePack=" + merchandisePack);
            // A code with no entry in the menu map is logged as a warning and skipped, so the pane
            // can show fewer buttons than there are codes.
            if (merchandisePack == null) {
                XsodUtil.warn("merchandiseCode=" + merchandiseCode + " merchandisePack=" + merchandisePack);
                continue;
            }
            // ボタンを準備
            int imageId = i + 1;
            Button button = new Button();
            // All buttons share the pane's action handler, and the pack stored as user data is how
            // actionPerformed tells which product was pressed.
            button.setOnAction(actionEventHandler);
            button.setUserData(merchandisePack);
            // ペインを準備
            XsodMenuElementPane menuElementPane = new XsodMenuElementPane();
            // The tile is sized from the UI factory's menu detail width and height, the same
            // values used below for the button's preferred size, so the graphic fills the button.
            menuElementPane.setData(merchandisePack, XsodUiFactory.getInstance().menuDetailWidth, XsodUiFactory.getInstance().menuDetailHeight, langCode);
            button.setGraphic(menuElementPane);
            button.setGraphicTextGap(0.0);
            // ドロップシャドーを設定
            button.setEffect(FxEffectUtil.createDropShadow());
            button.setPrefWidth(XsodUiFactory.getInstance().menuDetailWidth);
            button.setPrefHeight(XsodUiFactory.getInstance().menuDetailHeight);
            // 追加
            FxNodeUnit nodeUnit = new FxNodeUnit(button);
            flowPane.addNodeUnit(nodeUnit);
        }
    }

    /**
     * メニュー選択をハンドルします。
     */
    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);
        // 音声
        XsodFxHelper.getInstance().playAudio();
        // The cast below relies on every button having its pack as user data, which the build loop
        // always sets.
        if (ev.getSource() instanceof Node) {
            Node node = (Node)ev.getSource();
            XsodMerchandisePack merchandisePack = (XsodMerchandisePack)node.getUserData();
            // Only the product code goes to the controller, not the whole pack.
            XsodController.getInstance().merchandiseSelected(merchandisePack.merchandise.code);
        }
    }

    // EventHandler

    /**
     * 言語変更をハンドルします。
     */
    @Override
    public void langChanged(String langCode) throws Exception {
        // The list is still null until setMerchandiseCodeList first runs, so a language change
        // before that leaves the pane empty.
        if (merchandiseCodeList != null) {
            setMerchandiseCodeList(merchandiseCodeList);
        }
    }

}
