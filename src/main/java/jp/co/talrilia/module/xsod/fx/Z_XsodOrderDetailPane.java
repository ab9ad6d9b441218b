/*
 * A modal window with two buttons in a bottom HBox; both buttons send their events through the
 * shared actionEventHandler into actionPerformed. The add button passes the order field to
 * XsodController.addOrderPlan and then closes the window, and the other button only closes it. The
 * first call to show builds the stage and blocks in showAndWait until the window closes; later
 * calls reuse that stage through a plain, non-blocking show.
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodOrder;

public class Z_XsodOrderDetailPane extends FxBorderPane {
    Button addButton = new Button(XsodWords.getInstance().注文リストに追加.toString());
    Button coloseButton = new Button(XsodWords.getInstance().閉じる.toString());
    HBox bottomBox = XsodUiFactory.getInstance().createHBox();
    /**
     * This field is assigned only in show2, so close throws NullPointerException if it runs before
     * the first show.
     */
    protected Stage stage;

    /**
     * This package-private order is what the add button hands to addOrderPlan; until something
     * assigns it, null is passed.
     */
    XsodOrder order;
    public Z_XsodOrderDetailPane() throws Exception {
        super();
        initComponent();
    }

    protected void initComponent() throws Exception {
        // The same handler is registered on both buttons, and actionPerformed tells them apart by
        // comparing the event source to each button.
        addButton.setOnAction(actionEventHandler);
        bottomBox.getChildren().add(addButton);
        coloseButton.setOnAction(actionEventHandler);
        bottomBox.getChildren().add(coloseButton);
        setBottom(bottomBox);

        // This call runs last, after the bottom bar is already attached to the pane.
        FxUtil.defaultInitialize(this);
    }

    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {
        // The base handling runs first, before either button branch.
        super.actionPerformed(ev);

        if (ev.getSource() == addButton) {
            // The order is added before the window closes, so an exception from addOrderPlan
            // leaves the window open.
            XsodController.getInstance().addOrderPlan(order);
            close();
        } else if (ev.getSource() == coloseButton) {
            close();
        }
    }

    public void close() {
        stage.close();
    }

    private void show2(Window ownerWindow) throws Exception {
        stage = new FxStage();

        stage = new FxStage();
        // WINDOW_MODAL blocks input only to the owner window and its ancestors, not to the whole
        // application.
        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(ownerWindow);
        stage.setOnShown(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent ev) {
            }
        });

        FxScene scene = new FxScene(this);
        stage.setScene(scene);
        stage.setWidth(920);
        stage.setHeight(340);
        stage.setResizable(false);
        // This call blocks the caller until the stage closes, and JavaFX allows it only on the FX
        // application thread.
        stage.showAndWait();
    }

    public void show(Window ownerWindow) throws Exception {
        if (stage == null) {
            show2(ownerWindow);
        } else {
            stage.show();
        }
    }

}
