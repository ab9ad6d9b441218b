/*
 * Shows the current orders as a flow of detail cards under a title, with an order-fix button at
 * the bottom, all on an azure background. setOrderList may be called from any thread; it queues
 * setOrderList_L2 on the FX thread, and that method rebuilds the flow from the given lists. Detail
 * panes are cached in detailPaneMap by order data id, so a refresh reuses an order's pane instead
 * of building a new one, and the cache is then pruned against the new order list.
 */
package jp.co.talrilia.module.xsod.fx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodOrder;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;

/**
 * 現在の注文リスト
 */
public class XsodCurrentOrderListPane extends FxBorderPane {

	FxBorderPane borderPane = new FxBorderPane();
	
	Label titleLabel = new Label();
	FlowPane listBasePane = new FlowPane();
	VBox bottomBox = XsodUiFactory.getInstance().createVBox();
	Button orderFixButton = XsodUiFactory.getInstance().createButton("xxxx");
	/**
	 * Cache of detail panes keyed by order data id; it lives across refreshes and is pruned at the
	 * end of setOrderList_L2.
	 */
	Map<Integer, XsodOrderDetailPane> detailPaneMap = new HashMap<Integer, XsodOrderDetailPane>();

	
	/**
	 * コンストラクタ
	 * 
	 * @throws Exception
	 */
	public XsodCurrentOrderListPane() throws Exception {
		initComponent();
	}

	/**
	 * コンポーネントの初期化
	 * 
	 * @throws Exception
	 */
	protected void initComponent() throws Exception {

		// タイトル
		titleLabel.setText(XsodWords.getInstance().注文リスト.toString());
		borderPane.setTop(titleLabel);
		
		// メイン
		listBasePane.setPadding(new Insets(5, 0, 5, 0));
		listBasePane.setVgap(8);
		listBasePane.setHgap(8);
		borderPane.setCenter(listBasePane);
		
		// ボタン
		orderFixButton.setOnAction(actionEventHandler);
		// The button's action goes to actionEventHandler, which was set just above.
		bottomBox.getChildren().addAll(
				orderFixButton
				);
		borderPane.setBottom(bottomBox);
		
		// 外枠
		Parent baseParent = XsodUiFactory.getInstance().createBackgrondNode(borderPane, Color.AZURE);
		setCenter(baseParent);

	}

	
	/**
	 * 注文リストを設定
	 * 
	 * @param orderList
	 * @param orderSessionMap 
	 * @throws Exception
	 */
	public void setOrderList(final List<XsodOrder> orderList, final Map<Integer, XsodOrderSession> orderSessionMap) throws Exception {
		
		// Scene-graph changes are deferred to the FX thread. The Runnable cannot throw checked
		// exceptions, so failures are logged there instead of reaching the caller.
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					setOrderList_L2(orderList, orderSessionMap);
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
	}

	/**
	 * 注文リストを設定
	 * 
	 * @param orderList
	 * @param orderSessionMap 
	 * @throws Exception
	 */
	protected void setOrderList_L2(final List<XsodOrder> orderList, final Map<Integer, XsodOrderSession> orderSessionMap) throws Exception {

		BsLogUtil.debug("setOrderList_L2:orderList.size()=" + orderList.size());

		// The flow is rebuilt from scratch on each call; cached panes are wrapped in new
		// background nodes every time.
		listBasePane.getChildren().clear();
		for (int i = 0; i < orderList.size(); i++) {
			XsodOrder order = orderList.get(i);
			BsLogUtil.debug("order.sessionId=" + order.sessionId);
			
			// An order whose session is missing from the map gets no card; it is logged and
			// skipped.
			XsodOrderSession orderSession = orderSessionMap.get(order.sessionId);
			BsLogUtil.debug("orderSession=" + orderSession);
			if (orderSession == null) {
				BsLogUtil.warning("注文セッションがNULLのため再表示をスキップ。sessionId=" + order.sessionId);
				continue;
			}
			
		
			XsodOrderDetailPane orderDetailPane = detailPaneMap.get(order.getDataId());
			// First sighting of an order id creates and caches its pane; later refreshes reuse it
			// and only update its data.
			if (orderDetailPane == null){
				orderDetailPane = new XsodOrderDetailPane();
				detailPaneMap.put(order.getDataId(), orderDetailPane);
			}
			
			orderDetailPane.setData(orderSession, order);
			
			// Every card gets the same preferred size of 500 by 400 regardless of content.
			orderDetailPane.setPrefSize(500, 400);
			
			Parent baseParent = XsodUiFactory.getInstance().createBackgrondNode(orderDetailPane, Color.BLUEVIOLET);
			
			listBasePane.getChildren().add(baseParent);
		}

		// 削除された注文の詳細パネルを破棄
		Map<Integer, XsodOrder> orderMap = XsodUtil.toOrderMap(orderList);
		List<Object> removeKeyList = BsCollectionUtil.removeNotExistsKey(detailPaneMap, orderMap);
		BsLogUtil.debug("removeKeyList=" + removeKeyList);
		
		
	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		
		Object source = ev.getSource();
		
	}
	
}
