/*
 * Builds a dialog body on SwgBorderPanel. The north slot holds a top panel with an optional
 * description above the north margin, and the south margin holds an optional divider line above a
 * centred button row. Each setXxxButton call creates its button on first use, so the order of the
 * first calls sets the button order; later calls only change the text. All buttons share one
 * listener, and actionPerformed2 sends each press to the matching overridable action method.
 */
package jp.co.talrilia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 装飾パネル（ダイアログの本体）
 * <p>
 * 中央パネルに内容を置き、上に説明文、南パネルに区切り線と操作ボタン（OK・キャンセル・次へ・前へ）を置く。
 * ボタンは setXxxButton を呼んだ順に並び、押すと xxxButtonAction が呼ばれる。
 * キャンセルの既定の動作は {@link #close()}、そのほかの既定の動作は何もしない。
 * </p>
 */
public class SwgDecoratePanel extends SwgBorderPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = 6684580669526233817L;

	/** 説明文の既定の高さ */
	public static final int DESCRIPTION_HEIGHT_DEFAULT = 64;

	/** 区切り線の高さ */
	protected static final int LINE_HEIGHT = 6;

	/** 上部パネル（説明文と北パネル） */
	protected JPanel topPanel = new JPanel(new BorderLayout());

	/** ボタンパネル */
	protected JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 2));

	/** 区切り線 */
	protected SwgLinePanel linePanel = new SwgLinePanel();

	/** 説明文 */
	protected SwgTextArea descriptionArea;

	/** 説明文のスクロールペイン */
	protected JScrollPane descriptionScrollPane;

	/** OKボタン */
	protected SwgButton okButton;

	/** キャンセルボタン */
	protected SwgButton cancelButton;

	/** 次へボタン */
	protected SwgButton nextButton;

	/** 前へボタン */
	protected SwgButton previousButton;

	/**
	 * コンストラクタ（余白は 上 8、下 40、左右 8）
	 */
	public SwgDecoratePanel() {
		super();

		// topPanel takes the NORTH slot, and northPanel is kept under the description as the top
		// margin.
		remove(northPanel);
		topPanel.add(northPanel, BorderLayout.SOUTH);
		add(topPanel, BorderLayout.NORTH);

		// A BorderLayout lets the buttons fill the centre while setLine puts the divider at NORTH.
		southPanel.setLayout(new BorderLayout());
		southPanel.add(buttonPanel, BorderLayout.CENTER);

		// The 40 px south height must hold the buttons and, after setLine, the 6 px line as well.
		setBorderSize(8, 40, 8, 8);
	}

	/**
	 * 説明文を上部に表示する。
	 * @param description 説明文
	 * @param height 高さ（0 以下の場合は 64）
	 */
	public void setDescription(String description, int height) {
		if (height <= 0) {
			height = DESCRIPTION_HEIGHT_DEFAULT;
		}
		// Created on the first call only; later calls reuse the area and replace its text.
		if (descriptionArea == null) {
			descriptionArea = new SwgTextArea();
			descriptionArea.setEditable(false);
			descriptionArea.setLineWrap(true);
			descriptionArea.setFocusable(false);
			descriptionArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			descriptionScrollPane = new JScrollPane(descriptionArea);
			descriptionScrollPane.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(8, 8, 0, 8), BorderFactory.createLoweredBevelBorder()));
			topPanel.add(descriptionScrollPane, BorderLayout.CENTER);
		}
		descriptionArea.setText(description);
		// Caret at 0 makes the scroll pane show the start of long text.
		descriptionArea.setCaretPosition(0);
		// Width 0 does no harm because the NORTH slot stretches to the full width; only the height
		// counts.
		descriptionScrollPane.setPreferredSize(new Dimension(0, height));
		revalidate();
	}

	/**
	 * 区切り線をボタンの上に表示する。
	 */
	public void setLine() {
		linePanel.setPreferredSize(new Dimension(0, LINE_HEIGHT));
		southPanel.add(linePanel, BorderLayout.NORTH);
		revalidate();
	}

	/**
	 * ボタンを作成してボタンパネルに加える（作成済みならテキストだけ変える）。
	 * @param button 作成済みのボタン（null 可）
	 * @param text テキスト
	 * @return ボタン
	 */
	protected SwgButton setButton(SwgButton button, String text) {
		// Only a null button is created and added, so each of the four buttons enters buttonPanel
		// once.
		if (button == null) {
			button = new SwgButton();
			button.addActionListener(actionListener);
			buttonPanel.add(button);
		}
		button.setText(text);
		revalidate();
		return button;
	}

	/**
	 * OKボタンを表示する。
	 * @param text テキスト
	 */
	public void setOkButton(String text) {
		okButton = setButton(okButton, text);
	}

	/**
	 * キャンセルボタンを表示する。
	 * @param text テキスト
	 */
	public void setCancelButton(String text) {
		cancelButton = setButton(cancelButton, text);
	}

	/**
	 * 次へボタンを表示する。
	 * @param text テキスト
	 */
	public void setNextButton(String text) {
		nextButton = setButton(nextButton, text);
	}

	/**
	 * 前へボタンを表示する。
	 * @param text テキスト
	 */
	public void setPreviousButton(String text) {
		previousButton = setButton(previousButton, text);
	}

	/**
	 * 操作ボタンの振り分け
	 * @param ev イベント
	 * @throws Exception
	 */
	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {
		super.actionPerformed2(ev);

		Object source = ev.getSource();
		// Needed before the identity checks: with a null source, any button not yet created, and
		// so still null, would match.
		if (source == null) {
			return;
		}
		if (source == okButton) {
			okButtonAction();
		} else if (source == cancelButton) {
			cancelButtonAction();
		} else if (source == nextButton) {
			nextButtonAction();
		} else if (source == previousButton) {
			previousButtonAction();
		}
	}

	/**
	 * OKボタンの処理（サブクラスで実装する）
	 * @throws Exception
	 */
	protected void okButtonAction() throws Exception {
	}

	/**
	 * キャンセルボタンの処理（既定は閉じる）
	 * @throws Exception
	 */
	protected void cancelButtonAction() throws Exception {
		// Cancel is the only action with a default; override it to keep the panel open.
		close();
	}

	/**
	 * 次へボタンの処理（サブクラスで実装する）
	 * @throws Exception
	 */
	protected void nextButtonAction() throws Exception {
	}

	/**
	 * 前へボタンの処理（サブクラスで実装する）
	 * @throws Exception
	 */
	protected void previousButtonAction() throws Exception {
	}
}
