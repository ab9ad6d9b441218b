package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.fx.layout.FxBorderPane;

/**
 * DB構成オブジェクト一覧をツリーで表示する画面
 * 
 * 
 */
public class XdtsObjectTreePane extends FxBorderPane {
	
	XdtsProfileTreeView treeView = new XdtsProfileTreeView(this);
	
	XdtsProfilePane profilePane;
	
	/**
	 * インスタンス作成
	 * @param profilePane プロファイルペイン
	 * @throws Exception 例外
	 */
	public XdtsObjectTreePane(XdtsProfilePane profilePane) throws Exception {
		
		this.profilePane = profilePane;
		
		// The tree view receives this pane in its field initializer, before profilePane is
		// assigned here.
		this.setCenter(treeView);
	}
	
	/**
	 * 破棄処理
	 * @throws Exception 例外
	 */
	protected void destruct() throws Exception {
		
		// Only the tree view is released; the profile pane passed in is not touched.
		this.treeView.destruct();
	}
}
