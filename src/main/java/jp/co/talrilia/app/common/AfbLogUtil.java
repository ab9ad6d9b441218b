/*
 * Builds multi-line text blocks for the log. They cover JVM and OS properties with memory and
 * process id, the framework and library names and versions, and the application's name, version
 * and vendor details. Each block begins with a line separator and is framed by fill lines, so it
 * starts on its own line when appended to a log message. memoryInfo supplies the memory line
 * inside jvmInfo, and appNameAndVersion gives a short one-line label built from the same
 * application context fields.
 */
package jp.co.talrilia.app.common;

import java.util.Properties;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsSIUnitUtil;

/**
 * ログ出力用の情報文字列ユーティリティ
 */
public final class AfbLogUtil {

    /**
     * コンストラクタ
     */
    private AfbLogUtil() {
        ;
    }

    /**
     * システム情報の文字列を返す.
     *
     * @param properties システムプロパティ
     * @return システム情報の文字列
     */
    public static String jvmInfo(Properties properties) {
        // Each property missing from the given Properties prints as an empty string rather than
        // null, because every lookup passes an empty default.
        StringBuilder sb = new StringBuilder();
        sb.append(BsRuntimeUtil.lineSeparator);
        sb.append(BsStringUtil.fill("-", 80) + BsRuntimeUtil.lineSeparator);
        sb.append(" java version : "
                + properties.getProperty(BsJavaConstants.SysKey.java_version.value, "")
                + BsRuntimeUtil.lineSeparator);
        sb.append("    java home : "
                + properties.getProperty(BsJavaConstants.SysKey.java_home.value, "")
                + BsRuntimeUtil.lineSeparator);
        sb.append("    java arch : "
                + properties.getProperty(BsJavaConstants.SysKey.sun_arch_data_model.value, "")
                + BsRuntimeUtil.lineSeparator);

        sb.append("      os name : "
                + properties.getProperty(BsJavaConstants.SysKey.os_name.value, "")
                + BsRuntimeUtil.lineSeparator);
        sb.append("   os version : "
                + properties.getProperty(BsJavaConstants.SysKey.os_version.value, "")
                + BsRuntimeUtil.lineSeparator);

        sb.append("    user name : "
                + properties.getProperty(BsJavaConstants.SysKey.user_name.value, "")
                + BsRuntimeUtil.lineSeparator);
        sb.append("     user dir : "
                + properties.getProperty(BsJavaConstants.SysKey.user_dir.value, "")
                + BsRuntimeUtil.lineSeparator);

        // The memory and process id lines are read from the running JVM at call time, not from the
        // given properties, so passing a saved Properties still reports the current process here.
        sb.append("       memory : " + memoryInfo() + BsRuntimeUtil.lineSeparator);
        sb.append("   process id : " + BsRuntimeUtil.getProcessId() + BsRuntimeUtil.lineSeparator);

        sb.append(BsStringUtil.fill("-", 80) + BsRuntimeUtil.lineSeparator);

        return sb.toString();
    }

    /**
     * システム情報の文字列を返す.
     *
     * @return システム情報の文字列
     */
    public static String jvmInfo() {
        // Uses the live system properties of the current JVM.
        return jvmInfo(System.getProperties());
    }

    /**
     * フレームワーク情報の文字列を返す.
     *
     * @return フレームワーク情報の文字列
     */
    public static String frameworkInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(BsRuntimeUtil.lineSeparator);
        // This block is framed by 64 dashes, while the JVM block uses 80.
        sb.append(BsStringUtil.fill("-", 64) + BsRuntimeUtil.lineSeparator);

        sb.append("  " + AfbConstants.FRAMEWORK_NAME + " Ver." + AfbConstants.FRAMEWORK_VERSION
                + BsRuntimeUtil.lineSeparator);
        sb.append("  " + BsConstants.LIB_NAME + " Ver." + BsConstants.LIB_VERSION_CODE
                + BsRuntimeUtil.lineSeparator);
        sb.append("  " + "Copyright(c) 2026 Sample Co.,Ltd. All rights reserved."
                + BsRuntimeUtil.lineSeparator);

        sb.append(BsStringUtil.fill("-", 64) + BsRuntimeUtil.lineSeparator);

        return sb.toString();
    }

    /**
     * アプリケーション情報の文字列を返す.
     *
     * @param application アプリケーション
     * @return アプリケーション情報の文字列
     */
    public static String applicationInfo(AfbApplication application) {
        AfbApplicationContext appContext = application.getApplicationContext();
        StringBuilder sb = new StringBuilder();
        sb.append(BsRuntimeUtil.lineSeparator);
        // This block is framed by 64 equals signs, through the char overload of fill.
        sb.append(BsStringUtil.fill('=', 64) + BsRuntimeUtil.lineSeparator);

        sb.append("");
        // Context fields are concatenated as they are, so a null field prints as the text null.
        sb.append(" application name : " + appContext.appName + BsRuntimeUtil.lineSeparator);
        sb.append("          version : " + appContext.version + BsRuntimeUtil.lineSeparator);
        sb.append("            build : " + appContext.buildInfo + BsRuntimeUtil.lineSeparator);

        sb.append("");
        sb.append("      vendor name : " + appContext.vendorName + BsRuntimeUtil.lineSeparator);
        sb.append("       vendor URL : " + appContext.vendorUrl + BsRuntimeUtil.lineSeparator);
        sb.append("  " + appContext.vendorCopyright + BsRuntimeUtil.lineSeparator);

        sb.append(BsStringUtil.fill('=', 64) + BsRuntimeUtil.lineSeparator);

        return sb.toString();
    }

    /**
     * "AppName Ver.x.x"形式の文字列を返す.
     *
     * @param appContext アプリケーションコンテキスト
     * @return アプリケーション名とバージョンの文字列
     */
    public static String appNameAndVersion(AfbApplicationContext appContext) {
        // Example: appName App with version 1.2 gives "App Ver.1.2"; the version alone gives
        // "Ver.1.2"; the name alone gives "App"; when both are empty, the result is an empty
        // string.
        StringBuilder sb = new StringBuilder();
        if (!BsStringUtil.isEmpty(appContext.appName)) {
            sb.append(appContext.appName);
        }
        if (!BsStringUtil.isEmpty(appContext.version)) {
            // A separating space is added only when a name was written, so a version alone has no
            // leading space.
            if (!BsStringUtil.isEmpty(sb)) {
                sb.append(" ");
            }
            sb.append("Ver.");
            sb.append(appContext.version);
        }
        return sb.toString();
    }

    /**
     * メモリ情報の文字列を返す.
     *
     * @return メモリ情報の文字列
     */
    public static String memoryInfo() {
        Runtime r = Runtime.getRuntime();
        long total = r.totalMemory(); // 実行環境が現在使用しているメモリ容量
        long free = r.freeMemory(); // 実行環境が現在保持している未使用メモリ容量
        long max = r.maxMemory(); // 実行環境が使用しようとする最大メモリ容量
        StringBuilder sb = new StringBuilder();
        // If formatting any value throws, the error is logged and whatever parts were appended so
        // far are returned, so the text may be partial or empty.
        try {
            sb.append("total=" + BsSIUnitUtil.toByteString(total));
            sb.append(" free=" + BsSIUnitUtil.toByteString(free));
            sb.append(" max=" + BsSIUnitUtil.toByteString(max));
        } catch (Exception e) {
            BsLogUtil.error(e);
        }
        return sb.toString();
    }

}
