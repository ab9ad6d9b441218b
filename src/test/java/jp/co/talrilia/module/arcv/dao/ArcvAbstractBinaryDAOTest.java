/*
 * Stores a 1234-byte file through ArcvAbstractBinaryDAO and reads its index row back in the same
 * session to check the recorded length and file name. Class setup creates the tables in a named
 * in-memory H2 database and then registers its URL with TestAppDir, so DtsSessionFactoryManager
 * can open sessions on it by name. Class teardown removes that registration. The DAO and its two
 * collaborator DAOs are wired by hand in the test, each given its table name.
 */
package jp.co.talrilia.module.arcv.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.arcv.model.ArcvBinary;
import jp.co.talrilia.module.arcv.model.ArcvBinaryIndex;

/**
 * The binary store on an in-memory H2 database (PostgreSQL mode, for the data table's BYTEA column), registered as
 * a data source of its own: the sequence, generation and index tables, one generation for ids 1 to 1000.
 */
class ArcvAbstractBinaryDAOTest {

	/**
	 * One name is used four ways: as the H2 database name inside URL, as the registered data
	 * source name, as the name the session is opened on, and as datasource_name in the generation
	 * row.
	 */
	static final String DATA_SOURCE = "arcvAbstractBinaryDAOTest";
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes;
	 * without it the tables made in open would be gone before the test's session connects.
	 */
	static final String URL = "jdbc:h2:mem:" + DATA_SOURCE + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1";

	/**
	 * JUnit gives each test a fresh directory, so the stored file never clashes with a earlier
	 * run's.
	 */
	@TempDir
	Path tmp;

	@BeforeAll
	static void open() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement st = c.createStatement()) {
			// The sequence table is created empty: no sequence row is seeded here.
			st.execute("CREATE TABLE frwk_sequence_number (sequence_name VARCHAR(80), sequence_number BIGINT, lock_flag SMALLINT,"
					+ " CONSTRAINT frwk_sequence_number__k01 PRIMARY KEY (sequence_name))");
			st.execute("CREATE TABLE arcv_binary_generation (binary_id_strat BIGINT PRIMARY KEY, binary_id_end BIGINT,"
					+ " datasource_name VARCHAR(80), table_name VARCHAR(80), note_ VARCHAR(200))");
			st.execute("INSERT INTO arcv_binary_generation VALUES (1, 1000, '" + DATA_SOURCE + "', 'arcv_binary_01', NULL)");
			st.execute("CREATE TABLE arcv_binary_index (id BIGINT PRIMARY KEY, binary_length BIGINT, binary_type SMALLINT,"
					+ " binary_name VARCHAR(200), file_extention VARCHAR(20))");
		}
		// Registration happens only after the tables exist, so any connection the framework opens
		// on this name already sees them.
		TestAppDir.addMemoryDataSource(DATA_SOURCE, URL);
	}

	@AfterAll
	static void close() throws Exception {
		// Undoes the registration made in open, so the name does not stay registered for later
		// test classes in the same JVM.
		TestAppDir.removeMemoryDataSource(DATA_SOURCE, URL);
	}

	@Test
	void aStoredFileHasItsLengthInTheIndex() throws Exception {
		// 1234 zero bytes give a known length; the file name is what the index must keep as
		// binaryName.
		Path file = Files.write(tmp.resolve("report.pdf"), new byte[1234]);
		ArcvAbstractBinaryDAO dao = new ArcvAbstractBinaryDAO();
		// Each DAO is created here and given its table name; nothing else sets up these
		// collaborators.
		dao.setTableName("arcv_binary");
		dao.binaryGenerationDAO = new ArcvAbstructBinaryGenerationDAO();
		dao.binaryGenerationDAO.setTableName("arcv_binary_generation");
		dao.binaryIndexDAO = new ArcvAbstractBinaryIndexDAO();
		dao.binaryIndexDAO.setTableName("arcv_binary_index");
		ArcvBinary binary = new ArcvBinary();

		try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession(DATA_SOURCE, this)) {
			dao.putBinary(dtsSession, binary, file.toFile(), new ArcvBinaryIndex());
			dtsSession.commit();

			// The id is read from binary after putBinary returns, so putBinary must set the data
			// id on the object it is handed.
			ArcvBinaryIndex stored = dao.binaryIndexDAO.getById(dtsSession, binary.getDataId());
			assertEquals(1234L, stored.binaryLength);
			assertEquals("report.pdf", stored.binaryName);
		}
	}
}
