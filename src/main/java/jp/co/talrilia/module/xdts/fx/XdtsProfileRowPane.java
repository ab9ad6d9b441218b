/*
 * Builds one card-like row that shows a data source profile read-only, with connect, edit and
 * delete buttons. The buttons sit in a vertical strip on the right by default, or in a horizontal
 * bar below with button text for STYLE_2. setProfile fills the display and gives the buttons the
 * profile they act on. actionPerformed tells the buttons apart by event source: connect opens the
 * profile pane, edit reloads the stored profile and runs the wizard, and delete asks for
 * confirmation, deletes through the stub and reloads the parent list. Mouse enter and exit swap
 * the background tint through setColore.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.util.FxEffectUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.sql.SqlWords;

/**
 * データソースのプロファイルを表示する行ペイン。
 * 
 */
class XdtsProfileRowPane extends FxBorderPane {
    // デフォルト(横型)
    public static final int STYLE_1 = 1;
    // 縦型
    public static final int STYLE_2 = 2;

    /**
     * Shown read-only in displaySimple mode; its preferred size is the base from which the
     * constructor sizes the whole row.
     */
    XdtsDataSourcePane datasourcePane = new XdtsDataSourcePane(
            XdtsDataSourcePane.Mode.displaySimple);
    /**
     * Holds whichever box the chosen style created. Button placement and setColore both write to
     * it, so it must be assigned before the constructor calls setColore at its end.
     */
    Pane controlPane;

    // ボタン
    Button connectButton = new Button();
    Button editButton = new Button();
    Button deleteButton = new Button();

    // 色
    Color colorBase = FxCssUtil.setOpacity(Color.web("0x888888"), 0.4);
    Color colorHover = FxCssUtil.setOpacity(Color.AQUA, 0.4);

    // 保有するプロファイル
    XdtsProfile profile;

    // 親のリスト
    XdtsProfileListPane_OLD profileListPane;

    // コンストラクタ
    public XdtsProfileRowPane(XdtsProfileListPane_OLD profileListPane,
            int styleId) throws Exception {
        super();
        this.profileListPane = profileListPane;

        // Width and height are worked out per style in the branch below, then applied once through
        // setPrefSize after all buttons are added.
        double width = 0;
        double height = 0;
        boolean isButtonText = false;

        // Only STYLE_2 selects the vertical layout; any other styleId, including unknown values,
        // falls through to the default horizontal layout.
        if (styleId == STYLE_2) {
            // 縦型
            HBox hBox = new HBox(3);

            hBox.setAlignment(Pos.CENTER);
            hBox.setPrefSize(0, 32);

            setBottom(hBox);
            controlPane = hBox;

            // In STYLE_2 the row takes exactly the data pane's preferred size, and the
            // 32-pixel-high button bar is not added to the height.
            width = datasourcePane.getPrefWidth();
            height = datasourcePane.getPrefHeight();

            isButtonText = true;
        } else {
            // デフォルト(横型)
            VBox vBox = new VBox(3);

            vBox.setAlignment(Pos.TOP_CENTER);
            vBox.setPadding(new Insets(4, 4, 4, 4));
            vBox.setSpacing(2);
            vBox.setPrefSize(32, 0);

            setRight(vBox);
            controlPane = vBox;

            // The extra 32 matches the button strip's preferred width of 32, so the data pane
            // keeps its full width beside the strip.
            width = datasourcePane.getPrefWidth() + 32;
            height = datasourcePane.getPrefHeight() + 4;
        }

        // データソースの表示はeditable==false
        FxUtil.setEditable(datasourcePane, false);
        setCenter(datasourcePane);

        // All three buttons share the same inherited action handler, and actionPerformed separates
        // them by comparing the event source.
        connectButton.setOnAction(actionEventHandler);
        connectButton.setGraphic(FxImageHelper
                .createImageView_icon("db_connection_64x64.png"));

        // Button labels are set only in the vertical style; the default strip shows icons with
        // tooltips only.
        if (isButtonText) {
            connectButton.setText(BsWords.getInstance().connect);
        }

        connectButton.setTooltip(new Tooltip(BsWords.getInstance().connection));
        controlPane.getChildren().add(connectButton);

        editButton.setOnAction(actionEventHandler);
        editButton.setGraphic(FxImageHelper
                .createImageView_icon("gear_64x64.png"));

        if (isButtonText) {
            editButton.setText(BsWords.getInstance().edit);
        }

        editButton.setTooltip(new Tooltip(XdtsWords.getInstance().editDataSourcePProfile));
        controlPane.getChildren().add(editButton);

        deleteButton.setOnAction(actionEventHandler);
        deleteButton.setGraphic(FxImageHelper
                .createImageView_icon("cancel_64x64.png"));

        if (isButtonText) {
            deleteButton.setText(BsWords.getInstance().delete);
        }

        deleteButton.setTooltip(new Tooltip(XdtsWords.getInstance().deleteProfile));
        controlPane.getChildren().add(deleteButton);

        setPrefSize(width, height);

        setStyle(FxCssUtil.css_backgroundColor_linearGradient("#1B314B",
                "#465B77", 6));

        setEffect(FxEffectUtil.createDropShadow());
        setColore(colorBase);
    }

    /**
     * 保持しているプロファイルをセット
     * 
     * @throws Exception
     */
    public void setProfile(XdtsProfile profile) throws Exception {
        // setProfile must be called before any button is used, because each branch of
        // actionPerformed dereferences profile.
        this.profile = profile;
        datasourcePane.setData(profile);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseEvent(MouseEvent ev) throws Exception {
        // Only enter and exit change anything; pressed and clicked events are deliberately
        // accepted and ignored.
        if (ev.getEventType() == MouseEvent.MOUSE_ENTERED) {
            setColore(colorHover);
        } else if (ev.getEventType() == MouseEvent.MOUSE_EXITED) {
            setColore(colorBase);
        } else if (ev.getEventType() == MouseEvent.MOUSE_PRESSED) {
        } else if (ev.getEventType() == MouseEvent.MOUSE_CLICKED) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        // The superclass handling runs first, before the button-specific dispatch below.
        super.actionPerformed(ev);

        if (ev.getSource() == connectButton) {
            XdtsProfilePane.show2(profile.getEntityId(), getScene().getWindow());
        } else if (ev.getSource() == editButton) {
            // The profile is fetched again by entity id, so the wizard edits the stored copy
            // rather than the one cached in this row.
            XdtsProfile profile2 = XdtsProfileStub.getInstance().getProfileById(profile.getEntityId());
            new XdtsProfileWizard();

            // show2 returns null when the user closes without saving, or when a wizard for this id
            // is already open and is only brought to the front.
            profile2 = XdtsProfileWizard.show2(profile2, getScene().getWindow());

            // 更新した場合は再描画
            if (profile2 != null) {
                // The row is redrawn only for a saved result; a null result leaves the current
                // display unchanged.
                setProfile(profile2);
            }
        } else if (ev.getSource() == deleteButton) {
            String msg = String.format(
                    BsWords.getInstance().Do_you_want_to_delete_the_$,
                    SqlWords.getInstance().dataSource + "'" + profile.name);

            if (FxOptionPane.showConfirmDialog(this, msg,
                    BsWords.getInstance().confirmation,
                    FxOptionPane.QUESTION_MESSAGE) == FxOptionPane.YES_OPTION) {
                XdtsProfile profile2 = XdtsProfileStub.getInstance().deleteProfile(
                        profile.getEntityId());

                // A non-null result is taken to mean the delete succeeded, and only then is the
                // parent list reloaded; otherwise the list stays as it is.
                if (profile2 != null) {
                    profileListPane.doLoad();
                }
            }
        }
    }

    /**
     * Colore(背景色)セット
     * 
     * @throws Exception
     */
    public void setColore(Color color) throws Exception {
        // The same background CSS goes to the data pane's center and to the control strip, so both
        // parts of the row change tint together.
        datasourcePane.centerPane.setStyle(FxCssUtil.css_BG_FG(color, null));

        controlPane.setStyle(FxCssUtil.css_BG_FG(color, null).toString());
    }
}
