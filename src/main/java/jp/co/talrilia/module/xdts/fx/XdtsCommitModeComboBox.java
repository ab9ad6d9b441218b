/*
 * Combo box of localized names for every CommitMode in ordinal order. Because of that order, a
 * selected index maps straight back to the enum constant and vice versa.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xdts.common.XdtsConstants.CommitMode;
import jp.co.talrilia.module.xdts.common.XdtsWords;

/**
 * 
 *         コミットモードのコンボボックス
 * 
 */
class XdtsCommitModeComboBox extends FxComboBox {

	/**
	 * コンストラクタ
	 * 
	 * @throws Exception
	 */
	public XdtsCommitModeComboBox() throws Exception {
		for (CommitMode commitMode : CommitMode.values()) {
			String commitModeName = XdtsWords.getInstance().getCommitModeName(commitMode);
			this.getItems().add(commitModeName);
		}
	}

	/**
	 * コミットモードを取得します。
	 * 
	 * @return コミットモード
	 */
	public CommitMode getCommitMode() throws Exception {
		int index = this.getSelectionModel().getSelectedIndex();

		CommitMode commitMode = null;
		// 選択肢がある場合のみ
		if (index >= 0) {
			// A selected index of -1 means nothing is selected, so null is returned.
			commitMode = CommitMode.values()[index];
		}
		return commitMode;
	}

	/**
	 * コミットモードを設定します。
	 * 
	 * @param commitMode コミットモード
	 */
	public void setCommitMode(CommitMode commitMode) throws Exception {
		// Selects by ordinal, which matches the item order built in the constructor. The mode must
		// be non-null.
		this.getSelectionModel().select(commitMode.ordinal());

	}

}
