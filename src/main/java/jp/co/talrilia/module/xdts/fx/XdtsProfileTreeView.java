/*
 * A multi-select, read-only tree that shows one profile's details, and hands both tree building
 * and expand/collapse handling to a single root helper. In the constructor, setup(this) runs
 * before getRoot() is dereferenced. setProfile resolves the SQL context from the profile's product
 * id, passes everything to the helper and then refreshes the tree. destruct releases the helper.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;

import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.fx.tree.FxTreeView;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContextFactory;

/**
 * プロファイル詳細ツリー
 */
class XdtsProfileTreeView extends FxTreeView {
    // データソース情報
    XdtsProfile profile;

    // 単語クラス
    DtsWordManager wordManager;

    // ルート
    XdtsProfileRootTreeHelper rootTreeHelper = new XdtsProfileRootTreeHelper();

    // 親パネル
    XdtsObjectTreePane parentPane;

    /**
     * コンストラクタ
     */
    public XdtsProfileTreeView(XdtsObjectTreePane parentPane) throws Exception {
        this.parentPane = parentPane;

        getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // The helper is set up before getRoot() is called below, so any root it gives the tree
        // already exists when the root is expanded.
        rootTreeHelper.setup(this);

        setEditable(false);
        setShowRoot(true);
        getRoot().setExpanded(true);
    }

    /**
     * TreeItem を展開した時の処理。
     * 
     * @param ev イベント
     * @throws Exception
     */
    @Override
    protected void treeItemExpanded(TreeItem.TreeModificationEvent ev) throws Exception {
        // The superclass handling runs first, and only then is the event forwarded to the root
        // helper so it can react to the expanded node.
        super.treeItemExpanded(ev);

        rootTreeHelper.treeItemExpanded(ev);
    }

    /**
     * TreeItem を折り畳んだ時の処理。
     * 
     * @param ev イベント
     * @throws Exception
     */
    @Override
    protected void treeItemCollapsed(TreeItem.TreeModificationEvent ev) throws Exception {
        super.treeItemCollapsed(ev);

        rootTreeHelper.treeItemCollapsed(ev);
    }

    /**
     * データソースのプロファイル設定
     * 
     * @throws Exception
     */
    public void setProfile(XdtsProfile profile, DtsWordManager wordManager)
            throws Exception {
        this.profile = profile;
        this.wordManager = wordManager;
        // The SQL context is chosen by the profile's productId, so that product's SQL context
        // reaches every helper through the call below.
        SqlContext sqlContext = SqlContextFactory.getSqlContext(profile.productId);

        rootTreeHelper.setProfile(profile, sqlContext, wordManager, this);

        // Refreshing after the hand-off rebuilds the tree from the newly set profile.
        rootTreeHelper.refresh();
    }

    /**
     * 終了処理
     * 
     * @throws Exception
     */
    protected void destruct() throws Exception {
        rootTreeHelper.destruct();
    }
}
