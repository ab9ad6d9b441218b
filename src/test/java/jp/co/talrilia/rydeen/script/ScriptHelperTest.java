/*
 * Runs ScriptHelper, the singleton that the Script pane's JavaScript calls, against H2 in-memory
 * databases wrapped by SqlUtil. Each test names its own database, so tables from one test never
 * appear in the other.
 */
package jp.co.talrilia.rydeen.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.mmd.MmdModel;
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
			// The same CREATE TABLE fails the second time because customer exists; executeUpdate
			// must pass that on as an exception rather than return a count of 0.
			assertThrows(Exception.class, () -> helper.executeUpdate(conn, "CREATE TABLE customer (id INTEGER PRIMARY KEY)"));
		}
	}

	@Test
	void convertModelMakesTheTableDefinitionForTheDestinationWithoutAConnection() throws Exception {
		try (SqlConnection conn = SqlUtil.createWrappedConnection(DriverManager.getConnection("jdbc:h2:mem:scriptHelperTest2"))) {
			ScriptHelper helper = ScriptHelper.getInstance();
			helper.executeUpdate(conn, "CREATE TABLE customer (id INTEGER PRIMARY KEY, name VARCHAR(20))");
			// H2 stores unquoted names in upper case, hence "CUSTOMER"; the model built from it
			// and converted to the same context must keep both columns, id and name.
			MmdModel model = helper.convertModel(conn.getSqlContext(), helper.createModel(conn, "CUSTOMER"), conn.getSqlContext());
			assertEquals(2, model.getFieldCount());
		}
	}
}
