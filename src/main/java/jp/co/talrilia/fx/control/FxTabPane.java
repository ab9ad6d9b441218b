/*
 * Calls the tabFirstShown hook the first time each tab becomes the selected tab. A listener on the
 * selection model's selected item, registered in the constructor, feeds tabChanged, which records
 * each newly seen tab in selectionMap. A tab that is selected again later finds its entry and
 * triggers nothing. tabFirstShown is empty here for subclasses, and exceptions from it reach
 * handleException.
 */
package jp.co.talrilia.fx.control;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.swing.SwgUtil;

/**
 * Class Name : FxTabPane<br>
 * 機能説明  : TabPane
 */
public class FxTabPane extends TabPane {

    /** タブ変換リスナー */
    protected ChangeListener<Tab> changeListener = new ChangeListener<Tab>() {

        @Override
        public void changed(ObservableValue<? extends Tab> observable, Tab oldTab, Tab newTab) {
            try {
                tabChanged(oldTab, newTab);
            } catch (Exception ex) {
                handleException(ex);
            }
        }
    };

    /** 表示済みタブ (タブのハッシュコード別) */
    protected Map<Integer, BsInteger> selectionMap = new HashMap<>();

    /**
     * コンストラクタ<br>
     * 説明: <br>
     * @throws Exception 例外
     */
    public FxTabPane() throws Exception {

        getSelectionModel().selectedItemProperty().addListener(changeListener);

    }

    /**
     * タブ変換<br>
     * 説明: <br>
     * @param oldTab
     * @param newTab
     * @throws Exception
     */
    protected void tabChanged(Tab oldTab, Tab newTab) throws Exception {

        // The selected item is null when no tab is selected, for example after the last tab is
        // removed.
        if (newTab == null) {
            return;
        }

        BsInteger selectedCount = selectionMap.get(newTab.hashCode());

        if (selectedCount == null) {

            selectedCount = new BsInteger(1);
            selectionMap.put(newTab.hashCode(), selectedCount);

            // The entry is stored first, so a tab whose hook throws still counts as shown and is
            // not retried.
            tabFirstShown(newTab);
        }

    }

    /**
     * タブ始めて表示<br>
     * 説明: <br>
     * @param tab
     * @throws Exception
     */
    protected void tabFirstShown(Tab tab) throws Exception {
    }

    /**
     * エラー処理<br>
     * 説明: <br>
     * @param throwable エラー内容
     */
    protected void handleException(Throwable throwable) {
        SwgUtil.getExceptionHandler().handleException(throwable, this);
    }

}
