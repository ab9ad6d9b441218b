/*
 * Builds the "Task Monitor" window: a column of `HfxTaskConsolePane` rows, one per task unit,
 * above a memory pane. `add` and `remove` update `consolePaneMap` on the caller's thread and
 * change the visible column later on the JavaFX thread. The stage is created lazily by `setup` or
 * `show2`. `resize` sets the window height from the rows and keeps the window at the lower left.
 * The close button is disabled, so the window is only hidden from code.
 */
package jp.co.talrilia.scf4.fx;

import java.util.HashMap;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.task.TskAbstractCallable;
import jp.co.talrilia.task.TskAbstractCallable2;
import jp.co.talrilia.task.TskCallableUnit;

class HfxTaskMonitorStage extends BsLoggableObject {

	  /**
	   * Maps each unit id to its console row. It is a plain map, written by `add` and `remove` on
	   * their callers' threads.
	   */
	  Map<String, HfxTaskConsolePane> consolePaneMap = new HashMap<>();
  FxDecoratePane decoratePane = new FxDecoratePane();
  VBox vBox = new VBox();
  HfxMemoryPane memoryPane = new HfxMemoryPane();

  Stage stage;

  /**
   * Fixed window width and the extra height terms used by `resize`; `margin` is the offset from
   * the screen's lower left corner.
   */
  int width = 780;
  int headersize = 40;
  int height = 0;
  double insets = 8;
  double margin = 60;

  public HfxTaskMonitorStage() throws Exception {

  	decoratePane.setCenter(vBox);
  	decoratePane.setBottom(memoryPane);
  	decoratePane.setPadding(new Insets(insets));

  	// The memory display runs for the stage's whole lifetime, including while it is hidden.
  	memoryPane.start();

  }

  private Stage createStage() throws Exception {

    stage = new Stage(StageStyle.DECORATED);

    stage.setOnShown(new EventHandler<WindowEvent>() {
      @Override
      public void handle(WindowEvent ev) {
        try {
          // Any error from the shown hook is swallowed.
          windowShown();
        } catch (Exception ex) {
        }
      }
    });

    stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
      @Override
      public void handle(WindowEvent ev) {
        // 右上端のバツボタンを使用するのを無効化します
        ev.consume();
      }
    });

    FxScene scene = new FxScene(decoratePane);
    stage.setScene(scene);

    stage.setWidth(width);
    // Height starts at 0; `resize` sets the real height once rows are added.
    stage.setHeight(height);
    stage.setTitle("Task Monitor");

    stage.getIcons().add(FxImageHelper.getImage("gear_64x64.png"));

    stage.setIconified(false);
    FxUtil.setWindowLowerLeft(stage, margin);

    return stage;
  }

  /**
   * Builds the stage on the JavaFX thread. Errors are logged, and `stage` stays null for `show2`
   * to create later.
   */
  public synchronized void setup() throws Exception {

    FxPlatform.runLater(new Runnable() {
      @Override
      public void run() {
        try {
          createStage();
        } catch (Exception ex) {
        	getLogger().error(ex);
        }
      }
    });

  }

  /**
   * 表示します。
   * @throws Exception
   */
  public synchronized void show() throws Exception {

    FxPlatform.runLater(new Runnable() {
      @Override
      public void run() {
        try {
          show2();
        } catch (Exception ex) {
        	getLogger().error(ex);
        }
      }
    });

  }

  /**
   * 表示します。
   * @throws Exception
   */
  private synchronized void show2() throws Exception {

    // Creates the stage on first display if `setup` has not done so.
    if (stage == null) {
      stage = createStage();
    }

    if (stage.isShowing()) {
      stage.toFront();
    } else {
        stage.show();
    }
  }

  protected void windowShown() throws Exception {
  }

  /**
   * 非表示にします
   */
  public void hide() throws Exception {
    // Checked on the caller's thread. A hidden or uncreated stage needs no posted work.
    if (stage == null || !stage.isShowing()) {
      return;
    }

    FxPlatform.runLater(new Runnable() {
      @Override
      public void run() {
      	stage.hide();
      }
    });
 }

	protected void add(TskCallableUnit callableUnit) throws Exception {

		// A unit that is already shown is not added twice.
		if(consolePaneMap.containsKey(callableUnit.getId())){
			return;
		}

		TskAbstractCallable2 abstractCallable = callableUnit.callable;

		HfxTaskConsolePane taskConsolePane = new HfxTaskConsolePane();
	    // Subscribes the row before it is put on screen, so log events from that moment reach its
	    // field.
	    abstractCallable.addEventHandler(taskConsolePane);
	    consolePaneMap.put(callableUnit.getId(), taskConsolePane);

		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					FxUtil.defaultInitialize(taskConsolePane);
					vBox.getChildren().add(taskConsolePane);
					// `show2` runs before `resize` because `resize` sets the height on `stage`,
					// which `show2` creates if needed.
					show2();
					resize(vBox);
					// The timer counts from the task's own start time, not from when the row
					// appears.
					taskConsolePane.start(abstractCallable.getTaskContext().startTime, callableUnit.getName());

				} catch (Exception ex) {
					 getLogger().error(ex);
				}
			}
		});

	}

	 protected void remove(TskCallableUnit callableUnit) throws Exception {

		TskAbstractCallable abstractCallable = callableUnit.callable;

		// Clears the callable logger's binding before its row is discarded.
		abstractCallable.getLogger().bind(null);

		// A unit with no row, for example one that had its own handler, stops here.
		final HfxTaskConsolePane taskConsolePane = consolePaneMap.remove(callableUnit.getId());
		if(taskConsolePane == null){
			return;
		}

			FxPlatform.runLater(new Runnable() {
				@Override
				public void run() {
					taskConsolePane.stop();
					vBox.getChildren().remove(taskConsolePane);
					resize(vBox);
				}
			});
	}


	  /**
	   * Height is the sum of the rows' preferred heights plus fixed terms. For example, two rows
	   * of 68 give 136 + 40 header + the memory pane's height + 16 insets + 40 border.
	   */
	  protected void resize(VBox vBox){

		  Node[] nodes = vBox.getChildren().toArray(new Node[0]);

		  double height = 0;

		  for (int i = 0; i < nodes.length; i++) {
	            Node node = nodes[i];
	            if (node instanceof Region) {
	                Region region = (Region)node;
	                height += region.getPrefHeight();
	            }
	        }
		  //Windowのヘッダーサイズ
		  height += headersize;
		  // メモリパネル分のサイズ
		  height += memoryPane.getPrefHeight();
		  // 余白分
		  height += insets * 2;
		  // 境界線分
		  height += 40;

		  stage.setHeight(height);
		  FxUtil.setWindowLowerLeft(stage, margin);
	  }

}
