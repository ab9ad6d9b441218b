/*
 * Extends the JavaFX text area with an optional length cap and regex check on inserted text,
 * stripping of the text when an edit completes, Enter turned into a Tab key press, a helper-built
 * context menu, and a style for the inner content region. A typed key sets isEditing, which defers
 * reporting: while it is false a text change goes to textEdited at once, and once typing starts,
 * edits wait for focusOut, which reports them and resets both flags. Scene and window listeners
 * move a window event filter along as the control changes scene or window. On WINDOW_SHOWN the
 * inner content region receives contentStyle.
 */
package jp.co.talrilia.fx.control;

import java.util.regex.Pattern;

import javafx.beans.Observable;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.util.FxContextMenuHelper;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

/**
 * Class Name : FxTextArea<br>
 * 機能説明 : TextArea
 */
public class FxTextArea extends TextArea {

    /** 最大入力長さ */
    private IntegerProperty maxLength;

    /**
     * get
     * @return 最大入力長さ
     */
    public int getMaxLength() {
        // Goes through maxLengthProperty, which creates the property on first use.
        return this.maxLengthProperty().get();
    }

    /**
     * SetMaxLength
     * @param value 最大入力長さ
     */
    public void setMaxLength(int value) {
        this.maxLengthProperty().set(value);
    }

    /**
     * maxLengthProperty
     * @return 最大入力長さ
     */
    public IntegerProperty maxLengthProperty() {
        if (maxLength == null) {
            // The default -1 means no cap, since replaceText and replaceSelection enforce only
            // positive values.
            maxLength = new SimpleIntegerProperty(this, "Maximum Length", -1);
        }
        return maxLength;
    }

    /** パターン */
    private ObjectProperty<Pattern> patternProperty;

    /**
     * SetPattern
     * @param value パターン
     */
    public void setPattern(Pattern value) {
        this.patternPropertyProperty().set(value);
    }

    /**
     * get
     * @return パターン
     */
    public Pattern getPattern() {
        return this.patternPropertyProperty().get();
    }

    /**
     * patternPropertyProperty
     * @return patternProperty
     */
    @SuppressWarnings("unchecked")
    public ObjectProperty<Pattern> patternPropertyProperty() {
        if (patternProperty == null) {
            // Created raw, hence the unchecked suppression; its initial value is null, meaning no
            // pattern check.
            patternProperty = new SimpleObjectProperty(this, "Pattern");
        }
        return patternProperty;
    }

    /** Strip可フラグ */
    private boolean stripEnabled = true;

    /** Strip可フラグ getter */
    public boolean getStripEnabled() {
        // True by default, so textEdited strips the text unless a caller turns this off.
        return stripEnabled;
    }

    /** Strip可フラグ setter */
    public void setStripEnabled(boolean stripEnabled) {
        this.stripEnabled = stripEnabled;
    }

    /** 全角フラグ */
    private boolean isFullWidth;

    /** 全角フラグ getter */
    public boolean isFullWidth() {
        return isFullWidth;
    }

    /** 全角フラグ setter */
    public void setFullWidth(boolean isFullWidth) {
        this.isFullWidth = isFullWidth;
    }

    /** 変更されたかどうか */
    private boolean textChanged;

    /** 編集中ことか */
    private boolean isEditing;

    /** 初期化時点のスタイル */
    protected String firstStyle;

    /** スタイルフラグ */
    protected boolean styleChangeFlag;

    /**  KeyEventHandler */
    protected EventHandler<KeyEvent> keyEventHandler = new EventHandler<KeyEvent>() {

        // Registered for pressed, released and typed key events in init.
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

    /** シーン変換リスナー */
    private ChangeListener<Scene> sceneChangeListener = new ChangeListener<Scene>() {

        @Override
        public void changed(ObservableValue observable, Scene oldScene, Scene newScene) {
            try {
                sceneChanged(observable, oldScene, newScene);
            } catch (Exception ex) {
                handleException(ex);
            }
        }
    };

    /** ウインドウ変換リスナー */
    private ChangeListener<Window> windowChangeListener = new ChangeListener<Window>() {

        // Held in a field so windowChanged can remove the very instance it added to the previous
        // window; the scene listener is kept the same way.
        @Override
        public void changed(ObservableValue observable, Window oldWindow, Window newWindow) {
            try {
                windowChanged(observable, oldWindow, newWindow);
            } catch (Exception ex) {
                handleException(ex);
            }
        }
    };

    /** ウインドウ表示イベントハンドラー */
    private EventHandler<WindowEvent> windowShowntEventHandler = new EventHandler<WindowEvent>() {

        // Added as a filter for every window event type; windowEvent acts only on WINDOW_SHOWN.
        @Override
        public void handle(WindowEvent ev) {
            try {
                windowEvent(ev);
            } catch (Exception ex) {
                handleException(ex);
            }
        }
    };

    /** contentStyle */
    private String contentStyle;

    /** getter */
    public String getContentStyle() {
        // Read only in setupContent when the window is shown, so a value set afterwards takes
        // effect at the next WINDOW_SHOWN.
        return contentStyle;
    }

    /** setter */
    public void setContentStyle(String contentStyle) {
        this.contentStyle = contentStyle;
    }

    /**
     * コンストラクタ<br>
     * 説明: <br>
     */
    public FxTextArea() {

        init();

    }

    /**
     * TextAreaを初期化<br>
     * 説明: <br>
     */
    protected void init() {

        // TextAreaが既存のイベントハンドラーを設定
        setOnKeyPressed(keyEventHandler);
        // These are the control's handler properties, not filters, so keyEvent sees events as they
        // bubble. Setting one of these properties again elsewhere replaces keyEventHandler for
        // that event type.
        setOnKeyReleased(keyEventHandler);
        setOnKeyTyped(keyEventHandler);

        // TextAreaが既存のイベントハンドラーを設定
        setOnMouseClicked(mouseEventHandler);

        // Every text change, whether typed or set in code, goes to textchanged.
        textProperty().addListener(new ChangeListener<String>() {
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                try {
                    textchanged(observable, oldValue, newValue);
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

        prefRowCountProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                try {
                    prefRowCountChanged(oldValue, newValue);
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

        // Only the scene listener is added here; the window listener and the window filter follow
        // from it as the scene and window change.
        sceneProperty().addListener(sceneChangeListener);

        // テキスト用のコンテキストメニューを作成
        ContextMenu contextMenu = new ContextMenu();
        // The helper is given this control and the new menu before the menu is installed as the
        // context menu.
        FxContextMenuHelper contextMenuHelper = new FxContextMenuHelper();
        contextMenuHelper.setContextMenu(this, contextMenu);
        setContextMenu(contextMenu);

        // フォントを直接設定する
        setFont(FxFontUtil.getDefaultFont());

    }

    /**
     * @see javafx.scene.control.TextInputControl#replaceText(int, int, java.lang.String)
     */
    @Override
    public void replaceText(int start, int end, String text) {
        // Empty text (a deletion) skips every check. Example with maxLength 10 and 9 characters:
        // inserting "abcd" at the caret passes 9 < 10 and leaves 13 characters, after which any
        // further insertion is refused.
        if (BsStringUtil.isEmpty(text)) {
            super.replaceText(start, end, text);
        } else if (getMaxLength() > 0) {
            // A non-empty insertion is rejected once the length reaches the cap, but unlike
            // FxPasswordField the check uses the length before the edit, so one paste can still
            // exceed it.
            if (getLength() < getMaxLength() && isPatternMatchiFind(text)) {
                super.replaceText(start, end, text);
            }
        } else if (isPatternMatchiFind(text)) {
            // Without a positive cap the pattern still applies, unlike FxPasswordField. With
            // pattern [0-9], "a1" is accepted because find sees the 1, while "ab" is dropped.
            super.replaceText(start, end, text);
        }

    }

    /**
     * @see javafx.scene.control.TextInputControl#replaceSelection(java.lang.String)
     */
    @Override
    public void replaceSelection(String text) {
        if (BsStringUtil.isEmpty(text)) {
            super.replaceSelection(text);
        } else if (getMaxLength() > 0 && getLength() < getMaxLength()) {
            // Below the cap only the pattern decides, using the length before the edit as
            // replaceText does.
            if (isPatternMatchiFind(text)) {
                super.replaceSelection(text);
            }

        } else {
            super.replaceSelection(text);
        }
    }

    /**
     * キーイベント<br>
     * 説明: <br>
     * @param ev
     * @throws Exception
     */
    protected void keyEvent(KeyEvent ev) throws Exception {

        // Released events reach this method as well and fall through both branches.
        if (ev.getEventType() == KeyEvent.KEY_PRESSED) {
            if (KeyCode.ENTER.equals(ev.getCode())) {

                // The Tab press is fired at this same control, so it comes back through
                // keyEventHandler. Its code is TAB rather than ENTER, so it cannot fire again. The
                // original Enter event is not consumed.
                Event.fireEvent(

                    this,

                    new KeyEvent(

                            KeyEvent.KEY_PRESSED,

                            KeyEvent.CHAR_UNDEFINED,

                            "",

                            KeyCode.TAB,

                            false,

                            false,

                            false,

                            false));

            }
        } else if (ev.getEventType() == KeyEvent.KEY_TYPED) {
            // Set on the first typed key and kept until focusOut, so from then on text changes are
            // only marked, not reported.
            isEditing = true;

        }

    }

    /**
     * テキスト変更イベント<br>
     * 説明: <br>
     * @param observable
     * @param oldValue
     * @param newValue
     * @throws Exception
     */
    protected void textchanged(ObservableValue<? extends String> observable, String oldValue, String newValue)
            throws Exception {

        // Always marks the change, so focusOut knows there is something to report.
        textChanged = true;

        // While isEditing is false, for example for a setText call, the edit is reported at once.
        if (!isEditing) {
            try {
                textEdited();

                // Cleared only after textEdited returns. If stripping changes the text, its
                // setText runs this method again in nested form before this line.
                textChanged = false;

            } catch (Exception ex) {
                handleException(ex);
            }
        }

    }

    /**
     * テキスト編集完了イベント<br>
     * 説明: <br>
     * @throws Exception
     */
    protected void textEdited() throws Exception {

        // The strip result replaces the whole text; when it differs, the text listener fires
        // again.
        if (getStripEnabled()) {

            // stripしたテキストを設定する
            setText(BsStringUtil.strip(getText(), true));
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

        // Reports only when a change was marked since the last report or the last focus loss.
        if (textChanged) {

            textEdited();

        }

        // Both flags are reset on every focus loss, so the next typed key starts a new editing
        // pass. If textEdited throws, these lines are skipped and the flags stay set.
        textChanged = false;
        isEditing = false;
    }

    /**
     * マウスイベント<br>
     * 説明: <br>
     * @param ev
     */
    protected void mouseEvent(MouseEvent ev) throws Exception {

    }

    /**
     * パターンチェック<br>
     * 説明: <br>
     * @param text
     * @return
     */
    public boolean isPatternMatchiFind(String text) {

        // Shared by replaceText and replaceSelection; a null pattern accepts any text.
        if (getPattern() != null) {
            return getPattern().matcher(text).find();
        } else {
            return true;
        }

    }

    /**
     * prefColumnCountが変更された場合処理<br>
     * 説明: <br>
     * @param oldValue
     * @param newValue
     */
    protected void prefColumnCountChanged(Number oldValue, Number newValue) throws Exception {
        // Column count, row count and style changes all recompute the preferred size through
        // FxUtil.setPrefSize_TextArea.
        FxUtil.setPrefSize_TextArea(this);
    }

    /**
     * prefRowCountが変更された場合処理<br>
     * 説明: <br>
     * @param oldValue
     * @param newValue
     */
    protected void prefRowCountChanged(Number oldValue, Number newValue) throws Exception {
        FxUtil.setPrefSize_TextArea(this);
    }

    /**
     * スタイル変更イベント<br>
     * 説明: <br>
     * @param oldValue
     * @param newValue
     * @throws Exception
     */
    protected void styleChanged(String oldValue, String newValue) throws Exception {

        // 初期化時点のスタイルを記録しておく
        if (BsStringUtil.isEmpty(firstStyle)) {
            // Same bookkeeping as FxPasswordField.styleChanged: only the first non-empty style is
            // kept.
            firstStyle = newValue;
        }

        if (styleChangeFlag) {
            styleChangeFlag = false;
            return;
        }

        if (!isEditable()) {

            // Set just before FxCssUtil.setStyle_form_01 so that, if it changes the style, the
            // re-entrant listener call clears the flag and returns without resizing.
            styleChangeFlag = true;

            FxCssUtil.setStyle_form_01(this);

        }

        FxUtil.setPrefSize_TextArea(this);

    }

    /**
     * シーン変換<br>
     * 説明: <br>
     * @param observable
     * @param oldScene
     * @param newScene
     */
    protected void sceneChanged(ObservableValue observable, Scene oldScene, Scene newScene) {

        // Moves the window listener from the old scene to the new one, so only the current scene's
        // window is watched.
        if (oldScene != null) {
            oldScene.windowProperty().removeListener(windowChangeListener);
        }

        if (newScene != null) {
            newScene.windowProperty().addListener(windowChangeListener);
        }

    }

    /**
     * windowが変更された際
     * @param observable
     * @param oldWindow
     * @param newWindow
     */
    protected void windowChanged(Observable observable, Window oldWindow, Window newWindow) {

        // Moves the filter in the same way, so events from a window the control has left are no
        // longer handled.
        if (oldWindow != null) {
            oldWindow.removeEventFilter(WindowEvent.ANY, windowShowntEventHandler);
        }

        if (newWindow != null) {
            newWindow.addEventFilter(WindowEvent.ANY, windowShowntEventHandler);
        }

    }

    /**
     * @param ev
     * @throws Exception
     */
    protected void windowEvent(WindowEvent ev) throws Exception {

        // The filter sees every window event; only WINDOW_SHOWN acts, and it does so on each
        // showing, applying contentStyle again.
        if (ev.getEventType() == WindowEvent.WINDOW_SHOWN) {

            // lookup searches this control and its descendants for the first node with style class
            // content; the cast requires that node to be a Region.
            Region content = (Region) lookup(".content");
            // If lookup finds nothing, setupContent throws on the null region, and the exception
            // goes through the filter's catch to handleException.
            setupContent(content);

        }
    }

    /**
     * @param content
     * @throws Exception
     */
    protected void setupContent(Region content) throws Exception {

        // スタイルを設定
        content.setStyle(getContentStyle());

    }

    /**
     * エラー処理<br>
     * 説明: <br>
     * @param throwable エラー内容
     */
    protected void handleException(Throwable throwable) {
        // Same routing as the other controls: the exception and this area go to the handler
        // returned by SwgUtil.
        SwgUtil.getExceptionHandler().handleException(throwable, this);
    }

}
