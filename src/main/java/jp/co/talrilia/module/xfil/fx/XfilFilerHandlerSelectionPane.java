/*
 * A small fixed-size window with one button per file-handler definition and a cancel button. Each
 * handler button carries its definition as user data; pressing it stores that definition in res
 * and closes the window, while cancel closes without setting it. select clears res, sets the title
 * and calls show, then returns whatever res holds when show returns, which is null when nothing
 * was picked.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.scf8.fx.XsysStageHelper;

class XfilFilerHandlerSelectionPane extends XsysStageHelper {

    FxDecoratePane decoratePane = new FxDecoratePane();

    VBox vBox = new VBox();

    FxButton cancelButton = FxUtil.createCancelButton();
    /**
     * Result of the last select call: the definition that was picked, or null.
     */
    XfilConstants.FileHandlerDef res;

    double buttonWidth = 200d;
    double buttonHeight = 32d;
    double spacing = 12d;
    double windowHeight;

    public XfilFilerHandlerSelectionPane() throws Exception {
        super(StageStyle.DECORATED);

        vBox.setAlignment(Pos.TOP_CENTER);
        vBox.setSpacing(spacing);
        vBox.setPadding(new Insets(4d));

        List<XfilConstants.FileHandlerDef> fileHandlerDefList = XfilUtil.createFileHandlerDefList();

        for (XfilConstants.FileHandlerDef fileHandlerDef : fileHandlerDefList) {
            FxButton button = new FxButton();
            button.setText(fileHandlerDef.code);
            button.setOnAction(actionEventHandler);
            // The definition travels as user data, so one shared handler can tell which button was
            // pressed.
            button.setUserData(fileHandlerDef);
            button.setPrefSize(buttonWidth, buttonHeight);
            vBox.getChildren().add(button);
        }

        decoratePane.setCenter(vBox);
        cancelButton.setOnAction(actionEventHandler);
        decoratePane.getControlPane().addControl(cancelButton);

        setParent(decoratePane);
        FxUtil.defaultInitialize(decoratePane);

        // Leaves one row beyond the handler buttons. Example: 3 definitions give (32 + 12) × 4 =
        // 176.
        windowHeight = (buttonHeight + spacing) * (fileHandlerDefList.size() + 1d);
    }

    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);

        // Cancel is checked first; it carries no definition, so it only closes the window.
        if (ev.getSource() == cancelButton) {
            close();
        } else if (ev.getSource() instanceof Node) {

            Node node = (Node) ev.getSource();

            if (node.getUserData() instanceof XfilConstants.FileHandlerDef) {
                XfilConstants.FileHandlerDef fileHandlerDef = (XfilConstants.FileHandlerDef) node.getUserData();
                this.res = fileHandlerDef;
                close();
            }
        }

    }

    @Override
    protected Stage createStage() throws Exception {
        Stage stage = super.createStage();
        // Width is the button width plus four gaps: 200 + 12 × 4 = 248.
        stage.setWidth(buttonWidth + spacing * 4d);
        stage.setHeight(windowHeight);
        stage.setResizable(false);
        return stage;
    }

    public XfilConstants.FileHandlerDef select(Object ownerObject) throws Exception {
        // Cleared so that a choice from an earlier call is not returned again.
        res = null;

        getStage().setTitle(XfilWords.getInstance().fileHandlerSelection.toPlain());

        show(ownerObject);
        return res;
    }
}
