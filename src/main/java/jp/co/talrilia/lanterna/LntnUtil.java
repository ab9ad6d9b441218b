/*
 * Static helpers shared by the lanterna screens. They refresh a GUI without letting exceptions
 * escape, and report an exception as a dialog or a log entry depending on the GUI type. They also
 * pad or trim a list to a fixed size and lay out a label, colon and field as one row.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.Component;
import com.googlecode.lanterna.gui2.GridLayout;
import com.googlecode.lanterna.gui2.Label;
import com.googlecode.lanterna.gui2.MultiWindowTextGUI;
import com.googlecode.lanterna.gui2.Panel;
import com.googlecode.lanterna.gui2.TextGUI;
import com.googlecode.lanterna.gui2.dialogs.MessageDialog;
import com.googlecode.lanterna.gui2.dialogs.MessageDialogBuilder;

import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;

/**
 * lanterna 共通クラス
 *
 */
public final class LntnUtil {

	/** コンストラクタ */
	private LntnUtil() {
		// non
	}

	/**
	 * TextGUI更新
	 * 
	 * @param gui
	 */
	public static void updateScreen(TextGUI gui) {
		try {
			// Failures are printed and swallowed, so callers never get an exception from a
			// refresh.
			gui.updateScreen();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * エラーハンドリング
	 * 
	 * @param ex
	 * @param component
	 */
	public static void handleException(Throwable ex, Component component) {

		// message.
		String msg = BsLogUtil.convertMessage(ex).toString();

		// TextGUI extract.
		TextGUI textGUI = component.getTextGUI();
		// A message dialog can be shown only in a multi-window GUI; any other GUI, including null,
		// falls through to the error log.
		if (textGUI instanceof MultiWindowTextGUI) {

			// create Dialog
			MessageDialog messageDialog = new MessageDialogBuilder()
					.setTitle(BsWords.getInstance().exception)
					.setText(msg)
					.build();

			// show Dialog
			MultiWindowTextGUI multiWindowTextGUI = (MultiWindowTextGUI) textGUI;
			// The dialog is added without waiting for it to be closed.
			multiWindowTextGUI.addWindow(messageDialog);

		} else {
			BsLogUtil.error(msg);
		}

	}

	/**
	 * 指定のリストを指定のサイズまで充填する
	 * 
	 * @param list
	 *            リスト
	 * @param newSize
	 *            変更後のサイズ
	 * @param value
	 *            サイズ不足時に追加するオブジェクト
	 * @param padToHead
	 *            true:前に追加,false:後ろに追加
	 */
	public static void fill(List list, int newSize, Object value, boolean padToHead) {

		// For example, [a, b] with newSize 3 and padToHead true becomes [value, a, b]; a list
		// already of size newSize is left unchanged.
		if (list.size() < newSize) {
			// サイズが足りない場合

			int remain = newSize - list.size();

			for (int i = 0; i < remain; i++) {
				if (padToHead) {
					// Inserting at index 0 each time puts all padding ahead of the original
					// elements.
					list.add(0, value);
				} else {
					list.add(value);
				}
			}
		} else if (list.size() > newSize) {
			// サイズが余る場合
			BsCollectionUtil.setHeadSize(list, newSize);
		}

	}

	/**
	 * LntnComponentUnitをpanelに追加する
	 * 
	 * @param panel
	 * @param componentUnit
	 * @throws Exception
	 */
	public static void addComponentUnit(Panel panel, LntnComponentUnit componentUnit) throws Exception {

		// The left component is aligned to the end horizontally and to the top vertically, so
		// labels sit next to the colon.
		componentUnit.leftComponent.setLayoutData(GridLayout.createLayoutData(GridLayout.Alignment.END,
				GridLayout.Alignment.BEGINNING));
		// Each unit adds three components, so it fills exactly one row only in a three-column
		// GridLayout.
		panel.addComponent(componentUnit.leftComponent);
		panel.addComponent(new Label(":"));
		panel.addComponent(componentUnit.rightComponent);

	}

}
