package jp.co.talrilia.module.xsod.rmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static jp.co.talrilia.TestFx.button;
import static jp.co.talrilia.TestFx.callOnFx;
import static jp.co.talrilia.TestFx.onFx;

import java.io.FileReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.BorderPane;
import javafx.stage.FileChooser;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.business.account.BsnAccountsUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MarchandiseFormWCB;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.dao.XsodCategoryDAO;
import jp.co.talrilia.module.xsod.fx.XsodCategoryEditPane;
import jp.co.talrilia.module.xsod.fx.XsodDesktop;
import jp.co.talrilia.module.xsod.fx.XsodKitchenPane;
import jp.co.talrilia.module.xsod.fx.XsodMerchandiseEditPane;
import jp.co.talrilia.module.xsod.fx.XsodOrderPlanFixPane;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.module.xsod.model.XsodCondition;
import jp.co.talrilia.module.xsod.model.XsodMerchandise;
import jp.co.talrilia.module.xsod.model.XsodOrder;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;
import jp.co.talrilia.module.xsod.model.XsodSalesPack;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * A table's order as the self-order screens send it, through the RMOs on the shipped tomcat.sql schema
 * (H2 in a copy of app/, started as selfy's boot config without its screens): the session of a seat, the
 * orders (status "ordered", quantity 0 left out), a kitchen step, the bill computed (bill_1) and fixed
 * (bill_2: sales stored, session closed, a second fix refused); the table's order history, and the
 * kitchen's screens (categories and items with their images, トップ after the camera). Needs a display
 * (run under xvfb-run).
 */
class XsodOrderRMOTest {

	/**
	 * Static and shared: every test here runs against the same copy of app/ and the same
	 * databases.
	 */
	@TempDir
	static Path dir;

	static Path app;

	@BeforeAll
	static void database() throws Exception {
		app = TestAppDir.copyWithMainDatabase(dir.resolve("app"));
		// AUTO_SERVER=TRUE lets this connection and the started server open the same H2 file.
		try (Connection conn = DriverManager.getConnection("jdbc:h2:file:" + app.resolve("data/tomcat") + ";AUTO_SERVER=TRUE", "sa", "");
				FileReader sql = new FileReader("app/config/sql/tomcat.sql", StandardCharsets.UTF_8)) {
			RunScript.execute(conn, sql);
			// Prices used by orderStepAndBill: M1 800, M2 450.
			conn.createStatement().executeUpdate("INSERT INTO xsod_merchandise (code, name_01, unit_amount) VALUES ('M1', 'ラーメン', 800), ('M2', '餃子', 450)");
		}
		// only the self-order tables (tomcat): XsodServerModule registers its main (data/main) over the site's main (data/web),
		// whose pool nothing would close then
		Files.writeString(app.resolve("config/datasource.xml"), Files.readString(app.resolve("config/datasource.xml"))
				.replaceAll("(?s)</datasource>.*</datasources>", "</datasource></datasources>"));
		TestAppDir.start(app, TestAppDir.serverBoot(app, "selfy"));
	}

	@AfterAll
	static void closeDatabases() throws Exception {
		TestAppDir.closeDataSources();
	}

	/** A field of a screen, as its own package reads it. */
	private static Object field(Object pane, String name) throws Exception {
		// getDeclaredField sees only fields declared by the pane's own class, not inherited ones.
		java.lang.reflect.Field field = pane.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(pane);
	}

	/** Whether the chooser of a screen's image button lists the file: a glob of its filter matches the file's name. */
	private static boolean listed(Object pane, Path file) throws Exception {
		// Only the chooser's first extension filter is checked.
		return ((FileChooser) field(pane, "fileChooser")).getExtensionFilters().get(0).getExtensions().stream()
				.anyMatch(glob -> FileSystems.getDefault().getPathMatcher("glob:" + glob).matches(file.getFileName()));
	}


	/** Calls an RMO method as RmiRmoInvoker does: request read from its first item, a fresh response. */
	private static RmiRespons call(Object rmo, String method, Object... data) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		for (Object value : data) {
			rmiReq.addData(value);
		}
		rmiReq.setDataIndex(-1);
		RmiRmoArgument rmoArg = new RmiRmoArgument();
		rmoArg.setRequest(rmiReq);
		rmoArg.setRespons(new RmiRespons());
		try {
			rmo.getClass().getMethod(method, RmiRmoArgument.class).invoke(rmo, rmoArg);
		} catch (java.lang.reflect.InvocationTargetException ex) {
			// Unwrapped so that callers and assertThrows see the RMO's own exception and its
			// message.
			throw (Exception) ex.getCause();
		}
		// Reset like the request so getData reads the items from the first one on.
		rmoArg.getRespons().setDataIndex(-1);
		return rmoArg.getRespons();
	}

	private static XsodOrder order(String code, int quantity) {
		XsodOrder order = new XsodOrder();
		order.merchandiseCode = code;
		order.quantity = quantity;
		return order;
	}

	@SuppressWarnings("unchecked")
	@Test
	void orderStepAndBill() throws Exception {
		XsodOrderSessionRMO sessionRMO = new XsodOrderSessionRMO();
		XsodOrderRMO orderRMO = new XsodOrderRMO();

		// The seat has no session until one is created.
		assertNull(call(sessionRMO, "getOrderSession", "A01").getData());
		XsodOrderSession orderSession = (XsodOrderSession) call(sessionRMO, "createOrderSession", "A01").getData();
		int sessionId = orderSession.getDataId();
		assertEquals(sessionId, ((XsodOrderSession) call(sessionRMO, "getOrderSession", "A01").getData()).getDataId());

		// The quantity-0 line is dropped, which leaves two orders.
		call(orderRMO, "putOrderCollection", sessionId, List.of(order("M1", 2), order("M2", 1), order("M2", 0)));

		XsodCondition condition = new XsodCondition();
		condition.sessionId = sessionId;
		RmiRespons listRes = call(orderRMO, "getCurrentOrderList", condition);
		// Each getData reads the next item of the response: first the order list, then the session
		// list.
		List<XsodOrder> orderList = (List<XsodOrder>) listRes.getData();
		List<XsodOrderSession> sessionList = (List<XsodOrderSession>) listRes.getData();
		assertEquals(2, orderList.size());
		assertEquals(1, sessionList.size());
		assertEquals(XsodConstants.ORDER_STATUS_orderd, orderList.get(0).status);

		// the kitchen starts cooking the first order; its list of orders "creating" holds just that one
		XsodOrder cooking = (XsodOrder) call(orderRMO, "updateOrder", orderList.get(0), XsodConstants.ORDER_STATUS_creating).getData();
		assertEquals(XsodConstants.ORDER_STATUS_creating, cooking.status);
		assertNotNull(cooking.createStartDateTime);
		XsodCondition kitchen = new XsodCondition();
		kitchen.orderStatuses = new short[] { XsodConstants.ORDER_STATUS_creating };
		assertEquals(1, ((List<XsodOrder>) call(orderRMO, "getCurrentOrderList", kitchen).getData()).size());

		// the bill: 800 x 2 + 450 = 2050, tax on the total at the day's rate, cut below one yen
		XsodSalesPack bill = (XsodSalesPack) call(orderRMO, "bill_1", sessionId).getData();
		// Tax is computed with the same utility for today's date, so the test holds whatever the
		// rate.
		long tax = BsnAccountsUtil.calcConsumptionTax(2050, BsTimeUtil.toYyyyMMdd(Calendar.getInstance()), 0).longValue();
		assertEquals(2050L, (long) bill.sales.amount);
		assertEquals(tax, (long) bill.sales.tax);
		assertEquals(2, bill.salesDetaiList.size());
		// 800 x 2 = 1600, stored with two decimals.
		assertEquals(new BigDecimal("1600.00"), bill.salesDetaiList.get(0).amount);

		XsodSalesPack fixed = (XsodSalesPack) call(orderRMO, "bill_2", sessionId).getData();
		assertTrue(fixed.sales.getEntityId() > 0);
		assertNull(call(sessionRMO, "getOrderSession", "A01").getData(), "the billed session is closed");
		// A session that is already fixed is refused with an exception.
		Exception twice = assertThrows(Exception.class, () -> call(orderRMO, "bill_2", sessionId));
		assertTrue(twice.getMessage().contains("会計済み"));
	}

	/** The admin's /marchandiseForm: each category checkbox sends the category's code, which marchandiseSubmit looks up. */
	@Test
	void merchandiseFormCategoryCheckboxSendsTheCode() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:h2:file:" + app.resolve("data/tomcat") + ";AUTO_SERVER=TRUE", "sa", "")) {
			// merchandise_codes holds each code in parentheses, as "(K01)" does below.
			conn.createStatement().executeUpdate("INSERT INTO xsod_category (set_id, code, name_01, merchandise_codes) VALUES (1, 'C1', '麺類', '(M1)')");
		}
		java.lang.reflect.Method createCategorys = Wbs1MarchandiseFormWCB.class.getDeclaredMethod("createCategorys",
				WbsArgument.class, DtsSession.class, XsodMerchandise.class);
		// createCategorys is private; it is called with a null WbsArgument.
		createCategorys.setAccessible(true);
		XsodMerchandise merchandise = new XsodMerchandise();
		merchandise.code = "M1";
		try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession("tomcat", this)) {
			String html = createCategorys.invoke(new Wbs1MarchandiseFormWCB(), null, dtsSession, merchandise).toString();
			assertTrue(html.contains("value=\"C1\" checked"), html);
		}
	}

	/** The table's 注文履歴 shows the orders with 閉じる only, no はい that would order them again. */
	@Test
	void orderHistoryOnlyCloses() throws Exception {
		onFx(() -> {
			// Built on the FX thread; only 閉じる is expected among its buttons.
			XsodOrderPlanFixPane history = new XsodOrderPlanFixPane(XsodOrderPlanFixPane.MODE_orderHistory);
			assertEquals(List.of(XsodWords.getInstance().閉じる.toString()),
					history.lookupAll(".button").stream().map(b -> ((Button) b).getText()).toList());
		});
	}

	/**
	 * The kitchen adds a category with an image, one without (no file chosen: the field null, as a new category
	 * shows it) and an item in the first: the menu's set 1 has them, the images are uploaded. The choosers of the
	 * image buttons list the image files.
	 */
	@Test
	void kitchenCategoryAndItemReachTheMenu() throws Exception {
		// The bytes are not a real image; only the copy into the upload folder is checked.
		Path noodles = Files.write(dir.resolve("noodles.png"), new byte[] { 1, 2, 3 });
		Path ramen = Files.write(dir.resolve("ramen.png"), new byte[] { 4, 5 });
		onFx(() -> {
			// K2 has a null image path, as a new category shows it when no file is chosen.
			for (String[] codeAndImage : new String[][] { { "K1", noodles.toString() }, { "K2", null } }) {
				XsodCategoryEditPane category = new XsodCategoryEditPane();
				category.show(null);
				assertTrue(listed(category, noodles));
				((TextInputControl) field(category, "codeField")).setText(codeAndImage[0]);
				((TextInputControl) field(category, "destFilePathField")).setText(codeAndImage[1]);
				button(category, BsWords.getInstance().completion).fire();
			}
			XsodMerchandiseEditPane item = new XsodMerchandiseEditPane();
			item.show(null);
			assertTrue(listed(item, ramen));
			((TextInputControl) field(item, "codeField")).setText("K01");
			((TextInputControl) field(item, "unitAmountField")).setText("300");
			((TextInputControl) field(item, "category1Field")).setText("K1");
			((TextInputControl) field(item, "imageFilePathField")).setText(ramen.toString());
			button(item, BsWords.getInstance().completion).fire();
		});
		try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession("tomcat", this)) {
			List<XsodCategory> menu = XsodCategoryDAO.getInstance().getList(dtsSession, 1, null);
			XsodCategory k1 = menu.stream().filter(c -> "K1".equals(c.code)).findFirst().orElseThrow();
			// The item added with category1 K1 shows up in K1's codes.
			assertEquals("(K01)", k1.merchandiseCodes);
			assertEquals("noodles.png", k1.imageFileName);
			assertNull(menu.stream().filter(c -> "K2".equals(c.code)).findFirst().orElseThrow().imageFileName);
		}
		// The images are copied under data/marchandise_iamge, folder name as the program spells
		// it.
		assertTrue(Files.exists(app.resolve("data/marchandise_iamge/noodles.png")));
		assertTrue(Files.exists(app.resolve("data/marchandise_iamge/ramen.png")));
	}

	/** The kitchen's トップ brings the order list back after WEBカメラ. */
	@Test
	void kitchenTopAfterCameraShowsTheOrderList() throws Exception {
		Timer refresh = callOnFx(() -> {
			XsodKitchenPane kitchen = new XsodKitchenPane();
			XsodDesktop.getInstance().kitchenPane = kitchen;
			BorderPane content = (BorderPane) field(kitchen, "borderPane1");
			Node orderList = content.getCenter();
			button(kitchen, XsodWords.getInstance().WEBカメラ).fire();
			assertNotEquals(orderList, content.getCenter());
			button(kitchen, XsodWords.getInstance().トップ).fire();
			assertEquals(orderList, content.getCenter());
			return (Timer) field(kitchen, "timer");
		});
		// the order list's refresh (it opens data/tomcat) may still be running on the timer's thread: a task of the
		// same timer runs after it and stops the timer
		CompletableFuture<Void> stopped = new CompletableFuture<>();
		// A java.util.Timer runs its tasks one at a time on a single thread, so this task starts
		// only after any refresh still running has ended.
		refresh.schedule(new TimerTask() {
			@Override
			public void run() {
				refresh.cancel();
				stopped.complete(null);
			}
		}, 0);
		// Fails after 60 s if the timer never reaches this task.
		stopped.get(60, TimeUnit.SECONDS);
	}
}
