/*
 * Runs a SQL script statement by statement: execute stores the connection, context and bind
 * values, then hands the script to an inner statement visitor, whose parse calls back visitQuery
 * for each statement and visitComment for each comment. Each statement is rewritten through the
 * SqlContext and then the convertQuery hook, filtered by acceptQuery, prepared, and executed with
 * the same params. Its ResultSet or update count becomes the run's result. A comment naming
 * $TABLE_NAME stores its value in paramMap, which the conversion of later statements receives. The
 * typed executeQuery and executeUpdate only cast whatever the last statement left.
 */
package jp.co.talrilia.sql;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.charset.BsUtf8Util;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * parse処理中にsql文や、コメントが現れた時にhookされるクラスです。<br>
 * sql実行処理後の戻り値はmetodから返すのではなく、execute(),executeQuery(),executeUpdate(),の戻り値でなります。
 * 
 */
public class SqlExecutor extends BsLoggableObject {
	private SqlConnection							sqlConn;
	private SqlContext								sqlContext;
	public boolean									iqnoreException;			// 実行中に例外が発生した時に例外を無視するか
	public SqlContext								baseSqlContext;			// 親パーサーのSqlContext
	private InnerStatementVisitor statementVisitor	= new InnerStatementVisitor();
	private Object[] params;
	/**
	 * Result of the most recent statement in the current run; execute returns whatever it holds
	 * when parsing ends.
	 */
	private Object response;

	private SqlCommentParser						commentParser	= new SqlCommentParser();
	/**
	 * Values picked up from comments and passed to convertSql and convertQuery; this class never
	 * removes entries, so they carry over into later runs on the same instance.
	 */
	private Map<String, String>						paramMap		= new HashMap<String, String>();

	/** テーブル名 */
	public static final String						PARAM_tableName	= "$TABLE_NAME";

	@Override
	public void setLogger(BsLogger logger) {
		super.setLogger(logger);
		// The check matters when setLogger runs before this class's field initializers, as it
		// would from a superclass constructor, while statementVisitor is still null.
		if (statementVisitor != null)
			statementVisitor.setLogger(logger);
	}

	public Object execute(SqlConnection sqlConn, SqlContext sqlContext, Reader reader, Object... params) throws Exception {
		this.sqlConn = sqlConn;
		this.sqlContext = sqlContext;
		this.params = params;
		// Cleared so that a run whose statements all fail under iqnoreException, or are all
		// rejected, returns null instead of the previous run's result.
		this.response = null;
		this.statementVisitor.parse(reader);
		return response;
	}

	/**
	 * Takes ownership of the stream: the finally block closes it whether execution succeeds or
	 * throws.
	 */
	public Object execute(SqlConnection sqlConn, SqlContext sqlContext, InputStream is, Charset charset, Object... params) throws Exception {
		try {
			// BOMがある時は読み飛ばす
			if (charset.name().equals(BsCharsetNames.UTF_8.value)) {
				is = BsUtf8Util.skipBom(is);
			}
			Reader reader = new BufferedReader(new InputStreamReader(is, charset));
			return execute(sqlConn, sqlContext, reader, params);
		} catch (Exception ex) {
			throw ex;
		} finally {
			is.close();
		}
	}

	public Object execute(SqlConnection sqlConn, SqlContext sqlContext, InputStream is, Object... params) throws Exception {
		return execute(sqlConn, sqlContext, is, BsConstants.charset, params);
	}

	public ResultSet executeQuery(SqlConnection sqlConn, SqlContext sqlContext, Reader reader, Object... params) throws Exception {
		return (ResultSet) execute(sqlConn, sqlContext, reader, params);
	}

	public ResultSet executeQuery(SqlConnection sqlConn, SqlContext sqlContext, InputStream is, Object... params) throws Exception {
		return (ResultSet) execute(sqlConn, sqlContext, is, params);
	}

	public int executeUpdate(SqlConnection sqlConn, SqlContext sqlContext, Reader reader, Object... params) throws Exception {
		// Expects the last statement to leave an Integer update count; a ResultSet fails the cast
		// and a null result fails unboxing.
		return (Integer) execute(sqlConn, sqlContext, reader, params);
	}

	public int executeUpdate(SqlConnection sqlConn, SqlContext sqlContext, InputStream is, Object... params) throws Exception {
		return (Integer) execute(sqlConn, sqlContext, is, params);
	}

	protected void visitQuery(String query) throws Exception {
		getLogger().info("visitQuery:query=" + query);
		// Closing the previous ResultSet's statement before running the next one keeps only the
		// latest ResultSet open, so execute can only hand back the last one.
		if (response instanceof ResultSet) {
			((ResultSet) response).getStatement().close();
		}
		response = null;
		try {
			response = visitQuery_L2(query);
		} catch (SQLException ex) {
			getLogger().debug("iqnoreException=" + iqnoreException);
			getLogger().error(ex);
			// With iqnoreException set, a failing statement is logged, response stays null, and
			// parsing continues with the next statement.
			if (!iqnoreException) {
				throw ex;
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	protected Object visitQuery_L2(String query) throws Exception {
		Object response = null;
		int paramIndex = -1;
		// convertSql rewrites the raw text using the comment parameters and the parent's context;
		// convertQuery may then rewrite it further.
		String queryWk = sqlContext.convertSql(query, paramMap, baseSqlContext).toString();
		queryWk = convertQuery(queryWk, paramMap);
		if (!BsStringUtil.equals(query, queryWk)) {
			query = queryWk;
		}
		// A rejected statement is logged and yields null, which visitQuery stores as the response.
		if (!acceptQuery(query)) {
			getLogger().warning(queryWk);
			return null;
		}
		// The statement prepared here stays open only when it returns a ResultSet, because the
		// ResultSet still needs it open.
		PreparedStatement ppst = sqlConn.prepareStatement(query);
		try {
			// Every statement in the script is bound to the same params array, at positions 1..n
			// in order; with two params, each statement gets params[0] at 1 and params[1] at 2.
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					paramIndex++;
					ppst.setObject(i + 1, params[paramIndex]);
				}
			}
			// A true result means the first result is a ResultSet, and that ResultSet is kept.
			// Otherwise the update count is boxed and the statement is closed at once.
			if (ppst.execute()) {
				response = ppst.getResultSet();
			} else {
				response = ppst.getUpdateCount();
				ppst.close();
			}
		} catch (Exception ex) {
			ppst.close();
			throw ex;
		}
		return response;
	}

	protected void visitComment(String comment) throws Exception {
		getLogger().debug("comment=" + comment);
		commentParser.parse(comment);
		String name = commentParser.nameBuf.toString();
		String value = commentParser.valueBuf.toString();
		// The name is matched case-insensitively but stored under the canonical key, so a later
		// $TABLE_NAME comment overwrites an earlier one.
		if (BsStringUtil.equalsIgnoreCase(name, PARAM_tableName)) {
			paramMap.put(PARAM_tableName, value);
		}
	}

	/**
	 * Hook for subclasses to rewrite a statement after context conversion; this default returns it
	 * unchanged.
	 */
	public String convertQuery(String query, Map<String, String> paramMap) throws Exception {
		return query;
	}

	/**
	 * Hook for subclasses to skip a statement; this default accepts every statement.
	 */
	public boolean acceptQuery(String query) throws Exception {
		return true;
	}

	class InnerStatementVisitor extends SqlStatementVisitor {
		@Override
		protected void visitStatement(String statement) throws Exception {
			SqlExecutor.this.visitQuery(statement);
		}
		@Override
		protected void visitComment(String comment) throws Exception {
			SqlExecutor.this.visitComment(comment);
		}
	}

}
