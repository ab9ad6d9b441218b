package jp.co.talrilia.scf5.swg;

import java.awt.Component;
import java.awt.event.ComponentEvent;

import jp.co.talrilia.swing.SwgPanel;

/**
 * プロパティ編集ページの基底クラス
 * <p>
 * ページ自身がコンポーネントになる。共有プロパティ画面はページを作ったときに
 * {@link #componentShownFirst(ComponentEvent)} を（イベント null で）呼んで初期化させ、
 * 完了時に {@link #storeProperty()} で値を保存させる。
 * </p>
 */
public abstract class IswgAbstractPropertyEditor extends SwgPanel implements IswgPropertyEditor {

	private static final long serialVersionUID = 4151207664893962581L;

	/**
	 * コンストラクタ
	 * @throws Exception 例外
	 */
	public IswgAbstractPropertyEditor() throws Exception {
		super();
	}

	/**
	 * 表示するコンポーネント（このページ自身）。
	 */
	@Override
	public Component getComponent() {
		// The page is its own component, so the shared-property dialog wraps this panel itself in
		// a card panel.
		return this;
	}

	/**
	 * 最初に表示されるときの初期化（サブクラスで実装する）。
	 * @param ev イベント（null の場合がある）
	 * @throws Exception 例外
	 */
	@Override
	protected void componentShownFirst(ComponentEvent ev) throws Exception {
	}
}
