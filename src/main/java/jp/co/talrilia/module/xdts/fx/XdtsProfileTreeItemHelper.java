/*
 * Base for item helpers in the profile detail tree. setProfile hands in the profile, SQL context,
 * word manager and tree view that subclasses work with. delete(Event, FxTreeItem) builds a prompt
 * from the current tree selection, asks for confirmation, and on yes passes every selected item
 * and its descendants, without duplicates, to delete(List). Subclasses override delete(List),
 * since the base version does nothing. createGroupPath turns an item's ancestry below the sub tree
 * item into a slash-separated path.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;
import javafx.scene.control.TreeItem;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.tree.FxTreeItemHelperImpl;
import jp.co.talrilia.fx.tree.FxTreeUtil;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * TreeItemのヘルプクラス
 */
abstract class XdtsProfileTreeItemHelper extends FxTreeItemHelperImpl implements
        BsEventHandler<BsEvent> {
    // プロファイル
    XdtsProfile profile;

    // SQLコンテキスト
    SqlContext sqlContext;

    // 単語マネージャ
    DtsWordManager wordManager;

    // データソース情報 ツリー
    XdtsProfileTreeView profileTreeView;

    /** コピーした値リスト */
    protected List<String> clipboardValueList;

    /**
     * プロファイル設定
     * 
     * @throws Exception
     */
    public void setProfile(XdtsProfile profile, SqlContext sqlContext,
            DtsWordManager wordManager, XdtsProfileTreeView profileTreeView)
            throws Exception {
        this.profile = profile;
        this.sqlContext = sqlContext;
        this.wordManager = wordManager;
        this.profileTreeView = profileTreeView;
    }

    protected void delete(Event ev, FxTreeItem treeItem) throws Exception {
        // The prompt and the deletion are built from the tree's current selection, not from the
        // treeItem argument.
        List<FxTreeItem> treeItemList = FxTreeUtil.extractParent(getTreeView().getSelectionModel().getSelectedItems(), null);

        String msg = null;

        // With one item, the prompt names it: a custom SQL or an extraction condition by its name
        // field, anything else by its string value, in single quotes. With several items, the
        // prompt states the count instead, e.g. 3 selections fill "$_items" with 3.
        if (treeItemList.size() == 1) {
            FxTreeItem selectedItem = treeItemList.get(0);
            String valueName = null;

            if (selectedItem.getValue() instanceof XdtsCustomSql) {
                XdtsCustomSql customSql = (XdtsCustomSql) selectedItem.getValue();
                valueName = customSql.name;
            } else if (selectedItem.getValue() instanceof XdtsExtractionCondition) {
                XdtsExtractionCondition extractionCondition = (XdtsExtractionCondition) selectedItem.getValue();
                valueName = extractionCondition.name;
            } else {
                valueName = BsStringUtil.toString(selectedItem.getValue());
            }

            valueName = BsStringUtil.singleQuotation(valueName);

            msg = String.format(BsWords.getInstance().Do_you_want_to_delete_the_$, valueName);
        } else {
            String tmpStr = String.format(BsWords.getInstance().$_items, treeItemList.size());
            msg = String.format(BsWords.getInstance().Do_you_want_to_delete_the_$, tmpStr);
        }

        if (FxOptionPane.showConfirmDialog(getTreeView(), msg, BsWords.getInstance().confirmation, FxOptionPane.QUESTION_MESSAGE) == FxOptionPane.YES_OPTION) {
            // The descendant lists of different selections can overlap, so each item is added only
            // once and delete(List) never receives the same node twice.
            List<FxTreeItem> descendantList1 = new ArrayList<>();

            // 子孫TreeItemを重複なく収集
            for (int i = 0; i < treeItemList.size(); i++) {
                FxTreeItem treeItemAt = treeItemList.get(i);
                List<FxTreeItem> descendants = FxTreeUtil.createDescendantList(treeItemAt, true);

                for (FxTreeItem descendant : descendants) {
                    if (!descendantList1.contains(descendant)) {
                        descendantList1.add(descendant);
                    }
                }
            }

            delete(descendantList1);
        } else {
            // Answering anything other than yes leaves the tree untouched.
            return;
        }
    }

    /**
     * This is a hook that does nothing here; it receives the deduplicated descendant list that
     * subclasses act on.
     */
    protected void delete(List<FxTreeItem> descendantList) throws Exception {

    }

    /**
     * フォルダパス作成
     * 
     * @throws Exception
     */
    protected String createGroupPath(TreeItem toItem) throws Exception {
        List<String> folderNameList = new ArrayList<>();

        TreeItem subTreeItem = getSubTreeItem();
        TreeItem item = toItem;

        // toItem must be the sub tree item or lie beneath it, because the walk stops only when it
        // reaches getSubTreeItem().
        while (item != subTreeItem) {
            folderNameList.add(BsStringUtil.toString(item.getValue()));
            item = item.getParent();
        }

        // Names are collected from the leaf upward, so they are reversed. For example, sub > A > B
        // with toItem B collects [B, A] and produces "A/B".
        Collections.reverse(folderNameList);

        String groupPath = BsStringUtil.marge(folderNameList,
                "/").toString();

        return groupPath;
    }
}
