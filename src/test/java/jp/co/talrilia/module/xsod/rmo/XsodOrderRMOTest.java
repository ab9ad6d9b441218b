package jp.co.talrilia.module.xsod.rmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.business.account.BsnAccountsUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MarchandiseFormWCB;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.model.XsodCondition;
import jp.co.talrilia.module.xsod.model.XsodMerchandise;
import jp.co.talrilia.module.xsod.model.XsodOrder;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;
import jp.co.talrilia.module.xsod.model.XsodSalesPack;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * A table's order as the self-order screens send it, through the RMOs on the shipped tomcat.sql schema
 * (H2 in a temp dir): the session of a seat, the orders (status "ordered", quantity 0 left out), a kitchen
 * step, the bill computed (bill_1) and fixed (bill_2: sales stored, session closed, a second fix refused).
 */
class XsodOrderRMOTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void database() throws Exception {
		String url = "jdbc:h2:file:" + dir.resolve("tomcat");
		try (Connection conn = DriverManager.getConnection(url, "sa", "");
				FileReader sql = new FileReader("app/config/sql/tomcat.sql", StandardCharsets.UTF_8)) {
			RunScript.execute(conn, sql);
			conn.createStatement().executeUpdate("INSERT INTO xsod_merchandise (code, name_01, unit_amount) VALUES ('M1', 'ラーメン', 800), ('M2', '餃子', 450)");
		}
		DtsConnectionManagerImpl connectionManager = new DtsConnectionManagerImpl();
		Properties props = new Properties();
		props.setProperty("user", "sa");
		props.setProperty("password", "");
		connectionManager.setup(SqlUtil.createDriver("org.h2.Driver"), url, props);
		DtsSessionFactoryManager.getInstance().addSessionFactory(new DtsSessionFactory("tomcat", connectionManager));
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
			throw (Exception) ex.getCause();
		}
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

		assertNull(call(sessionRMO, "getOrderSession", "A01").getData());
		XsodOrderSession orderSession = (XsodOrderSession) call(sessionRMO, "createOrderSession", "A01").getData();
		int sessionId = orderSession.getDataId();
		assertEquals(sessionId, ((XsodOrderSession) call(sessionRMO, "getOrderSession", "A01").getData()).getDataId());

		call(orderRMO, "putOrderCollection", sessionId, List.of(order("M1", 2), order("M2", 1), order("M2", 0)));

		XsodCondition condition = new XsodCondition();
		condition.sessionId = sessionId;
		RmiRespons listRes = call(orderRMO, "getCurrentOrderList", condition);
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
		long tax = BsnAccountsUtil.calcConsumptionTax(2050, BsTimeUtil.toYyyyMMdd(Calendar.getInstance()), 0).longValue();
		assertEquals(2050L, (long) bill.sales.amount);
		assertEquals(tax, (long) bill.sales.tax);
		assertEquals(2, bill.salesDetaiList.size());
		assertEquals(new BigDecimal("1600.00"), bill.salesDetaiList.get(0).amount);

		XsodSalesPack fixed = (XsodSalesPack) call(orderRMO, "bill_2", sessionId).getData();
		assertTrue(fixed.sales.getEntityId() > 0);
		assertNull(call(sessionRMO, "getOrderSession", "A01").getData(), "the billed session is closed");
		Exception twice = assertThrows(Exception.class, () -> call(orderRMO, "bill_2", sessionId));
		assertTrue(twice.getMessage().contains("会計済み"));
	}

	/** The admin's /marchandiseForm: each category checkbox sends the category's code, which marchandiseSubmit looks up. */
	@Test
	void merchandiseFormCategoryCheckboxSendsTheCode() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:h2:file:" + dir.resolve("tomcat"), "sa", "")) {
			conn.createStatement().executeUpdate("INSERT INTO xsod_category (set_id, code, name_01, merchandise_codes) VALUES (1, 'C1', '麺類', '(M1)')");
		}
		java.lang.reflect.Method createCategorys = Wbs1MarchandiseFormWCB.class.getDeclaredMethod("createCategorys",
				WbsArgument.class, DtsSession.class, XsodMerchandise.class);
		createCategorys.setAccessible(true);
		XsodMerchandise merchandise = new XsodMerchandise();
		merchandise.code = "M1";
		try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession("tomcat", this)) {
			String html = createCategorys.invoke(new Wbs1MarchandiseFormWCB(), null, dtsSession, merchandise).toString();
			assertTrue(html.contains("value=\"C1\" checked"), html);
		}
	}
}
