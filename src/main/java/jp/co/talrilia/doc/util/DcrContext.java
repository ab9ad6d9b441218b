/*
 * Holds one overlay page in a single instance shared by every caller of getInstance. The instance
 * is built the first time getInstance touches the holder class, and each later call returns that
 * same object, so a page set through setOverlayPage is what every later getOverlayPage call sees.
 */
package jp.co.talrilia.doc.util;

import java.io.Serializable;

import jp.co.talrilia.doc.DcmPage;

/**
 * DcrContextクラス
 *
 * オーバーレイページ等の情報をシングルトンのインスタンスとして保持します。
 *
 * 使用方法：
 <code><blockquote><pre>
    // インスタンスの取得
    DcrContext.getInstance();

    // インスタンス変数を使用して各種制御をおこなう
    DcrContext.getInstance().overlayPageをチェックして切り替え。

 </pre></blockquote></code>
 */
public class DcrContext implements Serializable {
    private static final long serialVersionUID = 1983337631369634495L;

    // オーバーレイページ
    protected DcmPage overlayPage;

    /** シングルトンとしてインスタンスを生成します。*/
    private final static class SingletonHolder {
        /**
         * The JVM initializes this field once, when SingletonHolder is first used, which only
         * happens inside getInstance.
         */
        private static final DcrContext instance= new DcrContext();
    }
    /** プライベートコンストラクタ */
    private DcrContext(){
    }

    /**
     * インスタンスを取得します。
     * @return DcrContext クラス
     * @throws Exception
     */
    public static DcrContext getInstance() throws Exception {
        return SingletonHolder.instance;
    }

    public DcmPage getOverlayPage() {
        return overlayPage;
    }

    public void setOverlayPage(DcmPage overlayPage) {
        // Replaces the page for all users of the shared instance; null is stored as given.
        this.overlayPage = overlayPage;
    }
}
