/*
 * Non-instantiable holder of shared constants. It groups command-line flags and run modes as
 * enums. It also holds configuration file paths built from AfbConstants directories, template
 * column names, lock and object-type codes, database error messages, day-class and fixed domain
 * IDs, and XML tag names. ScfClientSetup compares runMode against RunMode.standAlone and resolves
 * FP_rmiClientConfig to find rmix_client.xml.
 */
package jp.co.talrilia.scf.common;

import jp.co.talrilia.app.common.AfbConstants;

/**
 * Swingフレームワーク定数クラス
 */
public final class ScfConstants {

	/**
	 * A private constructor together with the final class keeps the constants from being
	 * instantiated or subclassed.
	 */
	private ScfConstants() {
		// 通常のインスタンス化なし
	}

	/**
	 * コマンド行引数enum
	 *<pre>
	 * データソース設定（デフォルト「datasource.xml」ファイル）を指定してくださいの引数
	 * server設定（デフォルト「server.xml」ファイル）を指定してくださいの引数<br>
	 *</pre>
	 *
	 */
	public static enum AppArg {
		/**「-datasource」。データソース設定（デフォルト「datasource.xml」ファイル）を指定してください。
		 * */
		datasourceConfig("-datasource"),
		/**「-svcfg」。server設定（デフォルト「server.xml」ファイル）を指定してください。
		*/
		serverConfig("-svcfg");

		/**
		 * The literal flag text expected on the command line, for example "-svcfg" for
		 * serverConfig.
		 */
		public final String value;

		private AppArg(String value) {
			this.value = value;
		}
	}

	/**
	 * 実行モードenum
	 *<pre>
	 * サーバーモード（１）、クライアントモード（２）、スタンドアロンモード（２）を定義
	 *</pre>
	 *
	 */
	public static enum RunMode{
		/**「server」。サーバーモード（１）。
		 * */
		server(1),
		/**「clinet」。クライアントモード（２）。
		 * */
		clinet(2),
		/**「standAlone」。スタンドアロンモード（２）。
		 * */
		standAlone(2);

		/**
		 * The ids are not unique: clinet and standAlone both carry 2. Code must therefore compare
		 * the enum constants themselves, as ScfClientSetup does, not the id.
		 */
		public final int id;

		private RunMode(int id) {
			this.id = id;
		}
	}

	/**エクスポートディレクトリ("export/")を定義。*/
	public static final String DIR_export = AfbConstants.ALIAS_DIR_app + "export/";
	/**サーバー設定名("server.xml")を定義。*/
	public static final String FP_serverConfig = AfbConstants.DIR_config + "server.xml";
	/**rmix server設定ファイル名("rmix_server.xml")を定義。*/
	public static final String FP_rmiServerConfig = AfbConstants.DIR_config + "rmix_server.xml";
	/**rmix client設定ファイル名("rmix_client.xml")を定義。*/
	public static final String FP_rmiClientConfig = AfbConstants.DIR_config + "rmix_client.xml";

	//------------------------------------------------------------------
	// テンプレートテーブルカラム名の定義
	//------------------------------------------------------------------
	/**現行OIDのカラム名を定義。*/
	public static final String TCN_sy_oid = "sy_oid";
	/**世代OIDのカラム名を定義。*/
	public static final String TCN_sy_noid = "sy_noid";
	/**タイムスタンプのカラム名を定義。*/
	public static final String TCN_sy_timestamp = "sy_timestamp";
	/**登録ユーザーユーザーのカラム名を定義。*/
	public static final String TCN_sy_user_id = "sy_user_id";
	/**適用開始日付のカラム名を定義。*/
	public static final String TCN_sy_apply_start = "sy_apply_start";
	/**適用終了日付のカラム名を定義。*/
	public static final String TCN_sy_apply_end = "sy_apply_end";
	/**親データIDのカラム名を定義。*/
	public static final String TCN_sy_parent_data_id = "parent_id";
	/**データIDのカラム名を定義。*/
	public static final String TCN_data_id = "id";
	/**更新日時のカラム名を定義。*/
	public static final String TCN_sy_update_time = "sy_update_time";
	/**更新ユーザーIDカラム名を定義。*/
	public static final String TCN_sy_update_user_id = "sy_update_user_id";
	/**削除日時のカラム名を定義。*/
	public static final String TCN_sy_delete_time = "sy_delete_time";
	/**削除ユーザーIDのカラム名を定義。*/
	public static final String TCN_sy_delete_user_id = "sy_delete_user_id";
	/**接続元データIDカラム名を定義。*/
	public static final String TCN_sy_to_data_id = "to_id";
	/**ドメインIDのカラム名を定義。*/
	public static final String TCN_sy_domain_id = "sy_domain_id";
	/**ノードクラスIDのカラム名を定義。*/
	public static final String TCN_sy_node_class_id = "node_class_id";

	/**
	 * The three lock codes are -1, 0 and 1; the negative value is kept apart from the 0/1 pair.
	 */
	public static final int LOCK_STATUS_null	=	-1;
	public static final int LOCK_STATUS_unlock	=	0;
	public static final int LOCK_STATUS_lock	=	1;

	//------------------------------------------------------------------
	// オブジェクトタイプ
	//------------------------------------------------------------------
	/**有効オブジェクトタイプの定義。カラム名：sy_oid、現行レコード。*/
	public static final int OBJTYPE_valid = -1;			//sy_oid,	現行レコード
	/**編集中オブジェクトの定義タイプ。カラム名：sy_noid、世代レコード。*/
	public static final int OBJTYPE_editing = -2;		//	sy_noid,	世代レコード
	/**削除済オブジェクトタイプの定義。*/
	public static final int OBJTYPE_deleted = -9;

	/**登録しようとしているデータ適用開始日付が、既に登録されているデータの適用開始日付よりも前の日付になっています。*/
	public static final String DBDATAERROR2 =
		"登録しようとしているデータの適用開始日が、既に登録されているデータの適用開始日より前の日付になっています";

	/**指定されたデータにエラーが発生した為、更新できません。*/
	public static final String DBDATAERROR1 = "指定されたデータにエラーが発生した為更新できません";
	/**データベース処理でエラーが発生しました。*/
	public static final String DBDATAERROR3 = "データベース処理でエラーが発生しました";
	/**更新対象のデータが存在しません。*/
	public static final String DBDATAERROR4 = "更新対象のデータが存在しません";
	/**削除対象のデータが存在しません。*/
	public static final String DBDATAERROR5 = "削除対象のデータが存在しません";
	/**最新データの更新の時にしか適用開始日を変更する事はできません。*/
	public static final String DBDATAERROR6 = "最新データの更新の時にしか適用開始日を変更する事はできません";

	//------------------------------------------------------------------
	// 日分類IDリテラル
	//------------------------------------------------------------------
	/**平日の定義:1。*/
	public static final int DAYCID_ordinaryDay = 1;// 平日
	/**休日：2。*/
	public static final int DAYCID_holiday = 2;	// 休日

	//------------------------------------------------------------------
	// 固定ドメインID
	//------------------------------------------------------------------
	/**システム管理者用ドメインIDの定義:101（operate）。*/
	public static final int ADMIN_DOMAIN_ID = 101;
	/**スーパ（業者運用者）ドメインIDの定義:201（operate）。*/
	public static final int SA_DOMAIN_ID = 201;

	//--------------------------------------------------------------------
	//XMLタグ定数　プロダクション環境へのチェック
	//--------------------------------------------------------------------
	/**開発環境へのチェックタグ*/
	public static final String TAG_develop = "develop";
	/**メンテナンス環境へのチェックタグ*/
	public static final String TAG_maintenance = "maintenance";
	/**ユーザインターフェイスデフォントのデフォルト設定値*/
	public static final String TAG_lookAndFeel = "lookAndFeel";
	/**画面フォーマットのデフォルト設定値*/
	public static final String TAG_format = "format";

    /**
     * String.valueOf turns null into "null", so null gives "null__vv" and "orders" gives
     * "orders__vv".
     */
    public static String toValidViewName_OLD(String viewName) {
    	return new StringBuilder(String.valueOf(viewName)).append("__vv").toString();
    }

}
