/*
 * Builds a viewer window in which a navigation pane lists contents and a multi-touch view pane
 * shows the one picked. The layout is a horizontal split: a tab holding the navigation pane on the
 * left, and on the right a vertical split whose border pane centres the view pane. When the
 * navigation pane fires its event, the view is cleared and the picked content's node is added at
 * scale 1. setContentGroup fills the navigation pane, and show creates and shows the stage, then
 * moves the divider so the left side is 200 pixels wide.
 */
package jp.co.talrilia.fx.viewer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsExceptionUtil;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * デスクトップ表示用Pane<br>
 * <br>
 * 
 */
public class FxxViwerDesktopPane extends FxxAbstractDesktopPane {

	/** splitPane1 */
	protected SplitPane splitPane1 = new SplitPane();
	/** tabPane1 */
	protected FxTabPane tabPane1 = new FxTabPane();
	/** navigatePane */
	protected FxxNavigatePane navigatePane = new FxxNavigatePane();
	/** splitPane2 */
	protected SplitPane splitPane2 = new SplitPane();
	/** borderPane1 */
	protected FxBorderPane borderPane1 = new FxBorderPane();
	/** multiTouchViewPane */
	protected FxxMultiTouchViewPane multiTouchViewPane = new FxxMultiTouchViewPane();

	/** eventHandler */
	protected EventHandler<? super FxxUrlEvent> eventHandler;

	/**
	 * コンストラクタ<br>
	 * <br>
	 * 
	 * @throws Exception
	 */
	public FxxViwerDesktopPane() throws Exception {
		super();
		// Field initializers have run once super() returns, so every pane used by initComponent
		// already exists here.
		initComponent();
	}

	/**
	 * コンポーネント初期化<br>
	 * <br>
	 * 
	 * @throws Exception
	 */
	protected void initComponent() throws Exception {
		splitPane1.setOrientation(Orientation.HORIZONTAL);
		splitPane1.getItems().addAll(tabPane1, splitPane2);
		setCenter(splitPane1);

		splitPane2.setOrientation(Orientation.VERTICAL);
		splitPane2.getItems().addAll(borderPane1);
		borderPane1.setCenter(multiTouchViewPane);

		Tab tab;
		
		tab = new Tab();
		tab.setClosable(false);
		tab.setGraphic(FxImageHelper.createImageView_icon("table_64x64.png"));
		tab.setContent(navigatePane);
		tabPane1.getTabs().add(tab);
		
		// 初期選択
		tabPane1.getSelectionModel().select(tab);
		
		// ナビゲーションで選択されたコンテンツを表示
		navigatePane.setEventHandler(ev -> {
			try {
				// A value that is not an FxxContent throws ClassCastException, which the catch
				// below hands to the exception handler.
				FxxContent content = (FxxContent) ev.value;
				// Clearing first leaves only the newly picked content in the view instead of
				// stacking it on earlier ones.
				multiTouchViewPane.clear();
				final double scale = 1f;
				Node imageNode = content.getNode(scale);
				multiTouchViewPane.addContentNode(imageNode);
				
			} catch (Exception ex) {
				// Inside the lambda, this is the enclosing desktop pane, so the handler receives
				// the pane rather than the event handler.
				BsExceptionUtil.getExceptionHandler().handleException(ex, this);
			}
		});		
		
		FxUtil.defaultInitialize(this);
	}

	public void setContentGroup(FxxContentGroup contentGroup) throws Exception {
		navigatePane.setContents(contentGroup);
	}

	/**
	 * 表示をクリア<br>
	 * <br>
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void clear() throws Exception {
		multiTouchViewPane.clear();
	}

	/**
	 * eventHandlerを指定<br>
	 * <br>
	 * 
	 * @throws Exception
	 */
	public void setEventHandler(EventHandler<? super FxxUrlEvent> eventHandler) throws Exception {
		this.eventHandler = eventHandler;
	}

	/**
	 * イベント処理<br>
	 * <br>
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);		
	}

	/**
	 * 表示<br>
	 * <br>
	 * 
	 * @throws Exception
	 */
	public boolean show(Window ownerWindow) throws Exception {
		// init and createStage must come first, because every later step reads getStage().
		init();
		createStage();
		
		// 表示後に左側の幅を200pxに合わせる
		getStage().setOnShown(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent ev) {
				try {
					// The divider position is a fraction of the width, so a 1000-pixel-wide stage
					// gives 200 / 1000 = 0.2. It is computed in the onShown handler so that it
					// uses the width of the window after it is shown.
					double ratio = 200f / getStage().getWidth();
					splitPane1.setDividerPositions(ratio);
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
			
		});
		
		FxUtil.setWindowCenter(getStage(), 0.8f);
		FxImageHelper.setStageIcon(getStage());
		// The onShown handler was registered above, before this call, so it fires for this
		// showing.
		getStage().show();

		return false;
	}

}
