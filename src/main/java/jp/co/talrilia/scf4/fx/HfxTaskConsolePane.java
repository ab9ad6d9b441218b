/*
 * Shows one running task as a titled box with a one-line text field for the latest log message and
 * an elapsed-time panel under it. `start` sets the title and starts the timer, and `stop` halts
 * it. `handle` receives the task's events on any thread and moves the log update onto the JavaFX
 * thread. `createConsole` builds a read-only text area whose formatter keeps only the last few
 * lines.
 */
package jp.co.talrilia.scf4.fx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.geometry.Insets;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.task.TskTaskEvent;

/**
 * <pre>
 * タスク、プロセスの稼働状態モニタ画面
 * </pre>
 */
class HfxTaskConsolePane extends FxBorderPane implements BsEventHandler<TskTaskEvent> {

	  /**
	   * Layout parts: the titled pane wraps `borderPane`, which holds the log field on top and the
	   * timer in `bottomPane`.
	   */
	  FxTitledPane titledPane = new FxTitledPane();
    FxBorderPane borderPane = new FxBorderPane();
    FxTextField logField;
    FlowPane bottomPane = new FlowPane();
    HfxElapsedTimePanel elapsedTimePanel = new HfxElapsedTimePanel();
    Pane rightPane = new Pane();

    /**
     * Preferred size given to the pane; the monitor stage adds up each pane's preferred height, so
     * 68 is the height of each row.
     */
    int width = 0;
    int height = 68;

    /** 正常終了メッセージ表示 */
    public boolean successfullyMessageEnable = true;

    /** 最大行数 */
    private final int MAX_LINES = 6;

    /**
     * Builds the whole layout at construction, so the pane is ready before any event arrives.
     */
    public HfxTaskConsolePane() throws Exception {
        initComponent();
    }

    protected void initComponent() throws Exception {

      logField = new FxTextField();
      borderPane.setTop(logField);

      bottomPane.getChildren().add(elapsedTimePanel);
      borderPane.setBottom(bottomPane);

      titledPane.setContentNode(borderPane);
      setCenter(titledPane);
      // Makes every control in the pane read-only, including the log field.
      FxUtil.setEditable(this, false);
      setPadding(new Insets(4.0));
      setPrefSize(width, height);

    }

    /**
     * 開始
     * @param stratMillis
     * @throws Exception
     */
    public void start(long stratMillis, String title) throws Exception {
    	// The second argument goes to the project's `FxTitledPane` together with the title.
    	titledPane.setTitle(title,10);
      elapsedTimePanel.start(stratMillis);
    }

    /**
     * 終了
     */
    public void stop() {
      elapsedTimePanel.stop();
    }


  /**
   * The formatter checks each edit against `MAX_LINES` by counting the newlines in the proposed
   * text.
   */
  private TextArea createConsole() {
    TextArea appConsole = new TextArea();
    appConsole.setWrapText(false);
    appConsole.setEditable(false);
    Pattern newline = Pattern.compile("\n");
    appConsole.setTextFormatter(new TextFormatter(value -> {
        TextFormatter.Change change = (TextFormatter.Change)value;
        String newText = change.getControlNewText();
        Matcher matcher = newline.matcher(newText);
        int lines = 1;
        while (matcher.find()) lines++;
        if (lines <= MAX_LINES) {
          return change;
        }
        // Drops the oldest lines. For example, with 8 lines and a limit of 6, two lines go:
        // `index` moves past the second newline.
        int linesToDrop = lines - MAX_LINES;
        int index = 0;
        for (int i = 0; i < linesToDrop; i++) {
          index = newText.indexOf('\n', index) + 1;
        }
        // Widens the change to replace the whole current text with the trimmed text, so the result
        // never exceeds `MAX_LINES` lines.
        change.setRange(0, change.getControlText().length());
        change.setText(newText.substring(index));
        return change;
    }
    ));
		return appConsole;
  }

	/**
	 * イベント処理
	 * @throws Exception
	 */
	@Override public void handle(TskTaskEvent event) throws Exception {
	    // Only Log events change this pane; the other event types are ignored here.
	    if (event.getEventType() == TskTaskEvent.EventType.Log) {
				// Events can come from task threads, so the text is set later on the JavaFX
				// thread.
				FxPlatform.runLater(new Runnable() {
					@Override
					public void run() {
						logField.setText(BsLogUtil.convertMessage(event.getUserObject()));
					}
				});
    }
	}
}
