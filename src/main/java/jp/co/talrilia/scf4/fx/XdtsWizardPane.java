/*
 * Base wizard page: a decorated inner pane with Previous, Next and Cancel buttons, all hidden at
 * first. Subclasses override the three empty action methods, and the inner pane calls the one
 * whose button fired. `crateProgressIndicationPane` swaps the center for a progress pane, and
 * `initComponent` puts the button pane back.
 */
package jp.co.talrilia.scf4.fx;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.extension.FxxProgressIndicationPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * <pre>
 * ウィザードパネル
 * </pre>
 */
public class XdtsWizardPane extends FxBorderPane {

	/**
	 * A non-static inner class, so its handler can compare the source with this wizard's buttons.
	 * It is built before the constructor body creates them.
	 */
	protected FxDecoratePane mainDecoratePane = new InnerDecoratePane();

	protected Button previousButton;
	protected Button nextButton;
	protected Button cancelButton;

	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public XdtsWizardPane() throws Exception {

		// Previous and Next come from the decorate pane's own factory, while Cancel is built
		// elsewhere and added with `addButton`.
		mainDecoratePane.underLineEnabled();
		previousButton = mainDecoratePane.createButton(BsWords.getInstance().previous_arrow);
		previousButton.setVisible(false);
		nextButton = mainDecoratePane.createButton(BsWords.getInstance().next_arrow);
		nextButton.setVisible(false);
		cancelButton = FxUtil.createCancelButton();
		cancelButton.setVisible(false);
		mainDecoratePane.addButton(cancelButton);

		// Goes through the overridable method, so a subclass can place other main content. That
		// override runs before the subclass's own fields are set.
		setMianContent();
	}

	/**
	 * 「前へ」「次へ」ボタン付き画面部品設定
	 */
	protected void setMianContent() throws Exception {
		setCenter(mainDecoratePane);
	}

	public FxxProgressIndicationPane crateProgressIndicationPane() throws Exception {
		FxxProgressIndicationPane progressIndicationPane = new FxxProgressIndicationPane();
		// Replaces the button pane as the center until `initComponent` restores it.
		setCenter(progressIndicationPane);
		return progressIndicationPane;
	}

	/**
	 * 再設定
	 */
	public void initComponent() throws Exception {
		setMianContent();
	}

	/**
	 * 「前へ」ボタンのアクション
	 */
	protected void previousButtonAction() throws Exception {
	}

	/**
	 * 「次へ」ボタンのアクション
	 */
	protected void nextButtonAction() throws Exception {
	}

	/**
	 * 「中止」ボタンのアクション
	 */
	protected void cancelButtonAction() throws Exception {
	}

	/**
	 * <pre>
	 * ウィザードパネルの内部パネル
	 * </pre>
	 */
	class InnerDecoratePane extends FxDecoratePane {

		/** コンストラクタ */
		public InnerDecoratePane() throws Exception {

		}

		/**
		 * イベント処理
		 * @param ev イベント
		 */
		@Override
		public void actionPerformed(ActionEvent ev) throws Exception {

			// The base handling runs first; the wizard hooks are called after it.
			super.actionPerformed(ev);

			// Identity check against the stored button references. An event from any other source
			// calls no hook.
			if (ev.getSource() == previousButton) {
				previousButtonAction();
			} else if (ev.getSource() == nextButton) {
				nextButtonAction();
			} else if (ev.getSource() == cancelButton) {
				cancelButtonAction();
			}
		}

	}

}
