package jp.co.talrilia.swing;

import java.util.List;

import javax.swing.JTable;

/*--------------------------------------+------------------+-----------
 概要：

 1.TABLE操作
  - 選択値の取得 (getSelectedValueList)

 2.TABLEモデルオブジェクトのデータ構造
  a.Vector
   - Table (rowList)
    - Row (valuesOfRow)
     - Cell (data)

  b.Array
   - Table (valuesOfTable)
    - Row (valuesOfRow)
     - COlumn (data)
---------------------------------------+------------------+-----------*/
public class SwgxTableUtil {

    private SwgxTableUtil() {
    }

    // ***********************************************************************
    // テーブルデータ操作
    // ***********************************************************************

    /**
     * 各行の最後のカラムにboolean型データを追加します。
     *
     * @param rowList テーブルモデルオブジェクト
     * @throws Exception
     */
    public static void addBoolean(List<List> rowList, boolean bool) throws Exception {

        for (int i = 0; i < rowList.size(); i++) {

            List row = rowList.get(i);
            row.add(Boolean.valueOf(bool));
        }
    }

    // ***********************************************************************
    // JTABLE関連
    // ***********************************************************************

    /**
     * チェックボックスが選択された行の指定カラムの値をリストに取得します。
     *
     * @param jTable JTABLEオブジェクト
     * @param columnId_select チェックボックスのカラムIDです。
     * @param columnId_target 値を取得するカラムIDです。
     * @param valueList 取得データを設定するリストです。
     * @throws Exception
     */
    public static void getSelectedValueList(JTable jTable, int columnId_select, int columnId_target, List valueList)
            throws Exception {

        for (int i = 0; i < jTable.getRowCount(); i++) {

            // 選択状態の取得
            Boolean isSelect = (Boolean) jTable.getValueAt(i, columnId_select);

            // Auto-unboxing throws NullPointerException when the cell is null.
            if (isSelect) {

                // 選択された値の取得
                Object value = jTable.getValueAt(i, columnId_target);

                // リストへ追加
                valueList.add(value);
            }
        }
    }
}
