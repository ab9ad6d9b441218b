package jp.co.talrilia.swing;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Alphabet keyboard with the buttons A-Z in the three QWERTY rows; the text of a pressed button
 * goes to the registered SwgTenkeyListener instances, like SwgTenKeyPanel.
 */
public class SwgAlphabetKeyPanel extends SwgPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = 3021867415327795364L;

	/** キー配列（上の段から） */
	protected static final String[] KEY_ROWS = { "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM" };

	/** ボタン（段ごと） */
	protected List<List<JButton>> buttonRowList = new ArrayList<List<JButton>>();

	/** ボタン（全部） */
	protected List<JButton> buttonList = new ArrayList<JButton>();

	/** リスナー */
	protected List<SwgTenkeyListener> listenerList = new ArrayList<SwgTenkeyListener>();

	/**
	 * コンストラクタ
	 */
	public SwgAlphabetKeyPanel() {
		super();

		// buttonRowList gets one list per KEY_ROWS entry, in the same order, because resized()
		// looks rows up by index.
		for (String keyRow : KEY_ROWS) {
			List<JButton> buttonRow = new ArrayList<JButton>();
			for (int i = 0; i < keyRow.length(); i++) {
				JButton button = new JButton(String.valueOf(keyRow.charAt(i)));
				button.addActionListener(actionListener);
				buttonRow.add(button);
				// buttonList holds every button as well, so setFont and actionPerformed2 can reach
				// them without walking the rows.
				buttonList.add(button);
			}
			buttonRowList.add(buttonRow);
		}
	}

	/**
	 * フォントを設定する（ボタンにも適用する）
	 * @param font フォント
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);

		// setFont runs from the JPanel constructor before buttonList is initialised.
		if (buttonList != null) {
			for (JButton button : buttonList) {
				button.setFont(font);
			}
		}
	}

	@Override
	public void componentResized(ComponentEvent ev) {
		super.componentResized(ev);
		resized();
	}

	@Override
	public void componentShown(ComponentEvent ev) {
		// This calls the superclass componentResized, not componentShown, so showing the panel is
		// handled like a resize.
		super.componentResized(ev);
		resized();
	}

	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {
		// Buttons are matched to the event source by identity, and a source matches at most one
		// button.
		for (JButton button : buttonList) {
			if (ev.getSource() == button) {
				pressed(button.getText());
			}
		}
	}

	/**
	 * テンキーリスナーを追加する。
	 * @param listener リスナー
	 */
	public void addTenkeyListener(SwgTenkeyListener listener) {
		listenerList.add(listener);
	}

	/**
	 * 押されたキーの文字をリスナーに渡す。
	 * @param str キーの文字
	 */
	public void pressed(String str) {
		// Listeners are called in the order they were added; a listener added twice gets each key
		// twice.
		for (SwgTenkeyListener listener : listenerList) {
			listener.pressed(str);
		}
	}

	/**
	 * Lays the keys out as squares: the size is the smaller of the width allowed by the longest
	 * row and the height allowed by the row count, with 10 px gaps. Each lower row starts half a
	 * key further right, as on a keyboard.
	 */
	public void resized() {
		// The first row is the longest (10 keys), so it sets the column count; shorter rows keep
		// their left offset and simply end sooner.
		int columnCount = KEY_ROWS[0].length();
		int rowCount = KEY_ROWS.length;
		int diff = 10;

		// Example: in a 560x200 panel, width gives (560 - 110) / 10 = 45 and height gives (200 -
		// 40) / 3 = 53, so the keys are 45 px square.
		int buttonSize = Math.min((getWidth() - diff * (columnCount + 1)) / columnCount,
				(getHeight() - diff * (rowCount + 1)) / rowCount);
		// A panel that is too small, or that has not been sized yet, gives zero or less; the
		// buttons then stay where they were.
		if (buttonSize <= 0) {
			return;
		}
		for (int i = 0; i < rowCount; i++) {
			List<JButton> buttonRow = buttonRowList.get(i);
			int c1y = diff + (buttonSize + diff) * i;
			// Each row moves half a step further right; with 45 px keys, row 1 moves (55 * 1) / 2
			// = 27 px and row 2 moves 55 px.
			int offset = (buttonSize + diff) * i / 2;
			for (int j = 0; j < buttonRow.size(); j++) {
				int c1x = diff + offset + (buttonSize + diff) * j;
				SwgUtil.setLocation(this, buttonRow.get(j), c1x, c1y, buttonSize, buttonSize);
			}
		}
		repaint();
	}
}
