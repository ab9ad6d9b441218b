/*
 * Holds fixed names shared across the application framework: exit codes, directory and file paths,
 * general settings element names, command-line argument keys and run mode IDs. Directory paths are
 * built by string concatenation from two root placeholders, one for the application directory and
 * one for the common directory. For example, DIR_image is the application placeholder followed by
 * resource/image/, and FP_generalConfig is the application placeholder followed by
 * config/general.xml. These placeholder paths are resolved to real paths elsewhere, as the setup
 * proxy does with the application's path resolution before reading general.xml or file_alias.xml.
 */
package jp.co.talrilia.app.common;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * アプリケーション基盤 定数定義クラス
 */
public final class AfbConstants {

    /**
     * The name and version below appear in the setup completion banner and in the framework info
     * block written to the log.
     */
    public static final String FRAMEWORK_NAME = "Talisker";
    public static final String FRAMEWORK_VERSION = "0.8.6";

    /**
     * 終了コード
     */
    public enum ExitCode {
        /**
         * OK carries exit code 0 and NG carries 1; callers read the number through the code field.
         */
        OK(0), NG(1);

        public final int code;

        private ExitCode(int code) {
            this.code = code;
        }
    }

    /** 終了コード. 既にインスタンスが存在する */
    public static final int EXIT_instanceExsits = 11;

    /** 終了コード. アップデートを行う */
    public static final int EXIT_doUpdate = 21;

    /**
     * 一般設定 XML の要素名定義.
     */
    public enum LogAttribute {
        /**
         * ログレベル
         */
        logLevel;
    }

    /**
     * コンストラクタ
     */
    private AfbConstants() {
        // The private constructor keeps the class a holder of static constants only.
        ;
    }

    /** アプリケーションディレクトリエイリアス */
    public static final String ALIAS_DIR_app = BsStringUtil.toPlaceholder("APP_DIR");

    /** 共通ディレクトリエイリアス */
    public static final String ALIAS_DIR_common = BsStringUtil.toPlaceholder("COMMON_DIR");

    /** 実行ファイルディレクトリ */
    public static final String DIR_binary = ALIAS_DIR_app + "bin/";

    /** 実行ライブラリディレクトリ */
    public static final String DIR_bin_lib = DIR_binary + "lib/";

    /** 共通ライブラリディレクトリ */
    public static final String DIR_common_lib = ALIAS_DIR_common + "lib/";

    /** ライブラリディレクトリ */
    public static final String DIR_lib = ALIAS_DIR_app + "lib/";

    /** 共通設定ファイルディレクトリ */
    public static final String DIR_common_config = ALIAS_DIR_common + "config/";

    /** 設定ファイルディレクトリ */
    public static final String DIR_config = ALIAS_DIR_app + "config/";

    /** ログディレクトリ */
    public static final String DIR_log = ALIAS_DIR_app + "log/";

    /** データ */
    public static final String DIR_data = ALIAS_DIR_app + "data/";

    /** リソースファイルディレクトリ */
    public static final String DIR_resource = ALIAS_DIR_app + "resource/";

    /** 画像ファイルディレクトリ */
    public static final String DIR_image = DIR_resource + "image/";

    /** テンポラリディレクトリ */
    public static final String DIR_temp = ALIAS_DIR_app + "temp/";

    /** 起動設定ディレクトリ */
    public static final String DIR_bootConfig = "BOOT-CONFIG/";

    /** 起動設定ファイル */
    public static final String FN_bootConfig = "config.xml";

    /** 暗号化起動設定ファイル */
    public static final String FN_bootConfiEncrypt = "config.dat";

    /** 起動設定ファイル暗号化キー */
    public static final String ENCRYPT_KEY = "CHANGEME";

    // 起動時のファイル操作用パス名エイリアス --------------------------------
    /**
     * ファイル操作用ディレクトリエイリアス. 設定ファイルディレクトリエイリアス
     */
    public static final String ALIAS_DIR_config = BsStringUtil.toPlaceholder("CONFIG_DIR");

    /**
     * ファイル操作用ディレクトリエイリアス. データディレクトリエイリアス
     */
    public static final String ALIAS_DIR_data = BsStringUtil.toPlaceholder("DATA_DIR");

    /**
     * ファイル操作用ディレクトリエイリアス. 一時ファイルディレクトリエイリアス
     */
    public static final String ALIAS_DIR_temp = BsStringUtil.toPlaceholder("TEMP_DIR");

    /**
     * ファイル操作用ディレクトリエイリアス. OS タイプエイリアス
     */
    public static final String ALIAS_OS_TYPE = BsStringUtil.toPlaceholder("OS_TYPE");

    /**
     * ファイル操作用ファイルパスエイリアス. 一般設定 XML ファイルパス
     */
    public static final String FP_generalConfig = DIR_config + "general.xml";

    /**
     * 一般設定 XML の言語コード要素名
     */
    public static final String langageCode = "langageCode";

    /**
     * 一般設定 XML のデバッグ要素名
     */
    public static final String debug = "debug";

    // コマンドライン引数

    /** このクラスが受け取るコマンド引数のプレフィックス */
    public static final String ARG_prefix = "-";

    /** アプリケーションディレクトリ指定 */
    public static final String ARG_appDir = ARG_prefix + "appDir";

    /** 起動設定ファイル指定 */
    public static final String ARG_bootConfig = ARG_prefix + "bootConfig";

    /** 設定ファイルディレクトリ指定 */
    public static final String ARG_configDir = ARG_prefix + "configDir";

    /** 動作モード */
    public static final String ARG_mode = ARG_prefix + "mode";

    /** メンテナンス 動作モード */
    public static final String RMID_maintenance = "1";

    /** テスト 動作モード */
    public static final int RMID_test = 2;

    /**
     * Attribute name on a date node that selects its format pattern; AfbXmlUtil.parseDate reads it
     * and defaults to yyyy/MM/dd.
     */
    public static final String TAG_format = "format";

    public static final String MDPK_appType = "appType";
}
