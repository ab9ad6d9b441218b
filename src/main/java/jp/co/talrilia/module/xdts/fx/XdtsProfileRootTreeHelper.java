/*
 * Drives the root node of a profile's object tree, the node that carries the profile name and a
 * database icon. setup registers three child helpers (schema, SQL, extraction condition) and then
 * calls the base setup. Expand, collapse and setProfile are handled by the base class and then
 * forwarded to every child helper, so each child handles root-level events and receives the same
 * profile, SQL context, word manager and tree view. A refresh item is offered in the context menu
 * only on the root node.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.fx.tree.FxTreeCell;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.tree.FxTreeItemHelperImpl;
import jp.co.talrilia.fx.tree.FxTreeView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * XDTS 接続のツリーノードです。
 */
class XdtsProfileRootTreeHelper extends XdtsProfileTreeItemHelper {

    /**
     * Built on the first setContextMenu call and reused for every cell afterward.
     */
    ContextMenu contextMenu1;

    MenuItem refreshMenuItem;

    @Override
    public void setup(FxTreeView treeView) throws Exception {
        childTreeItemHelperList.add(new XdtsSchemaTreeItemHelper());
        childTreeItemHelperList.add(new XdtsSqlTreeItemHelper());
        childTreeItemHelperList.add(new XdtsExtractionConditionTreeItemHelper());
        super.setup(treeView);
    }

    @Override
    public FxTreeItem creaeSubTreeItem() throws Exception {
        FxTreeItem treeItem = creaeTreeItem();
        treeItem.setGraphic(FxImageHelper.createImageView_icon("db_64x64.png"));
        return treeItem;
    }

    @Override
    public void treeItemExpanded(TreeItem.TreeModificationEvent ev) throws Exception {
        super.treeItemExpanded(ev);
        // Every child receives the event after the base handling; the cast holds because setup
        // adds only XdtsProfileTreeItemHelper subclasses.
        for (FxTreeItemHelperImpl treeItemHelperImlp : childTreeItemHelperList) {
            XdtsProfileTreeItemHelper profileTreeItemHelper = (XdtsProfileTreeItemHelper) treeItemHelperImlp;
            profileTreeItemHelper.treeItemExpanded(ev);
        }
    }

    @Override
    public void treeItemCollapsed(TreeItem.TreeModificationEvent ev) throws Exception {
        super.treeItemCollapsed(ev);
        for (FxTreeItemHelperImpl treeItemHelperImlp : childTreeItemHelperList) {
            XdtsProfileTreeItemHelper profileTreeItemHelper = (XdtsProfileTreeItemHelper) treeItemHelperImlp;
            profileTreeItemHelper.treeItemCollapsed(ev);
        }
    }

    @Override
    public void setContextMenu(FxTreeItem treeItem, FxTreeCell treeCell, EventHandler contextMeneEventHandler)
            throws Exception {
        // The menu item is created once, so it keeps the handler passed on the first call;
        // handlers passed on later calls are not used.
        if (contextMenu1 == null) {
            contextMenu1 = new ContextMenu();

            refreshMenuItem = new MenuItem(BsWords.getInstance().refresh, FxImageHelper
                    .createImageView_icon("refresh_64x64.png"));
            refreshMenuItem.setOnAction(contextMeneEventHandler);
        }
        // User data is set to the latest cell on every call, even one that is not the root.
        refreshMenuItem.setUserData(treeCell);
        // Only the root item gets the refresh menu; other nodes' cells are left unchanged here.
        if (treeItem == getSubTreeItem()) {
            contextMenu1.getItems().clear();
            contextMenu1.getItems().add(refreshMenuItem);
            treeCell.setContextMenu(contextMenu1);
        }
    }

    @Override
    public void contextMenuHandle(Event ev, FxTreeItem treeItem) throws Exception {
        if (ev.getSource() == refreshMenuItem) {
            refresh();
        }
    }

    @Override
    public void setProfile(XdtsProfile profile, SqlContext sqlContext, DtsWordManager wordManager,
            XdtsProfileTreeView profileTreeView) throws Exception {
        // After the base handling stores the profile, each child gets the same arguments, and the
        // root label is set from this.profile.name.
        super.setProfile(profile, sqlContext, wordManager, profileTreeView);
        for (FxTreeItemHelperImpl treeItemHelperImlp : childTreeItemHelperList) {
            XdtsProfileTreeItemHelper profileTreeItemHelper = (XdtsProfileTreeItemHelper) treeItemHelperImlp;
            profileTreeItemHelper.setProfile(profile, sqlContext, wordManager, profileTreeView);
        }
        getSubTreeItem().setValue(this.profile.name);
    }
}
