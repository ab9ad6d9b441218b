/*
 * Builds script tags whose JavaScript gathers browser process data. Each getter loads a bundled
 * resource once into the shared scriptMap cache, fills per-call values into a working copy, runs
 * it through SrpClosureCompiler and wraps the result with WbfNewJsUtil.addTag. The cached text
 * keeps its placeholders, so every call starts from the unreplaced source. getScript1 inserts the
 * URL that process data 2 is sent to; getScript2 substitutes nothing.
 */
package jp.co.talrilia.web.util;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

/**
 * Web共通処理Util
 */
public final class WebProcessUtil {

    /**
     * プレースホルダ文字
     */
    public static enum PlaceHolder {

        submitUrl(null),;

        public final String value;

        private PlaceHolder(String value) {
            if (BsStringUtil.isEmpty(value)) {
                // When BsStringUtil.isEmpty reports the argument empty, the placeholder text is
                // derived from this constant by WbfwUtil.toPlaceHolder instead.
                this.value = WbfwUtil.toPlaceHolder(this);
            } else {
                this.value = value;
            }
        }
    }

    private WebProcessUtil() {

    }

    /**
     * スクリプト用キャッシュマップ
     */
    @SuppressWarnings("serial")
    static Map<String, String> scriptMap = new HashMap<String, String>();

    /**
     * ブラウザプロセス情報1（起動時に必要なデータ）取得用スクリプト取得
     * 
     * @param submitUrl ブラウザプロセス情報2送信先URL
     * @return ブラウザプロセス情報1（起動時に必要なデータ）取得用スクリプト
     * @throws 処理例外
     */
    public static String getScript1(String submitUrl) throws Exception {

        String fileName = "process1.js";

        String script = scriptMap.get(fileName);

        if (script == null) {
            // A relative resource name resolves against this class's package, so process1.js is
            // read from beside this class.
            script = WbfNewJsUtil.getScript(WebProcessUtil.class.getResourceAsStream(fileName));

            scriptMap.put(fileName, script);
        }

        // String.replace returns a new string, so the cached template keeps its placeholder for
        // later calls.
        String scriptWk = script;

        // プレースホルダ置換
        scriptWk = scriptWk.replace(PlaceHolder.submitUrl.value, submitUrl);

        // Compilation runs on every call, after substitution, because only the raw source is
        // cached.
        scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

        return WbfNewJsUtil.addTag(scriptWk);
    }

    /**
     * ブラウザプロセス情報2（実行時データ）取得用用スクリプト取得
     * 
     * @return ブラウザプロセス情報2（実行時データ）取得用スクリプト
     * @throws 処理例外
     */
    public static String getScript2() throws Exception {

        String fileName = "process2.js";

        String script = scriptMap.get(fileName);

        if (script == null) {
            script = WbfNewJsUtil.getScript(WebProcessUtil.class.getResourceAsStream(fileName));

            scriptMap.put(fileName, script);
        }

        String scriptWk = script;

        // Nothing is substituted here, yet compilation still repeats on each call since only the
        // raw resource text is cached.
        scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

        return WbfNewJsUtil.addTag(scriptWk);
    }

}
