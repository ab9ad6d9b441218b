/*
 * Checks that MmdxServerUtil.deleteModel removes model rows only for the schema id it is given.
 * Before each test a named in-memory H2 database gets three bare tables, and a DtsSession is built
 * by hand around one wrapped connection and its SQL context instead of a registered data source.
 * After each test the work is rolled back, every object is dropped and the connection destroyed,
 * so the next test starts from empty tables.
 */
package jp.co.talrilia.module.mmdx.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.DriverManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlUtil;

/** MmdxServerUtil on an in-memory H2 database holding the model tables with the columns their DAOs read and filter on. */
class MmdxServerUtilTest {

	private SqlConnection sqlConn;

	private DtsSession dtsSession;

	@BeforeEach
	void open() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the database past connection close; it is DROP ALL OBJECTS in
		// close that clears it between tests.
		sqlConn = SqlUtil.createWrappedConnection(DriverManager.getConnection("jdbc:h2:mem:mmdxServerUtilTest;DB_CLOSE_DELAY=-1"));
		SqlUtil.executeUpdate(sqlConn, "CREATE TABLE mdx_model (schema_id BIGINT, table_name VARCHAR(80))");
		SqlUtil.executeUpdate(sqlConn, "CREATE TABLE mdx_field (schema_id BIGINT, table_name VARCHAR(80))");
		SqlUtil.executeUpdate(sqlConn, "CREATE TABLE mdx_index (schema_id BIGINT, data_source_id BIGINT, index_name VARCHAR(80),"
				+ " table_name VARCHAR(80), is_unique BOOLEAN, index_element_list VARCHAR(80))");
		// The session is given sqlConn itself, so the test's SqlUtil queries and the code under
		// test run on one connection and see each other's uncommitted rows.
		dtsSession = new DtsSession(new DtsSessionFactory("test", new DtsConnectionManagerImpl()));
		dtsSession.setConnection(sqlConn);
		dtsSession.setSqlContext(sqlConn.getSqlContext());
	}

	@AfterEach
	void close() throws Exception {
		// Rolled back first, so no open transaction is left when the schema is dropped.
		sqlConn.rollback();
		SqlUtil.executeUpdate(sqlConn, "DROP ALL OBJECTS");
		sqlConn.desturuct();
	}

	/** Deleting a model of one data source leaves the model of the same name in another data source. */
	@Test
	void deleteModelKeepsSameNameInOtherDataSource() throws Exception {
		// Two rows with one table name, one per schema id: a delete that ignored schema_id would
		// remove both and fail the second count.
		SqlUtil.executeUpdate(sqlConn, "INSERT INTO mdx_model VALUES (1, 'ITEM'), (2, 'ITEM')");

		MmdxServerUtil.getInstance().deleteModel(BsLogUtil.getDefaultLogger(), dtsSession, 1, "ITEM");

		assertEquals(0L, SqlUtil.getValue(sqlConn, "SELECT COUNT(*) FROM mdx_model WHERE schema_id = 1"));
		assertEquals(1L, SqlUtil.getValue(sqlConn, "SELECT COUNT(*) FROM mdx_model WHERE schema_id = 2"));
	}
}
