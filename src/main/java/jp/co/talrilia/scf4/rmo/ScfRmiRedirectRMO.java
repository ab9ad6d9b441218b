/*
 * Serves the list of forwarding rules from the rmix_redirect table. A static block registers the
 * display width and HTML header of each of the five columns. redirectList selects those five
 * columns with no filter, orders them by remote address and then by remote port, and passes the
 * query to ScfSqlUtil.generalList to run it and fill the response.
 */
package jp.co.talrilia.scf4.rmo;

import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * redirectList reads no request values and returns every row in the table.
 */
public class ScfRmiRedirectRMO extends RmiAbstractRMO {

	static{

		// Registration runs once, when the class loads.
		try {
			setColumn();
		} catch (Exception e) {

			// A failure is only printed to standard error. The class still loads, and any columns
			// registered before the failing call remain registered.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * カラムとモデル情報をMMDダイアログに登録します。
	 * @throws Exception
	 */
	protected static void setColumn() throws Exception {
		// Each w assignment sets the width used by the call on the same line. The initial 0 is
		// never passed.
		int w = 0;
		w =	12;ScfMmdServerUtil.addColumnNameAndModel("rmix_redirect.remote_host_address", w, "<html><center>リモートホスト<br>アドレス</center></html>");
		w =	8;ScfMmdServerUtil.addColumnNameAndModel("rmix_redirect.remote_port", w, "<html><center>リモート<br>ポート</center></html>");
		w =	16;ScfMmdServerUtil.addColumnNameAndModel("rmix_redirect.redirect_host_address", w, "<html><center>転送先<br>ホストアドレス</center></html>");
		w =	8;ScfMmdServerUtil.addColumnNameAndModel("rmix_redirect.redirect_port", w, "<html><center>転送先<br>ポート</center></html>");
		// The note column gets the widest display, 40.
		w =	40;ScfMmdServerUtil.addColumnNameAndModel("rmix_redirect.note_", w, "<html><center>備考</center></html>");
	}

	
	/**
	 * 転送定義のリストを取得します。
	 * リモートメソッドです。
	 * @param rmoArg 引数
	 * @throws Exception
	 */
	public void redirectList(RmiRmoArgument rmoArg) throws Exception {
		
		SqlSelectQuery query = new SqlSelectQuery();
		
		query.addSelectColumn("rmix_redirect.remote_host_address");
		query.addSelectColumn("rmix_redirect.remote_port");
		query.addSelectColumn("rmix_redirect.redirect_host_address");
		query.addSelectColumn("rmix_redirect.redirect_port");
		query.addSelectColumn("rmix_redirect.note_");
		
		query.setFromClause("rmix_redirect");
		
		// Rows are ordered first by remote address and then by port, so rules for the same remote
		// host sit together, sorted by port.
		query.getOrderByList().add("remote_host_address");
		query.getOrderByList().add("remote_port");
		
		// The query is run and its rows are written into the response by the shared list helper.
		ScfSqlUtil.generalList(rmoArg, query);
	}

}
