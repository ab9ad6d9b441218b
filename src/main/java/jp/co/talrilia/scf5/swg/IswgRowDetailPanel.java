/*
 * Shows one table row read-only, as a label and text field pair for each field definition.
 * setMmdFieldList must run first: it builds the pairs in field order, and setRow fills them by the
 * same index. The row must hold at least as many values as there are fields.
 */
package jp.co.talrilia.scf5.swg;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.swing.SwgBorderPanel;
import jp.co.talrilia.swing.SwgComponentUnit;
import jp.co.talrilia.swing.SwgFormLayout;
import jp.co.talrilia.swing.SwgLabel;
import jp.co.talrilia.swing.SwgTextField;
import jp.co.talrilia.swing.SwgUtil;

/**
 * 選択された行の全明細をパネルに表示。
 */
public class IswgRowDetailPanel extends SwgBorderPanel {

    private static final long serialVersionUID = -9144609351871314156L;

    /** フィールド定義の一覧 */
    protected List<MmdField> mmdFieldList;

    /** 各フィールドの表示用コンポーネント */
    protected List<JComponent> componentList = new ArrayList<JComponent>();

    /** 項目配置用のレイアウト */
    protected SwgFormLayout formLayout = new SwgFormLayout();

    /**
     * コンストラクタです。
     * 
     * @throws Exception
     *             例外発生時
     */
    public IswgRowDetailPanel() throws Exception {
        // The form layout arranges the label and field pairs that setMmdFieldList adds to its unit
        // list.
        centerPanel.setLayout(formLayout);
    }

    /**
     * フィールド定義列(MmdField)を受け取り、表示列とラベル列を画面に配置する。
     * 
     * @param mmdFieldList
     *            フィールド定義の一覧
     * 
     * @throws Exception
     *             例外発生時
     */
    public void setMmdFieldList(List<MmdField> mmdFieldList) throws Exception {
        this.mmdFieldList = mmdFieldList;

        // Both lists are cleared, so a new field list replaces the earlier pairs instead of adding
        // to them.
        componentList.clear();
        formLayout.componentUnitList.clear();

        for (int i = 0; i < mmdFieldList.size(); i++) {
            MmdField mmdField = mmdFieldList.get(i);
            SwgLabel label = new SwgLabel();
            label.setText(mmdField.tableColumnName);

            SwgTextField textField = new SwgTextField();
            // The width comes from dataSize, uses 20 when dataSize is zero or less, and is capped
            // at 200. For example, 0 becomes 20, 500 becomes 200 and 30 stays 30.
            int prefColumnCount = mmdField.dataSize;
            if (prefColumnCount <= 0) {
                prefColumnCount = 20;
            }
            if (prefColumnCount > 200) {
                prefColumnCount = 200;
            }
            textField.setPreferredSize(SwgUtil.getTextFieldSize(getFont(), prefColumnCount));
            textField.setEditable(false);

            SwgComponentUnit componentUnit = new SwgComponentUnit(label, textField);
            formLayout.componentUnitList.add(componentUnit);
            // componentList index i matches mmdFieldList index i, and setRow relies on that to
            // find each field's text field.
            componentList.add(textField);
        }

        // Lays out and repaints again so the new pairs show without waiting for a resize.
        centerPanel.doLayout();
        centerPanel.repaint();
    }

    /**
     * 選択された行を画面に配置する。
     * 
     * @param row
     *            選択された行の値
     *            
     * @throws Exception
     *             例外発生時
     */
    public void setRow(List<Object> row) throws Exception {
        // Loops over the field count, so extra row values are ignored and a shorter row throws.
        // Calling this before setMmdFieldList fails, because the field list is still null.
        for (int i = 0; i < mmdFieldList.size(); i++) {
            MmdField mmdField = mmdFieldList.get(i);
            SwgTextField textField = (SwgTextField) componentList.get(i);
            Object value = row.get(i);
            BsStringUtil.toString(value);
            textField.setText(BsStringUtil.toString(value));
        }
    }

}
