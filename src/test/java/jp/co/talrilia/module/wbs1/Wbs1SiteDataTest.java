package jp.co.talrilia.module.wbs1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1ArticleDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Article;
import jp.co.talrilia.module.wbs1.server.PersonManager;

/**
 * The member site's data as its pages read it, on the site's tables (app/config/sql/site.sql) in an in-memory H2
 * database, registered as a data source of its own.
 */
class Wbs1SiteDataTest {

	static final String DATA_SOURCE = "wbs1SiteDataTest";
	static final String URL = "jdbc:h2:mem:" + DATA_SOURCE + ";DB_CLOSE_DELAY=-1";

	@BeforeAll
	static void open() throws Exception {
		RunScript.execute(URL, "sa", "", "app/config/sql/site.sql", StandardCharsets.UTF_8, false);
		DtsConnectionManagerImpl pool = new DtsConnectionManagerImpl();
		Properties properties = new Properties();
		properties.setProperty("user", "sa");
		pool.setup(new org.h2.Driver(), URL, properties);
		DtsSessionFactoryManager.getInstance().addSessionFactory(new DtsSessionFactory(DATA_SOURCE, pool));
	}

	@AfterAll
	static void close() throws Exception {
		DtsSessionFactoryManager.getInstance().getSessionFactoryMap().remove(DATA_SOURCE).close();
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement st = c.createStatement()) {
			st.execute("SHUTDOWN");
		}
	}

	static void sql(String statement) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement st = c.createStatement()) {
			st.executeUpdate(statement);
		}
	}

	@Test
	void anArticleIdOfZeroFindsNoArticle() throws Exception {
		sql("INSERT INTO wbs1_article (id, text_1) VALUES (5, 'first article')");
		try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession(DATA_SOURCE, this)) {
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
		assertNull(personManager.getAnswer(1007, 2));
		assertEquals("SNS", personManager.getAnswer(1007, 9991).items[0]);
	}
}
