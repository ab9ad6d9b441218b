/*
 * Text field with a right-click menu for cut, copy, paste and select-all. All four menu items
 * share one listener that passes their actions to actionPerformed2, which matches the event source
 * against each item and calls the matching JTextComponent operation; any exception goes to the
 * shared handler. Each item's enabled state is worked out from the field's enabled, editable and
 * selection state just before the menu appears. Focus changes go to an input-context helper.
 * setEditable also switches the background unless forTable is set, and it refuses to make the
 * field editable while neverEditable is on.
 */
package jp.co.talrilia.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import jp.co.talrilia.swing.lookAndFeel.SwgLafManager;

/**
 * テキストフィールド
 * <p>
 * 右クリックで編集メニュー（切り取り・コピー・貼り付け・すべて選択）を出す。
 * 編集可否に応じて背景色を SwgLafManager の色に切り替える（表のセル描画用 forTable の場合を除く）。
 * フォーカスの出入りは {@link #focusEvent(FocusEvent)} に、メニューなどのアクションは
 * {@link #actionPerformed2(ActionEvent)} に届く。
 * </p>
 */
public class SwgTextField extends JTextField implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -6830265493021745117L;

	/** アクションリスナー（actionPerformed2 に振り分ける） */
	protected ActionListener actionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ev) {
			try {
				actionPerformed2(ev);
			} catch (Throwable throwable) {
				// The exception is reported with this field as the component, and it is caught
				// here so it does not reach the event dispatch code.
				SwgUtil.getExceptionHandler().handleException(throwable, SwgTextField.this);
			}
		}
	};

	/** ポップアップメニュー */
	protected final JPopupMenu popupMenu = new JPopupMenu();

	/** 切り取りメニュー */
	protected final SwgMenuItem cutMenu = new SwgMenuItem("切り取り");

	/** コピーメニュー */
	protected final SwgMenuItem copyMenu = new SwgMenuItem("コピー");

	/** 貼り付けメニュー */
	protected final SwgMenuItem pasteMenu = new SwgMenuItem("貼り付け");

	/** すべて選択メニュー */
	protected final SwgMenuItem selectAllMenu = new SwgMenuItem("すべて選択");

	/** 入力コンテキストヘルパー */
	protected final SwgInputContextHelper inputContextHelper = new SwgInputContextHelper(this);

	/** 表のセル描画用（背景色を編集可否で変えない） */
	public boolean forTable;

	/** 常に編集不可 */
	protected boolean neverEditable;

	/**
	 * コンストラクタ
	 */
	public SwgTextField() {
		super();

		cutMenu.addActionListener(actionListener);
		copyMenu.addActionListener(actionListener);
		pasteMenu.addActionListener(actionListener);
		selectAllMenu.addActionListener(actionListener);
		popupMenu.add(cutMenu);
		popupMenu.add(copyMenu);
		popupMenu.add(pasteMenu);
		// The separator sets select-all apart from the three clipboard items.
		popupMenu.addSeparator();
		popupMenu.add(selectAllMenu);

		// Gaining and losing focus both call focusEvent, so an override can tell them apart only
		// through ev.getID().
		addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent ev) {
				focusEvent(ev);
			}

			@Override
			public void focusLost(FocusEvent ev) {
				focusEvent(ev);
			}
		});

		// The popup trigger is checked on both press and release because platforms differ in which
		// of the two reports isPopupTrigger.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent ev) {
				showPopupMenu(ev);
			}

			@Override
			public void mouseReleased(MouseEvent ev) {
				showPopupMenu(ev);
			}
		});
	}

	/**
	 * ポップアップのきっかけならメニューを表示する。
	 * @param ev マウスイベント
	 */
	protected void showPopupMenu(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			// Enabled states are worked out again on every show, since selection and editability
			// may have changed since the last one.
			setPopupMenuAttribute();
			popupMenu.show(this, ev.getX(), ev.getY());
		}
	}

	/**
	 * ポップアップメニューの属性（使用可否）をセットする。
	 */
	public void setPopupMenuAttribute() {
		// Example: an enabled read-only field with a selection gets copy and select-all enabled
		// but cut and paste disabled, and a disabled field gets all four disabled.
		boolean editable = isEnabled() && isEditable();
		boolean selected = getSelectionStart() != getSelectionEnd();
		cutMenu.setEnabled(editable && selected);
		copyMenu.setEnabled(isEnabled() && selected);
		pasteMenu.setEnabled(editable);
		selectAllMenu.setEnabled(isEnabled() && getDocument().getLength() > 0);
	}

	/**
	 * 実際のイベント処理を行う
	 * @param ev イベント
	 * @throws Exception
	 */
	public void actionPerformed2(ActionEvent ev) throws Exception {
		// Sources are compared by identity, so only the four menu items start an operation, and
		// any other source is ignored.
		if (ev.getSource() == cutMenu) {
			cut();
		} else if (ev.getSource() == copyMenu) {
			copy();
		} else if (ev.getSource() == pasteMenu) {
			paste();
		} else if (ev.getSource() == selectAllMenu) {
			selectAll();
		}
	}

	/**
	 * フォーカスイベント
	 * @param ev イベント
	 */
	public void focusEvent(FocusEvent ev) {
		inputContextHelper.focusEvent(ev);
	}

	/**
	 * 編集可否を設定する。常に編集不可の場合は編集可にしない。
	 * @param editable 編集可否
	 */
	@Override
	public void setEditable(boolean editable) {
		// A request to set editable to false still passes while neverEditable is set; only true is
		// dropped, and in that case the background is left as it is.
		if (neverEditable && editable) {
			return;
		}
		super.setEditable(editable);
		if (!forTable) {
			SwgLafManager lafManager = SwgLafManager.getInstance();
			setBackground(editable ? lafManager.textField_EditablBg : lafManager.textField_NotEditablBg);
		}
	}

	/**
	 * 常に編集不可にするかどうかを設定する。
	 * @param neverEditable true で以後 setEditable(true) を受け付けない
	 */
	public void setNeverEditable(boolean neverEditable) {
		this.neverEditable = neverEditable;
		// Clearing neverEditable does not make the field editable again; a later setEditable(true)
		// is still needed.
		if (neverEditable) {
			setEditable(false);
		}
	}
}
