/*
 * Shows one check box per row of a table model, labelled with that row's value in a chosen display
 * column. Callers read or set the ticked rows as one encoded string of column values.
 * creatCheckBox fills buttonList in row order, so button i always stands for model row i, and
 * every later lookup by index relies on that match. Reading collects the non-null values of the
 * ticked rows in a given column and encodes them with EtcEnumStrUtil. Setting decodes such a
 * string and ticks each row whose value, as a string, appears in it.
 */
package jp.co.talrilia.scf4.swg;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.swing.SwgCheckBox;
import jp.co.talrilia.swing.SwgComponentUnit;
import jp.co.talrilia.swing.SwgFormLayout;
import jp.co.talrilia.swing.SwgPanel;

/**
 * 項目選択パネル
 *
 */
public class HswgItemSelectionPanel extends SwgPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = -4303287203864867198L;

	/** 選択項目のデータモデル **/
	protected BsTableModel tableModel;
	/** 表示カラムID **/
	protected int dispColumnId;
	/**
	 * Check boxes in model row order; index i belongs to model row i.
	 */
	protected List<AbstractButton> buttonList;
	/**
	 * Passed to a new SwgFormLayout each time the check boxes are rebuilt.
	 */
	protected int layoutType;
	
	/**
	 * @param layoutType
	 */
	public HswgItemSelectionPanel(int layoutType) throws Exception {
		super();

		this.layoutType = layoutType;
		this.setOpaque(true);
		this.tableModel = null;
		// Until setTableModel runs, the model is null and the column is -1;
		// getSelectedString(String) returns null in that state.
		this.dispColumnId = -1;
		this.buttonList = new ArrayList<AbstractButton>();
	}

	/**
	 * SelectPane用のTableModelを設定する
	 * @param tableModel
	 * @param dispColumnId
	 * @throws Exception
	 */
	public void setTableModel(BsTableModel tableModel, int dispColumnId) throws Exception {
		this.tableModel = tableModel;
		this.dispColumnId = dispColumnId;
		// A fresh list is needed because creatCheckBox only appends; keeping the old list would
		// put stale buttons ahead of the new rows and break the row-to-index match.
		this.buttonList = new ArrayList<AbstractButton>();
		// CheckBox生成
		creatCheckBox();
	}

	/**
	 * SelectPane用のTableModelを設定する
	 * @param tableModel
	 * @param tableColumnName
	 * @throws Exception
	 */
	public void setTableModel(BsTableModel tableModel, String tableColumnName) throws Exception {
		// column 選択
		int dispColumnId = tableModel.getTableColumnModel().getIndexByTableColumnName(tableColumnName);
		// The name is resolved to a column index, and the rebuild then goes through the index
		// overload.
		setTableModel(tableModel, dispColumnId);
	}

	/**
	 * CheckBox生成
	 */
	protected void creatCheckBox() throws Exception {
		// Drops the previous check boxes, so a second setTableModel replaces them instead of
		// adding more.
		super.removeAll();					// コンポーネントを削除
		
		// A new layout is made for each rebuild, and each check box is registered in its
		// componentUnitList rather than added to the panel here.
		SwgFormLayout formLayout = new SwgFormLayout(this.layoutType);
		this.setLayout(formLayout);

		for (int i=0; i<tableModel.getRowCount(); i++) {
			SwgCheckBox checkBox = new SwgCheckBox();
			Object value = tableModel.getValueAt(i, dispColumnId);
			// String.valueOf turns a null cell into the text "null" rather than failing.
			checkBox.setText(String.valueOf(value));
			this.buttonList.add(checkBox);


			SwgComponentUnit componentUnit = new SwgComponentUnit(checkBox);
			formLayout.componentUnitList.add(componentUnit);
		}
	}

	/**
	 * @param columnId
	 * @return
	 */
    public String getSelectedString(int columnId) throws Exception {

        // columnId can differ from the display column, so a caller can show one column as labels
        // and read back values from another.
        List<Object> valueList = new ArrayList<Object>();
        for (int i = 0; i < this.buttonList.size(); i++) {
            AbstractButton button = this.buttonList.get(i);

            if (button.isSelected()) {
                // A null cell in a ticked row is skipped, so the result can hold fewer values than
                // there are ticked boxes.
                Object value = tableModel.getValueAt(i, columnId);
                if (value != null) {
                    valueList.add(value);
                }
            }
        }
        // The collected values are joined into one encoded string by EtcEnumStrUtil.
        return EtcEnumStrUtil.valueCollectionToEnum(valueList);
    }

    /**
     * @param tableColumnName
     * @return
     * @throws Exception 
     */
    public String getSelectedString(String tableColumnName) throws Exception {
		// No model has been set yet, so there is nothing to read.
		if (tableModel == null) {
			return null;
		}
		int columnId = tableModel.getTableColumnModel().getIndexByTableColumnName(tableColumnName);
		return getSelectedString(columnId);
	}

    /**
     * @param tableColumnName
     * @return
     * @throws Exception 
     */
    public String getSelectedString2(String tableColumnName) throws Exception {
        // Same result as getSelectedString(String).
        return getSelectedString(tableColumnName);
    }

	/**
	 * CheckButton設定
	 * @param columnId
	 * @param enumStr
	 * @throws Exception 
	 */
	public int setSelected(int columnId, String enumStr) throws Exception {

        // Decodes the string back into the list of values to tick.
        List<String> valueStrList = EtcEnumStrUtil.toValueList(enumStr);

		// 指定Status項目でチェック
		for (int i=0; i<this.buttonList.size(); i++) {
            Object value = tableModel.getValueAt(i, columnId);
            // Cells are compared after BsStringUtil.toString, so the decoded strings must match
            // that exact text form.
            String valueStr = BsStringUtil.toString(value);
			
			AbstractButton button = this.buttonList.get(i);
			// Every button is set to ticked or cleared, so earlier ticks whose values are absent
			// from the list are removed.
			boolean isSelected = (valueStrList.indexOf(valueStr) >= 0);
			button.setSelected(isSelected);
		}
		// Returns the number of decoded values, not the number of ticked boxes; a value with no
		// matching row still counts.
		return valueStrList.size();
	}

	/**
	 * 
	 * @param tableColumnName
	 * @param enumStr
	 * @throws Exception 
	 */
	public int setSelected(String tableColumnName, String enumStr) throws Exception {

		// Resolves the column name to its index and sets the ticks through the index overload.
		int columnId = tableModel.getTableColumnModel().getIndexByTableColumnName(tableColumnName);
		return setSelected(columnId, enumStr);
	}
}
