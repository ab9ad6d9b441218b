/*
 * Shows a scrollable column of file-handler configuration cards, one titled card per config, each
 * with its own delete button. setData passes each config to addData, which picks a video, document
 * or default card from the config's runtime class, fills it and hands it to addPane. getData walks
 * the same flow-pane units in order and reads each card's config back. addPane and the delete
 * action both end in reset, which resizes the flow pane so the scroll range follows the number and
 * height of the cards.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Region;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDefault;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigVideo;

class XfilFileHandlerPane extends FxBorderPane {

    ScrollPane scrollPane = new ScrollPane();
    /**
     * Holds the cards in insertion order; its nodeUnitList is the state shared by getData, reset
     * and the delete action.
     */
    FxFlowPane flowPane = new FxFlowPane(11);

    public XfilFileHandlerPane() throws Exception {
        // reset adds this gap once per card when it sizes the flow pane.
        flowPane.rowSpace = 16d;
        scrollPane.setContent(flowPane);
        setCenter(scrollPane);
    }

    /**
     * Cards are appended after any already present; nothing is cleared first, so calling this
     * twice shows each config twice.
     */
    protected void setData(List<XfilAbstrractConfig> fileHandlerConfigList) throws Exception {

        for (XfilAbstrractConfig fileHandlingConfig : fileHandlerConfigList) {
            addData(fileHandlingConfig);
        }
    }

    public List<XfilAbstrractConfig> getData() throws Exception {

        List<XfilAbstrractConfig> configList = new ArrayList<>();

        // Both casts rely on every unit having been built by addPane; a unit with another left
        // node or content would throw ClassCastException. The result follows card order.
        for (FxNodeUnit nodeUnit : flowPane.nodeUnitList) {
            FxTitledPane titledPane = (FxTitledPane) nodeUnit.getLeftNode();
            XfilAbstractConfigPane pane = (XfilAbstractConfigPane) titledPane.getContentNode();
            XfilAbstrractConfig config = pane.getData();
            configList.add(config);
        }

        return configList;
    }

    protected void addPane(XfilAbstractConfigPane pane) throws Exception {

        FxTitledPane titledPane = new FxTitledPane();
        titledPane.setContentNode(pane);
        titledPane.setTitle(pane.getHandlerCode());

        {
            FxButton deleteButton = FxUtil.createCancelButton(BsWords.getInstance().delete, null);
            deleteButton.setOnAction(actionEventHandler);
            titledPane.topBorderPane.setRight(deleteButton);
            titledPane.setPrefWidth(XfilFileHandlerConfigPane.width);
            // The extra 20 leaves room for the title bar above the card's own preferred height.
            titledPane.setPrefHeight(pane.getPrefHeight() + 20d);
            FxNodeUnit nodeUnit = new FxNodeUnit(titledPane);
            flowPane.addNodeUnit(nodeUnit);

            // The button remembers its own unit, so actionPerformed can remove exactly this card
            // without searching; the unit must exist first, hence this comes after it is created.
            deleteButton.setUserData(nodeUnit);
        }

        reset();
    }

    /**
     * Example: two cards of preferred height 180 and 100 with rowSpace 16 give 180+16+100+16 =
     * 312, plus 40 = 352. With no cards the height is just 40. The width is always
     * XfilFileHandlerConfigPane.width.
     */
    protected void reset() throws Exception {
        double height = 0d;

        for (FxNodeUnit nodeUnit : flowPane.nodeUnitList) {
            // Reads the preferred height that addPane set on the titled pane.
            Region region = (Region) nodeUnit.getLeftNode();
            height += region.getPrefHeight();
            height += flowPane.rowSpace;
        }

        flowPane.setPrefSize(XfilFileHandlerConfigPane.width, height + 40d);
    }

    protected void addData(XfilAbstrractConfig fileHandlingConfig) throws Exception {
        BsLogUtil.debug(new StringBuilder("addData:fileHandlingConfig=").append(fileHandlingConfig).toString());

        // A config of any other type is only logged and gets no card, so getData will not return
        // it.
        if (fileHandlingConfig instanceof XfilConfigVideo) {
            XfilConfigVideo configVideo = (XfilConfigVideo) fileHandlingConfig;
            XfilVideoConfigPane videoFileHandleConfigPane = new XfilVideoConfigPane();
            videoFileHandleConfigPane.setData(configVideo);
            addPane(videoFileHandleConfigPane);
        } else if (fileHandlingConfig instanceof XfilConfigDocument) {
            XfilConfigDocument configDocument = (XfilConfigDocument) fileHandlingConfig;
            XfilDocumentConfigPane configPane = new XfilDocumentConfigPane();
            configPane.setData(configDocument);
            addPane(configPane);
        } else if (fileHandlingConfig instanceof XfilConfigDefault) {
            XfilConfigDefault configDefault = (XfilConfigDefault) fileHandlingConfig;
            XfilDefaultConfigPane configPane = new XfilDefaultConfigPane();
            configPane.setData(configDefault);
            addPane(configPane);
        }
    }

    /**
     * Only sources that are Nodes carrying an FxNodeUnit as user data, which are the delete
     * buttons made in addPane, remove a card; any other event is ignored here.
     */
    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {

        if (ev.getSource() instanceof Node) {

            Node node = (Node) ev.getSource();

            if (node.getUserData() instanceof FxNodeUnit) {

                FxNodeUnit nodeUnit = (FxNodeUnit) node.getUserData();
                flowPane.removeNodeUnit(nodeUnit);
                flowPane.requestLayout();

                // Shrinks the flow pane after removal so no empty scroll space remains.
                reset();
            }
        }

    }
}
