/*
 * Kitchen screen, layered like the customer pane: a background pane at the bottom, with a button
 * bar and the current order list as the content above it. The constructor starts a daemon Timer
 * that calls refreshOrder right away and then every 5 seconds. Each refresh fetches orders in
 * statuses 2 to 5 along with their sessions, maps the sessions by an Integer key, and hands both
 * to currentOrderListPane. Timer tasks run on the Timer's own thread.
 */
package jp.co.talrilia.module.xsod.fx;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.model.XsodCondition;
import jp.co.talrilia.module.xsod.model.XsodMenuData;
import jp.co.talrilia.module.xsod.model.XsodOrder;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;
import jp.co.talrilia.module.xsod.stub.XsodOrderStub;

/**
 * キッチン用パネル
 */
public class XsodKitchenPane extends FxBorderPane {
	
	StackPane stackPane = new StackPane();
	Pane imagePane = new Pane();//背景用
	BorderPane borderPane1 = new BorderPane();
	/**
	 * Visible in the package so XsodKitchenTopPane can pass it back to setContentNode and return
	 * to the order list.
	 */
	BorderPane borderPane2 = new BorderPane();
	XsodKitchenTopPane kitchenTopPane = new XsodKitchenTopPane();
	XsodCurrentOrderListPane currentOrderListPane = new XsodCurrentOrderListPane();
	XsodMenuData menuData;
	Timer timer;
	
	/**
	 * コンストラクタ
	 */
	public XsodKitchenPane() throws Exception {
		// ボタンエリアなど
		kitchenTopPane.setPrefHeight(60);
		// The button bar is fixed at 60 pixels high and sits in borderPane1, so it stays visible
		// when the content is swapped.
		borderPane1.setBottom(kitchenTopPane);
		//背景など
		stackPane.getChildren().add(imagePane);
		setBackground();
		stackPane.getChildren().add(borderPane1);
		setCenter(stackPane);
		// center
		borderPane2.setCenter(currentOrderListPane);
		FxUtil.setInsets(borderPane2, 10);
		setContentNode(borderPane2);
		// true makes this a daemon thread, so the Timer does not keep the JVM alive on its own.
		timer = new Timer(true);
		// A delay of 0 and a period of 5000 ms: the first refresh runs at once, then about every 5
		// seconds.
		timer.schedule(new RefreshTask(), 0, 5000);
	}
	
	/**
	 * コンテンツを表示します。
	 * @param contentsNode ノード
	 * @throws Exception
	 */
	public void setContentNode(Node contentsNode) throws Exception {
		// Replaces the previous centre. The previous node stays reachable through its field.
		borderPane1.setCenter(contentsNode);
		// コンテンツの周囲に背景色用の空間を確保
		FxUtil.setInsets(borderPane1, XsodUiFactory.getInstance().categorySpacing);
	}
	
	/**
	 * 背景画像を設定します。
	 */
	private void setBackground() throws Exception {
		String filePath = "Y:/ext_develop/ews_ext_g32/92_11_11_runtime/sample_sa/resource/image/background_1.jpg";
		// The path is turned into a file URI for the CSS background style, which is applied to
		// imagePane on the next line.
		String style = FxCssUtil.createBackgroundImage(new File(filePath).toURI(), 0.3);
		imagePane.setStyle(style);
	}
	
	/**
	 * 注文状況をアップデートします。
	 */
	private void refreshOrder() throws Exception {
		BsLogUtil.debug("refreshOrder!!!!");
		// 対象ステータスの注文をとってくる
		XsodCondition condition = new XsodCondition();
		// Only orders with these four status values are requested.
		short[] orderStatuses = {2, 3, 4, 5};
		condition.orderStatuses = orderStatuses;
		// Results come back by position: index 0 holds the order list and index 1 holds the
		// session list.
		Object[] res = XsodOrderStub.getInstance().getCurrentOrderList(condition);
		List<XsodOrder> orderList = (List<XsodOrder>)res[0];
		List<XsodOrderSession> orderSessionList = (List<XsodOrderSession>)res[1];
		// The session list is turned into a map with Integer keys before it is handed over with
		// the orders.
		Map<Integer, XsodOrderSession> orderSessionMap = XsodUtil.toOrderSessionMap(orderSessionList);
		currentOrderListPane.setOrderList(orderList, orderSessionMap);
	}
	
	/**
	 * タスク
	 */
	class RefreshTask extends TimerTask {

		public RefreshTask() {
			super();
		}

		/**
		 * タスク実行
		 */
		@Override
		public void run() {
			// Catching here stops an exception from leaving run, because an uncaught exception in
			// a TimerTask ends the Timer thread and cancels every later refresh.
			try {
				refreshOrder();
			} catch(Exception e) {
				BsLogUtil.error(e);
			}
		}
	}

}
