/*
 * Shows the sub-categories of one top-level category as a column of buttons on a plum background
 * and reports the chosen code through category2Selected. setCategoryList records the parent code,
 * rebuilds the column and selects an entry straight away; a button press sends the code stored in
 * its user data.
 */
package jp.co.talrilia.module.xsod.fx;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.model.XsodCategory;

/**
 * 商品中分類毎のメニュー画面
 *
 */
public class XsodCategoryPane2 extends FxBorderPane {

    VBox menuBox = XsodUiFactory.getInstance().createVBox();

    /** 親商品分類コード */
    String category1Code;

    /**
     * コンストラクタ
     *
     * @throws Exception
     */
    public XsodCategoryPane2() throws Exception {
        initComponent();
    }

    protected void initComponent() throws Exception {
        menuBox.setPadding(new Insets(10, 20, 10, 20));
        menuBox.setSpacing(20);

        StackPane baseStackPane = XsodUiFactory.getInstance().createBackgrondNode(menuBox, Color.PLUM);

        setCenter(baseStackPane);
    }

    /**
     * The column is cleared first, so each call replaces the previous buttons.
     */
    protected void setCategoryList(String category1Code, List<XsodCategory> categoryList) throws Exception {
        this.category1Code = category1Code;

        menuBox.getChildren().clear();

        XsodController.getInstance().getMenuData();

        for (int i = 0; i < categoryList.size(); i++) {
            XsodCategory category = categoryList.get(i);
            String categoryName = XsodUtil.getName(category, XsodController.getInstance().langCode, true);

            //ボタンの作成
            Button button = XsodUiFactory.getInstance().createButton2(categoryName);
            button.setOnAction(actionEventHandler);
            button.setUserData(category.code);

            menuBox.getChildren().add(button);
        }

        // With no sub-categories the parent code is passed on, so a code is always selected:
        // parent A with no children gives category2Selected("A"), while children [B, C] give
        // category2Selected("B").
        if (categoryList.size() <= 0) {
            XsodController.getInstance().category2Selected(category1Code);
        }
        else {
            XsodCategory category = categoryList.get(0);
            XsodController.getInstance().category2Selected(category.code);
        }
    }

    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);

        if (ev.getSource() instanceof Button) {
            Button button = (Button) ev.getSource();
            String categoryCode = (String) button.getUserData();
            XsodController.getInstance().category2Selected(categoryCode);
        }
    }
}
