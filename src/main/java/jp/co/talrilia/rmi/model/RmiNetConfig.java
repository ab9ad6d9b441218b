/*
 * Holds the per-connection network settings: connect retry limits, receive waits and retries,
 * chunk size, heartbeat interval, the addresses of both ends, and a table of remote host addresses
 * with priorities. Each field has a default value that callers may overwrite.
 */
package jp.co.talrilia.rmi.model;

import java.io.Serializable;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;

public class RmiNetConfig implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 967233267500115854L;

	/**
	 * 要求相手のホストID
	 */
	public BsAddressPort currentRemoteHostAddressPort = null;

	/**
	 * 自らがBindしているローカルホストID
	 */
	public BsAddressPort localHostAddressPort = null;

	/*
	 * ************************************************************ レイテンシ、通信スレッドスリープ時間など
	 * ************************************************************
	 */

	/**
	 * 接続リトライ最大回数
	 */
	public int connectRetryCountMax = 40;

	/**
	 * 接続リトライ時のWait時間
	 */
	public long connectRetryIntervalMillis = 200;

	public long recieveFirstWaitMillis = 80;

	/**
	 * データ受信完了待ちのスリープ時間
	 */
	public int recieveRetryIntervalMillis = 200;

	/**
	 * データ受信最大リトライ回数
	 */
	public int recieveRetryCountMax = 200;

	/**
	 * チャンクサイズ
	 */
	public long chunkSize = BsJavaConstants.BINARY_BYTE_1M * 1;

	/**
	 * ハートビート送信間隔(ミリ秒)
	 */
	public long heartBeatInterval = 60 * 1000;

	/*
	 * ************************************************************ アドレス・ポートテーブル
	 * ************************************************************
	 */

	/*
	 * 列ID
	 */
	public static final int columnId_address = 0;
	/**
	 * Column indexes into remoteHostAddressTable, matching the header order below.
	 */
	public static final int columnId_priority = 1;

	/**
	 * The table starts with only the two headers. Index 0 is "address" and index 1 is "priority",
	 * as in the constants above.
	 */
	public BsTableModel remoteHostAddressTable = BsTableUtil.createTableModelByHeaderValues( //
			"address"
			, "priority"
			);

}
