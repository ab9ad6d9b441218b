/*
 * Shows the top-level menu categories as a row of buttons on a silver background and tells the
 * controller which one is chosen. The constructor lays out the row and registers the pane with the
 * event handler manager under XsodEventHandler. setCategoryList rebuilds the row, each button
 * carrying its category code as user data, and a button press passes that code to
 * category1Selected.
 */
package jp.co.talrilia.module.xsod.fx;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.etc.util.EtcEventHandlerManager;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.model.XsodCategory;

/**
 * 大分類毎のメニュー画面
 *
 */
public class XsodCategory1Pane extends FxBorderPane implements XsodEventHandler {

    HBox menuBox = XsodUiFactory.getInstance().createHBox();

    /**
     * コンストラクタ
     *
     * @throws Exception
     */
    public XsodCategory1Pane() throws Exception {
        initComponent();

        EtcEventHandlerManager.getInstance().addEventHandler(XsodEventHandler.class, this);
    }

    protected void initComponent() throws Exception {
        menuBox.setPadding(new Insets(10, 20, 10, 20));
        menuBox.setSpacing(20);

        StackPane baseStackPane = XsodUiFactory.getInstance().createBackgrondNode(menuBox, Color.SILVER);

        setCenter(baseStackPane);
    }

    /**
     * Old buttons are cleared first, so each call replaces the row instead of adding to it; labels
     * use the controller's current language.
     */
    protected void setCategoryList(List<XsodCategory> categoryList) throws Exception {
        menuBox.getChildren().clear();

        XsodController.getInstance().getMenuData();

        for (int i = 0; i < categoryList.size(); i++) {
            XsodCategory category = categoryList.get(i);

            //名称の取得
            String categoryName = XsodUtil.getName(category, XsodController.getInstance().langCode, true);

            //ボタンの作成
            Button button = XsodUiFactory.getInstance().createButton2(categoryName);
            button.setOnAction(actionEventHandler);
            button.setUserData(category.code);

            menuBox.getChildren().add(button);
        }

        // The first category is selected at once, without a tap: codes [A, B] give two buttons and
        // category1Selected("A"). An empty list leaves the row empty and selects nothing.
        if (categoryList.size() > 0) {
            XsodCategory category = categoryList.get(0);
            XsodController.getInstance().category1Selected(category.code);
        }
    }

    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);

        BsLogUtil.debug("actionPerformed:ev.getSource()=" + ev.getSource());

        if (ev.getSource() instanceof Button) {
            Button button = (Button) ev.getSource();
            String categoryName = (String) button.getUserData();
            XsodController.getInstance().category1Selected(categoryName);
        }
    }

    /**
     * A language change is only logged; labels keep their language until setCategoryList runs
     * again.
     */
    @Override
    public void langChanged(String langCode) throws Exception {
        BsLogUtil.debug("言語が変更された langCode=" + langCode);
    }
}
