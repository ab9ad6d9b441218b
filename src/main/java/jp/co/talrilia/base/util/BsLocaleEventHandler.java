/*
 * Callback that BsLocaleUtil calls with the new Locale when the language changes; an exception it
 * throws is caught and logged by the notifier.
 */
package jp.co.talrilia.base.util;

import java.util.EventListener;
import java.util.Locale;

public interface BsLocaleEventHandler extends EventListener {
  
  public void localeChanged(Locale newLocale) throws Exception;
  
}
