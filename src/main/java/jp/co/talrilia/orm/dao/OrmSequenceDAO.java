/*
 * Keeps one row per named sequence in a counter table and hands out numbers by incrementing it in
 * the caller's transaction. generateNumber runs an UPDATE and then reads the value back, and
 * inserts the row at 1 when the UPDATE matched nothing. The conpareNumber overloads realign a
 * stored number with the MAX of the matching column, and updateNumber sets an id sequence
 * directly. All of them write through the protected helpers findNumber, insertNumber and
 * setNumber. The singleton holds no mutable state, so concurrent callers are kept apart only by
 * the database.
 */
package jp.co.talrilia.orm.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * 連番テーブル(frwk_sequence_number)のDAO。<br>
 * 連番名は "テーブル名.カラム名"(MmdUtil#createTableColumnName)で、sequence_number には最後に払い出した番号を持つ。
 * 連番の更新は呼び出し元のセッションのトランザクションで行い、コミットはしない。
 */
public class OrmSequenceDAO extends BsLoggableObject {

	/** 連番テーブル名(XsysBasicTableCreator が作成する) */
	private static final String TABLE_NAME = "frwk_sequence_number";

	/**
	 * Holder idiom: the instance is created when getInstance first touches this nested class, and
	 * class initialization makes that creation happen once even across threads.
	 */
	private static class SingletonHolder {
		private static final OrmSequenceDAO instance = new OrmSequenceDAO();
	}

	public static OrmSequenceDAO getInstance() {
		return SingletonHolder.instance;
	}

	private OrmSequenceDAO() {
	}

	public String getTableName() {
		return TABLE_NAME;
	}

	// ----------------------------------------------------------------------
	// 採番
	// ----------------------------------------------------------------------

	/**
	 * 連番を1進めて、その番号を返す。連番が未登録なら1で登録して1を返す。
	 * @param dtsSession セッション
	 * @param sequenceName 連番名("テーブル名.カラム名")
	 * @return 新しい番号
	 * @throws Exception
	 */
	public long generateNumber(DtsSession dtsSession, String sequenceName) throws Exception {
		SqlConnection sqlConn = dtsSession.getConnection();
		// 先に UPDATE して行をロックし、同時に採番する他のトランザクションを待たせる
		int cnt;
		// The increment happens inside SQL, so the value read back afterwards is the already
		// advanced number, not one read before the write.
		String query = "UPDATE " + TABLE_NAME + " SET sequence_number = sequence_number + 1 WHERE sequence_name = ?";
		try (SqlPreparedStatement ppst = sqlConn.prepareStatement(query)) {
			ppst.setString(1, sequenceName);
			cnt = ppst.executeUpdate();
		}
		// A count of 0 means no row exists for this name. It is inserted holding 1, and 1 is
		// returned without reading it back, so a fresh sequence yields 1, 2, 3 and so on.
		if (cnt == 0) {
			insertNumber(sqlConn, sequenceName, 1L);
			return 1L;
		}
		// The value is read on the same connection and transaction as the UPDATE: a stored 41
		// becomes 42, and 42 is returned.
		return getNumber(sqlConn, sequenceName);
	}

	/**
	 * generateNumber の int 版。
	 */
	public int generateNumber_int(DtsSession dtsSession, String sequenceName) throws Exception {
		// The narrowing cast keeps the low 32 bits, so 2147483648 would come back as -2147483648.
		return (int) generateNumber(dtsSession, sequenceName);
	}

	// ----------------------------------------------------------------------
	// 連番とテーブルの突き合わせ
	// ----------------------------------------------------------------------

	/**
	 * 連番をテーブルのカラムの最大値(行が無ければ0)に合わせる。<br>
	 * force が true なら最大値と異なるとき常に合わせ(全行削除後は0に戻る)、
	 * false なら連番が最大値より小さいときだけ引き上げる。連番が未登録なら最大値で登録する。
	 * @param seqConn 連番テーブルのコネクション
	 * @param dataConn データテーブルのコネクション
	 * @param tableName テーブル名
	 * @param columnName カラム名
	 * @param force 最大値より大きい連番も戻すか
	 * @throws Exception
	 */
	public void conpareNumber(SqlConnection seqConn, SqlConnection dataConn, String tableName, String columnName, boolean force) throws Exception {
		String sequenceName = MmdUtil.createTableColumnName(tableName, columnName);

		long max = 0L;
		// An empty table gives a null MAX, which leaves max at 0. Any numeric column type is
		// accepted through Number.longValue, which drops a fractional part.
		Object value = SqlUtil.getValue(dataConn, "SELECT MAX(" + columnName + ") FROM " + tableName);
		if (value != null) {
			max = ((Number) value).longValue();
		}

		Long current = findNumber(seqConn, sequenceName);
		getLogger().debug("conpareNumber:sequenceName=" + sequenceName + " sequence=" + current + " max=" + max);
		if (current == null) {
			insertNumber(seqConn, sequenceName, max);
		} else if (force ? current != max : current < max) {
			setNumber(seqConn, sequenceName, max);
			getLogger().info("Sequence adjusted. sequenceName=" + sequenceName + " " + current + " -> " + max);
		}
	}

	/**
	 * セッション版の conpareNumber。
	 */
	public void conpareNumber(DtsSession seqSession, DtsSession dataSession, String tableName, String columnName, boolean force) throws Exception {
		conpareNumber(seqSession.getConnection(), dataSession.getConnection(), tableName, columnName, force);
	}

	/**
	 * 登録済みの全連番を、同じセッションのテーブルの最大値に合わせる。存在しないテーブルの連番は飛ばす。
	 * @param dtsSession セッション
	 * @param force 最大値より大きい連番も戻すか
	 * @throws Exception
	 */
	public void conpareNumber(DtsSession dtsSession, boolean force) throws Exception {
		SqlConnection sqlConn = dtsSession.getConnection();
		SqlContext sqlContext = dtsSession.getSqlContext();

		// All names are collected, and the statement is closed, before the loop, so the later
		// queries on the same connection never run while this result set is open.
		List<String> sequenceNameList = new ArrayList<>();
		try (SqlStatement stmt = sqlConn.createStatement()) {
			try (SqlResultSet rs = stmt.executeQuery("SELECT sequence_name FROM " + TABLE_NAME + " ORDER BY sequence_name")) {
				while (rs.next()) {
					sequenceNameList.add(rs.getString(1));
				}
			}
		}

		for (String sequenceName : sequenceNameList) {
			String tableName = SqlUtil.extractTableName(sequenceName);
			String columnName = SqlUtil.extractColumnName(sequenceName);
			// A name that cannot be split into a table and a column, or whose table is missing, is
			// logged and skipped, so one bad entry does not stop the pass.
			if (tableName == null || columnName == null || !sqlContext.existTable(sqlConn, tableName)) {
				getLogger().warning("conpareNumber:skipped. sequenceName=" + sequenceName);
				continue;
			}
			// One connection serves as both the sequence connection and the data connection, so
			// everything is read inside the caller's single session.
			conpareNumber(sqlConn, sqlConn, tableName, columnName, force);
		}
	}

	/**
	 * テーブルの "id" の連番を指定の番号にする(次の採番は number + 1)。未登録なら登録する。
	 * @param sqlConn コネクション
	 * @param sqlContext SQL関連情報コンテキスト
	 * @param tableName テーブル名
	 * @param number 番号
	 * @throws Exception
	 */
	public void updateNumber(SqlConnection sqlConn, SqlContext sqlContext, String tableName, long number) throws Exception {
		// Only the sequence for the "id" column is touched. UPDATE is tried first and INSERT only
		// runs when no row matched, so calling this twice with 100 leaves one row holding 100.
		String sequenceName = MmdUtil.createTableColumnName(tableName, "id");
		if (setNumber(sqlConn, sequenceName, number) == 0) {
			insertNumber(sqlConn, sequenceName, number);
		}
	}

	// ----------------------------------------------------------------------
	// 連番テーブルの読み書き
	// ----------------------------------------------------------------------

	protected long getNumber(SqlConnection sqlConn, String sequenceName) throws Exception {
		Long number = findNumber(sqlConn, sequenceName);
		// Unlike findNumber, a missing row is an error here; generateNumber only reaches this call
		// after its UPDATE has matched a row.
		if (number == null) {
			throw new Exception("Sequence not found. sequenceName=" + sequenceName);
		}
		return number;
	}

	/**
	 * @return 番号。未登録ならnull
	 */
	protected Long findNumber(SqlConnection sqlConn, String sequenceName) throws Exception {
		String query = "SELECT sequence_number FROM " + TABLE_NAME + " WHERE sequence_name = ?";
		try (SqlPreparedStatement ppst = sqlConn.prepareStatement(query)) {
			ppst.setString(1, sequenceName);
			try (SqlResultSet rs = ppst.executeQuery()) {
				if (rs.next()) {
					return rs.getLong(1);
				}
			}
		}
		return null;
	}

	protected void insertNumber(SqlConnection sqlConn, String sequenceName, long number) throws Exception {
		// New rows start with lock_flag 0; nothing else in this class reads or changes lock_flag.
		String query = "INSERT INTO " + TABLE_NAME + " (sequence_name, sequence_number, lock_flag) VALUES (?, ?, 0)";
		try (SqlPreparedStatement ppst = sqlConn.prepareStatement(query)) {
			ppst.setString(1, sequenceName);
			ppst.setLong(2, number);
			ppst.executeUpdate();
		}
	}

	protected int setNumber(SqlConnection sqlConn, String sequenceName, long number) throws Exception {
		String query = "UPDATE " + TABLE_NAME + " SET sequence_number = ? WHERE sequence_name = ?";
		try (SqlPreparedStatement ppst = sqlConn.prepareStatement(query)) {
			ppst.setLong(1, number);
			ppst.setString(2, sequenceName);
			// Returns the affected row count, which is 0 when the sequence is not registered;
			// updateNumber uses this count to decide whether to insert.
			return ppst.executeUpdate();
		}
	}
}
