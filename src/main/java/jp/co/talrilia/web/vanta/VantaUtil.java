/*
 * Supplies the pieces for an animated wave background. getBodyScriptSrcList returns the external
 * library tags, and getScript returns an inline tag built from vanta.js with the selector filled
 * in. getScript loads the resource once into scriptMap, replaces ${selector} in a working copy,
 * compiles it with SrpClosureCompiler and wraps it with WbfNewJsUtil.addTag.
 */
package jp.co.talrilia.web.vanta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

/**
 * 3D アニメーション背景スクリプト取得クラス
 */
public class VantaUtil {

    /**
     * スクリプト用キャッシュマップ
     */
    @SuppressWarnings("serial")
    static Map<String, String> scriptMap = new HashMap<String, String>();

    private VantaUtil() {

    }

    /**
     * 取込jsリスト取得
     * 
     * @return 取込jsリスト
     * @throws 例外
     */
    public static List<String> getBodyScriptSrcList() throws Exception {

        List<String> list = new ArrayList<String>();

        // List order is kept, so three.js precedes the Vanta waves script, which uses it.
        list.add("<script src=\"https://cdnjs.cloudflare.com/ajax/libs/three.js/r134/three.min.js\"></script>");

        list.add("<script src=\"https://cdn.jsdelivr.net/npm/vanta@latest/dist/vanta.waves.min.js\"></script>");

        return list;
    }

    /**
     * スクリプト取得
     * 
     * @param selector
     * @return スクリプト
     * @throws 処理例外
     */
    public static String getScript(String selector) throws Exception {

        String fileName = "vanta.js";

        String script = scriptMap.get(fileName);

        if (script == null) {
            script = WbfNewJsUtil.getScript(VantaUtil.class.getResourceAsStream(fileName));

            scriptMap.put(fileName, script);
        }

        String scriptWk = script;

        // Every literal ${selector} in the copy is replaced; for example "#bg" yields #bg in the
        // script, while the cached template stays unchanged.
        scriptWk = scriptWk.replace("${selector}", selector);

        scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

        return WbfNewJsUtil.addTag(scriptWk);
    }
}
