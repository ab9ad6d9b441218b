package jp.co.talrilia.module.xdts.fx;

import javafx.scene.control.TreeItem;

import jp.co.talrilia.base.util.BsCompareUtil;
import jp.co.talrilia.base.util.BsGeneralComparator;
import jp.co.talrilia.fx.tree.FxTreeFolder;

/**
 * Orders tree entries by first unwrapping each operand: a TreeItem becomes its value, and an
 * FxTreeFolder then becomes its name. Strings sort before non-strings, and two operands of the
 * same kind fall back to BsGeneralComparator. For example, a folder named "a" sorts ahead of a
 * non-string item value.
 */
class InnerComparator1 extends BsGeneralComparator {

	@Override
	public int compare(Object obj1, Object obj2) {
		Object obj1wk = conv(obj1);
		Object obj2wk = conv(obj2);
		return compare2(obj1wk, obj2wk);
	}

	public int compare2(Object obj1, Object obj2) {
		// 文字列を文字列以外より前に並べる
		if (obj1 instanceof String && !(obj2 instanceof String)) {
			return BsCompareUtil.Comparison.small.value;
		} else if (!(obj1 instanceof String) && obj2 instanceof String) {
			return BsCompareUtil.Comparison.big.value;
		} else {
			// Only when both operands are strings, or both are not, does the inherited general
			// comparison decide.
			return super.compare(obj1, obj2);
		}
	}

	public static Object conv(Object obj) {

		// ツリーアイテム
		Object objWk = obj;
		// Unwrapping runs in this order so that a TreeItem holding an FxTreeFolder is unwrapped
		// twice, down to the folder's name.
		if (objWk instanceof TreeItem) {
			@SuppressWarnings("rawtypes") TreeItem treeItem = (TreeItem) objWk;
			objWk = treeItem.getValue();
		}
		// ツリーフォルダ
		if (objWk instanceof FxTreeFolder) {
			FxTreeFolder treeFolder = (FxTreeFolder) objWk;
			objWk = treeFolder.name;
		}
		return objWk;
	}

}
