/*
 * A general control that holds a control context and a profile, each set through its own setData
 * overload, and opens an option dialog from its option button. optionButtonAction finds the window
 * hosting the control and sorts it into a JavaFX or an AWT window. When it is an AWT window, a
 * Swing JDialog embedding the option pane is built on the Swing event thread.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.stage.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.extension.FxxConditionBaseNode;
import jp.co.talrilia.fx.extension.FxxGeneralControl;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.swg.XdtsConditionTempPanel;

/**
 * <dt><span class="strong">タイトル:</span></dt>
 * <dd>一般コントロールクラスです。</dd>
 *
 *
 */
public class Z_XdtsTextControl extends FxxGeneralControl {

	// 値
	XdtsProfile profile;
	XdtsControlContext controlContext;

	// ------------------------------------------------
	// コンポーネント
	// ------------------------------------------------

	// ダイアログ
	XdtsControlOptionPane controlOptionPane;

	// ------------------------------------------------
	// コンストラクタ
	// ------------------------------------------------

	/**
	 * コンストラクタです。
	 *
	 * @throws Exception 予期しないエラー
	 */
	public Z_XdtsTextControl() throws Exception {
		super();
	}


	/**
	 * コントロール情報を設定します。
	 *
	 * @param controlContext コントロール情報
	 * @throws Exception 予期しないエラー
	 */
	public void setData(XdtsControlContext controlContext) throws Exception {

		this.controlContext = controlContext;

		setControlSize(20, 0, true);
	}


	/**
	 * Databaseデータを設定します。
	 *
	 * @param profile Databaseデータ
	 * @throws Exception 予期しないエラー
	 */
	public void setData(XdtsProfile profile) throws Exception {

		this.profile = profile;
	}


	@Override
	public void optionButtonAction() throws Exception {

		BsLogUtil.debug("optionButtonAction:");

		// The control must be attached to a scene when the button is pressed; otherwise getScene
		// returns null and this line throws NullPointerException.
		Node rootNode = getScene().getRoot();
		Window window = null;
		java.awt.Window awtWindow = null;

		// 表示先のウィンドウ（JavaFX または AWT）を判定する
		Object windowTmp = null;
		if (rootNode instanceof FxxConditionBaseNode) {
			FxxConditionBaseNode node = (FxxConditionBaseNode) rootNode;
			// For a condition base node, the host is derived from its window object through
			// FxUtil.getWindow2, which may yield either a JavaFX or an AWT window.
			windowTmp = FxUtil.getWindow2(node.getWindoObject());
		} else {
			windowTmp = rootNode;
		}
		if (windowTmp instanceof Window) {
			BsLogUtil.debug("windowTmp=javafx");
			window = (Window) windowTmp;
		} else if (windowTmp instanceof java.awt.Window) {
			BsLogUtil.debug("windowTmp=awt");
			awtWindow = (java.awt.Window) windowTmp;
		}

		if (null == controlOptionPane) {
			// Created lazily on the first press and reused afterwards, so later openings show the
			// same pane instance.
			controlOptionPane = new XdtsControlOptionPane(null);
		}

		if (null == window && null != awtWindow) {
			final java.awt.Window awtWindow2 = awtWindow;
			// Swing components must be created on the event dispatch thread, hence invokeLater.
			// Errors inside run are logged, because Runnable cannot throw checked exceptions.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						FxScene scene = new FxScene(controlOptionPane);
						// JFXPanel is the bridge that lets the JavaFX scene holding the option
						// pane sit inside a Swing container.
						JFXPanel fsPanel = new JFXPanel();
						fsPanel.setScene(scene);

						new XdtsConditionTempPanel();

						JDialog dialog = new JDialog(awtWindow2);
						dialog.getContentPane().add(fsPanel);
						dialog.pack();
						// Centers the dialog over the AWT window that hosts the control.
						dialog.setLocationRelativeTo(awtWindow2);
						dialog.setVisible(true);
					} catch (Exception ex) {
						BsLogUtil.error(ex);
					}
				}
			}
			);
		}
	}
}
