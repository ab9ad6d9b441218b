/*
 * Lists merchandise categories in a searchable table and opens the category editor for rows the
 * user picks. Conditions come from an inner pane with an item-name and a period field, and
 * createRequest turns them into a remote request to XsodCategoryRMO's merchandiseCategoryList.
 * Each change of row selection refreshes selectedrowList from the code column, which a double
 * click or the open button passes to openItem; the add button opens the editor with no code to
 * create a category.
 */
package jp.co.talrilia.module.xsod.fx;

import java.util.Collection;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxControlPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.model.Wbs1ArticleCondition;
import jp.co.talrilia.module.xsod.rmo.XsodCategoryRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf6.fx.JfxAabstractDataViewPane;
import jp.co.talrilia.scf6.fx.JfxTableControlPane2;

/**
 *
 * 商品分類一覧ペイン
 *
 */
public class XsodCategoryListPane extends JfxAabstractDataViewPane {

    /**
     * Selected rows as built in rowSelectionChanged, one list per row with the category code
     * first; null until a row has been selected.
     */
    List<List> selectedrowList;

    /**
     * コンストラクタ
     * @throws Exception
     */
    public XsodCategoryListPane() throws Exception {
        // Built with no previous node, so the condition fields start empty.
        Node conditionNode = createConditionNode(null);
        setConditionNode(conditionNode);

    }

    @Override
    public String getTitle() throws Exception {
        return "xxx";
    }

    @Override
    protected Node createConditionNode(Node preConditionNode) throws Exception {
        InnerConditionPane conditionPane = new InnerConditionPane();
        XsodConditionSet personConditionSet = conditionPane.personConditionSet;
        conditionPane.addNodeUnit(personConditionSet.itemNameUnit);
        conditionPane.addNodeUnit(personConditionSet.addPeriodUnit);

        // With a previous condition pane, its values are copied into the new set, so rebuilding
        // the condition area keeps what the user entered.
        if (preConditionNode != null) {
            InnerConditionPane preConditionPane = (InnerConditionPane) preConditionNode;
            personConditionSet.setConditionSet(preConditionPane.personConditionSet);
        }

        FxUtil.defaultInitialize(conditionPane);

        return conditionPane;
    }

    @Override
    public void clearCondition() throws Exception {
        InnerConditionPane conditionPane = (InnerConditionPane) getConditionNode();
        conditionPane.personConditionSet.clear();
    }

    @Override
    protected RmiRequest createRequest() throws Exception {
        //条件部の取得
        InnerConditionPane conditionPane = (InnerConditionPane) getConditionNode();

        //条件の取得
        Wbs1ArticleCondition articleCondition = conditionPane.personConditionSet.getCondition();

        // The table name comes from the Wbs1 article constants, not from the condition fields.
        articleCondition.tableName = Wbs1Constants.ArticleCategory.article.tableName;

        //リクエスト作成
        RmiRequest rmiReq = new RmiRequest();
        // The server side is chosen by class and method name, and the condition is the request's
        // only data.
        rmiReq.setClassName(XsodCategoryRMO.class.getName());
        rmiReq.setMethodName("merchandiseCategoryList");
        rmiReq.addData(articleCondition);

        return rmiReq;
    }

    /**
     * テーブル部分のコントロールペインを作成します。
     * @return
     * @throws Exception
     */
    @Override
    protected JfxTableControlPane2 createTableControlPane() throws Exception {
        JfxTableControlPane2 tableOptionPane = new InnerTableControlPaneExt();
        return tableOptionPane;
    }

    @Override
    public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId)
            throws Exception {
        super.rowSelectionChanged(tableView, rowIdList, prevRowId, nextRowId);
        // Only the xsod_category.code column is collected, so openItem reads element 0 of each row
        // as the code.
        selectedrowList = FxTableUtil.createSelectedRowList(tableView, "xsod_category.code");
    }

    /**
     * 行が選択されたときに呼び出されます。
     * @param tableView
     * @param tablePositionList
     * @param ev
     * @param doubleClicked
     * @throws Exception
     */
    @Override
    public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked)
            throws Exception {
        super.rowSelected(tableView, tablePositionList, ev, doubleClicked);

        // A double click reuses the list built by rowSelectionChanged, so it relies on that call
        // having run for the clicked row.
        if (doubleClicked) {
            openItem(selectedrowList);
        }
    }

    /**
     * Opens one editor window per row, so a multi-row selection opens several.
     */
    protected void openItem(Collection<List> rowCollection) throws Exception {
        for (List row : rowCollection) {
            String merchandiseCode = (String) row.get(0);

            //分類編集画面を開く
            XsodFxHelper.getInstance().openMerchandiseCategoryEditPane(merchandiseCode);
        }
    }

    /**
     * 内部クラス：「条件ペイン」
     */
    class InnerConditionPane extends FxFlowPane {
        XsodConditionSet personConditionSet = new XsodConditionSet();

        /**
         * コンストラクタ
         * @throws Exception
         */
        public InnerConditionPane() throws Exception {
            super(11);
        }
    }

    /**
     * 内部クラス：「テーブルコントロールペイン」
     * @see JfxTableControlPane2
     */
    protected class InnerTableControlPaneExt extends InnerTableControlPane {
        FxButton addButton;

        FxButton openButton;

        /**
         * コンストラクタ
         * @throws Exception
         */
        public InnerTableControlPaneExt() throws Exception {
            super();
        }

        /**
         * コントロールの初期化をします。
         * @throws Exception
         */
        @Override
        protected void initControl() throws Exception {
            super.initControl();
            // Turns on the display-setting button of the base control pane.
            super.setDisplaySettingButton(true);

            FxControlPane controlPane = getControlPane();

            addButton = new FxButton(BsWords.getInstance().add);
            addButton.setOnAction(actionEventHandler);
            addButton.setGraphic(FxImageHelper.createImageView_icon("add_64x64.png"));
            controlPane.addControl(1, addButton);

            openButton = new FxButton(BsWords.getInstance().open);
            openButton.setOnAction(actionEventHandler);
            openButton.setGraphic(FxImageHelper.createImageView_icon("deep_blue/folder_opened_256x256.png"));
            controlPane.addControl(1, openButton);

        }

        /**
         * 指定されたActionEvent を処理します。
         * @param ev ActionEvent
         * @throws Exception
         */
        @Override
        protected void actionPerformed(ActionEvent ev) throws Exception {
            super.actionPerformed(ev);

            // The add button passes no code, which opens the editor for a new category.
            if (ev.getSource() == addButton) {
                //  分類編集画面を開く
                XsodFxHelper.getInstance().openMerchandiseCategoryEditPane(null);
            }
            else if (ev.getSource() == openButton) {
                // Before any row has been selected the list is null and the open button does
                // nothing.
                if (XsodCategoryListPane.this.selectedrowList != null) {
                    XsodCategoryListPane.this.openItem(XsodCategoryListPane.this.selectedrowList);
                }
            }
        }
    }

}
