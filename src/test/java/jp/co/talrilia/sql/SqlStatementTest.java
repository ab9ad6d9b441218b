/*
 * Each test opens a wrapped connection to a named in-memory H2 database and creates the item table
 * and the sequence table. After each test the work is rolled back, every object is dropped and the
 * wrapper is torn down, so the next test starts on an empty database of the same name. The tests
 * cover reading columns through one shared BsInteger cursor, statement tracking on close, BLOB
 * reading through SqlUtil.getValue, and OrmSequenceDAO numbering through a DtsSession that wraps
 * the same connection.
 */
package jp.co.talrilia.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.DriverManager;
import java.sql.Timestamp;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;

/**
 * SqlStatement / SqlResultSet on an in-memory H2 database: the ORM reads an entity's columns
 * through one BsInteger in SELECT order, the pool closes statements it still tracks, and ids come
 * from OrmSequenceDAO.
 */
class SqlStatementTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own connection.
	 */
	private SqlConnection sqlConn;

	@BeforeEach
	void open() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named database alive while the JVM runs, even after its
		// connections close, which is why the teardown must drop everything.
		sqlConn = SqlUtil.createWrappedConnection(DriverManager.getConnection("jdbc:h2:mem:sqlStatementTest;DB_CLOSE_DELAY=-1"));
		SqlUtil.executeUpdate(sqlConn, "CREATE TABLE t_item (id BIGINT, name_ VARCHAR(20), add_timestamp TIMESTAMP)");
		// The table that OrmSequenceDAO reads and updates in the sequence test.
		SqlUtil.executeUpdate(sqlConn, "CREATE TABLE frwk_sequence_number (sequence_name VARCHAR(80), sequence_number BIGINT, lock_flag SMALLINT)");
	}

	@AfterEach
	void close() throws Exception {
		// Discards any uncommitted work before the drop.
		sqlConn.rollback();
		// H2's DROP ALL OBJECTS also removes tables that a test created itself, such as t_blob.
		SqlUtil.executeUpdate(sqlConn, "DROP ALL OBJECTS");
		sqlConn.desturuct();
	}

	@Test
	void readsColumnsInSelectOrderAndUntracksClosedStatement() throws Exception {
		Timestamp time = Timestamp.valueOf("2024-04-01 12:34:56");
		try (SqlPreparedStatement ppst = sqlConn.prepareStatement("INSERT INTO t_item VALUES (?, ?, ?)")) {
			ppst.setLong(1, 7L);
			ppst.setString(2, "abc");
			ppst.setTimestamp(3, time);
			// One row inserted, so the update count is 1.
			assertEquals(1, ppst.executeUpdate());
		}

		SqlStatement stmt = sqlConn.createStatement();
		// createStatement registers the statement with the connection; the check after close shows
		// it is removed again.
		assertTrue(sqlConn.statementList.contains(stmt));
		try (SqlResultSet rs = stmt.executeQuery("SELECT id, name_, add_timestamp FROM t_item")) {
			assertTrue(rs.next());
			// Each getter advances this cursor by one, so three reads take the columns in SELECT
			// order and leave value at 3.
			BsInteger columnIndex = new BsInteger();
			assertEquals(7L, rs.getLong(columnIndex));
			assertEquals("abc", rs.getString(columnIndex));
			// Compared as milliseconds, because getCalendar returns a Calendar rather than a
			// Timestamp.
			assertEquals(time.getTime(), rs.getCalendar(columnIndex).getTimeInMillis());
			assertEquals(3, columnIndex.value);
			// SqlUtil.getValue and the web ticket reach the wrapped connection this way
			assertSame(sqlConn, rs.getStatement().getConnection());
		}
		// Closed outside try-with-resources so the untracking can be checked straight after.
		stmt.close();
		assertTrue(stmt.isClosed());
		assertFalse(sqlConn.statementList.contains(stmt));
	}

	@Test
	void blobColumnIsReadAsItsBytes() throws Exception {
		SqlUtil.executeUpdate(sqlConn, "CREATE TABLE t_blob (data_ BLOB)");
		try (SqlPreparedStatement ppst = sqlConn.prepareStatement("INSERT INTO t_blob VALUES (?)")) {
			ppst.setBytes(1, new byte[] { 1, 2, 3 });
			assertEquals(1, ppst.executeUpdate());
		}
		try (SqlStatement stmt = sqlConn.createStatement(); SqlResultSet rs = stmt.executeQuery("SELECT data_ FROM t_blob")) {
			assertTrue(rs.next());
			// JDBC column indexes start at 1; the cast on null picks the MmdField overload of
			// getValue.
			assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) SqlUtil.getValue(rs, 1, (MmdField) null));
		}
	}

	@Test
	void sequenceCountsUpAndFollowsTheTable() throws Exception {
		// The session wraps this test's connection and SQL context, so the DAO works on the same
		// H2 database.
		DtsSession dtsSession = new DtsSession(new DtsSessionFactory("test", new DtsConnectionManagerImpl()));
		dtsSession.setConnection(sqlConn);
		dtsSession.setSqlContext(sqlConn.getSqlContext());
		OrmSequenceDAO dao = OrmSequenceDAO.getInstance();

		// The key is "table.column"; the first two calls on an empty sequence table give 1 and
		// then 2.
		assertEquals(1L, dao.generateNumber(dtsSession, "t_item.id"));
		assertEquals(2L, dao.generateNumber(dtsSession, "t_item.id"));

		// rows with higher ids raise the sequence; without force it is never lowered
		SqlUtil.executeUpdate(sqlConn, "INSERT INTO t_item (id) VALUES (10)");
		// The highest id, 10, is above the sequence's current 2, so the sequence is raised to 10
		// and the next number is 11.
		dao.conpareNumber(dtsSession, dtsSession, "t_item", "id", false);
		assertEquals(11L, dao.generateNumber(dtsSession, "t_item.id"));

		// after the table is emptied, force brings it back to 0
		SqlUtil.executeUpdate(sqlConn, "DELETE FROM t_item");
		// With force set and the table now empty, the sequence goes back to 0, so the next number
		// is 1.
		dao.conpareNumber(dtsSession, true);
		assertEquals(1L, dao.generateNumber(dtsSession, "t_item.id"));
	}
}
