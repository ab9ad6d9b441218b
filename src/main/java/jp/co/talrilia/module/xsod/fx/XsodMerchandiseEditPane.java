/*
 * Provides a product editor window: code and unit price across the top, a name and description
 * pane for each language on the left, and category codes, an image file, an image preview and a
 * display mode on the right. show loads the product, or a new empty one when the code is empty,
 * and opens it in a new Stage. Edits go into a clone (merchandisePack2), while merchandisePack1
 * keeps the object as loaded. The completion button copies the fields into the clone, uploads a
 * chosen local image, saves the product, adds its code to both categories and closes. show must
 * run before close or the file dialog, since it assigns stage.
 */
package jp.co.talrilia.module.xsod.fx;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.international.FxxFlagImageHelper;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.module.xsod.model.XsodMerchandise;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;
import jp.co.talrilia.module.xsod.stub.XsodImagsStub;
import jp.co.talrilia.module.xsod.stub.XsodMerchandiseStub;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf2.client.ScfFileUploader;

/*******************************************************************************
 * 商品詳細画面です。
 ******************************************************************************/
public class XsodMerchandiseEditPane extends FxDecoratePane {

    /** フローペイン */
    FxFlowPane flowPane1 = new FxFlowPane(11);
    FxFlowPane flowPane2 = new FxFlowPane(11);
    FxFlowPane flowPane3 = new FxFlowPane(11);
    /** コード */
    FxTextField codeField = new FxTextField();
    /** 金額 */
    FxNumberField unitAmountField = new FxNumberField();
    /** 商品名リスト */
    List<XsodMerchandiseNamePane> namePaneList = new ArrayList<>();
    /** カテゴリ */
    FxTextField category1Field = new FxTextField();
    FxTextField category2Field = new FxTextField();
    /** 画像ファイルパスフィールド */
    FxTextField imageFilePathField = new FxTextField();
    /** 画像ファイル選択ボタン */
    FxButton iamgeFileChooseButton = FxUtil.createBrowsButton(null);
    /** ファイル選択ダイアログ */
    FileChooser fileChooser = new FileChooser();
    /** 画像ベースペイン */
    FxBorderPane imageBasePane = new FxBorderPane();
    /** ファイルアップローダ */
    ScfFileUploader fileUploader;
    /** 表示モード */
    FxNumberField modeField = new FxNumberField();
    /** 完了ボタン */
    Button completionButton;
    /** 閉じるボタン */
    Button closeButton;
    /** 商品セット */
    XsodMerchandisePack merchandisePack1;
    /** 商品セット */
    XsodMerchandisePack merchandisePack2;
    /** ステージ */
    public Stage stage;

    /**
     * コンストラクタ
     */
    public XsodMerchandiseEditPane() throws Exception {
        // Fills the top, left and right regions in that order.
        setComponent1();
        setComponent2();
        setComponent3();
        // actionPerformed matches event sources against these two button references.
        completionButton = createButton(BsWords.getInstance().completion);
        closeButton = createButton(BsWords.getInstance().close);
        // The uploader is created once with the client container's agent and is used only when
        // completion sends an image file.
        fileUploader = new ScfFileUploader(ScfClientContainer.getInstance().getAgent());
        FxUtil.defaultInitialize(this);
    }

    /**
     * 部品初期化
     * @throws Exception 例外
     */
    protected void setComponent1() throws Exception {
        // フローペイン
        setTop(flowPane1);
        // コード
        codeField.setPrefColumnCount(16);
        FxNodeUnit nodeUnit;
        nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().商品コード.toString()), codeField);
        flowPane1.addNodeUnit(nodeUnit);
        // 金額
        unitAmountField.setPrefColumnCount(16);
        nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().単価.toString()), unitAmountField);
        flowPane1.addNodeUnit(nodeUnit);
        // フローペインの高さを調整
        flowPane1.setPrefHeight(60.0);
    }

    /**
     * 部品初期化
     * @throws Exception 例外
     */
    protected void setComponent2() throws Exception {
        // フローペイン
        flowPane2.setPrefWidth(600.0);
        setLeft(flowPane2);
        // 多言語
        for (int i = 0; i < XsodConstants.langArray.length; i++) {
            // 言語コードを取得
            BsISO.ISO_639 isoLang = XsodConstants.langArray[i];
            // 商品名・説明文フィールド
            XsodMerchandiseNamePane namePane = new XsodMerchandiseNamePane(isoLang.code);
            namePaneList.add(namePane);
            // フラッグ画像をアイコンにする
            Image image = FxxFlagImageHelper.getImageByLangCode(isoLang.code);
            ImageView imageView = new ImageView(image);
            imageView.setImage(image);
            // The flag is scaled to 32 pixels wide with its aspect ratio kept.
            imageView.setFitWidth(32);
            imageView.setPreserveRatio(true);
            imageView.setSmooth(true);
            imageView.setCache(true);
            FxTitledPane titledPane = new FxTitledPane();
            titledPane.setTitle(isoLang.nameJp);
            titledPane.setIconNode(imageView);
            titledPane.setPrefSize(540, 160);
            titledPane.setContentNode(namePane);
            // フローペインに追加
            FxNodeUnit nodeUnit;
            nodeUnit = new FxNodeUnit(new FxLabel(isoLang.nameJp, imageView), titledPane);
            flowPane2.addNodeUnit(nodeUnit);
        }
    }

    /**
     * 部品初期化
     * @throws Exception 例外
     */
    protected void setComponent3() throws Exception {
        // フローペイン
        flowPane3.setPrefWidth(600.0);
        setRight(flowPane3);
        // カテゴリ
        category1Field.setPrefColumnCount(40);
        FxNodeUnit nodeUnit;
        nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().カテゴリ１.toString()), category1Field);
        flowPane3.addNodeUnit(nodeUnit);
        category2Field.setPrefColumnCount(40);
        nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().カテゴリ２.toString()), category2Field);
        flowPane3.addNodeUnit(nodeUnit);
        // 画像ファイルパスフィールド
        imageFilePathField.setPrefColumnCount(60);
        // ボタン
        iamgeFileChooseButton.setOnAction(actionEventHandler);
        nodeUnit = new FxNodeUnit(new FxLabel("画像選択"), imageFilePathField, iamgeFileChooseButton);
        flowPane3.addNodeUnit(nodeUnit);
        // 画像ベースペイン
        imageBasePane.setPrefSize(400, 400);
        nodeUnit = new FxNodeUnit(new FxLabel("画像"), imageBasePane);
        flowPane3.addNodeUnit(nodeUnit);
        // ファイル選択ダイアログ
        List<String> extentionList = new ArrayList<>();
        // Each extension from AwtImageUtil becomes a glob pattern, for example "png" becomes
        // "*.png", so the dialog lists only image files.
        AwtImageUtil.getImageExtentionList().forEach(extention -> extentionList.add("*." + extention));
        FileChooser.ExtensionFilter extensionFilter = new FileChooser.ExtensionFilter("画像ファイル", extentionList);
        fileChooser.getExtensionFilters().addAll(extensionFilter);
        // 表示モード
        modeField.setPrefColumnCount(2);
        nodeUnit = new FxNodeUnit(new FxLabel("表示モード"), modeField);
        flowPane3.addNodeUnit(nodeUnit);
    }

    /**
     * データを設定します。
     * @param merchandiseCode 商品コード
     * @throws Exception 例外
     */
    protected void setDataId(String merchandiseCode) throws Exception {
        XsodMerchandisePack pack;
        // An empty code means a new product: a fresh pack with a new merchandise object, so
        // setData always finds a non-null merchandise to read.
        if (BsStringUtil.isEmpty(merchandiseCode)) {
            pack = new XsodMerchandisePack();
            pack.merchandise = new XsodMerchandise();
        } else {
            pack = XsodMerchandiseStub.getInstance().getMerchandisePack(merchandiseCode);
        }
        setData(pack);
    }

    /**
     * データを設定します。
     * @param merchandisePack 商品
     * @throws Exception 例外
     */
    protected void setData(XsodMerchandisePack merchandisePack) throws Exception {
        this.merchandisePack1 = merchandisePack;
        // The editor works on a clone, so nothing typed changes the pack loaded into
        // merchandisePack1.
        this.merchandisePack2 = BsCloneUtil.createClone(merchandisePack1);
        codeField.setText(merchandisePack2.merchandise.code);
        unitAmountField.setValue(merchandisePack2.merchandise.unitAmount);
        // 多言語
        for (int i = 0; i < namePaneList.size(); i++) {
            // 商品名フィールドを取得
            XsodMerchandiseNamePane namePane = namePaneList.get(i);
            namePane.clearField();
            // 商品名・商品説明を初期化
            String name = XsodUtil.getName(merchandisePack.merchandise, namePane.langCode, false);
            String description = XsodUtil.getDescription(merchandisePack.merchandise, namePane.langCode, false);
            namePane.merchandiseNameField.setText(name);
            namePane.descriptionTextArea.setText(description);
        }
        // 画像ファイル
        imageFilePathField.setText(merchandisePack2.merchandise.imageFileName);
        // 表示モード
        modeField.setValue(merchandisePack2.merchandise.mode);
    }
    /**
     * データを保存します。
     * @throws Exception 例外
     */
    protected void storeData() throws Exception {
        // Copies every field back into the clone. It must run before the save and category steps
        // in actionPerformed, which read merchandisePack2, including its code.
        merchandisePack2.merchandise.code = codeField.getText();
        merchandisePack2.merchandise.unitAmount = unitAmountField.getBigDecimal();
        // 商品名・商品説明
        for (int i = 0; i < namePaneList.size(); i++) {
            // 商品名フィールドを取得
            XsodMerchandiseNamePane namePane = namePaneList.get(i);
            // 商品名・商品説明を設定
            XsodUtil.setName(merchandisePack2.merchandise, namePane.langCode, namePane.merchandiseNameField.getText());
            XsodUtil.setDescription(merchandisePack2.merchandise, namePane.langCode, namePane.descriptionTextArea.getText());
        }
        // 画像ファイル
        if (BsStringUtil.isEmpty(imageFilePathField.getText())) {
            merchandisePack2.merchandise.imageFileName = null;
        } else {
            // Only the last path element is stored, for example "/home/u/img/ramen.png" becomes
            // "ramen.png"; the full path stays in the field for the upload.
            File imageFile = new File(imageFilePathField.getText());
            merchandisePack2.merchandise.imageFileName = imageFile.getName();
        }
        // 表示モード
        merchandisePack2.merchandise.mode = modeField.getBigDecimal().shortValue();
    }

    /**
     * カテゴリの商品コードにこの商品を加えて保存します（Web の商品フォームと同じ）。コードが空なら何もしません。
     * @param categoryCode カテゴリコード
     * @throws Exception 例外
     */
    protected void putCategory(String categoryCode) throws Exception {
        // An empty category field skips that category, so filling neither category field leaves
        // categories untouched.
        if (!BsStringUtil.isEmpty(categoryCode)) {
            XsodCategory category = XsodMerchandiseStub.getInstance().getMerchandiseCategory(categoryCode);
            // The category is fetched, this product's code is added to its merchandiseCodes string
            // by EtcEnumStrUtil, and the category is written back.
            category.merchandiseCodes = EtcEnumStrUtil.addValue(category.merchandiseCodes, merchandisePack2.merchandise.code, false);
            XsodMerchandiseStub.getInstance().putMerchandiseCategory(category);
        }
    }

    /**
     * イベントをハンドルします。
     * @param ev イベント
     * @throws Exception 例外
     */
    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);
        // Image button branch: the chosen file's path goes into the field, and a preview is built
        // from its file URL.
        if (ev.getSource().hashCode() == iamgeFileChooseButton.hashCode()) {
            // 初期化
            FxUtil.initFileChooser(fileChooser, imageFilePathField.getText());
            // ダイヤログを表示
            File chosenFile = fileChooser.showOpenDialog(stage);
            // A cancelled dialog returns null, which leaves both the path field and the preview
            // unchanged.
            if (chosenFile != null) {
                imageFilePathField.setText(chosenFile.getPath());
                URL url = chosenFile.toURL();
                Image image = new Image(url.toString());
                ImageView imageView = new ImageView(image);
                imageView.setPreserveRatio(true);
                // The preview is scaled to the image pane's preferred width of 400 with its ratio
                // kept.
                imageView.setFitWidth(imageBasePane.getPrefWidth());
                imageBasePane.setCenter(imageView);
            }
        } else if (ev.getSource() == completionButton) {
            storeData();
            // ファイルを保存
            File imageFile = null;
            if (!BsStringUtil.isEmpty(imageFilePathField.getText())) {
                imageFile = new File(imageFilePathField.getText());
            }
            // An upload happens only when the field holds a path to a file that exists locally. A
            // bare file name kept from a loaded product, which usually does not resolve to a local
            // file, is saved as-is without an upload.
            if (imageFile != null  && imageFile.exists()) {
                // ディレクトリを取得
                File svDir = XsodImagsStub.getInstance().getImageDir();
                // 監視オブジェクトを準備
                BsMonitor monitor = new BsMonitor();
                // The file goes to the path of the image directory reported by XsodImagsStub, and
                // the monitor is signalled when the transfer ends.
                fileUploader.upload(imageFile, svDir.getPath(), monitor, null);
                // 終了を待機
                monitor.sync();
            }
            // 保存
            XsodMerchandiseStub.getInstance().putMerchandisePack(merchandisePack2);
            // カテゴリ１・カテゴリ２に商品を入れる
            putCategory(category1Field.getText());
            putCategory(category2Field.getText());
            // 閉じる
            close();
        } else if (ev.getSource() == closeButton) {
            // Closing this way discards edits, because storeData is not called.
            close();
        }
    }

    /**
     * 閉じます。
     */
    public void close() {
        // stage is assigned only in show, so this relies on show having run.
        stage.close();
    }

    /**
     * 表示します。
     * @return 商品
     */
    public XsodMerchandisePack show(String merchandiseCode) throws Exception {
        XsodMerchandiseEditPane merchandiseEditPane = this;
        // データを設定
        merchandiseEditPane.setDataId(merchandiseCode);

        // ステージ
        stage = new Stage();

        stage.setOnShown(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent ev) {
            }
        });

        // シーン
        FxScene scene = new FxScene(merchandiseEditPane);
        stage.setScene(scene);
        stage.setWidth(1200);
        stage.setHeight(860);
        stage.setResizable(true);
        stage.setTitle(XsodWords.getInstance().商品編集.toString());
        FxImageHelper.setStageIcon(stage);
        stage.show();

        // Stage.show returns without waiting for the window to close, so the caller gets the clone
        // reference right away; its fields change later only when completion runs storeData.
        return merchandisePack2;
    }

}
