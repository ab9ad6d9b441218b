package jp.co.talrilia.base.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 定数クラス.<br>
 */
public final class BsConstants {

	/**
	 * コンストラクタ
	 */
	private BsConstants() {
	}

	/** ライブラリ名 */
	public static String LIB_NAME = "Ardbeg";
	/** ライブラリバージョン */
	public static String LIB_VERSION_CODE = "0.8.6";
	/** copyright */
	public static final String COPYRIGHT = "Copyright(c) 2026 Example Corp. All rights reserved.";

	/** ライブラリCharset */
	public static final Charset charset = StandardCharsets.UTF_8;

	/** デバッグモード */
	public static boolean DEBUG = false;
	/** メンテナンスモード */
	public static boolean MAINTENANCE = false;
	/** 開発モード */
	public static boolean DEVELOPMENT = false;

	/**
	 * 存在Flag.<br>
	 * true :1<br>
	 * false :0<br>
	 * Null :-1
	 */
	public enum Existence {
		/**
		 * Null :未設定<br>
		 * falseでもtrueでもない状態
		 */
		Null(-1),
		/**
		 * false :0
		 */
		False(0),
		/**
		 * true :1
		 */
		True(1);

		/**
		 * 数値値
		 */
		public final short value;

		/**
		 * @param value 数値
		 */
		private Existence(int value) {
			this.value = (short) value;
		}
	}
}
