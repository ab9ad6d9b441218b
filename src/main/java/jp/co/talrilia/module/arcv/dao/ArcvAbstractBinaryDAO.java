/*
 * Stores, reads and deletes binary rows that are spread across generation tables, which may sit in
 * different data sources. Each read, write or delete first asks the generation DAO which data
 * source and table cover the binary id. It then opens a separate session on that data source, does
 * its work there and commits, and only then updates the index DAO through the caller's session. A
 * write creates the generation table when it is missing. A read either loads the entity or streams
 * the binary column through a helper that owns the work session until it is closed. The generation
 * DAO must be assigned before any read, write or delete.
 */
package jp.co.talrilia.module.arcv.dao;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.arcv.common.ArcvConstants;
import jp.co.talrilia.module.arcv.common.ArcvUtil;
import jp.co.talrilia.module.arcv.model.ArcvBinary;
import jp.co.talrilia.module.arcv.model.ArcvBinaryGeneration;
import jp.co.talrilia.module.arcv.model.ArcvBinaryIndex;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * バイナリーデータDAO.
 */
public class ArcvAbstractBinaryDAO extends OrmAbstractDAO<ArcvBinary> {
	/** binary_data */
	private String binaryColumnName;
	/** 世代管理DAO */
	protected ArcvAbstructBinaryGenerationDAO binaryGenerationDAO;
	/**
	 * Optional; when null, putBinary and deleteById skip the index row.
	 */
	protected ArcvAbstractBinaryIndexDAO binaryIndexDAO;

	/** InputOutputのbuffer size. */
	protected int bufSize = 4096;

	/**
	 * コンストラクタ.
	 */
	public ArcvAbstractBinaryDAO() {
		super(new ArcvBinary[0]);
		// Default column read by createBinaryHelper and written by putBinary; createTable always
		// names its column binary_data, so changing this value needs tables that match.
		setBinaryColumnName("binary_data");
	}

	/**
	 * @return binaryColumnName
	 */
	public String getBinaryColumnName() {
		return binaryColumnName;
	}

	/**
	 * @param binaryColumnName
	 */
	public void setBinaryColumnName(String binaryColumnName) {
		this.binaryColumnName = binaryColumnName;
	}

	/**
	 * バイナリーデータを登録.<br>
	 * 
	 * @param session
	 * @param binary
	 * @param is
	 * @param contentLength
	 * @param binaryIndex
	 * @throws Exception
	 */
	public void putBinary(final DtsSession session, ArcvBinary binary, InputStream is, long contentLength,
			ArcvBinaryIndex binaryIndex) throws Exception {
		// An id of zero or less means a new binary: its id is drawn from the sequence keyed by the
		// table name plus ".id" (a table named bin uses the key bin.id). This must happen before
		// the generation lookup, which picks the table whose id range holds the id.
		if (binary.getDataId() <= 0) {
			long newId = OrmSequenceDAO.getInstance().generateNumber(session, tableName + ".id");
			binary.setEntityId(newId);
		}

		// 世代DB選択
		ArcvBinaryGeneration binaryGeneration = binaryGenerationDAO.getByBinaryId_Cash(session, binary.getDataId(),
				true);

		// Opens a work session on the generation's data source; try-with-resources closes it even
		// when a later step throws.
		try (DtsSession dtsSessionWk = DtsSessionFactoryManager.getInstance()
				.createSession(binaryGeneration.datasourceName, this)) {
			// The SQL context comes from the caller's session but is applied to the work session's
			// connection.
			SqlContext sqlContextWK = session.getSqlContext();

			// The table is checked on every write, so the first binary stored in a new generation
			// creates that generation's table.
			boolean existTable = sqlContextWK.existTable(dtsSessionWk.getConnection(), binaryGeneration.tableName);
			if (!existTable) {
				// テーブルが存在しない場合は作成
				createTable(dtsSessionWk, binaryGeneration.tableName);
			}
			// インデクスレコード登録
			getPersistenceProxy().putEntitys_3(dtsSessionWk, binaryGeneration.tableName, binary);

			// A null stream stores the row without binary data, which is what the File overload
			// does when it gets no file.
			if (is != null) {

				// The row that was just stored is found again by id so the stream can be written
				// into its binary column.
				String whereClause = "id = "+binary.getDataId();

				sqlContextWK.putBinary(dtsSessionWk.getConnection(), binaryGeneration.tableName, binaryColumnName,
						whereClause, is, (int)contentLength);
				// Closes the caller's stream once it has been written, so callers must not reuse
				// it.
				is.close();
			}

			// The generation data source is committed before the index row is written through the
			// caller's session, so the data row and the index row do not share one transaction.
			dtsSessionWk.commit();
		}

		// The index row gets the binary's id, which ties it to the data row.
		if (binaryIndexDAO != null) {
			binaryIndex.setEntityId(binary.getDataId());
			binaryIndexDAO.putEntity(session, binaryIndex);
		}

	}

	/**
	 * バイナリーデータを登録.<br>
	 * ファイルデータをBYTEAカラムに登録します.<br>
	 * 
	 * @param session
	 * @param binary
	 * @param file
	 * @param binaryIndex
	 * @throws Exception
	 */
	public void putBinary(final DtsSession session, ArcvBinary binary, File file,
			ArcvBinaryIndex binaryIndex) throws Exception {

		// With no file, only the data row is stored, and the index keeps whatever the caller
		// filled in.
		if (file != null) {
			ArcvUtil.setFileInfo(binaryIndex, file);

			// The stream overload closes this stream after writing.
			BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));

			// The index is filled before the write, since putBinary stores the index row.
			binaryIndex.binaryLength = file.length();
			binaryIndex.binaryType = ArcvConstants.BINARY_TYPE_file;
			binaryIndex.binaryName = file.getName();
			binaryIndex.fileExtention = BsFileUtil.getExtention(file);

			putBinary(session, binary, is, file.length(), binaryIndex);
		} else {
			putBinary(session, binary, null, 0L, binaryIndex);
		}

	}

	/**
	 * バイナリーデータを削除.<br>
	 * キー指定された場合、該当のレコードを削除します。
	 * 
	 * @param dtsSession
	 * @param binaryId
	 * @return 削除対象件数
	 * @throws Exception
	 */
	public int deleteById(final DtsSession dtsSession, long binaryId) throws Exception {

		// 世代DB選択
		ArcvBinaryGeneration binaryGeneration = binaryGenerationDAO.getByBinaryId_Cash(dtsSession, binaryId, true);

		try (DtsSession dtsSessionWk = DtsSessionFactoryManager.getInstance()
				.createSession(binaryGeneration.datasourceName, this)) {
			ArcvBinary binary = new ArcvBinary();
			binary.setEntityId((int) binaryId);

			// Deletes the data row by id from its generation table; cnt is the number of rows
			// removed.
			int cnt = getPersistenceProxy().deleteEntity(dtsSessionWk, binaryGeneration.tableName, binary);

			dtsSessionWk.commit();

			// The index row is removed only when a data row was deleted. It goes through the
			// caller's session, after the data deletion has already been committed.
			if (cnt > 0 && binaryIndexDAO != null) {
				ArcvBinaryIndex binaryIndex = new ArcvBinaryIndex();
				binaryIndex.setEntityId((int) binaryId);

				binaryIndexDAO.deleteEntity(dtsSession, binaryIndex);
			}
			return cnt;
		}
	}

	/**
	 * バイナリーデータを取得.<br>
	 * 
	 * @param dtsSession
	 * @param tableName
	 * @param binaryId
	 * @return
	 * @throws Exception
	 */
	protected ArcvBinary getById(DtsSession dtsSession, String tableName, long binaryId) throws Exception {
		// Selects the mapped entity columns from the given table, which the public overload
		// resolves from the generation.
		String query = "SELECT "
				+ getPersistenceProxy().createSelectColumnPhrase(getEntityClass())
				+ " FROM " + tableName
				+ " WHERE id = " + binaryId;
		return getEntity(dtsSession, query);
	}

	/**
	 * バイナリーデータを取得.<br>
	 * 
	 * @param dtsSession
	 * @param binaryId
	 * @return
	 * @throws Exception
	 */
	public ArcvBinary getById(final DtsSession dtsSession, long binaryId) throws Exception {

		// 世代DB選択
		ArcvBinaryGeneration binaryGeneration = binaryGenerationDAO.getByBinaryId_Cash(dtsSession, binaryId, true);

		// Resolving the generation throws when no range holds the id; the work session closes as
		// the entity is returned.
		try (DtsSession dtsSessionWk = DtsSessionFactoryManager.getInstance()
				.createSession(binaryGeneration.datasourceName, this)) {
			return getById(dtsSessionWk, binaryGeneration.tableName, binaryId);
		}
	}

	/**
	 * バイナリーデータを出力ストリームに出力
	 * 
	 * @param dtsSession
	 * @param binaryId
	 * @param os
	 * @throws Exception
	 */
	public void outputById(final DtsSession dtsSession, long binaryId, OutputStream os) throws Exception {
		// Copies the binary column to os in chunks of bufSize bytes; closing the helper at the end
		// of the block closes the work session it owns.
		try (ArcvBinaryHelper binaryHelper = createBinaryHelper(dtsSession, binaryId)) {
			BsStreamUtil.transmit(binaryHelper.is, os, false, bufSize);
		}
	}

	/**
	 * BINARY取得Helperクラス生成
	 * 
	 * @param dtsSession
	 * @param binaryId
	 * @return
	 * @throws Exception
	 */
	protected ArcvBinaryHelper createBinaryHelper(final DtsSession dtsSession, long binaryId) throws Exception {
		// 世代DB選択
		ArcvBinaryGeneration binaryGeneration = binaryGenerationDAO.getByBinaryId_Cash(dtsSession, binaryId, true);

		// セッション生成
		DtsSession dtsSessionWk;
		// This session is not opened in try-with-resources, because ownership passes to the helper
		// when a row is found; otherwise it is closed just below.
		dtsSessionWk = DtsSessionFactoryManager.getInstance().createSession(binaryGeneration.datasourceName, this);

		// Binaryデータ取得
		String query = "SELECT " + getBinaryColumnName() + " FROM " + binaryGeneration.tableName
				+ " WHERE id = " + binaryId;
		// Returns null when no row matches the id.
		ArcvBinaryHelper binaryHelper = ArcvServerUtil.createBinaryHelper(dtsSessionWk, query);
		// セッションはHelperのclose時に閉じる
		if (binaryHelper != null) {
			binaryHelper.dtsSession = dtsSessionWk;
		} else {
			dtsSessionWk.close();
		}

		return binaryHelper;
	}

	/**
	 * テーブル作成.<br>
	 * 
	 * @param dtsSession
	 * @param tableName
	 * @throws Exception
	 */
	public void createTable(final DtsSession dtsSession, String tableName) throws Exception {

		// For a table named t, the statement reads CREATE TABLE t ( id BIGINT,binary_data BYTEA
		// ,CONSTRAINT t__k01 PRIMARY KEY (id)).
		String primaryKeyName = tableName + "__k01";

		// テーブル作成クエリ
		String query = "CREATE TABLE " + tableName;
		query += " ( id BIGINT";
		// BYTEA is a PostgreSQL column type, so the tables this creates suit that database.
		query += ",binary_data BYTEA";
		query += " ,CONSTRAINT " + primaryKeyName + " PRIMARY KEY (id)";
		query += ")";

		getLogger().info("query=" + query);
		SqlUtil.executeUpdate(dtsSession.getConnection(), query);
	}
}
