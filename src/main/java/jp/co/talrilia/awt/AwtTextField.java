/*
 * Extends an AWT text field with a white background, Enter-key focus traversal and a right-click
 * popup holding cut, copy, paste and delete items. Both constructors run init, which stores the
 * clipboard contents in the content field, builds the popup and registers key and mouse adapters.
 * Pressing Enter calls nextFocus, which walks the parent's components after this one and focuses
 * the first editable, enabled TextField. A plain right-button press calls popupMenu to set each
 * item's enabled state from the current selection, text and stored clipboard content before
 * showing the menu at the click point.
 */
package jp.co.talrilia.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class AwtTextField extends TextField {

	/**
	 * 直列化ＩＤ
	 */
	private static final long serialVersionUID = -625304416128928234L;

	/** ポップアップメニュー */
	protected final PopupMenu popupMenu = new PopupMenu();
	/** 切り取りメニュー */
	protected final MenuItem cutMenu = new MenuItem("切り取り");
	/** コピーメニュー */
	protected final MenuItem copyMenu = new MenuItem("コピー");
	/** 全てコピーメニュー */
	protected final MenuItem copyAllMenu = new MenuItem("全てコピー");
	/** 貼り付けメニュー */
	protected final MenuItem pastMenu = new MenuItem("貼り付け");
	/** 削除メニュー */
	protected final MenuItem deleteMenu = new MenuItem("削除");

	/** クリップボード */
	protected Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	/** クリップボード内容オブジェクト */
	protected Transferable content;

	public AwtTextField() {
		super();
		init();
	}

	public AwtTextField(String str) {
		super(str);
		init();
	}

	/**
	 * Clipboard content is read only here; popupMenu later decides whether paste is available from
	 * this stored content rather than querying the clipboard again.
	 */
	protected void init() {
		content = clipboard.getContents(this);
		super.setBackground(Color.white);
		this.setPopupMenu();
		super.addKeyListener(new KeyAdapter() {
			/**
			 * キーが押されたときの処理をおこなう。
			 */
			public void keyPressed(KeyEvent ev) {
				keyPressedEvent(ev);
			}
		});

		// All four mouse callbacks go to mouseEvent, which as written acts only on MOUSE_PRESSED,
		// so the other three pass through it without effect.
		super.addMouseListener(new MouseAdapter() {

			/**
			 * マウスが外に出た場合の処理をおこなう。
			 */
			public void mouseExited(MouseEvent ev) {
				mouseEvent(ev);
			}

			/**
			 * マウスが押された場合の処理をおこなう。
			 */
			public void mousePressed(MouseEvent ev) {
				mouseEvent(ev);
			}

			/**
			 * マウスが離れた場合の処理をおこなう。
			 */
			public void mouseReleased(MouseEvent ev) {
				mouseEvent(ev);
			}

			/**
			 * マウスクリック時の処理をおこなう。
			 */
			public void mouseClicked(MouseEvent ev) {
				mouseEvent(ev);
			}
		});
	}

	/**
	 * 編集可否(editable)設定時の外観(色)を設定する
	 */
	public void setEditable(boolean bool) {
		super.setBackground(Color.lightGray);
		super.setEditable(bool);
	}

	/**
	 * KeyEventが発生した場合の処理をおこなう。
	 *
	 * @param ev イベント発生源
	 */
	void keyPressedEvent(KeyEvent ev) {

		switch (ev.getKeyCode()) {
			// エンター押下時は、次フィールドに
			case KeyEvent.VK_ENTER :
				this.nextFocus();
				break;
			default :
				break;
		}
	}

	/**
	 * Scratch index used by nextFocus; it holds the last candidate position examined and keeps
	 * that value between calls.
	 */
	int tmpSeq = 0;

	/**
	 * 次フィールドにフォーカスをセットします
	 */
	public void nextFocus() {
		// Finds this field's position among its parent's children, then tries the positions after
		// it in order, wrapping past the end.
		Container container = super.getParent();
		Component[] compo = container.getComponents();

		// 現在のコンポーネントを見つけて、その後方のコンポーネントにフォーカスを当てる
		for (int i = 0; i < compo.length; ++i) {
			if (compo[i].equals(this)) {
				// 編集可能なコンポーネントが見つかるまで、対象を変更する
				for (int j = 0; j < compo.length; ++j) {
					// Wraps around the component array: with 4 components and this field at index
					// 2, j = 0..3 gives 3, 0, 1, 2, so the last candidate tried is this field
					// itself.
					tmpSeq = i + 1 + j;
					if (tmpSeq >= compo.length)
						tmpSeq = tmpSeq - compo.length;
					// 編集可能だった場合、フォーカスをセットし、処理終了
					if (this.setFocus(compo[tmpSeq]))
						return;
				}
				// Returns after handling the first entry equal to this; if no candidate accepted
				// focus, focus does not move.
				return;
			}
		}
	}

	/**
	 * 編集可能なテキストフィールドであればフォーカスをセットします
	 */
	boolean setFocus(Component compo) {
		boolean ret = true;
		try {
			// Any component that is not a TextField makes this cast throw ClassCastException,
			// which the catch turns into false so the scan moves to the next candidate.
			TextField fld = (TextField) compo;

			// 編集可＆操作可の場合のみ、フォーカスをセットする
			if (fld.isEditable() && fld.isEnabled())
				fld.requestFocus();
			else
				ret = false;

		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

	/**
	 * マウスイベントが発生した場合の処理をおこなう。
	 * 
	 * @param ev イベント発生源
	 */
	protected void mouseEvent(MouseEvent ev) {

		// The popup appears only when the modifiers equal exactly BUTTON3_MASK; a right press with
		// Shift or Ctrl held adds bits and fails the equality.
		switch (ev.getID()) {
			// マウス押下
			case MouseEvent.MOUSE_PRESSED :
				// 右クリックの場合、ポップアップメニュー表示を行う
				if (ev.getModifiers() == InputEvent.BUTTON3_MASK) {
					// Updates the items' enabled state before showing, so the menu matches the
					// current selection and editability.
					this.popupMenu();
					popupMenu.show(this, ev.getX(), ev.getY());
				}
				break;
			default :
				break;
		}
	}

	/** メニュー更新処理 */
	public void popupMenu() {
		String clipText = null;
		// クリップボードのデータ型を判定する。
		if (content != null) {
			// Any failure to extract the string flavor leaves clipText null, which disables the
			// paste item.
			try {
				// クリップボード内の文字列を取得する。
				clipText = (String)content.getTransferData(DataFlavor.stringFlavor);
			} catch (Exception ex) {
			}
		}
		// 「切り取り」メニュー
		cutMenu.setEnabled(super.isEnabled() && super.isEditable() && (super.getSelectionEnd() - super.getSelectionStart())>0);
		// 「コピー」メニュー
		copyMenu.setEnabled((super.getSelectionEnd() - super.getSelectionStart())>0);
		// 「すべてコピー」メニュー
		copyAllMenu.setEnabled(super.getText().length()>0);
		// 「貼付け」メニュー
		pastMenu.setEnabled(super.isEnabled() && super.isEditable() && (clipText!=null));
		// 「削除」メニュー
		deleteMenu.setEnabled(super.isEnabled() && super.isEditable() && (super.getSelectionEnd() - super.getSelectionStart())>0);

	}

	/**
	 * @return	ポップアップメニュー
	 */
	public PopupMenu getPopupMenu() {
		return popupMenu;
	}

	/** ポップアップメニューを作成する */
	protected void setPopupMenu() {
		// Attaches the popup to this field so show(this, x, y) can place it relative to the field.
		super.add(popupMenu);

		// 切り取りメニューを追加する。
		getPopupMenu().add(cutMenu);
		cutMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});

		// コピーメニューを追加する。
		getPopupMenu().add(copyMenu);
		copyMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		// すべてコピーメニューのリスナーを設定する。
		copyAllMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});

		// 貼り付けメニューを追加する。
		getPopupMenu().add(pastMenu);
		pastMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});

		// 削除メニューを追加する。
		getPopupMenu().add(deleteMenu);
		deleteMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
	}

}
