/*
 * A single labeled path field with a browse button. Picking a file in the open dialog writes its
 * path into the field, and cancelling the dialog leaves the field as it was.
 */
package jp.co.talrilia.module.xfil.fx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.stage.FileChooser;

import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;

class XfilFilePathPane extends FxBorderPane {

    FxFlowPane centerPane = new FxFlowPane(11);

    FxTextField filePathField = new FxTextField();
    FxButton fileBrowsButton = new FxButton("", FxImageHelper.createImageView_icon("find_64x64.png"));

    /**
     * One chooser is kept and reused, and it is re-initialized from the field on each browse.
     */
    FileChooser fileChooser = new FileChooser();

    public XfilFilePathPane() throws Exception {
        initComponent();
    }

    protected void initComponent() throws Exception {

        filePathField.setPrefColumnCount(110);

        {
            FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().Path.toPlain()), filePathField);
            fileBrowsButton.setOnAction(actionEventHandler);
            nodeUnit.addRightNodes(fileBrowsButton);
            centerPane.addNodeUnit(nodeUnit);
        }

        setCenter(centerPane);
    }

    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);

        if (ev.getSource() == fileBrowsButton) {

            // Seeds the chooser from whatever text the field holds now.
            FxUtil.initFileChooser(fileChooser, filePathField.getText());

            File file = fileChooser.showOpenDialog(getScene().getWindow());

            // The dialog returns null when it is cancelled, so the field is left unchanged.
            if (file == null) {
                return;
            }
            filePathField.setText(file.getPath());
        }
    }
}
