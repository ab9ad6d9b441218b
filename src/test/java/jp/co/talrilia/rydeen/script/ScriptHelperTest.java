package jp.co.talrilia.rydeen.script;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlUtil;

/**
 * The helper that the Script pane's JavaScript calls.
 */
class ScriptHelperTest {

	@Test
	void aStatementThatFailsThrowsInsteadOfCountingZero() throws Exception {
		try (SqlConnection conn = SqlUtil.createWrappedConnection(DriverManager.getConnection("jdbc:h2:mem:scriptHelperTest"))) {
			ScriptHelper helper = ScriptHelper.getInstance();
			helper.executeUpdate(conn, "CREATE TABLE customer (id INTEGER PRIMARY KEY)");
			assertThrows(Exception.class, () -> helper.executeUpdate(conn, "CREATE TABLE customer (id INTEGER PRIMARY KEY)"));
		}
	}
}
