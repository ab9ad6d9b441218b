package jp.co.talrilia.orm.common;

import java.util.Calendar;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;

/**
 * 定数.
 */
public final class OrmConstants {

	/**
	 * 永続化ポリシー:デフォルト.
	 */
	public static final int POLICY_default = 0;

	/**
	 * 永続化ポリシー:insertのみ.
	 */
	public static final int POLICY_insertOnly = 1;

	/**
	 * 永続化ポリシー:updateのみ.
	 */
	public static final int POLICY_updateOnly = 2;

	// ----------------------------------------------------------------------
	// テーブル・カラム名.
	// ----------------------------------------------------------------------
	/** システムカラム. インスタンス識別用の主キー. */
	public static final String TCN_sy_oid = "sy_oid";

	/** システムカラム. 連番による主キー. */
	public static final String TCN_sy_noid = "sy_noid";

	/** システムカラム. 変更時のタイムスタンプ. */
	public static final String TCN_sy_timestamp = "sy_timestamp";

	/** システムカラム. 変更時のユーザID. */
	public static final String TCN_sy_user_id = "sy_user_id";

	/**
	 * システムカラム. 適用開始日時.
	 */
	public static final String TCN_sy_apply_start = "sy_apply_start";

	/**
	 * システムカラム. 適用終了日時.
	 */
	public static final String TCN_sy_apply_end = "sy_apply_end";

	/** システムカラム. 親データの主キー. */
	public static final String TCN_sy_parent_data_id = "parent_id";

	/** システムカラム. データID. */
	public static final String TCN_data_id = "id";

	/** システムカラム. 変更日時. */
	public static final String TCN_sy_update_time = "sy_update_time";

	/** システムカラム. 変更したユーザのID. */
	public static final String TCN_sy_update_user_id = "sy_update_user_id";

	/** システムカラム. 削除日時. */
	public static final String TCN_sy_delete_time = "sy_delete_time";

	/** システムカラム. 削除したユーザのID. */
	public static final String TCN_sy_delete_user_id = "sy_delete_user_id";

	/** システムカラム. 関連先のデータID. */
	public static final String TCN_sy_to_data_id = "to_id";

	/** システムカラム. ドメインID. */
	public static final String TCN_sy_domain_id = "sy_domain_id";

	/** システムカラム. ノード区分情報. */
	public static final String TCN_sy_node_class_id = "node_class_id";

	// ----------------------------------------------------------------------
	// フラグ.
	// ----------------------------------------------------------------------
	/** 文書フラグ. 有効. */
	public static final int DOCID_valid = -1;

	/** 文書フラグ. 編集中. */
	public static final int DOCID_editing = -2;

	/** 文書フラグ. 削除された状態. */
	public static final int DOCID_deleted = -9;

	// ----------------------------------------------------------------------
	// フィールド.
	// ----------------------------------------------------------------------
	/** システムカラム名のリスト. */
	public static final String[] SYSTEM_COLUMN_NAMES = {
			TCN_sy_oid,
			TCN_sy_noid,
			TCN_sy_timestamp,
			TCN_sy_user_id,
			TCN_sy_apply_start,
			TCN_sy_apply_end,

			TCN_data_id, // id
			TCN_sy_parent_data_id, // parent_id

			TCN_sy_update_time,
			TCN_sy_update_user_id,
			TCN_sy_delete_time,
			TCN_sy_delete_user_id,

			TCN_sy_domain_id, // sy_domain_id
			TCN_sy_node_class_id, // node_class_id
	};

	/**
	 * An eight-digit yyyymmdd value, used as the open-ended apply end.
	 */
	public static final int APPLY_TERMINATION = 99999999;

	/**
	 * Stays null if parsing fails, because the static block only logs the error.
	 */
	public static Calendar APPLY_TERMINATION_CALENDAR;
	static {
		try {
			// The pattern must match the literal's format exactly, or the field is left null.
			APPLY_TERMINATION_CALENDAR = BsTimeUtil.toCalendar("9999/12/31 23:59:59", "yyyy/MM/dd HH:mm:ss");
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
	}

	/**
	 * カラム名に用いない予約語のリスト。
	 */
	public static final String[] RESERVE_COLUMN_NAMES = {
			"group",
			"note",
			"parameter",
			"parameters",
			"password",
			"sql",
			"value",
			"url",
			"user",
	};

	/**
	 * A two-character string, a backslash and '0', not the NUL character.
	 */
	public static String NULL = "\\0";

	// ----------------------------------------------------------------------
	// コンストラクタ.
	// ----------------------------------------------------------------------
	/**
	 * private constructor.
	 */
	private OrmConstants() {
	}

	// ----------------------------------------------------------------------
	// メソッド.
	// ----------------------------------------------------------------------
	/**
	 * システムカラムかどうかを判定する.
	 * カラム名(接頭辞のテーブル名又は別名を除く)がシステムカラム名と一致するかで判定する.
	 *
	 * @param tableColumnName テーブルのカラム名。接頭辞にテーブル名又は別名がついていても良い。
	 * @return システムカラムの場合はtrue。
	 * @throws Exception 例外が発生した場合。
	 */
	public static boolean isSystemColumn(String tableColumnName) throws Exception {

		// The match is a case-insensitive test on the whole name or the part after a dot, so
		// "t.sy_oid" and "SY_OID" both match, but "user_id" does not match TCN_data_id. A null name
		// throws NullPointerException.
		boolean bool = false;

		String column = tableColumnName.toLowerCase();
		for (int i = 0; i < SYSTEM_COLUMN_NAMES.length; i++) {
			String name = SYSTEM_COLUMN_NAMES[i].toLowerCase();
			if (column.equals(name) || column.endsWith("." + name)) {
				bool = true;
				break;
			}
		}

		return bool;
	}

}
