/*
 * Extends the JavaFX password field with an optional length cap and regex check on inserted text,
 * and with an edit-completion callback. Each editing path (replaceText, replaceSelection, cut,
 * paste, or the Enter key) sets the shared changed flag. focusOut consumes that flag: it puts the
 * caret at the end and passes the current text to textEdited, which subclasses override. focusOut
 * runs both when focus is lost and from the Enter key filter, so one burst of edits is reported
 * once. Listeners on focus, style, editable and column count route into overridable methods, and
 * every exception they throw goes to handleException.
 */
package jp.co.talrilia.fx.control;

import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.PasswordField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

/**
 * Class Name : FxPasswordField<br>
 * 機能説明  : PasswordField
 */
public class FxPasswordField extends PasswordField {

    /** 変更されたかどうか */
    protected boolean changed;

    /** 最大入力長さ */
    public int maxLength = -1;

    /** パターン */
    public Pattern pattern;

    /** 初期化時点のスタイル */
    protected String firstStyle;

    /** スタイルフラグ */
    protected boolean styleChangeFlag;

    /**
     * コンストラクタ<br>
     * 説明: <br>
     */
    public FxPasswordField() {
        setAlignment(Pos.CENTER_LEFT);
        init();
    }

    /**
     * 初期化<br>
     * 説明: <br>
     */
    protected void init() {

        // This is a filter rather than a handler, so keyPressed sees each key press during event
        // capture, before the field's own key handling.
        addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            public void handle(KeyEvent ev) {
                try {
                    keyPressed(ev);
                } catch (Exception ex) {
                    handleException(ex);
                }
            }
        });

        focusedProperty().addListener(new ChangeListener<Boolean>() {
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                try {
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

        styleProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                try {
                    styleChanged(oldValue, newValue);
                } catch (Exception ex) {
                    handleException(ex);
                }
            }

        });

        editableProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                try {
                    editableChanged(newValue, true);
                } catch (Exception ex) {
                    handleException(ex);
                }
            }

        });

        prefColumnCountProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                try {
                    prefColumnCountChanged(oldValue, newValue);
                } catch (Exception ex) {
                    handleException(ex);
                }
            }
        });

    }

    /**
     * @see javafx.scene.control.TextInputControl#replaceText(int, int, java.lang.String)
     */
    @Override
    public void replaceText(int start, int end, String text) {
        // 編集を行ったことを保持しておく
        changed = true;

        // changed is already set above, so an insertion rejected below still counts as an edit,
        // and empty text (a deletion) bypasses both checks. Example with maxLength 8 and 6
        // characters: replacing range 2 to 4 with "xyzw" gives 6 - 2 + 4 = 8, which fits and is
        // applied. Replacing the same range with "xyzwv" gives 9, so it is dropped without any
        // notice.
        if (BsStringUtil.isEmpty(text)) {
            super.replaceText(start, end, text);
        } else if (maxLength > 0) {
            // The pattern only needs a match somewhere in the inserted text (find, not matches),
            // and it is checked only while maxLength is positive; the result must not exceed it.
            if (getLength() - (end - start) + text.length() <= maxLength
                    && (pattern == null || pattern.matcher(text).find())) {
                super.replaceText(start, end, text);
            }
        } else {
            // With maxLength at -1 or 0, text is inserted
            // without the pattern check.
            super.replaceText(start, end, text);
        }
    }

    /**
     * @see javafx.scene.control.TextInputControl#replaceSelection(java.lang.String)
     */
    @Override
    public void replaceSelection(String text) {
        // 編集を行ったことを保持しておく
        changed = true;

        if (BsStringUtil.isEmpty(text)) {
            super.replaceSelection(text);
        } else if (maxLength > 0) {
            // Same rule as replaceText, with the selected length as the removed part: with all 8
            // of 8 characters selected and maxLength 8, a replacement of up to 8 characters gets
            // through.
            if (getLength() - getSelection().getLength() + text.length() <= maxLength
                    && (pattern == null || pattern.matcher(text).find())) {
                super.replaceSelection(text);
            }
        } else {
            super.replaceSelection(text);
        }
    }

    /**
     * @see javafx.scene.control.TextInputControl#cut()
     */
    @Override
    public void cut() {
        // changed is set after the super call whether or not anything was removed, for example
        // with an empty selection.
        super.cut();

        // 編集を行ったことを保持しておく
        changed = true;
    }

    /**
     * @see javafx.scene.control.TextInputControl#paste()
     */
    @Override
    public void paste() {
        // Set even when the clipboard yields nothing to insert.
        super.paste();
        // 編集を行ったことを保持しておく
        changed = true;
    }

    /**
     * キーイベント<br>
     * 説明: <br>
     * @param ev
     * @throws Exception
     */
    public void keyPressed(KeyEvent ev) throws Exception {

        // Enter forces changed, so focusOut reports the text even when nothing was typed; the
        // event itself is not consumed.
        if (KeyCode.ENTER.equals(ev.getCode())) {
            // 編集を行ったことを保持しておく
            changed = true;

            // 編集完了イベントを発行しておく
            focusOut();
        }

    }

    /**
     * フォーカスインイベント<br>
     * 説明: <br>
     * @throws Exception
     */
    public void focusIn() throws Exception {

    }

    /**
     * フォーカスアウトイベント<br>
     * 説明: <br>
     * @throws Exception
     */
    public void focusOut() throws Exception {

        // 編集を行った場合だけ処理を行う
        if (changed) {
            // Cleared before textEdited, so a later focus loss after an Enter reports nothing
            // unless another edit happens in between.
            changed = false;
            selectEnd();

            // textEdited is empty here; subclasses override it to act on the final value.
            textEdited(getText());
        }

    }

    /**
     * スタイル変更イベント<br>
     * 説明: <br>
     * @param oldValue
     * @param newValue
     * @throws Exception
     */
    public void styleChanged(String oldValue, String newValue) throws Exception {

        // 初期化時点のスタイルを記録しておく
        if (BsStringUtil.isEmpty(firstStyle)) {
            // Only the first non-empty style seen is kept; later changes do not overwrite it.
            firstStyle = newValue;
        }

        // The flag is set just before FxCssUtil.setStyle_form_01. If that call changes the style,
        // this listener runs again re-entrantly, and the nested call clears the flag and returns
        // without resizing. The flag is consumed by whichever style change arrives next.
        if (styleChangeFlag) {
            styleChangeFlag = false;
            return;
        }

        if (!isEditable()) {

            styleChangeFlag = true;

            FxCssUtil.setStyle_form_01(this);

        }

        FxUtil.setPrefSize_TextField(this);

    }

    /**
     * editableが変更された場合処理<br>
     * 説明: <br>
     * @param editable
     * @param b
     */
    public void editableChanged(boolean editable, boolean b) throws Exception {
        // Only logs; neither argument is used.
        BsLogUtil.debug("editableChanged：");
    }

    /**
     * @param oldValue
     * @param newValue
     * @throws Exception
     */
    public void prefColumnCountChanged(Number oldValue, Number newValue) throws Exception {
        FxUtil.setPrefSize_TextField(this);
    }

    /**
     * テキスト編集完了イベント<br>
     * 説明: <br>
     * @param text 編集されたテキスト
     */
    public void textEdited(String text) {
    }

    /**
     * エラー処理<br>
     * 説明: <br>
     * @param throwable エラー内容
     */
    protected void handleException(Throwable throwable) {
        // Hands the exception and this field to the handler returned by SwgUtil; every listener in
        // init routes its failures here.
        SwgUtil.getExceptionHandler().handleException(throwable, this);
    }

}
