/*
 * Carries an open binary column stream together with its statement, result set and owning work
 * session; close() closes only the session and logs any failure instead of throwing.
 */
package jp.co.talrilia.module.arcv.dao;

import java.io.InputStream;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;

public class ArcvBinaryHelper implements AutoCloseable {
	public DtsSession dtsSession;
	public SqlStatement stmt;
	public SqlResultSet rs;
	public InputStream is;

	@Override
	public void close() {
		try {
			dtsSession.close();
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
	}
}
