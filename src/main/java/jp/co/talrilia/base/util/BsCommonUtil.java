/*
 * Marker methods that return a boolean so they can sit inside conditions, several of them logging
 * a warning through BsLogUtil as a side effect. unexpected throws a checked Exception instead. The
 * public static isDevelopment flag is the only state, and development reads it.
 */
package jp.co.talrilia.base.util;

import jp.co.talrilia.base.log.BsLogUtil;

public final class BsCommonUtil {

    private BsCommonUtil() {
    }

    public static boolean isDevelopment = false;


    /**
     * Returns isDevelopment, logging a warning only when the flag is true.
     */
    public static boolean development() {

        if (BsCommonUtil.isDevelopment == true) {
            BsLogUtil.warning("Development.");
        }
        return BsCommonUtil.isDevelopment;
    }

    public static boolean abolition() {

        BsLogUtil.warning("Abolition.");

        return true;
    }

    public static boolean temporary() {
        return true;
    }

    public static boolean test() {

        BsLogUtil.warning("Testing...");
        return true;
    }

    public static boolean improvement(Object _msg) {

        {
            BsLogUtil.warning(_msg);

        }

        return true;
    }

    public static boolean improvement() {
        improvement("要改修!");
        return true;
    }

    public static boolean confirmation() {

        {
            BsLogUtil.warning("仕様確認!");

        }

        return true;
    }

    public static void unexpected(String msg) throws Exception {

        throw new Exception(msg);
    }

    public static void unexpected() throws Exception {

        unexpected("Unexpected.");
    }

}
