/*
 * Holds one shared desktop base, which owns a main SwgFrame that is created along with the
 * instance.
 */
package jp.co.talrilia.swing;

/*--------------------------------------+------------------+-----------
 概要：デスクトップクラスの基本構造を持ちます。
---------------------------------------+------------------+-----------*/
public class SwgxDesktopBase {

    private static final class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, and the JVM performs that
         * initialization once.
         */
        private static final SwgxDesktopBase instance = new SwgxDesktopBase();
    }

    public static SwgxDesktopBase getInstance() {
        return SingletonHolder.instance;
    }

    /** メインフレームです。 */
    protected SwgFrame frame = new SwgFrame();

    /** メインフレームを返します。 */
    public SwgFrame getMainFrame() {
        return frame;
    }

}
