/*
 * Runs the member site's data code against its real schema: open loads the two SQL scripts into a
 * named in-memory H2 database and registers it, so DAOs, PersonManager and the form callback reach
 * it by name as in the app. Tests seed rows through sql, a separate plain JDBC connection, and
 * read results back the same way. The form test builds the servlet request, response and session
 * as proxies that answer only the calls the form path makes.
 */
package jp.co.talrilia.module.wbs1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1ArticleDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Article;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.wbs1.wcb.Wbs1ArticleFormWCB;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * The member site's data as its pages read and write it, on the site's tables (app/config/sql/tomcat.sql and site.sql,
 * as README's setup runs them on one database) in an in-memory H2 database, registered as a data source of its own.
 */
class Wbs1SiteDataTest {

	static final String DATA_SOURCE = "wbs1SiteDataTest";
	/**
	 * DB_CLOSE_DELAY=-1 keeps the database alive between the two script runs, each of which opens
	 * and closes its own connection.
	 */
	static final String URL = "jdbc:h2:mem:" + DATA_SOURCE + ";DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void open() throws Exception {
		// Script paths are relative to the working directory; the final false is continueOnError,
		// so any failing statement stops the setup.
		RunScript.execute(URL, "sa", "", "app/config/sql/tomcat.sql", StandardCharsets.UTF_8, false);
		RunScript.execute(URL, "sa", "", "app/config/sql/site.sql", StandardCharsets.UTF_8, false);
		TestAppDir.addMemoryDataSource(DATA_SOURCE, URL);
	}

	@AfterAll
	static void close() throws Exception {
		TestAppDir.removeMemoryDataSource(DATA_SOURCE, URL);
	}

	/**
	 * Each call uses a new connection in auto-commit, so the row is committed before the code
	 * under test reads it through its own session.
	 */
	static void sql(String statement) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement st = c.createStatement()) {
			st.executeUpdate(statement);
		}
	}

	@Test
	void anArticleIdOfZeroFindsNoArticle() throws Exception {
		// Id 5 exists, so the null for id 0 below comes from the id and not from an empty table.
		sql("INSERT INTO wbs1_article (id, text_1) VALUES (5, 'first article')");
		try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession(DATA_SOURCE, this)) {
			// The DAO instance is chosen by the article category's table name.
			Wbs1ArticleDAO dao = Wbs1ArticleDAO.getInstance(Wbs1Constants.ArticleCategory.article.tableName);
			assertEquals(5L, ((Wbs1Article) dao.getById(dtsSession, 5)).id);
			assertNull(dao.getById(dtsSession, 0));
		}
	}

	@Test
	void theProfileOfAMemberWhoAnsweredOnlyTheSurveyIsNotTheSurvey() throws Exception {
		// person 1007 answered the survey (set 9991) and has no profile (set 2, the women's questions) yet
		sql("INSERT INTO wbs1_answer (person_id, question_set_id, item_1) VALUES (1007, 9991, 'SNS')");
		PersonManager personManager = PersonManager.getInstance(DATA_SOURCE);
		// Set 2 must give null and not fall back to the member's only answer, of set 9991.
		assertNull(personManager.getAnswer(1007, 2));
		// items[0] holds the item_1 column.
		assertEquals("SNS", personManager.getAnswer(1007, 9991).items[0]);
	}

	@Test
	void savingAnArticleFromTheArticleFormGoesToTheArticleList() throws Exception {
		// the form posted with a title, by a member with a session, as the site's front servlet hands it on
		Map<String, Object> sessionAttributes = new HashMap<>();
		// Session attributes live in a plain map, so what the form stores or removes holds for
		// later calls in the same test.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "getId" -> "s1";
					case "getAttribute" -> sessionAttributes.get(args[0]);
					case "setAttribute" -> sessionAttributes.put((String) args[0], args[1]);
					case "removeAttribute" -> sessionAttributes.remove(args[0]);
					default -> throw new UnsupportedOperationException(method.getName());
				});
		// The parameter addresses element 0 of Wbs1Article's texts; the check below finds it saved
		// in text_1.
		Map<String, String> form = Map.of("Wbs1Article.texts[0]", "posted article");
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> switch (method.getName()) {
					// A null content type and null headers make the request a plain form post, not
					// a multipart one.
					case "getContentType", "getHeader" -> null;
					case "getMethod" -> "POST";
					case "getScheme" -> "http";
					case "setCharacterEncoding" -> null;
					case "getParameterNames" -> Collections.enumeration(form.keySet());
					case "getParameter" -> form.get(args[0]);
					case "getSession" -> session;
					// Any call not listed throws with the method's name, so the test shows each
					// servlet call the form path makes.
					default -> throw new UnsupportedOperationException(method.getName());
				});
		List<String> redirects = new ArrayList<>();
		// Only cookies and redirects are answered; any other response call would throw.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> switch (method.getName()) {
					case "addCookie" -> null;
					case "sendRedirect" -> redirects.add((String) args[0]);
					default -> throw new UnsupportedOperationException(method.getName());
				});
		WbsSiteContext siteContext = new WbsSiteContext();
		// The site context names the registered data source that the form's save goes to.
		siteContext.dataSourceName = DATA_SOURCE;
		WbsArgument wcbArg = new WbsArgument();
		wcbArg.setRequest(request);
		wcbArg.setResponse(response);
		wcbArg.setSiteContext(siteContext);

		new Wbs1ArticleFormWCB().submit(wcbArg);

		// Exactly one redirect, to category 1's article list.
		assertEquals(List.of("./article-list?articleCategoryId=1"), redirects);
		// Read back over a new connection, so the row is found only if the form's save was
		// committed.
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM wbs1_article WHERE text_1 = 'posted article'")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}
}
