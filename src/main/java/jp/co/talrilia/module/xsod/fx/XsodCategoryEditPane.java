/*
 * Edits one top-level merchandise category in its own window: a name field per configured
 * language, a code field, and an image picked from disk with a preview. show loads the category,
 * or a new one when no code is given, and opens the window; the form works on the object returned
 * by BsCloneUtil.createClone, not the loaded one. The completion button copies the form into that
 * object, uploads the picked image to the server's image directory when the file exists, saves
 * through the merchandise stub and closes the window; the close button only closes it.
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
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.international.FxxFlagImageHelper;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.module.xsod.stub.XsodImagsStub;
import jp.co.talrilia.module.xsod.stub.XsodMerchandiseStub;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf2.client.ScfFileUploader;

/**
 * 商品大分類編集ペイン
 *
 */
public class XsodCategoryEditPane extends FxDecoratePane {

    FxFlowPane flowPane1 = new FxFlowPane(11); //多言語名フィールド
    FxFlowPane flowPane2 = new FxFlowPane(11); //コード

    FxTextField codeField = new FxTextField();

    /**
     * One name pane per language in XsodConstants.langArray, in that order; setData and storeData
     * walk this list to move names between the form and the category.
     */
    List<XsodMerchandiseNamePane> namePaneList = new ArrayList<>();

    //画像コンポーネント
    FxTextField destFilePathField = new FxTextField();
    FxButton destFileChooseButton = FxUtil.createBrowsButton(null);
    FileChooser fileChooser = new FileChooser();
    FxBorderPane imageBasePane = new FxBorderPane();

    ScfFileUploader fileUploader; //ファイルアップローダ

    Button completionButton; //完了ボタン
    Button closeButton; //閉じるボタン

    /**
     * The form reads from and storeData writes into merchandiseCategory2, made from this object by
     * BsCloneUtil.createClone; this field itself is only assigned.
     */
    XsodCategory merchandiseCategory1; //大分類(オリジナル)
    XsodCategory merchandiseCategory2; //大分類(クローン)

    /**
     * Created in show and used by close and as owner of the file dialog, so close must not run
     * before show.
     */
    public Stage stage;

    /**
     * コンストラクタ
     */
    public XsodCategoryEditPane() throws Exception {
        setComponent1(); //コンポーネントの設定1
        setComponent2(); //コンポーネントの設定2

        //ボタンの作成
        completionButton = createButton(BsWords.getInstance().completion);
        closeButton = createButton(BsWords.getInstance().close);

        //ファイルアップローダ
        fileUploader = new ScfFileUploader(ScfClientContainer.getInstance().getAgent());

        FxUtil.defaultInitialize(this);
    }

    /**
     * コンポーネントを設定します（多言語名入力エリア）。
     * @throws Exception
     */
    protected void setComponent1() throws Exception {
        setCenter(flowPane1);

        //分類名
        for (int i = 0; i < XsodConstants.langArray.length; i++) {
            BsISO.ISO_639 iso639 = XsodConstants.langArray[i];

            // Each pane keeps its language code, which later picks the name it shows and the name
            // it stores.
            XsodMerchandiseNamePane iemTextPane = new XsodMerchandiseNamePane(iso639.code);
            namePaneList.add(iemTextPane);
            iemTextPane.setPrefSize(600, 160);

            //アイコン画像
            Image image = FxxFlagImageHelper.getImageByLangCode(iso639.code);
            ImageView imageView = new ImageView(image);
            imageView.setImage(image);
            imageView.setFitWidth(32);
            imageView.setPreserveRatio(true);
            imageView.setSmooth(true);
            imageView.setCache(true);

            // The label pairs the language's Japanese name with its flag, drawn 32 pixels wide
            // with its aspect ratio kept.
            FxNodeUnit nodeUnit = new FxNodeUnit(
                    new FxLabel(iso639.nameJp, imageView),
                    iemTextPane
                    );
            flowPane1.addNodeUnit(nodeUnit);
        }
    }

    /**
     * コンポーネントを設定します（コードと画像エリア）。
     * @throws Exception
     */
    protected void setComponent2() throws Exception {
        flowPane2.setPrefWidth(600);
        setRight(flowPane2);

        //コード
        codeField.setPrefColumnCount(16);

        FxNodeUnit nodeUnit = new FxNodeUnit(
                new FxLabel(XsodWords.getInstance().商品コード.toString()),
                codeField
                );
        flowPane2.addNodeUnit(nodeUnit);

        //画像
        destFilePathField.setPrefColumnCount(60);
        destFileChooseButton.setOnAction(actionEventHandler);

        nodeUnit = new FxNodeUnit(
                new FxLabel("画像選択"),
                destFilePathField,
                destFileChooseButton
                );
        flowPane2.addNodeUnit(nodeUnit);

        //画像の表示
        imageBasePane.setPrefSize(400, 200);

        nodeUnit = new FxNodeUnit(
                new FxLabel("画像"),
                imageBasePane
                );
        flowPane2.addNodeUnit(nodeUnit);

        //ファイルチューザ
        List<String> extentionList = new ArrayList<>();
        // The filter comes from the image extensions AwtImageUtil reports, each turned into a
        // glob: "png" becomes "*.png".
        AwtImageUtil.getImageExtentionList().forEach(extention -> extentionList.add("*." + extention));

        FileChooser.ExtensionFilter extensionFilter = new FileChooser.ExtensionFilter("画像ファイル", extentionList);
        fileChooser.getExtensionFilters().addAll(extensionFilter);
    }

    /**
     * 大分類コードを指定してデータを設定します。
     * @param merchandiseCategoryCode -
     * @throws Exception
     */
    protected void setDataId(String merchandiseCategoryCode) throws Exception {
        XsodCategory merchandiseCategory;
        // A null or empty code means a new category; any other code is fetched from the
        // merchandise stub.
        if (BsStringUtil.isEmpty(merchandiseCategoryCode)) {
            merchandiseCategory = new XsodCategory();
            // メニュー（Wbs1SignageWCB.getMenuData）が読む設定ID 1 に置く
            merchandiseCategory.setId = 1;
        } else {
            merchandiseCategory = XsodMerchandiseStub.getInstance().getMerchandiseCategory(merchandiseCategoryCode);
        }
        setData(merchandiseCategory);
    }

    /**
     * 分類編集ペインにデータを設定します。
     * @param merchandiseCategory -
     * @throws Exception
     */
    protected void setData(XsodCategory merchandiseCategory) throws Exception {
        this.merchandiseCategory1 = merchandiseCategory;

        // Form changes reach merchandiseCategory2 only through storeData on completion, so leaving
        // by close discards them.
        this.merchandiseCategory2 = BsCloneUtil.createClone(merchandiseCategory1);

        codeField.setText(merchandiseCategory2.code);

        //分類名
        for (int i = 0; i < namePaneList.size(); i++) {
            XsodMerchandiseNamePane namePane = namePaneList.get(i);
            // Each pane is cleared before its name is set, so text from earlier data does not
            // remain.
            namePane.clearField();

            String name = XsodUtil.getName(merchandiseCategory2, namePane.langCode, false);
            namePane.merchandiseNameField.setText(name);
        }

        // The path field starts with the stored image file name, not a full path.
        destFilePathField.setText(merchandiseCategory2.imageFileName);
    }

    /**
     * データを格納します。
     * @throws Exception
     */
    protected void storeData() throws Exception {
        // 分類コード
        merchandiseCategory2.code = codeField.getText();

        // 商品大分類：名称
        for (int i = 0; i < namePaneList.size(); i++) {
            XsodMerchandiseNamePane namePane = namePaneList.get(i);
            XsodUtil.setName(merchandiseCategory2, namePane.langCode, namePane.merchandiseNameField.getText());
        }

        // 画像 ファイル名, 入力データ
        if (BsStringUtil.isEmpty(destFilePathField.getText())) {
            merchandiseCategory2.imageFileName = null;
        } else {
            // Only the last name part is kept: "/photos/menu/a.png" is stored as "a.png"; the file
            // itself reaches the server through the upload on completion.
            File imageFile = new File(destFilePathField.getText());
            merchandiseCategory2.imageFileName = imageFile.getName();
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);

        //「画像ファイル選択」ボタン 押下
        if (ev.getSource().hashCode() == destFileChooseButton.hashCode()) {
            FxUtil.initFileChooser(fileChooser, destFilePathField.getText());
            File file = fileChooser.showOpenDialog(stage);
            // A cancelled dialog returns null and leaves path and preview as they were; a picked
            // file sets the path and replaces the preview with the image loaded from its URL.
            if (file != null) {
                destFilePathField.setText(file.getPath());

                URL url = file.toURL();

                //画像再設定
                Image image = new Image(url.toString());
                ImageView imageView = new ImageView(image);
                imageBasePane.setCenter(imageView);
            }
        }
        else

        //「完了」ボタン 押下
        if (ev.getSource() == completionButton) {
            // storeData runs before the upload and the put, so the saved object holds the form's
            // values.
            storeData();

            // 画像ファイルをサーバの画像ディレクトリへアップロード（選ばれた時だけ）
            String imageFilePath = destFilePathField.getText();
            // The upload runs only when the path names an existing file; a bare file name left
            // from setData is resolved against the working directory.
            if (!BsStringUtil.isEmpty(imageFilePath) && new File(imageFilePath).exists()) {
                // The upload gets a fresh monitor, which is synced before the category is put to
                // the stub.
                BsMonitor monitor = new BsMonitor();
                fileUploader.upload(new File(imageFilePath), XsodImagsStub.getInstance().getImageDir().getPath(), monitor, null);
                monitor.sync();
            }

            XsodMerchandiseStub.getInstance().putMerchandiseCategory(merchandiseCategory2);
            close();
        }

        //「閉じる」ボタン 押下
        else if (ev.getSource() == closeButton) {
            close();
        }
    }

    public void close() {
        stage.close();
    }

    /**
     * stage.show returns without waiting for the window to close, so this returns before any
     * editing; completion later writes into this same object through storeData.
     */
    public XsodCategory show(String merchandiseCategoryCode) throws Exception {

        setDataId(merchandiseCategoryCode);

        //新規ウィンドウ表示
        stage = new Stage();

        //表示された時のイベントハンドラを登録
        stage.setOnShown(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent ev) {
            }
        });

        FxScene scene = new FxScene(this);
        stage.setScene(scene);
        stage.setWidth(1200);
        stage.setHeight(780);
        stage.setResizable(true);
        stage.setTitle(XsodWords.getInstance().商品編集.toString());
        FxImageHelper.setStageIcon(stage);
        stage.show();

        return merchandiseCategory2;

    }
}
