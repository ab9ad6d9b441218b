/*
 * Pane that opens its own window for a task's lifetime: a Started event shows it, Log events add
 * lines to the console, and a Finished event closes it. The elapsed-time and memory panels start
 * counting when the pane is built. `close` stops them and drops the stage. Event work that touches
 * the window is sent to the JavaFX thread.
 */
package jp.co.talrilia.scf4.fx;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.task.TskTaskEvent;

/**
 * <pre>
 * タスク、プロセスの稼働状態モニタ画面
 * </pre>
 */
public class TmpMonitorPane extends FxBorderPane implements BsEventHandler<TskTaskEvent> {

	/** タスク、プロセス稼働状態 */
	protected HfxConsolePane consolePane = new HfxConsolePane();
	protected HBox hBox = new HBox();
  /** 経過時間パネル */
  public HfxElapsedTimePanel elapsedTimePanel = new HfxElapsedTimePanel();

  protected HfxMemoryPane memoryPane = new HfxMemoryPane();

	/** タイトル */
	protected String title;

	/**
	 * Owner passed to the last `show` call; null means the window is not modal.
	 */
	protected Window ownerWindow;

	/**
	 * Null while no window is open; `close` resets it so the next `show` builds a new stage.
	 */
	protected Stage stage;

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title セットする title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * <pre>
	 * コンストラクタ
	 * </pre>
	 * @throws Exception
	 */
	public TmpMonitorPane() throws Exception {

		setCenter(consolePane);
		hBox.getChildren().addAll(elapsedTimePanel, memoryPane);
		hBox.setSpacing(10);
		hBox.setPadding(new Insets(0,0,0,8));
		setBottom(hBox);
		setPadding(new Insets(4,4,0,4));

		// Both timers start at construction, not when the window appears.
		elapsedTimePanel.start();
		memoryPane.start();
	}

	/**
	 * ウィンドウを表示します
	 *
	 * @param ownerWindow
	 * @param isWait
	 * @throws Exception
	 */
	public void show(Window ownerWindow, boolean isWait) throws Exception {

		this.ownerWindow = ownerWindow;

		stage = new Stage(StageStyle.DECORATED);

		// The window blocks input to its owner only when an owner is given.
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}

		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				try {
					windowShown();
				} catch (Exception ex) {
				}
			}
		});

		// Consuming the close request keeps the window open; only `close` or a Finished event
		// shuts it.
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				// 右上端のバツボタンを使用するのを無効化します
				ev.consume();
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		// Opens at 800x480, and the user can resize it down to 280x160.
		stage.setWidth(800);
		stage.setHeight(480);
		stage.setMinWidth(280);
		stage.setMinHeight(160);
		stage.setResizable(true);
		stage.setTitle(title);

		stage.getIcons().add(FxImageHelper.getImage("gear_64x64.png"));

		// `showAndWait` blocks the calling thread until the window closes, and JavaFX requires it
		// on the JavaFX thread.
		if (isWait) {
			stage.showAndWait();
		} else {
			stage.show();
		}
	}

	/**
	 * ウィンドウを表示します
	 *
	 * @param ownerWindow
	 * @throws Exception
	 */
	public void show(Window ownerWindow) throws Exception {

		show(ownerWindow, false);
	}

	  /**
	   * 表示します
	   * @throws Exception
	   */
	  public void show() throws Exception {
	    // Checked on the caller's thread, so a window that is already showing is not created
	    // again.
	    if (stage != null && stage.isShowing()) {
	      return;
	    }
	    // Opens a window with no owner on the JavaFX thread, since `show(Window, boolean)` builds
	    // a new `Stage` each time.
	    FxPlatform.runLater(new Runnable() {
	      @Override
	      public void run() {
	        try {
	          show(null);
	        } catch (Exception ex) {
	          BsLogUtil.error(ex);
	        }
	      }
	    });

	  }

	  protected void windowShown() throws Exception {
	    }

	  /**
	   * 非表示にします
	   */
	  public void close() throws Exception {
		  elapsedTimePanel.stop();
		  memoryPane.stop();
		  // Needs `stage` to be set; the Finished handler checks for null before calling this.
		  stage.close();
		  stage = null;
	}


	  /**
	   * イベント処理
	   * @throws Exception
	   */
	  @Override public void handle(TskTaskEvent event) throws Exception {
	    // Started calls `show()`, which posts to the JavaFX thread itself.
	    if (event.getEventType() == TskTaskEvent.EventType.Started) {
	    	show();
	    } else if (event.getEventType() == TskTaskEvent.EventType.Finished) {
	    			FxPlatform.runLater(new Runnable() {
	    				@Override
	    				public void run() {
	    			        try
	    			        {
	    			        	if(stage != null){
	    			        		close();
	    			        	}
	    			        }
	    			        catch (Exception ex)
	    			        {
	    			            BsLogUtil.error(ex);
	    			        }
	    				}
	    			});
	      } else if (event.getEventType() == TskTaskEvent.EventType.Log) {
	    		  FxPlatform.runLater(new Runnable() {
		    			  @Override
		    			  public void run() {
		    				  // Each log message adds a line to the console pane, converted from
		    				  // the event's user object.
		    				  consolePane.addLine(BsLogUtil.convertMessage(event.getUserObject()));
		    			  }
	    		  });
	      }
	    }
	}
