/*
 * Serves the list of open connections from the rmix_connection table. When the class loads, a
 * static block registers each column's display type, width and HTML header with ScfMmdServerUtil.
 * connectionList then builds a select over the same seventeen columns, keeps only rows whose
 * disconnect time is null, orders them by accept time and hands the query to
 * ScfSqlUtil.generalList, which runs it and fills the response. Registration has to happen before
 * any list is shown for the headers to apply, which is why it sits in the static initializer.
 */
package jp.co.talrilia.scf4.rmo;

import java.sql.Date;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * The remote method here reads no request values. The whole query is fixed in code.
 */
public class ScfRmiConnectionRMO extends RmiAbstractRMO {

	static{

		// The static block runs once, when the class is initialised, before connectionList can be
		// invoked.
		try {
			setColumn();
		} catch (Exception e) {

			// Any failure is logged and swallowed, so the class still loads. Columns registered
			// before the failing call stay registered, and the later ones are left out.
			BsLogUtil.error(e);
		}
	}
	
	
	/**
	 * カラムとモデル情報をMMDダイアログに登録します。
	 * @throws Exception
	 */
	protected static void setColumn() throws Exception {
		// w is set just before each call so that each width sits beside its column. The initial 0
		// is overwritten before it is read.
		int w = 0;
		
		// The two datetime columns use the overload that takes a type and a pattern. They are
		// registered as java.sql.Date and shown down to the second, for example 2020/01/02
		// 03:04:05. The other columns give only a width and a header.
		w =	16;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.accept_datetime", Date.class, "yyyy/MM/dd HH:mm:ss", w, "<html><center>接続日時</center></html>");
		w =	16;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.disconnect_datetime", Date.class, "yyyy/MM/dd HH:mm:ss", w, "<html><center>切断日時</center></html>");
		// Headers are HTML, and <br> breaks a long label onto two centred lines.
		w =	12;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.local_host_address", w, "<html><center>ローカルホスト<br>アドレス</center></html>");
		w =	18;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.local_host_name", w, "<html><center>ローカルホスト<br>ネーム</center></html>");
		w =	7;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.local_port", w, "<html><center>ローカル<br>ポート</center></html>");
		w =	12;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.remote_host_address", w, "<html><center>リモートホスト<br>アドレス</center></html>");
		w =	12;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.remote_host_name", w, "<html><center>リモートホスト<br>ネーム</center></html>");
		w =	7;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.remote_port", w, "<html><center>リモート<br>ポート</center></html>");
		w =	8;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.java_version", w, "<html><center>Java<br>バージョン</center></html>");
		w =	12;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.os_name", w, "<html><center>OS<br>名称</center></html>");
		w =	8;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.os_version", w, "<html><center>OS<br>バージョン</center></html>");
		w =	10;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.os_arch", w, "<html><center>OS<br>アーキテクチャ</center></html>");
		w =	16;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.user_name", w, "<html><center>ユーザ名</center></html>");
		// The user directory gets the widest column, 20, because paths tend to be long.
		w =	20;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.user_dir", w, "<html><center>ユーザ<br>ディレクトリ</center></html>");
		w =	10;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.account", w, "<html><center>アカウント</center></html>");
		w =	12;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.agent_hash_code", w, "<html><center>エージェント<br>ハッシュコード</center></html>");
		// The column name keeps its trailing underscore, note_, which must match the name selected
		// below.
		w =	14;ScfMmdServerUtil.addColumnNameAndModel("rmix_connection.note_", w, "<html><center>備考</center></html>");
	}

	
	/**
	 * 接続中の接続情報のリストを取得します。
	 * リモートメソッドです。
	 * @param rmoArg 引数
	 * @throws Exception
	 */
	public void connectionList(RmiRmoArgument rmoArg) throws Exception {
		
		// Each column selected below has a display model registered above under the same qualified
		// name.
		SqlSelectQuery query = new SqlSelectQuery();
		
		query.addSelectColumn("rmix_connection.accept_datetime");
		query.addSelectColumn("rmix_connection.disconnect_datetime");
		query.addSelectColumn("rmix_connection.local_host_address");
		query.addSelectColumn("rmix_connection.local_host_name");
		query.addSelectColumn("rmix_connection.local_port");
		query.addSelectColumn("rmix_connection.remote_host_address");
		query.addSelectColumn("rmix_connection.remote_host_name");
		query.addSelectColumn("rmix_connection.remote_port");
		query.addSelectColumn("rmix_connection.java_version");
		query.addSelectColumn("rmix_connection.os_name");
		query.addSelectColumn("rmix_connection.os_version");
		query.addSelectColumn("rmix_connection.os_arch");
		query.addSelectColumn("rmix_connection.user_name");
		query.addSelectColumn("rmix_connection.user_dir");
		query.addSelectColumn("rmix_connection.account");
		query.addSelectColumn("rmix_connection.agent_hash_code");
		query.addSelectColumn("rmix_connection.note_");
		
		// A single table is queried, so no join is involved.
		query.setFromClause("rmix_connection");

		//   WHERE
		SqlWhereElement whereElement = new SqlWhereElement();
		// The element is joined with AND. With only one where element, this is the whole
		// condition.
		whereElement.setLogical_AND();
		
		// A raw SQL condition. A connection whose disconnect time is null has not ended, so only
		// open connections are listed.
		whereElement.setFormula("rmix_connection.disconnect_datetime Is Null");
		query.addWhereElement(whereElement);
		
		// Sorts by accept time with no direction given, which in SQL defaults to ascending, so the
		// oldest open connection comes first.
		query.getOrderByList().add("accept_datetime");
		
		// ScfSqlUtil runs the query and writes the result rows into the response for the caller.
		ScfSqlUtil.generalList(rmoArg, query);
	}

}
