/*
 * Static helpers for the database object tree. setPath1 places an item beneath a chain of folders
 * taken from a slash-separated group path, creating and sorting folders as it goes. getGroupPath
 * reads the stored path back from a folder node. createExtractionCondition asks the
 * extraction-condition stub for a table's condition and shows errors in a dialog. With only a
 * private constructor, the class is used through its static members.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;

import javafx.scene.Node;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsRegexUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.tree.FxTreeFolder;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.tree.FxTreeItemHelperImpl;
import jp.co.talrilia.fx.tree.FxTreeUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.stub.XdtsExtractionConditionStub;

/**
 * DB構成オブジェクト一覧画面のユーティリティクラス
 * <br/>
 * 
 */
public final class XdtsObjectTreeUtil extends FxBorderPane {
	
	private XdtsObjectTreeUtil() {
	}
	
	/**
	 * This one shared comparator both looks up an existing folder by name and re-sorts the
	 * siblings after a new folder is inserted.
	 */
	static InnerComparator1 groupComparator = new InnerComparator1();
	
	/**
	 * Treeにtreeitemを追加する
	 * @param treeItem 追加対象のtreeitem
	 * @param startTreeItem 追加開始位置
	 * @param groupPath グループパス
	 * @param treeItemHelper ヘルパークラス
	 * @param comparator 比較クラス
	 * @throws Exception 例外
	 */
	public static void setPath1(FxTreeItem treeItem, FxTreeItem startTreeItem, String groupPath, FxTreeItemHelperImpl treeItemHelper, Comparator comparator) throws Exception{
		// The walk starts at startTreeItem and moves down one level per path element; with a null
		// or empty path, the item is added directly under startTreeItem.
		FxTreeItem parentTreeItem = startTreeItem;
		
		//パスがnullまたは、空文字ではない時
		if(!BsStringUtil.isEmpty(groupPath)) {
			// The separator is escaped because split takes a regex. For example, "a/b" gives
			// ["a","b"]: folder "a" is found or created under the start item, then "b" under "a",
			// and the item is added under "b".
			String[] elemnts = BsStringUtil.split(groupPath, BsRegexUtil.escapEncode(BsUnicode.solidus.string));
			for(int j = 0; j < elemnts.length; j++) {
				
				String group2 = elemnts[j];
				
				List<FxTreeItem> findTreeItemList = FxTreeUtil.findByValue(parentTreeItem.getChildren(), Arrays.asList(new String[]{group2}), groupComparator);
				if(findTreeItemList.size() <= 0) {
					FxTreeItem folderTreeItem = treeItemHelper.creaeTreeItem();
					// Every folder created in one call stores the whole groupPath, not the prefix
					// up to its own level, so for "a/b" the folder "a" also holds "a/b".
					FxTreeFolder treeFolder = new FxTreeFolder(group2, groupPath);
					
					folderTreeItem.setValue(treeFolder);
					folderTreeItem.setGraphic(FxImageHelper.createImageView_icon("folder_closed_64x64.png"));
					parentTreeItem.getChildren().add(folderTreeItem);
					parentTreeItem.getChildren().sort(groupComparator);
					parentTreeItem = folderTreeItem;
				} else {
					// When several children match, the walk continues into the first one.
					parentTreeItem = BsCollectionUtil.getFirst(findTreeItemList);
				}
				
			}
		}

		parentTreeItem.getChildren().add(treeItem);
		// The parent's whole child list is re-sorted with the caller's comparator after each
		// insert.
		Collections.sort(parentTreeItem.getChildren(), comparator);
	}

	/**
	 * グループパスを取得
	 * @param treeItem treeitem
	 * @return グループパス
	 * @throws Exception 例外
	 */
	public static String getGroupPath(FxTreeItem treeItem) throws Exception {
		
		String groupPath = null;
		
		// Returns null for items that are not folders and for folders whose user object is not a
		// String.
		if(treeItem.getValue() instanceof FxTreeFolder) {
			FxTreeFolder treeFolder = (FxTreeFolder) treeItem.getValue();
			if(treeFolder.userObject instanceof String) {
				groupPath = (String)treeFolder.userObject;
			}
		}
		
		return groupPath;
	}
	
	/**
	 * データ抽出条件を作成する
	 * @param dataSourceId データソースオブジェクトID
	 * @param schemaObject スキーマオブジェクト
	 * @param baseNode ベースノード(メッセージ出力用)
	 * @return データ抽出条件
	 * @throws Exception 例外
	 */
	public static XdtsExtractionCondition createExtractionCondition(long dataSourceId, XdtsSchemaObject schemaObject, Node baseNode) throws Exception {

		// The schema object's name is used as the table name, so schemaObject must be non-null.
		BsResult result = XdtsExtractionConditionStub.getInstance().createByTable(dataSourceId, schemaObject.name);
		if(result.hasError()) {
			String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
			FxOptionPane.showMessageDialog(baseNode, msg, BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
			// After the error dialog, null is returned, so callers must check for null before
			// using the result.
			return null;
		}
		XdtsExtractionCondition extractionCondition = (XdtsExtractionCondition)result.getUserObject();

		return extractionCondition;
	}
}
