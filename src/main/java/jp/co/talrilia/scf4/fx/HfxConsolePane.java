/*
 * Provides a read-only console text area that wraps its text and takes its colors from the
 * look-and-feel console settings. It offers two ways to write into it. addLine appends a value as
 * a new line on the calling thread. The writer field hands each output string to
 * FxPlatform.runLater, so that append happens later on the JavaFX thread.
 */
package jp.co.talrilia.scf4.fx;

import javafx.scene.paint.Color;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsStringWriter;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.util.FxColorUtil;
import jp.co.talrilia.swing.lookAndFeel.SwgLafManager;

/**
 * コンソールエリアの実装クラス。
 */
public class HfxConsolePane extends FxBorderPane {

    /** コンソールエリア */
    public FxTextArea textArea = new FxTextArea();

    /** Writer */
    public InnerWriter writer = new InnerWriter();

    /**
     * インスタンス生成。
     * @throws Exception 例外
     */
    public HfxConsolePane() throws Exception {

        this.textArea.setEditable(false);
        this.textArea.setWrapText(true);

        // 背景色, 文字色
        Color bgColor = FxColorUtil.convFromAwt(SwgLafManager.getInstance().consoleBgColor);
        Color fgColor = FxColorUtil.convFromAwt(SwgLafManager.getInstance().consoleFgColor);
        this.textArea.setContentStyle(FxCssUtil.css_backgroundColor(bgColor));
        this.textArea.setStyle(FxCssUtil.css_textFill(fgColor));

        setCenter(this.textArea);
    }

    /**
     * コンソールに行データを追加する。
     * @param str 文字列
     */
    public void addLine(Object str) {

        // A separator is added only when text already exists, so the first line has no leading
        // break. With "a" shown, addLine("b") gives "a\nb"; with a null argument, the separator
        // alone is still added.
        if (BsStringUtil.isEmpty(this.textArea.getText()) == false) {
            this.textArea.appendText("\n");
        }
        if (str != null) {
            this.textArea.appendText(str.toString());
        }
    }

    /**
     * Writer。
     */
    class InnerWriter extends BsStringWriter {

        @Override
        protected void output(String str) {
            FxPlatform.runLater(new Runnable() {
                @Override
                public void run() {
                    // The string is appended exactly as received, with no line break added.
                    HfxConsolePane.this.textArea.appendText(str);
                }
            });

        }
    }
}
