/*
 * Application lifecycle event carrying a numeric type and an optional value. The type constants
 * are grouped by their tens digit: 1x for initialisation, 2x for service, 3x for shutdown and 4x
 * for status changes. AfbApplication sends STATUS_CHANGED with a progress message string as the
 * value.
 */
package jp.co.talrilia.app.common;

import java.io.Serializable;
import java.util.EventObject;

/**
 * アプリケーションの状態変化を表すイベント・オブジェクトを表現します。
 */
public class AfbApplicationEvent extends EventObject implements Serializable {

	private static final long serialVersionUID = 4025196885263010563L;

	/**
	 * アプリケーション・イベント・タイプ 初期処理開始。
	 */
	public static final int INIT_STARTED = 11;

	/**
	 * アプリケーション・イベント・タイプ 初期処理完了。
	 */
	public static final int INIT_FINISHED = 12;

	/**
	 * アプリケーション・イベント・タイプ サービス開始。
	 */
	public static final int SERVICE_STARTED = 21;

	/**
	 * アプリケーション・イベント・タイプ シャットダウン開始。
	 */
	public static final int SHUTDON_STARTED = 31;

	/**
	 * アプリケーション・イベント・タイプ シャットダウン完了。
	 */
	public static final int SHUTDON_FINISHED = 32;

	/**
	 * アプリケーション・イベント・タイプ 状態変化。
	 */
	public static final int STATUS_CHANGED = 41;

	/**
	 * アプリケーション・イベント・タイプ
	 */
	public int type;

	/**
	 * アプリケーション・イベント・値
	 */
	public Object value;

	/**
	 * AfbApplicationEventクラスの新規インスタンスを作成します。
	 */
	public AfbApplicationEvent(Object source, int vType) {
		// The two-argument form leaves value null.
		super(source);
		this.type = vType;
	}

	/**
	 * AfbApplicationEventクラスの新規インスタンスを作成します。
	 */
	public AfbApplicationEvent(Object source, int vType, Object vValue) {
		super(source);
		this.type = vType;
		this.value = vValue;
	}
}
