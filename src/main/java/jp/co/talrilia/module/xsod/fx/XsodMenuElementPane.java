/*
 * Draws one product tile: the product image anchored at the bottom centre, with a white-backed box
 * holding the name and price layered on top of it. The constructor builds this layout once, and
 * setData fills it from a product pack. setData can be called again, because it clears the old
 * image before adding the new one.
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxImageUtil;
import jp.co.talrilia.module.xsod.common.FxxImageCash;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;

/*******************************************************************************
 * メニューのUIです。
 ******************************************************************************/
class XsodMenuElementPane extends FxBorderPane{

    /** ペイン */
    StackPane stackPane = new StackPane();
    /** バックグランドペイン */
    StackPane backgroundPane;
    /** 画像ペイン */
    Pane imagePane = new Pane();
    /** ボトムボックス */
    VBox bottomBox = new VBox();
    /** 商品名 */
    Text nameText = XsodUiFactory.getInstance().createText(null);
    /** 金額 */
    Text amountText = XsodUiFactory.getInstance().createText(null);
    /** 商品セット */
    XsodMerchandisePack merchandisePack;

    /**
     * コンストラクタ
     */
    public XsodMenuElementPane() throws Exception {
        // スタックペインに配置
        stackPane.getChildren().add(imagePane);
        // スタックペインの配置を設定
        StackPane.setAlignment(imagePane, Pos.BOTTOM_CENTER);
        // ボトムボックスを準備
        bottomBox.setAlignment(Pos.CENTER);
        // Puts 10 pixels between the name line and the price line.
        bottomBox.setSpacing(10.0);
        bottomBox.getChildren().addAll(nameText, amountText);
        // ボトムボックスをバックグラウンド付きノードに変換
        backgroundPane = XsodUiFactory.getInstance().createBackgrondNode(bottomBox, Color.WHITE);
        // スタックペインに配置
        stackPane.getChildren().add(backgroundPane);
        // スタックペインの配置を設定
        StackPane.setAlignment(backgroundPane, Pos.BOTTOM_CENTER);
        // 配置
        setCenter(stackPane);
    }

    /**
     * データを設定します。
     */
    public void setData(XsodMerchandisePack merchandisePack, double buttonWidth, double buttonHeight, String langCode) throws Exception {
        this.merchandisePack = merchandisePack;
        // Image area is the button size minus 16 in each direction; for example a 300×400 button
        // gives a 284×384 image area.
        double imageWidth = buttonWidth - 16;
        double imageHeight = buttonHeight - 16;
        // 画像を準備
        imagePane.getChildren().clear();
        BsLogUtil.debug("imageFileName=" + merchandisePack.merchandise.imageFileName);
        Image image  = FxxImageCash.getInstance().getImageNI(merchandisePack.merchandise.imageFileName);
        // With no image the tile shows only the text box.
        if (image != null) {
            ImageView imageView = new ImageView(image);
            FxImageUtil.setSizeExtract(imageView, imageWidth, imageHeight);
            imagePane.getChildren().add(imageView);
        }
        // 幅を取得
        double boxWidth = imageWidth - 0.0;
        // Box height is the image height minus 170; with a 384 image height this gives a box at
        // most 214 high, as wide as the image.
        double boxHeight = imageHeight - (double)170;
        // 商品名を設定
        nameText.setFill(Color.BLACK);
        nameText.setStrokeWidth(1.5);
        nameText.setStroke(Color.BLACK);
        String name = XsodUtil.getName(merchandisePack.merchandise, langCode, true);
        nameText.setText(name);
        // Setting a wrapping width makes long names wrap onto several centred lines inside the box
        // instead of widening it.
        nameText.setWrappingWidth(boxWidth);
        nameText.setTextAlignment(TextAlignment.CENTER);
        // 金額を設定
        amountText.setFill(Color.RED);
        amountText.setStrokeWidth(1.5);
        amountText.setStroke(Color.RED);
        amountText.setTextAlignment(TextAlignment.CENTER);
        // The unit amount is formatted by BsNumberUtil with argument 0 and prefixed with the yen
        // sign.
        amountText.setText("￥" + BsNumberUtil.toString(merchandisePack.merchandise.unitAmount, 0));
        // 最大サイズを設定
        backgroundPane.setMaxSize(boxWidth, boxHeight);
    }

}
