package jp.co.talrilia.scf4.fx;

import javax.swing.JOptionPane;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * 検索ペインの基底クラス。
 */
public class HfxAbstractSearchPane extends FxBorderPane {

    /** ペイン */
    protected StackPane stackPane = new StackPane();

    /** スプリットペイン */
    protected SplitPane splitPane = new SplitPane();

    /** ペイン */
    protected Pane bgPane = new Pane();

    /** 条件ペイン */
    protected FxBorderPane topPane = new FxBorderPane();

    /** 検索条件を入力する閉じられるペイン */
    protected FxTitledPane titledPane = new FxTitledPane();

    /** 条件ペイン */
    protected FxBorderPane conditionBasePane = new FxBorderPane();

    /** 操作ボタン配置用ボックス */
    protected VBox controBasevbox = new VBox();

    /** 操作ボタンペイン */
    protected FxFlowPane controlPane = new FxFlowPane(FxFlowPane.HORIZONTAL_CENTER);

    /** 結果タブペイン */
    protected TabPane tabPane;

    /** 実行ボタン */
    protected FxButton executeButton = new FxButton(BsWords.getInstance().execute);

    /** 初期化ボタン */
    protected FxButton initializeButton = new FxButton(BsWords.getInstance().initialize);

    /** 結果タブカウント */
    protected int tabCount;

    /** 結果値 */
    protected Object resVale;

    /** ステージ */
    protected Stage stage;

    /**
     * インスタンス生成。
     * @throws Exception 例外
     */
    public HfxAbstractSearchPane() throws Exception {

        Pane leftPaddingPane = new Pane();
        leftPaddingPane.setPrefWidth(4);
        topPane.setLeft(leftPaddingPane);

        Pane bottomPaddingPane = new Pane();
        bottomPaddingPane.setPrefHeight(2);
        topPane.setBottom(bottomPaddingPane);

        //条件ペインに追加
        topPane.setCenter(titledPane);

        titledPane.setTitle(BsWords.getInstance().extractionCondition.toPlain());

        titledPane.setContentNode(conditionBasePane);

        // 実行ボタン
        executeButton.setOnAction(this.actionEventHandler);

        // アイコン
        executeButton.setGraphic(FxImageHelper.createImageView_icon("bullet_triangle_blue_64x64.png"));

        FxNodeUnit nodeUnit = new FxNodeUnit(executeButton);
        this.controlPane.addNodeUnit(nodeUnit);

        controBasevbox.setPadding(new Insets(8, 16, 2, 2));
        controBasevbox.getChildren().add(this.controlPane);

        topPane.setRight(controBasevbox);
        // The minimum height keeps the condition area from being dragged shut by the divider.
        topPane.setMinHeight(getConditionHeightMin());

        splitPane.setOrientation(Orientation.VERTICAL);
        // getTabPane() creates the tab pane lazily, so addTad must not be called before this line
        // or tabPane is still null.
        splitPane.getItems().addAll(topPane, getTabPane());

        // 初期化ボタン
        initializeButton.setOnAction(actionEventHandler);
        // nodeUnit is reassigned here and added to controlPane, so the initialize
        // button is placed in the layout by this constructor.
        nodeUnit = new FxNodeUnit(initializeButton);
        this.controlPane.addNodeUnit(nodeUnit);

        optionControlSetup();

        // bgPane is added first, so it sits underneath splitPane in the stack.
        this.stackPane.getChildren().addAll(bgPane);
        this.stackPane.getChildren().addAll(splitPane);

        this.setCenter(this.stackPane);

        //初期化
        FxUtil.defaultInitialize(this);
    }

    /**
     * 条件エリアに配置するノードの取得。
     * @return 条件エリアに配置するノード
     * @throws Exception 例外
     */
    public Node getConditionNode() throws Exception {
        return this.conditionBasePane.getCenter();
    }

    /**
     * 条件エリアに配置するノードの設定。
     * @param conditionNode 条件エリアに配置するノード
     * @throws Exception 例外
     */
    public void setConditionNode(Node conditionNode) throws Exception {
        this.conditionBasePane.setCenter(conditionNode);
    }

    /**
     * ウィンドウタイトルを取得する。
     * @return ウィンドウタイトル
     * @throws Exception 予期せぬ例外
     */
    public String getTitle() throws Exception {
        return null;
    }

    /*
     * オプションの設定。
     * @throws Exception 例外
     */
    protected void optionControlSetup() throws Exception {

    }

    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);

        if (ev.getSource() == this.executeButton) {
            // 条件チェック
            BsResult result = validateCondition();
            // A null result means no check was made, and the search goes ahead. Errors stop the
            // search. Warnings ask the user to confirm. Info messages are only shown.
            if (result != null && result.hasError()) {
                String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
                FxOptionPane.showMessageDialog(stage, msg, BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (result != null && result.hasWarn()) {
                StringBuilder sb = new StringBuilder();
                sb.append(BsMessageCreator.getInstance().createMessage(result.getWarnList()));
                sb.append("\n\n");
                sb.append("続行しますか？");
                // Only YES_OPTION continues the search. Cancel, or closing the dialog, stops
                // before the search runs.
                if (FxOptionPane.showConfirmDialog(stage, sb, BsWords.getInstance().warning,
                        JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            if (result != null && result.hasInfo()) {
                String msg = BsMessageCreator.getInstance().createMessage(result.getInfoList());
                FxOptionPane.showMessageDialog(stage, msg, BsWords.getInstance().information,
                        JOptionPane.INFORMATION_MESSAGE);
            }

            // 検索
            doSerch();

        } else if (ev.getSource() == this.initializeButton) {
            // 初期化
            clearCondition();
        }
    }

    /**
     * 結果タブペインを取得する。
     * @return 結果タブペイン
     * @throws Exception
     */
    protected TabPane getTabPane() throws Exception {
        if (tabPane == null) {
            tabPane = new TabPane();
            tabPane.setSide(Side.TOP);
            tabPane.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {
                @Override
                public void changed(ObservableValue<? extends Tab> old, Tab oldTab, Tab newTab) {
                    try {
                        // 全タブが閉じられた場合は選択タブなし
                        if (newTab != null) {
                            tabSelected(newTab.getContent());
                        }
                    } catch (Exception ex) {
                        handleException(ex, HfxAbstractSearchPane.this);
                    }

                }
            });
        }
        return tabPane;
    }

    /**
     * タブを追加する。
     * @param contentNode コンテンツノード
     * @throws Exception 例外
     */
    protected void addTad(Node contentNode) throws Exception {

        // The counter only ever increases, so tab numbers are not reused after tabs are closed.
        // For example, closing "result2" still leaves the next tab named "result3".
        tabCount++;
        Tab tab = new Tab();
        tab.setText(BsWords.getInstance().result + tabCount);
        tab.setContent(contentNode);
        tab.setClosable(true);

        tabPane.getTabs().add(tab);
        tabPane.getSelectionModel().select(tab);
    }

    /**
     * タブが選択された時の処理。
     * @param contentNode コンテンツノード
     * @throws Exception 例外
     */
    protected void tabSelected(Node contentNode) throws Exception {

    }

    /*
     * 条件のチェックを行う。
     * @return 結果保持クラス
     * @throws Exception 例外
     */
    protected BsResult validateCondition() throws Exception {
        return null;
    }

    /**
     * データの検索を行う。
     * @throws Exception 予期せぬ例外
     */
    public void doSerch() throws Exception {
    }

    /**
     * 検索条件をクリアする。
     * @throws Exception 予期せぬ例外
     */
    public void clearCondition() throws Exception {
    }

    /*
     * ウィンドウの設定を行う。
     * @param stage ステージ
     * @throws Exception 例外
     */
    protected void setStageOption(Stage stage) throws Exception {
        stage.setTitle(getTitle());
        FxImageHelper.setStageIcon(stage);
    }

    /**
     * ステージ表示後の処理。条件エリアの高さを設定する。
     * @throws Exception 予期せぬ例外
     */
    protected void stageShown() throws Exception {
        // The condition area's default height in pixels is turned into a divider fraction, e.g.
        // 130 / 650 = 0.2. It runs after the stage is shown so that the split pane height is no
        // longer zero.
        // The split pane is not laid out yet when this runs; it fills the scene, whose height is set.
        double position = getConditionHeightDefault() / this.stage.getScene().getHeight();
        this.splitPane.setDividerPositions(position);
    }

    /**
     * 条件エリアの最小の高さを取得する。(px)
     * @return 最小の高さ
     * @throws Exception 予期せぬ例外
     */
    protected double getConditionHeightMin() throws Exception {
        return 80 + 2;
    }

    /**
     * 条件エリアのデフォルトの高さを取得する。(px)
     * @return デフォルトの高さ
     * @throws Exception 予期せぬ例外
     */
    protected double getConditionHeightDefault() throws Exception {
        return 80 + 50;
    }

    /**
     * ウィンドの大きさを設定する。
     * @param stage ステージ
     * @throws Exception 例外
     */
    public void setupSize(Stage stage) throws Exception {
       FxUtil.setWindowCenter(stage, 0.85f);
    }

    /**
     * 現在表示されている Stage を閉じます。
     * @throws Exception 例外
     */
    public void close() throws Exception {
        // This throws if show() has not been called, because stage is still null then.
        this.stage.close();
    }

    /**
     * パネルを表示する
     * @param ownerWindow オーナーWindow
     * @param doWait 閉じられるまで待機する場合 true
     * @return 結果値
     * @throws Exception 例外
     */
    public Object show(Window ownerWindow, boolean doWait) throws Exception {

        this.stage = new FxStage();

        //モーダルとして呼出元のウィンドウが指定された場合はモーダル設定する
        if (ownerWindow != null) {
            // Initialising modality and owner must happen before the stage is first shown. With a
            // null owner the window is non-modal.
            stage.initModality(Modality.WINDOW_MODAL);
            stage.initOwner(ownerWindow);
        }

        //表示内容の設定
        FxScene scene = new FxScene(this);
        stage.setScene(scene);

        // This is deferred with runLater so the stage is laid out before the divider is placed.
        FxPlatform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    stageShown();
                } catch (Exception ex) {
                    handleException(ex, HfxAbstractSearchPane.this);
                }
            }
        });

        stage.setResizable(true);
        // The title is only set when getTitle() returns a non-empty value. The base class returns
        // null, so there is no title unless a subclass overrides it.
        if (BsStringUtil.isEmpty(getTitle()) == false) {
            stage.setTitle(getTitle());
        }
        FxImageHelper.setStageIcon(stage);

        setupSize(stage);

        if (doWait) {
            stage.showAndWait();
        } else {
            stage.show();
        }

        // With doWait false, show() returns at once, so this is the result value as it stands
        // before the user has done anything.
        return this.resVale;
    }
}
