/*
 * Builds a fixed-size window that edits web server site settings in tabs and starts or stops the
 * server. The constructor lays out the controls and picks the setting tab classes from the
 * application's appType property. It creates those tabs reflectively and loads the current site
 * context from the HTTP server stub into each of them. Start validates every tab, writes the tab
 * values back into the shared site context and sends it in a remote start request. The response is
 * handled on the FX thread and either shows the errors or enables Stop and opens the returned URL.
 * Stop calls the stub directly.
 */
package jp.co.talrilia.module.xsys.fx;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.fx.XdtsWebServerSetting;
import jp.co.talrilia.module.xdts.stub.XdtsHttpServerStub;
import jp.co.talrilia.module.xfil.fx.XfilWebServerSetting;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.rmo.XsysWebServerRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf4.fx.HfxProcessingPane;
import jp.co.talrilia.scf8.fx.XsysStageHelper;
import jp.co.talrilia.scf8.fx.XsysWebBrowserPane;
import jp.co.talrilia.web.server.WbsSiteContext;

public class XsysWebServerPane extends XsysStageHelper {

    FxDecoratePane decoratePane = new FxDecoratePane();
    FxBorderPane borderPane = new FxBorderPane();
    FxTabPane tabPane = new FxTabPane();
    FxButton startButton = FxUtil.createStartButton();
    FxButton stopButton = FxUtil.createStopButton();
    FxButton closeButton = FxUtil.createCloseButton();
    /**
     * Fully qualified names of the XsysWebServerSetting classes to show as tabs, in tab order; the
     * config pane is always first.
     */
    List<String> classNmaeList = new ArrayList<String>();
    List<XsysWebServerSetting> webServerSettingList = new ArrayList<XsysWebServerSetting>();
    /**
     * Shared by all tabs: setData stores it here, and the start handler has every tab write into
     * it with storeData before it is sent.
     */
    WbsSiteContext siteContext;
    /**
     * This instance receives setData but is not in webServerSettingList, so it gets no tab and no
     * validate or storeData call.
     */
    XdtsWebServerSetting xdtsWebServerSetting = new XdtsWebServerSetting();

    /**
     * Order matters: initComponant must build tabPane before setupTab adds tabs, and setupTab must
     * fill webServerSettingList before setData pushes the context into it. For example, an appType
     * equal to the DocFiler code yields two tabs, the config pane and then XfilWebServerSetting.
     * An appType that matches none of the listed codes leaves only the config pane.
     */
    public XsysWebServerPane() throws Exception {
        super(StageStyle.DECORATED);

        initComponant();

        this.classNmaeList.add(XsysWebConfigPane.class.getName());

        AfbApplication application = AfbApplication.getInstance();
        String appType = application.properties.getProperty("appType");
        if (XsysConstants.AppType.DatabaseClient.code.equals(appType)) {
            this.classNmaeList.add(XdtsWebServerSetting.class.getName());
        } else if (XsysConstants.AppType.DocFiler.code.equals(appType)
                || XsysConstants.AppType.MediaFiler.code.equals(appType)) {
            this.classNmaeList.add(XfilWebServerSetting.class.getName());
        }

        this.setupTab();

        // Only the element at index 1 of the stub's result is used, cast to the site context.
        Object[] res = XdtsHttpServerStub.getInstance().getSiteContext();
        WbsSiteContext siteContext = (WbsSiteContext) res[1];
        this.setData(siteContext);
    }

    /**
     * Places the tab pane in the center and Start and Stop centered in a 40-pixel row at the
     * bottom; Close goes in the decoration's control area, and all three buttons share the
     * inherited actionEventHandler.
     */
    protected void initComponant() throws Exception {

        tabPane.setSide(Side.TOP);
        borderPane.setCenter(tabPane);
        startButton.setOnAction(actionEventHandler);
        stopButton.setOnAction(actionEventHandler);
        FlowPane flowPane2 = new FlowPane();
        flowPane2.setOrientation(Orientation.HORIZONTAL);
        flowPane2.setAlignment(Pos.CENTER);
        flowPane2.setHgap(8);
        flowPane2.getChildren().addAll(startButton, stopButton);
        flowPane2.setPrefHeight(40);
        borderPane.setBottom(flowPane2);
        decoratePane.setCenter(borderPane);
        decoratePane.underLineEnabled();
        closeButton.setOnAction(actionEventHandler);
        decoratePane.getControlPane().addControl(closeButton);
        // Stop begins disabled and is enabled only by a successful start response.
        stopButton.setDisable(true);

        this.setParent(decoratePane);

        FxUtil.defaultInitialize(decoratePane);

    }

    /**
     * Each named class is instantiated, kept in webServerSettingList and asked to add its own tab.
     * A class that does not implement XsysWebServerSetting throws ClassCastException and aborts
     * the constructor.
     */
    private void setupTab() throws Exception {
        for (String classNmae : classNmaeList) {
            XsysWebServerSetting webServerSetting = (XsysWebServerSetting) BsReflectUtil.createInstance(classNmae);
            webServerSettingList.add(webServerSetting);
            webServerSetting.setTab(tabPane);
        }

        FxUtil.defaultInitialize(decoratePane);
    }

    protected void setData(WbsSiteContext siteContext) throws Exception {
        this.siteContext = siteContext;
        for (XsysWebServerSetting webServerSetting : webServerSettingList) {
            webServerSetting.setData(siteContext);
        }
        this.xdtsWebServerSetting.setData(siteContext);
    }

    @Override
    public void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);

        if (ev.getSource() == startButton) {

            BsResult result = new BsResult();

            // Every tab is validated, and the errors from all tabs are merged into one result, so
            // a single warning dialog lists all of them.
            for (XsysWebServerSetting webServerSetting : webServerSettingList) {
                result.addResult(webServerSetting.validate());
            }

            if (result.hasError()) {
                String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
                FxOptionPane.showMessageDialog(decoratePane, msg, BsWords.getInstance().warning,
                        javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            } else {

                // Tab values are written into siteContext only after validation passes, so a
                // failed validation leaves the context unchanged.
                for (XsysWebServerSetting webServerSetting : webServerSettingList) {
                    webServerSetting.storeData(siteContext);
                }

                // Start stays disabled during the request and is re-enabled only by the error
                // branch of InnerProcessingPane.successed.
                this.startButton.setDisable(true);

                // The request names XsysWebServerRMO and its start method, and it carries the
                // updated site context as data.
                RmiRequest rmiReq = new RmiRequest();
                rmiReq.setClassName(XsysWebServerRMO.class.getName());
                rmiReq.setMethodName(XsysWebServerRMO.Method.start.name());

                rmiReq.addData(siteContext);

                HfxProcessingPane processingPane = new InnerProcessingPane();
                processingPane.setRequest(rmiReq);
                // The processing pane's own success message is turned off because successed either
                // shows an error dialog or opens a browser.
                processingPane.successfullyMessageEnable = false;
                processingPane.show(XsysWords.getInstance().WEB_Server + " starting...", getStage());

            }
        } else if (ev.getSource() == stopButton) {

            // Stop is disabled while the stub stops the server. On success Start is re-enabled,
            // and on any exception Stop is enabled again so the user can retry.
            stopButton.setDisable(true);

            try {
                XdtsHttpServerStub.getInstance().stop();
                startButton.setDisable(false);
            } catch (Exception ex) {
                stopButton.setDisable(false);
            }
        } else if (ev.getSource() == closeButton) {

            this.close();

        }

    }

    /**
     * Handles the remote start response. The response data is cast to BsResult, and its user
     * object is read as the server URL string.
     */
    class InnerProcessingPane extends HfxProcessingPane {

        public InnerProcessingPane() throws Exception {

        }

        @Override
        protected void successed() {
            super.successed();
            getLogger().error("successed:");
            try {
                // The dialog, button and browser work is posted to the FX thread. Any exception
                // inside the runnable is swallowed, so the buttons may stay as they are.
                FxPlatform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RmiRespons rmiRes = getResponse();

                            BsResult result3 = (BsResult) rmiRes.getData();
                            if (result3.hasError()) {
                                String msg = BsMessageCreator.getInstance().createMessage(result3.getErrorList());
                                FxOptionPane.showMessageDialog(decoratePane, msg, BsWords.getInstance().error,
                                        javax.swing.JOptionPane.ERROR_MESSAGE);
                                startButton.setDisable(false);
                            } else {
                                stopButton.setDisable(false);
                                String url = (String) result3.getUserObject();
                                getLogger().info("url=" + url);
                                try {
                                    // Opens the URL in the system browser first. If that throws,
                                    // the error is logged and the URL is loaded into a new
                                    // built-in browser window titled with the URL.
                                    Desktop.getDesktop().browse(new URI(url));
                                } catch (Exception ex) {
                                    getLogger().error(ex);

                                    // Fall back to the built-in browser when the desktop browser cannot be used
                                    XsysWebBrowserPane webBrowserPane = new XsysWebBrowserPane();
                                    webBrowserPane.webPane.webView.getEngine().load(url);
                                    webBrowserPane.getStage().setTitle(url);

                                    webBrowserPane.show(null);

                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
            } catch (Exception ex) {
                getLogger().error(ex);
            }

        }
    }

    /**
     * Sets a minimum size of 980 by 720, makes the window non-resizable and replaces any inherited
     * icons with the web icon.
     */
    @Override
    protected Stage createStage() throws Exception {
        Stage stage = super.createStage();
        stage.setMinWidth(980);
        stage.setMinHeight(720);
        stage.setResizable(false);
        stage.getIcons().clear();
        stage.getIcons().add(FxImageHelper.getImage("web_64x64.png"));
        return stage;
    }

    /**
     * Only hides the stage; it does not stop a running web server.
     */
    @Override
    public void close() throws Exception {
        this.getStage().hide();
    }

}
