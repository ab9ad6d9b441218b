/*
 * Shows a ten-key panel and an alphabet key panel as tabs, chosen by a bit mask. Both panels are
 * built once and kept, and setKeyboardType only adds them to the tab pane again, so listeners
 * added to them stay through type changes. Resize and show events are passed to both panels
 * whether or not their tabs are present, and key listeners are registered on both. main builds a
 * demo in which pressed keys replace the selection of a text field.
 */
package jp.co.talrilia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * キーボードパネル
 *
 */
public class SwgKeyboardPanel extends SwgPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = 839355720442544165L;

	/** テンキーのみ */
	public static final int TYPE_number = 0x0001;

	/** アルファベットのみ */
	public static final int TYPE_alphabet = 0x0002;

	/** タブ */
	protected JTabbedPane tabbedPane = new JTabbedPane();

	/** テンキーパネル */
	protected SwgTenKeyPanel tenKeyPanel = new SwgTenKeyPanel();

	/** アルファベットキーパネル */
	protected SwgAlphabetKeyPanel alphabetKeyPanel = new SwgAlphabetKeyPanel();

	/**
	 * コンストラクタ
	 */
	public SwgKeyboardPanel() {

		setLayout(new BorderLayout());


		this.add(this.tabbedPane, BorderLayout.CENTER);

	}

	/**
	 * キーボードタイプを設定する
	 * @param type
	 */
	public void setKeyboardType(int type) {

		// Old tabs are cleared first. For example, TYPE_number | TYPE_alphabet (0x0003) gives both
		// tabs in that order, and 0x0001 gives only the ten-key tab.
		this.tabbedPane.removeAll();

		if ((type & TYPE_number) != 0) {
			this.tabbedPane.add(this.tenKeyPanel, "テンキー");
		}
		if ((type & TYPE_alphabet) != 0) {
			this.tabbedPane.add(this.alphabetKeyPanel, "アルファベット");
		}
	}
	
	/**
	 * フォントを設定する
	 * @param font
	 */
	public void setFont(Font font) {
		super.setFont(font);

		// フォントを子コンポーネントにも適用
		Component components[] = getComponents();
		// Only direct children are reached, which after construction is just the tab pane.
		for (int i = 0; i < components.length; i++) {
			components[i].setFont(font);
		}
	}

	/**
	 * コンポーネントリスナーImpl
	 * @param ev
	 */
	public void componentResized(ComponentEvent ev) {
		super.componentResized(ev);

		resized();
	}

	/**
	 * コンポーネントリスナーImpl
	 * @param ev
	 */
	public void componentShown(ComponentEvent ev) {
		// A show event is handled like a resize, so the key panels are laid out when the panel is
		// first displayed.
		super.componentResized(ev);

		resized();
	}

	/**
	 * リサイズ
	 */
	public void resized() {
		this.tenKeyPanel.resized();
		this.alphabetKeyPanel.resized();
	}

	/**
	 * テンキーリスナーを追加します。
	 * @param listener
	 */
	public void addTenkeyListener(SwgTenkeyListener listener) {
		this.tenKeyPanel.addTenkeyListener(listener);
		this.alphabetKeyPanel.addTenkeyListener(listener);
	}

	/**
	 * テスト
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			// キーボードパネル
			final SwgKeyboardPanel keyboardPanel = new SwgKeyboardPanel();
			keyboardPanel.setKeyboardType(TYPE_number | TYPE_alphabet);

			// 押したキーの文字を入力するテキストフィールド
			final JTextField textField = new JTextField();
			// Each key press passes a string that replaces the current selection, or is inserted
			// at the caret when nothing is selected.
			keyboardPanel.addTenkeyListener(str -> textField.replaceSelection(str));

			JFrame frame = new JFrame();

			frame.getContentPane().add(textField, BorderLayout.NORTH);
			frame.getContentPane().add(keyboardPanel, BorderLayout.CENTER);

			SwgUtil.setCenter(frame, 780.0, 540.0);

			frame.setVisible(true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
