/*
 * Asks the user to confirm shutting the application down by formatting a localized question with
 * the application name from the application context and showing it in a dialog.
 */
package jp.co.talrilia.scf4.fx;

import javax.swing.JOptionPane;

import javafx.stage.Window;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationContext;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.util.FxOptionPane;

/**
 * Clientユーティリティ。
 */
public final class HfxClientUtil {

    private HfxClientUtil() {
    }

    /**
     * 終了確認を行う。
     * @param ownerWindow オーナーWindow
     * @return Yes/Noフラグ
     */
    public static boolean confirmExit(Window ownerWindow) {

        AfbApplicationContext applicationContext = AfbApplication.getInstance().getApplicationContext();
        String message =
                String.format(BsWords.getInstance().Do_you_want_to_shutdown_the_$,
                        applicationContext.appName);
        // The dialog offers yes, no and cancel, but any answer other than YES_OPTION, including
        // closing the dialog, leads to false.
        if (FxOptionPane.showConfirmDialog(ownerWindow, message, BsWords.getInstance().confirmation,
                JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
           return true;
        }
        return false;
    }
}
