/*
 * Handles the schema node in a profile tree. It registers table and view helpers as children,
 * creates the schema folder node, passes the profile on to each child and gives the schema node a
 * context menu. The menu offers schema comparison and refresh; comparison opens
 * XdtsSchemaComparePane with this helper's profile preset as data source 1 and blocks until that
 * window closes.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.fx.tree.FxTreeCell;
import jp.co.talrilia.fx.tree.FxTreeFolder;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.tree.FxTreeItemHelperImpl;
import jp.co.talrilia.fx.tree.FxTreeView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.sql.SqlWords;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * <pre>
 * ツリーアイテムヘルパー
 * </pre>
 *
 *
 */
class XdtsSchemaTreeItemHelper extends XdtsProfileTreeItemHelper {

    // ツリービューのコンテキストメニュー
    ContextMenu contextMenu;

    // 更新メニューアイテム
    MenuItem refreshMenuItem;

    // スキーマ比較メニューアイテム
    MenuItem compareMenuItem;

    @Override
    public void setup(FxTreeView treeView) throws Exception {
        // The child helpers are added before the base setup runs, so both are already in the list
        // when it runs.
        childTreeItemHelperList.add(new XdtsTableTreeItemHelper());
        childTreeItemHelperList.add(new XdtsViewTreeItemHelper());
        super.setup(treeView);
    }

    @Override
    public FxTreeItem creaeSubTreeItem() throws Exception {
        FxTreeItem treeItem = this.creaeTreeItem();
        // The node is a sub-root folder labelled with the schema word, and it starts expanded.
        treeItem.setValue(new FxTreeFolder(SqlWords.getInstance().schema, FxTreeFolder.FolderType.subRoot));
        treeItem.setGraphic(FxImageHelper.createImageView_icon("tables_64x64.png"));
        treeItem.setExpanded(true);
        return treeItem;
    }

    @Override
    public void setProfile(XdtsProfile profile_, SqlContext sqlContext_, DtsWordManager wordManager_, XdtsProfileTreeView profileTreeView_) throws Exception {
        super.setProfile(profile_, sqlContext_, wordManager_, profileTreeView_);
        for(FxTreeItemHelperImpl treeItemHelperImlp : childTreeItemHelperList) {
            // Every child must be an XdtsProfileTreeItemHelper, or this cast throws
            // ClassCastException; each child gets the same profile, context, word manager and tree
            // view as this helper.
            XdtsProfileTreeItemHelper profileTreeItemHelper = (XdtsProfileTreeItemHelper) treeItemHelperImlp;
            profileTreeItemHelper.setProfile(profile_, sqlContext_, wordManager_,  profileTreeView_);
        }
    }

    @Override
    public void setContextMenu(FxTreeItem treeItem, FxTreeCell treeCell, EventHandler contextMeneEventHandler) throws Exception {
        // The menu and its two items are built once and reused for every cell; the handler passed
        // on that first call stays attached to both items.
        if (contextMenu == null) {
            contextMenu = new ContextMenu();

            refreshMenuItem = new MenuItem(BsWords.getInstance().refresh, FxImageHelper.createImageView_icon("refresh_64x64.png"));
            refreshMenuItem.setOnAction(contextMeneEventHandler);

            compareMenuItem = new MenuItem(XdtsWords.getInstance().compareSchemas.toPlain(), FxImageHelper.createImageView_icon("compare_61x64.png"));
            compareMenuItem.setOnAction(contextMeneEventHandler);

        }

        // User data is reset on every call, so both items point at the cell that was last given
        // the menu.
        refreshMenuItem.setUserData(treeCell);
        compareMenuItem.setUserData(treeCell);

        // Items are cleared and added again each time, so any node other than this helper's schema
        // node gets an empty menu.
        contextMenu.getItems().clear();
        if (treeItem == this.getSubTreeItem()) {
            contextMenu.getItems().add(compareMenuItem);
            contextMenu.getItems().add(new SeparatorMenuItem());
            contextMenu.getItems().add(refreshMenuItem);
        }

        treeCell.setContextMenu(contextMenu);

    }

    @Override
    public void contextMenuHandle(Event ev, FxTreeItem treeItem) throws Exception {

        if (ev.getSource() == refreshMenuItem) {
            refresh();
        } else if(ev.getSource() == compareMenuItem) {
            // Opens the compare window preset with this helper's profile; show() blocks until the
            // window is closed.
            XdtsSchemaComparePane schemaComparePane = new XdtsSchemaComparePane();
            schemaComparePane.setProfile1(profile);
            schemaComparePane.show();
        }
    }


}
