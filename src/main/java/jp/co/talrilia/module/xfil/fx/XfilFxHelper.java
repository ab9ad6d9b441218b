/*
 * Opens the module's windows on the JavaFX thread through one shared helper. Each open method for
 * a settings, URI entity, index group, crawler or file handler pane looks up its pane in the map
 * from XsysFxInstanceHelper. The key is made from the pane class and, where given, an id; the pane
 * is created and stored when absent. A task is then passed to FxPlatform.runLater to show the pane
 * or raise its stage, and the pane is returned without waiting for that task. The image pane is
 * held in one field shared by openImagePane and closeImagePane, each media viewer is a new window,
 * and errors while showing are logged inside the task rather than thrown to the caller.
 */
package jp.co.talrilia.module.xfil.fx;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URI;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.module.xsys.fx.XsysFxInstanceHelper;

/**
 * XfilFxHelper
 */
public class XfilFxHelper extends BsLoggableObject {

    /**
     * Inner Class for SingletonHolder
     */
    private final static class SingletonHolder {
        /**
         * Create instance.
         */
        private static final XfilFxHelper INSTANCE = new XfilFxHelper();
    }

    /**
     * Get instance.
     *
     * @return
     *          The instance.
     */
    public static XfilFxHelper getInstance() {
        // The holder class is loaded, and the single instance built, on the first call here, so
        // construction is lazy and JVM class initialization makes it happen once.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Constructor
     */
    private XfilFxHelper() {
    }

    public XfilSettingPane openSettingPane() throws Exception {

        // The key is the pane class alone, so only one settings pane exists and a second call
        // finds and reuses it.
        final String Key = XsysFxInstanceHelper.getInstance().createKey(XfilSettingPane.class);
        XfilSettingPane pane = (XfilSettingPane)XsysFxInstanceHelper.getInstance().getInstanceMap().get(Key);

        if(pane == null) {
            pane = new XfilSettingPane();
            XsysFxInstanceHelper.getInstance().getInstanceMap().put(Key, pane);
        }

        // A final copy is needed because the anonymous Runnable can only capture effectively final
        // locals, and pane is reassigned above.
        final XfilSettingPane PaneWk = pane;

        FxPlatform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null stage is taken as never shown, so show builds the window; otherwise
                    // the existing window is raised instead of opening a second one.
                    if(PaneWk.stage == null) {
                        PaneWk.show();
                    }
                    else {
                        PaneWk.stage.toFront();
                    }
                }
                catch (Exception ex) {
                    BsLogUtil.error(ex);
                }
            }
        });
        return pane;
    }

    public XfilUriEntityPane openUriEntityPane(final long uriEntityId) throws Exception {

        // The key includes the id, so each URI entity gets its own pane and reopening the same id
        // raises the existing window.
        final String Key = XsysFxInstanceHelper.getInstance().createKey(XfilUriEntityPane.class, uriEntityId);
        XfilUriEntityPane pane = (XfilUriEntityPane)XsysFxInstanceHelper.getInstance().getInstanceMap().get(Key);

        if(pane == null) {
            pane = new XfilUriEntityPane();
            XsysFxInstanceHelper.getInstance().getInstanceMap().put(Key, pane);
        }

        final XfilUriEntityPane PaneWk = pane;

        FxPlatform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    if(PaneWk.stage == null) {
                        PaneWk.show(uriEntityId);
                    }
                    else {
                        PaneWk.stage.toFront();
                    }
                }
                catch (Exception ex) {
                    getLogger().error(ex);
                }
            }
        });
        return pane;
    }

    public XfilIndexGroupPane openIndexGroupPane(final long entityId) throws Exception {

        XfilIndexGroupPane pane = null;
        // Only positive ids are registered; an id of zero or below gets a fresh pane on every call
        // that is never put in the instance map, so a later call cannot find it.
        if(entityId > 0) {
            final String Key = XsysFxInstanceHelper.getInstance().createKey(XfilIndexGroupPane.class, entityId);
            pane = (XfilIndexGroupPane)XsysFxInstanceHelper.getInstance().getInstanceMap().get(Key);

            if(pane == null) {
                pane = new XfilIndexGroupPane();
                XsysFxInstanceHelper.getInstance().getInstanceMap().put(Key, pane);
            }
        }
        else {
            pane = new XfilIndexGroupPane();
        }

        final XfilIndexGroupPane PaneWk = pane;

        FxPlatform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    if(PaneWk.stage == null) {
                        PaneWk.show(entityId);
                    }
                    else {
                        PaneWk.stage.toFront();
                    }
                }
                catch (Exception ex) {
                    getLogger().error(ex);
                }
            }
        });
        return pane;
    }

    public XfilCrawlerPane openCrawlerPane(final long entityId) throws Exception {

        XfilCrawlerPane pane = null;
        if(entityId > 0) {
            final String Key = XsysFxInstanceHelper.getInstance().createKey(XfilCrawlerPane.class, entityId);
            pane = (XfilCrawlerPane)XsysFxInstanceHelper.getInstance().getInstanceMap().get(Key);

            if(pane == null) {
                pane = new XfilCrawlerPane();
                XsysFxInstanceHelper.getInstance().getInstanceMap().put(Key, pane);
            }
        }
        else {
            pane = new XfilCrawlerPane();
        }

        final XfilCrawlerPane PaneWk = pane;

        FxPlatform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike the other panes, show is called on every open with no stage check,
                    // even when the pane came from the map.
                    PaneWk.show(entityId);
                }
                catch (Exception ex) {
                    getLogger().error(ex);
                }
            }
        });
        return pane;
    }

    public XfilFileHandlerConfigPane openFileHandlerConfigPane(final long entityId) throws Exception {

        XfilFileHandlerConfigPane pane = null;
        if(entityId > 0) {
            final String Key = XsysFxInstanceHelper.getInstance().createKey(XfilFileHandlerConfigPane.class, entityId);
            pane = (XfilFileHandlerConfigPane)XsysFxInstanceHelper.getInstance().getInstanceMap().get(Key);

            if(pane == null) {
                pane = new XfilFileHandlerConfigPane();
                XsysFxInstanceHelper.getInstance().getInstanceMap().put(Key, pane);
            }
        }
        else {
            pane = new XfilFileHandlerConfigPane();
        }

        final XfilFileHandlerConfigPane PaneWk = pane;

        FxPlatform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    if(PaneWk.stage == null) {
                        PaneWk.show(entityId);
                    }
                    else {
                        PaneWk.stage.toFront();
                    }
                }
                catch (Exception ex) {
                    getLogger().error(ex);
                }
            }
        });
        return pane;
    }

    /**
     * Shared by openImagePane and closeImagePane; it is only assigned inside the task given to
     * FxPlatform.runLater, so it stays null until the first such task has run.
     */
    XfilImagePane imagePane;
    public FxBorderPane openImagePane(
         final BufferedImage bufferedImage
        ,final double ratio
        ,final java.awt.geom.Point2D.Double awtPoint2d
    ) throws Exception {

        Image image = null;
        // The image is converted on the caller's thread before the task is handed over; passing
        // null lets SwingFXUtils allocate a new writable image. A null bufferedImage leaves image
        // null, which the task treats as a request to hide the window.
        if(bufferedImage != null) {
            image = SwingFXUtils.toFXImage(bufferedImage, null);
        }
        final Image image2 = image;

        FxPlatform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    if(imagePane == null) {
                        imagePane = new XfilImagePane();
                    }
                    // awtPoint2d is read only on this branch, so it may be null when no image is
                    // given; ratio is likewise only used here.
                    if(image2 != null) {
                        imagePane.setImage(image2, ratio);
                        imagePane.stage.sizeToScene();
                        imagePane.stage.setX(awtPoint2d.x);
                        imagePane.stage.setY(awtPoint2d.y);
                        imagePane.stage.show();
                        imagePane.stage.toFront();
                    }
                    else {
                        imagePane.stage.hide();
                    }
                }
                catch (Exception ex) {
                    getLogger().error(ex);
                }
            }
        });
        // Returns the field as it stands when this method returns; the pane is created inside the
        // task, so on the first call this may still be null.
        return imagePane;
    }

    public void closeImagePane() throws Exception {

        // With no image pane yet there is nothing to hide; the pane is hidden, not closed, so
        // openImagePane can show it again.
        if(imagePane == null) {
            return;
        }
        FxPlatform.runLater(new Runnable() {
            @Override
            public void run() {
                imagePane.stage.hide();
            }
        });
    }

    public void openMediaViewer(final URI uri) throws Exception {

        FxPlatform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new viewer is built on every call and kept in no map, so opening the same
                    // URI twice gives two windows; its title is the URI's string form.
                    XfilMediaViewer pane = new XfilMediaViewer();
                    pane.mediaPane.setUri(uri);
                    pane.getStage().setTitle(uri.toString());
                    pane.show(null);
                }
                catch (Exception ex) {
                    getLogger().error(ex);
                }
            }
        });
    }
}
