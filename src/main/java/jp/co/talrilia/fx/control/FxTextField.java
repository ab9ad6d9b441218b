package jp.co.talrilia.fx.control;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

/**
 * Class Name : FxTextField<br>
 * 機能説明 : TextField<br>
 * A user edit (typing, cut, paste, delete) marks the field as changed; textEdited runs once when
 * the edit is finished, on Enter or when the field loses focus. Text set from code does not call
 * textEdited. setMaxLength caps what the user can enter.
 */
public class FxTextField extends TextField {

	/** 変更されたかどうか */
	protected boolean changed;

	/** 最大入力長さ (0以下は制限なし) */
	private int maxLength = -1;

	/** 全角フラグ */
	private boolean isFullWidth;

	/** KeyEventHandler */
	protected EventHandler<KeyEvent> keyEventHandler = new EventHandler<KeyEvent>() {
		@Override
		public void handle(KeyEvent ev) {
			try {
				keyEvent(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	/** MouseEventHandler */
	protected EventHandler<MouseEvent> mouseEventHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent ev) {
			try {
				mouseEvent(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	/**
	 * コンストラクタ
	 */
	public FxTextField() {
		this("");
	}

	/**
	 * コンストラクタ
	 * @param text 初期テキスト
	 */
	public FxTextField(String text) {
		super(text);
		init();
	}

	/**
	 * 初期化
	 */
	protected void init() {

		// A filter, so handlers that callers set with setOnKeyPressed etc. do not replace it.
		addEventFilter(KeyEvent.ANY, keyEventHandler);
		addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEventHandler);

		focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				try {
					// newValue is true on gaining focus and false on losing it.
					if (newValue) {
						focusIn();
					} else {
						focusOut();
					}
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});

		// The width follows the column count.
		prefColumnCountProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				try {
					FxUtil.setPrefSize_TextField(FxTextField.this);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});

		setFont(FxFontUtil.getDefaultFont());
	}

	/**
	 * SetMaxLength
	 * @param maxLength 最大入力長さ (0以下は制限なし)
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/** 全角フラグ getter */
	public boolean isFullWidth() {
		return isFullWidth;
	}

	/** 全角フラグ setter */
	public void setFullWidth(boolean isFullWidth) {
		this.isFullWidth = isFullWidth;
	}

	/**
	 * Every user edit (typing, paste, cut, delete) comes through here. With a max length set, an
	 * insertion is cut to the room left, so the text never grows past the cap; deletions always
	 * pass.
	 * @see javafx.scene.control.TextInputControl#replaceText(int, int, java.lang.String)
	 */
	@Override
	public void replaceText(int start, int end, String text) {
		if (maxLength > 0 && !BsStringUtil.isEmpty(text)) {
			// room is the cap minus what stays after the replaced range is removed. With maxLength
			// 5, text "abcd" and range 1..3 replaced, room is 5 - (4 - 2) = 3.
			int room = maxLength - (getLength() - (end - start));
			if (text.length() > room) {
				// room is below 0 when the text already holds more than the cap. It is clamped so
				// substring gets a valid end, and the insertion becomes empty.
				room = Math.max(room, 0);
				// A surrogate pair is not split.
				if (room > 0 && Character.isHighSurrogate(text.charAt(room - 1))) {
					// If the last char kept would be a high surrogate, it is dropped too. So with
					// room 3 and a pair starting at index 2, only 2 chars are kept.
					room--;
				}
				text = text.substring(0, room);
				// Nothing is left to insert and nothing is deleted, so the call ends here and
				// changed stays as it was. A range with start != end still goes through as a
				// deletion.
				if (text.isEmpty() && start == end) {
					return;
				}
			}
		}
		// 編集を行ったことを保持しておく
		changed = true;
		// changed is set before the text changes, so it also covers a deletion whose insertion was
		// cut to nothing.
		super.replaceText(start, end, text);
	}

	/**
	 * キーイベント<br>
	 * Enter finishes the edit; it counts as an edit even with no typing, so textEdited always
	 * runs on Enter.
	 * @param ev
	 * @throws Exception
	 */
	protected void keyEvent(KeyEvent ev) throws Exception {
		// The filter gets every key event type. Only KEY_PRESSED is taken, so one Enter does not
		// report the edit again on KEY_RELEASED or KEY_TYPED.
		if (ev.getEventType() == KeyEvent.KEY_PRESSED && ev.getCode() == KeyCode.ENTER) {
			changed = true;
			// focusOut runs while the field still has focus, so textEdited can run again on a
			// later real focus loss only if the user edits again.
			focusOut();
		}
	}

	/**
	 * マウスイベント(クリック)<br>
	 * @param ev
	 * @throws Exception
	 */
	protected void mouseEvent(MouseEvent ev) throws Exception {
	}

	/**
	 * フォーカスインイベント<br>
	 * @throws Exception
	 */
	public void focusIn() throws Exception {
	}

	/**
	 * フォーカスアウトイベント<br>
	 * Runs textEdited once if the user edited the text since the last time.
	 * @throws Exception
	 */
	public void focusOut() throws Exception {
		if (changed) {
			// Cleared first, so Enter followed by a focus loss does not report the edit twice.
			changed = false;
			textEdited();
		}
	}

	/**
	 * テキスト編集完了イベント<br>
	 * @throws Exception
	 */
	protected void textEdited() throws Exception {
	}

	/**
	 * エラー処理<br>
	 * @param throwable エラー内容
	 */
	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}

}
