/*
 * A border pane that keeps an InnerTableControlPane at the bottom from construction on and lets a
 * caller place any TableView in the center.
 */
package jp.co.talrilia.scf6.fx;

import javafx.scene.control.TableView;

import jp.co.talrilia.fx.layout.FxBorderPane;

public class TmpTableViewPane extends FxBorderPane {

    /**
     * Created during field initialization, before the constructor body passes it to setBottom.
     */
    public JfxTableControlPane tableControlPane = new InnerTableControlPane();

    /**
     * コンストラクタ
     * @throws Exception
     */
    public TmpTableViewPane() throws Exception {
        super();

        // 配置：下部にコントロールパネル
        setBottom(tableControlPane);
    }

    /**
     * テーブルビューセット
     */
    public void setTableView(TableView tableView) throws Exception {
        // Replaces whatever node was in the center before.
        setCenter(tableView);
    }

    /**
     * 内部クラス：テーブルコントロールペイン
     */
    protected class InnerTableControlPane extends JfxTableControlPane {

        /**
         * コンストラクタ
         * @throws Exception
         */
        public InnerTableControlPane() throws Exception {
            super();
            // Fixes the preferred height of the bottom control bar at 20 pixels.
            setPrefHeight(20);
        }

        /**
         * コンポーネント初期化
         */
        @Override
        protected void initComponent() throws Exception {
            // 親クラスの初期化メソッド
            super.initComponent();
        }
    }
}
