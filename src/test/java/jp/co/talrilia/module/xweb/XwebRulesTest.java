/*
 * Checks member-site rules through real objects: the servlet path map that building
 * XwebMainServlet fills into the default site context, the HTML that WbsFiledHtmlCreator writes
 * for a submit-disabled Boolean field, and BsnAccountsUtil's consumption tax by date. The path
 * test installs its own WbsContainer in the WbsResourceHolder singleton and points the application
 * directory at a temporary folder while the servlet is built, restoring the old directory
 * afterwards.
 */
package jp.co.talrilia.module.xweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.app.common.AfbApplication;

import jp.co.talrilia.business.account.BsnAccountsUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.module.wbs1.wcb.Wbs1LoginWCB;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.module.xweb.web.XwebMainServlet;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.web.server.WbsContainer;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * Rules the member site's pages rest on: the first path segment names one WCB method, and the consumption tax
 * of the card payment follows the rate in force on the day.
 */
class XwebRulesTest {

	@TempDir
	Path tmp;

	@Test
	void everyPathNamesOneWcbMethodAndAPathIsRegisteredOnce() throws Exception {
		WbsContainer container = new WbsContainer();
		container.siteContextDefault = new WbsSiteContext();
		// The servlet registers its paths in this container's default site context, which is read
		// back below.
		WbsResourceHolder.getInstance().webContainer = container;
		// the servlet's access log goes under the application directory
		File appDir = AfbApplication.getInstance().getAppDirectry();
		AfbApplication.getInstance().setAppDirectry(tmp.toFile());
		try {
			new XwebMainServlet();
		} finally {
			// The old directory is put back only if one was set; a null is never written into the
			// singleton.
			if (appDir != null) {
				AfbApplication.getInstance().setAppDirectry(appDir);
			}
		}
		Map<String, RmiMethodContext> map = container.siteContextDefault.servletPathMap;

		RmiMethodContext login = map.get("authentication");
		assertEquals(Wbs1LoginWCB.class.getName(), login.className);
		assertEquals("submit", login.methodName);
		assertEquals("form", map.get("login").methodName);

		// Registering the login WCB's methods again into the filled map must throw, so one path
		// cannot be bound twice.
		assertThrows(Exception.class, () -> XwebUtil.putToMap(Wbs1LoginWCB.Method.class, map));
	}

	/** a form with a yes/no field that its metadata marks submit-disabled */
	public static class Consent {
		@ApcmFieldAnnotation(name = "同意")
		@ApcmFieldInput(submitDisabled = "true")
		public Boolean agreed = Boolean.TRUE;
	}

	@Test
	void aSubmitDisabledYesNoFieldIsADisabledCheckBoxTiedToItsHelperText() throws Exception {
		String html = new WbsFiledHtmlCreator(HtmlBuilder.getInstance()).create(new Consent(), null);
		Matcher box = Pattern.compile("<input[^>]*type=\"checkbox\"[^>]*>").matcher(html);
		assertTrue(box.find(), html);
		// The field's initial TRUE makes the box checked, and submitDisabled makes it disabled.
		assertTrue(box.group().contains(" disabled") && box.group().contains(" checked"), box.group());
		// The helper-text id is the class simple name, a dot, the field name, then
		// __eid__helperText; the label's for attribute uses the same id without __helperText.
		assertTrue(box.group().contains("aria-describedby=\"Consent.agreed__eid__helperText\""), box.group());
		assertTrue(html.contains("for=\"Consent.agreed__eid\"") && html.contains("id=\"Consent.agreed__eid__helperText\""), html);
	}

	@Test
	void consumptionTaxFollowsTheRateOfTheDay() {
		// Dates are ints in yyyyMMdd form: 1000 on 20190930 gives 80, an 8 percent rate, and from
		// 20191001 gives 100, a 10 percent rate.
		assertEquals(new BigDecimal("80"), BsnAccountsUtil.calcConsumptionTax(1000, 20190930, 0));
		assertEquals(new BigDecimal("100"), BsnAccountsUtil.calcConsumptionTax(1000, 20191001, 0));
		// 1234 × 0.08 = 98.72, so 20140401 falls under the 8 percent rate.
		assertEquals(new BigDecimal("98"), BsnAccountsUtil.calcConsumptionTax(1234, 20140401, 0)); // 98.72, cut down
	}
}
