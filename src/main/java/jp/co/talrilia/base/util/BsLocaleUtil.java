/*
 * Keeps the current language as a static ISO 639 value, English by default, and notifies
 * registered handlers when setLangage changes it. setLangage resolves a code, falls back to
 * English for unknown codes, stores it, and then fires the change with that language's Locale. The
 * handler list is a static ArrayList shared by all callers.
 */
package jp.co.talrilia.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsISO.ISO_639;

/**
 * 現在の言語を管理し、変更をハンドラへ通知するクラス.
 */
public final class BsLocaleUtil {

    private static BsISO.ISO_639 iso639 = ISO_639.English;
    
    public static BsISO.ISO_639 getIso639() {
      return iso639;
    }
    /**
     * Stores the language without notifying handlers; only setLangage fires the change.
     */
    public static void setIso639(BsISO.ISO_639 iso639) {
      BsLocaleUtil.iso639 = iso639;
    }

    protected static List<BsLocaleEventHandler> localeEventHandlerList = new ArrayList<BsLocaleEventHandler>();

    private BsLocaleUtil() {
        // none;
    }

    public static void setLangage(String langCode) throws Exception {
      ISO_639 iso639 = ISO_639.getByCode(langCode);
      // An unknown code is logged and replaced with English, so handlers always receive a locale.
      if (iso639 == null) {
        BsLogUtil.warning("langageCode=" + langCode);
        iso639 = ISO_639.English;
      }
      setIso639(iso639);
      fireLocaleChanged(iso639.locale);
    }

    public static void addLocaleEventHandler(BsLocaleEventHandler eventHandler) {
        BsLocaleUtil.localeEventHandlerList.add(eventHandler);
    }
    public static void removeLocaleEventHandler(BsLocaleEventHandler eventHandler) {
        BsLocaleUtil.localeEventHandlerList.remove(eventHandler);
    }

    public static void fireLocaleChanged(Locale local) throws Exception {
        BsLogUtil.debug("fireLocaleChanged:local=" + local);
        // Iterating a snapshot array lets a handler add or remove handlers during notification;
        // each handler's exception is logged and the rest still run.
        BsLocaleEventHandler[] eventHandlers = BsLocaleUtil.localeEventHandlerList.toArray(new BsLocaleEventHandler[0]);
        for (int i = 0; i < eventHandlers.length; i++) {
            BsLocaleEventHandler eventHandler = eventHandlers[i];
            try {
                eventHandler.localeChanged(local);
            } catch (Exception e) {
                BsLogUtil.error(e);
            }
        }
    }
}
