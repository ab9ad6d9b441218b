package jp.co.talrilia.module.xsod.fx;

import javafx.scene.Node;

/**
 * サイネージ基底クラス
 *
 */
public abstract class XsodAbstractSignage {

    /**
     *親サイネージペイン
     */
    XsodSignagePane signagePane;

    /**
     * コンストラクタ
     * @throws Exception
     */
    public XsodAbstractSignage() throws Exception {
    }

    /**
     * 親サイネージペインを設定します。
     * @param signagePane
     * @throws Exception
     */
    public void setSignagePane(XsodSignagePane signagePane) throws Exception {
        // Stores the parent pane used by finished(); it must be set before finished() is called.
        this.signagePane = signagePane;
    }

    /**
     * サイネージの終了を伝えます。
     * @throws Exception
     */
    public void finished() throws Exception {
        // Delegates completion to the parent pane, so a signage that was never given a pane fails
        // here.
        signagePane.finished();
    }

    /**
     * サイネージを開始します。
     * @throws Exception
     */
    public void init() throws Exception {
    }

    /**
     * サイネージの Node を返します。
     * @return -
     * @throws Exception
     */
    abstract public Node getNode() throws Exception;

}
