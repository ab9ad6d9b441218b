/*
 * Single shared controller for the self-order screen. It reads local settings from selfy.xml,
 * loads the menu as JSON on first use, and moves the customer pane through category lists, the
 * menu detail, the order plan list and popups. It also calls the order and session stubs to fix
 * orders, show history and bill. setupLocalProperty has to run first, because it sets seatsCode
 * and the signage base URL that getOrderSession and initMenuData depend on. orderSession and
 * menuData are cached in fields. category1Selected, category2Selected, orderHistory, billRequest
 * and billFix read those fields directly, so they rely on an earlier getMenuData or
 * getOrderSession call having filled them.
 */
package jp.co.talrilia.module.xsod.fx;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.etc.util.EtcEventHandlerManager;
import jp.co.talrilia.http.client.HtclContentLoader;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.module.xsod.model.XsodCondition;
import jp.co.talrilia.module.xsod.model.XsodMenuData;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;
import jp.co.talrilia.module.xsod.model.XsodOrder;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;
import jp.co.talrilia.module.xsod.model.XsodSalesPack;
import jp.co.talrilia.module.xsod.stub.XsodGeneralStub;
import jp.co.talrilia.module.xsod.stub.XsodOrderSessionStub;
import jp.co.talrilia.module.xsod.stub.XsodOrderStub;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf2.client.ScfFileDownloader;

import org.w3c.dom.Document;

/**
 * SELFYのコントローラ
 */
public class XsodController {

	/**
	 * Holder idiom: the instance is built when getInstance first touches this nested class, and
	 * the JVM's class initialisation makes that creation happen once.
	 */
	private static final class SingletonHolder {
		private static final XsodController instance = new XsodController();
	}

	public Document dom;
	public String desktopMode;
	// 0:横向き 1:縦向き
	public int orientation = 0;
	public boolean isFullScreen;

	/**
	 * Read from the seatsCode element of selfy.xml and used as the key to look up or create this
	 * seat's order session.
	 */
	private String seatsCode;
	
	
	/**
	 * Cached session: null until getOrderSession finds or creates one, and set back to null by
	 * billFix.
	 */
	public XsodOrderSession orderSession;
	public XsodMenuData menuData;
	
	public String langCode = BsISO.ISO_639.Japanese.code;

	public int debugMode;

	private XsodController() {
	}

	public static XsodController getInstance() throws Exception {
		return SingletonHolder.instance;
	}

	/**
	 * ロケールを設定
	 * 
	 * @param langCode
	 * @throws Exception
	 */
	public void setLangCode(String langCode) throws Exception {
		this.langCode = langCode;
		// Handlers are copied into an array first, and each call is wrapped so a handler that
		// throws is logged and the rest are still notified.
		XsodEventHandler eventHandlers[] = EtcEventHandlerManager.getInstance().getEventHandlerList(XsodEventHandler.class).toArray(new XsodEventHandler[0]);
		for (int i = 0; i < eventHandlers.length; i++) {
			try {
				XsodEventHandler eventHandler = eventHandlers[i];
				eventHandler.langChanged(langCode);
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
		}
	}

	/**
	 * 注文セッションを取得
	 * 
	 * @param isCretae
	 * @return
	 * @throws Exception
	 */
	public XsodOrderSession getOrderSession(boolean isCretae) throws Exception {
		
		// An existing session for the seat is fetched first, and one is created only when that
		// returns null and isCretae is true. For example, getOrderSession(false) with nothing on
		// the server returns null and creates nothing.
		if (orderSession == null){
			orderSession = XsodOrderSessionStub.getInstance().gettOrderSession(seatsCode);
		}
		if (isCretae && orderSession == null){
			orderSession = XsodOrderSessionStub.getInstance().createOrderSession(seatsCode);
		}
		return orderSession;
	}
	
	/**
	 * メニューデータを初期化
	 * 
	 * @throws Exception
	 */
	protected void initMenuData() throws Exception {
		
		BsLogUtil.info("メニューデータを初期化中...");
		
		// baseUrl already ends with a slash from setupLocalProperty, so "base/" becomes
		// "base/getMenuData".
		URL getUrl = new URL(XsodSignageController.getInstance().baseUrl + "getMenuData");
		BsLogUtil.info("メニューデータを取得中... URL=" + getUrl);
		HtclContentLoader contentLoader = new HtclContentLoader();
		ByteArrayOutputStream baos = contentLoader.getContent(getUrl);
		byte data[] = baos.toByteArray();

		BsLogUtil.info("JSONを解析中... サイズ=" + data.length);
		// The whole response is decoded as UTF-8 before Jackson maps it onto XsodMenuData.
		String jsonText = new String(data, BsCharsetNames.UTF_8.value);

		ObjectMapper objectMapper = new ObjectMapper();
        XsodMenuData menuData = objectMapper.readValue(jsonText, XsodMenuData.class);
		
		BsLogUtil.info("メニューデータを構成中...");
		
        setMenuData(menuData);
		
	}
	
	/**
	 * メニューデータを取得
	 * 
	 * @return
	 * @throws Exception
	 */
	public XsodMenuData getMenuData() throws Exception {
		// Lazy load: if initMenuData throws, menuData stays null and the next call retries the
		// download.
		if (menuData == null){
			initMenuData();
		}
		return menuData;
	}
	
	public void setMenuData(XsodMenuData menuData) throws Exception {
		this.menuData = menuData;
	}
	
	public void selectTop() throws Exception {
		XsodMenuData menuData = getMenuData();
		BsLogUtil.debug("menuData=" + menuData);
		
		BsLogUtil.debug("category1List=" + menuData.category1List);
		
		// Only the first-level categories are pushed here; the lower levels are filled on
		// selection.
		XsodDesktop.getInstance().customerPane.category1Pane.setCategoryList(menuData.category1List);
		
	}

	public void category1Selected(String categoryCode) throws Exception {
		
		// Uses the menuData field, not getMenuData, so the menu must already be loaded (for
		// example by selectTop). The second-level list is narrowed to the children of the chosen
		// code.
		List<XsodCategory> category2List = XsodUtil.createCategoryListByParentCode(menuData.category2List, categoryCode);
		XsodDesktop.getInstance().customerPane.category2Pane.setCategoryList(categoryCode, category2List);
		
	}

	public void category2Selected(String categoryCode) throws Exception {
		
		BsLogUtil.debug("category2Selected:categoryCode=" + categoryCode);
		
		// メニュー一覧
		XsodCategory category = menuData.categoryMap.get(categoryCode);
		// The category is looked up by code in categoryMap, and its merchandiseCodes are turned
		// into a plain code list for the detail pane.
		List<String> merchandiseCodeList = EtcEnumStrUtil.toValueList(category.merchandiseCodes);
		XsodDesktop.getInstance().customerPane.menuDetailPane.setMerchandiseCodeList(merchandiseCodeList);
	}

	public void merchandiseSelected(String merchandiseCode) throws Exception {
		
		BsLogUtil.debug("itemSelected：merchandiseCode=" + merchandiseCode);
		
		XsodMenuData menuData = XsodController.getInstance().getMenuData();
		// The order takes its code from the resolved pack rather than from the argument, with a
		// quantity of 1, so each tap adds a separate one-item order.
		XsodMerchandisePack merchandisePack = XsodUtil.getMerchandisePackByItemCode(menuData, merchandiseCode);
	
		XsodOrder order = new XsodOrder();
		order.merchandiseCode = merchandisePack.merchandise.code;
		order.quantity = 1;
		
		// The order goes into the on-screen plan list only; nothing reaches the server until
		// addOrderFix.
		addOrderPlan(order);
		
	}
	
	
	public void addOrderPlan(XsodOrder order) throws Exception {
		XsodDesktop.getInstance().customerPane.orderPlanListPane.addOrder(order);
	}
	
	
	/**
	 * 注文確定のお客様確認
	 * @throws Exception
	 */
	public void confirmOrderFix(Collection<XsodOrder> orderCollection) throws Exception {
		
		XsodOrderPlanFixPane orderPlanFixPane = XsodDesktop.getInstance().customerPane.orderPlanFixPane;
		// Shows the pending orders for the customer to confirm; nothing is sent at this step.
		orderPlanFixPane.setData(orderCollection);
		XsodDesktop.getInstance().customerPane.setPopupNode(orderPlanFixPane);
		
	}
	
	/**
	 * 注文確定
	 * @throws Exception
	 */
	public void addOrderFix(Collection<XsodOrder> orderCollection) throws Exception {
		// getOrderSession(true) opens a session when none exists, so the first fixed order starts
		// one. After sending, the plan list is emptied and the top pane refreshes its button
		// state.
		XsodOrderStub.getInstance().putOrderCollection(getOrderSession(true).getDataId(), orderCollection);
		
		XsodDesktop.getInstance().customerPane.orderPlanListPane.clear();
		
		XsodDesktop.getInstance().customerPane.customerTopPane.updateStaus();
		
	}
	
	/**
	 * 注文履歴
	 * @throws Exception
	 */
	public void orderHistory() throws Exception {
		
		XsodCondition condition = new XsodCondition();
		// Reads the orderSession field directly, so a session must already be cached, for example
		// from an earlier addOrderFix.
		condition.sessionId = orderSession.getDataId();
		
		// The stub returns a pair: index 0 is the order list and index 1 is the session list.
		Object res[] = XsodOrderStub.getInstance().getCurrentOrderList(condition);
		List<XsodOrder> orderList = (List<XsodOrder>)res[0];
		List<XsodOrderSession> orderSessionList = (List<XsodOrderSession>)res[1];
		
		XsodOrderPlanFixPane orderHistoryPane = XsodDesktop.getInstance().customerPane.orderHistoryPane;
		orderHistoryPane.setData(orderList);
		XsodDesktop.getInstance().customerPane.setPopupNode(orderHistoryPane);

	}

	
	/**
	 * 会計
	 * @throws Exception
	 */
	public void billRequest() throws Exception {
		
		// bill_1 returns the sales totals for the confirmation popup; the bill is fixed only when
		// billFix calls bill_2.
		XsodSalesPack salesPack = XsodOrderStub.getInstance().bill_1(orderSession.getDataId());
		
		XsodBillFixPane billFixPane = XsodDesktop.getInstance().customerPane.billFixPane;
		billFixPane.setData(salesPack);
		XsodDesktop.getInstance().customerPane.setPopupNode(billFixPane);
		
	}
	
	
	/**
	 * 会計確定
	 * @throws Exception
	 */
	public void billFix() throws Exception {
		
		XsodOrderStub.getInstance().bill_2(orderSession.getDataId());
		// Dropping the cache makes the next getOrderSession ask the stub again, so a new customer
		// starts a fresh session.
		orderSession = null;
		
		XsodDesktop.getInstance().customerPane.removePopup();
		
		// 注文履歴・お会計はセッションが無くなったので押せなくする
		XsodDesktop.getInstance().customerPane.customerTopPane.updateStaus();
		
		BsLogUtil.info("お会計確定！!!!!");
		
	}
	
	
	/**
	 * 店員を呼ぶ
	 * @throws Exception
	 */
	public void callStaff() throws Exception {
		
		XsodDesktop.getInstance().customerPane.setPopupNode(XsodDesktop.getInstance().customerPane.callingPane);
		
	}
	


	public void setupLocalProperty() throws Exception {
		
		// The path is resolved through AfbApplication.toReal from the config directory constant
		// plus "selfy.xml".
		String desktopDir = AfbApplication.getInstance().toReal(AfbConstants.DIR_config + "selfy.xml");
		File file = new File(desktopDir);
		
		BsLogUtil.debug("ローカル設定ファイルパス=" + file.getPath());
		
		dom = BsXmlUtil.createDocument(file);
		desktopMode = BsXmlUtil.getTextValue(dom, "desktop/mode");
		
		String tmpStr = BsXmlUtil.getTextValue(dom, "desktop/orientation");
		// Only "V", in any case, selects portrait; any other value leaves orientation unchanged,
		// which is 0 on a first call.
		if ("V".equalsIgnoreCase(tmpStr)) {
			orientation = 1;
		}

		tmpStr = BsXmlUtil.getTextValue(dom, "desktop/fullScreen");
		isFullScreen = BsBooleanUtil.parseBoolean(tmpStr);

		BsLogUtil.debug("デスクトップモード=" + desktopMode + " 向き=" + orientation + " フルスクリーン=" + isFullScreen);
		
		seatsCode = BsXmlUtil.getTextValue(dom, "seatsCode");
		BsLogUtil.debug("テーブル番号=" + seatsCode);
		
		
		String baseUrl = BsXmlUtil.getTextValue(dom, "baseUrl");
		BsLogUtil.debug("URL=" + baseUrl);
		// A trailing slash is ensured so that request names such as "getMenuData" append as a path
		// segment.
		baseUrl = BsFileUtil.appendEndSlash(baseUrl);
		// リクエストURL
		XsodSignageController.getInstance().baseUrl = baseUrl;
		
		
		tmpStr = BsXmlUtil.getTextValue(dom, "desktop/orientation");
		debugMode = BsNumberUtil.parseInt(tmpStr, -1);
		
	}

	
	public void loadResource() throws Exception {
		
		BsLogUtil.info("サーバ側のリソースをダウンロード中...");
		
		// クライアント状態
		if (! ScfClientContainer.getInstance().isClient()) {
			BsLogUtil.info("スタンドアロンなので実行しない");
			return;
		}
		
		// イメージディレクトリ
		File imageDir = XsodUtil.getImageDir();
		
		// サーバ側の設定ファイル
		List<XfilUriEntity> uriEntityList = XsodUtil.getUriEntityList();

		// サーバ側のファイル取得
		Object res[] = XsodGeneralStub.getInstance().getFileList(uriEntityList);
		// The stub answers with two lists: index 0 holds files to download and index 1 holds files
		// to remove locally.
		List<File> updateFileList = (List<File>)res[0];
		List<File> deleteFileList = (List<File>)res[1];
		
		
		// モニタ
		BsMonitor monitor = new BsMonitor();
		
		// バッファサイズ
		int chunkSize = BsJavaConstants.BINARY_BYTE_1M * 1;
		
		BsLogUtil.info("更新ファイル数=" + updateFileList.size());
		for (int i = 0; i < updateFileList.size(); i++) {
			
			// サーバ側のファイル
			File svFile = updateFileList.get(i);
			BsLogUtil.info("svFile=" + svFile.getPath());
			
			// ローカルファイル
			File localFile = new File(imageDir, svFile.getName());
			// Only the server file's name is kept, so every file lands directly in imageDir
			// whatever its server folder, and two server files with the same name map to one local
			// file.
			BsLogUtil.info("localFile=" + localFile.getPath());
			
			// A new downloader is made for each file, all sharing one monitor, and monitor.sync is
			// called after each download before the next file starts.
			ScfFileDownloader fileDownloader = new ScfFileDownloader(ScfClientContainer.getInstance().getAgent());
			fileDownloader.setChunkSize(chunkSize);
			fileDownloader.download(monitor, svFile, localFile, false);
			monitor.sync();
		}

		
		BsLogUtil.info("削除ファイル数=" + deleteFileList.size());
		for (int i = 0; i < deleteFileList.size(); i++) {

			// サーバ側のファイル
			File svFile = deleteFileList.get(i);
			BsLogUtil.info("svFile=" + svFile.getPath());

			// ローカルファイル
			File localFile = new File(imageDir, svFile.getName());
			BsLogUtil.info("localFile=" + localFile.getPath());

			// Deletions use the same name-only mapping into imageDir as the downloads.
			BsFileUtil.deleteFile(localFile);
		}

		
	}

	
	
}
