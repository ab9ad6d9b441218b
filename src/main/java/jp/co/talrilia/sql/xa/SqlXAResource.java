package jp.co.talrilia.sql.xa;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * A managed resource that will take part in distributed two phase commit transaction.
 *
 */
public class SqlXAResource implements XAResource {

	/** 管理対象のコネクション */
	protected List<SqlConnection> connectionList = new ArrayList<SqlConnection>();

	/**
	 * コネクションを XAResource に追加する。
	 * @param sqlConn 追加するコネクション
	 * @exception XAException 追加に問題がある場合
	 */
	public void addConnection(SqlConnection sqlConn) throws XAException {
		// Duplicates are not rejected, so a connection added twice is committed or rolled back
		// twice.
		connectionList.add(sqlConn);
	}

	/**
	 * 管理対象からコネクションを削除する。
	 * @param sqlConn 削除するコネクション
	 * @return 削除に成功したかどうか
	 * @exception XAException 問題があった場合
	 */
	public boolean removeConnection(SqlConnection sqlConn) throws XAException {
		return connectionList.remove(sqlConn);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#commit
	 */
	@Override
	public void commit(Xid xid, boolean onePhase) throws XAException {
		// Connections are committed in list order, and the first failure aborts the loop, so
		// earlier connections stay committed while later ones are left untouched.
		for (int i = 0; i < connectionList.size(); i++) {
			SqlConnection sqlConn = connectionList.get(i);
			SqlContext sqlContext = sqlConn.getSqlContext();
			try {
				if (onePhase) {
					sqlConn.commit();
				}
				else {
					// In two-phase mode the global transaction ID bytes are decoded with the
					// platform default charset to form the prepared-transaction name, so prepare,
					// commit and rollback must all use the same ID.
					sqlContext.commitPrepared(sqlConn,
							new String(xid.getGlobalTransactionId()));
				}
			} catch (Exception ex) {
				// Only the message is carried over; the cause and error code are not set on the
				// XAException.
				throw new XAException(ex.getMessage());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#end
	 */
	@Override
	public void end(Xid xid, int flags) throws XAException {
		// ToDo Auto-generated method stub
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#forget
	 */
	@Override
	public void forget(Xid xid) throws XAException {
		// ToDo Auto-generated method stub
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#getTransactionTimeout()
	 */
	@Override
	public int getTransactionTimeout() throws XAException {
		// ToDo Auto-generated method stub
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#isSameRM
	 */
	@Override
	public boolean isSameRM(XAResource xares) throws XAException {
		// ToDo Auto-generated method stub
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#prepare
	 */
	@Override
	public int prepare(Xid xid) throws XAException {
		// Each connection is prepared in order, and a failure stops the loop, leaving earlier
		// connections prepared; XA_OK is returned only when every connection succeeds.
		for (int i = 0; i < connectionList.size(); i++) {
			SqlConnection sqlConn = connectionList.get(i);
			SqlContext sqlContext = sqlConn.getSqlContext();
			try {
				sqlContext.prepareTransaction(sqlConn,
						new String(xid.getGlobalTransactionId()));
			} catch (Exception ex) {
				throw new XAException(ex.getMessage());
			}
		}
		return XAResource.XA_OK;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#recover
	 */
	@Override
	public Xid[] recover(int flag) throws XAException {
		// ToDo Auto-generated method stub
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#rollback
	 */
	@Override
	public void rollback(Xid xid) throws XAException {
		// Rollback always goes through rollbackPrepared, so it assumes prepare has already run for
		// this ID.
		for (int i = 0; i < connectionList.size(); i++) {
			SqlConnection sqlConn = connectionList.get(i);
			SqlContext sqlContext = sqlConn.getSqlContext();
			try {
				sqlContext.rollbackPrepared(sqlConn,
						new String(xid.getGlobalTransactionId()));
			} catch (Exception ex) {
				throw new XAException(ex.getMessage());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#setTransactionTimeout(int)
	 */
	@Override
	public boolean setTransactionTimeout(int seconds) throws XAException {
		// ToDo Auto-generated method stub
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.XAResource#start
	 */
	@Override
	public void start(Xid xid, int flags) throws XAException {
		// ToDo Auto-generated method stub
	}
}
