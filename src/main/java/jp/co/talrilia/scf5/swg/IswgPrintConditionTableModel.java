/*
 * Presents a list of print condition elements as table rows, one row for each element, with five
 * columns in the order that IswgPrintConditionPanel.createTableColumnModel builds. Edits to the
 * two margin columns are parsed and stored directly into the listed elements.
 * printConditionElementList must be assigned before the view asks for rows.
 */
package jp.co.talrilia.scf5.swg;

import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.print.DcpPrintConditionElement;

public class IswgPrintConditionTableModel extends BsTableModel {

    /**
     * Assigned by IswgPrintConditionPanel.setData with copies, so edits stay off the print
     * condition until writeMargins runs.
     */
    public List<DcpPrintConditionElement> printConditionElementList;

    public IswgPrintConditionTableModel(BsTableColumnModel tableColumnModel) {
        super(tableColumnModel);
    }

    @Override
    public int getRowCount() {
        return printConditionElementList.size();
    }

    /**
     * Column 1 reads the x of the margin point as the left margin, and column 2 reads y as the top
     * margin; any unknown column gives null.
     */
    @Override
    public Object getValueAtModel(int rowModelId, int columnId) {
        DcpPrintConditionElement printConditionElement = printConditionElementList.get(rowModelId);

        Object value = null;
        switch (columnId) {
            case 0:
                value = printConditionElement.name;
                break;
            case 1:
                value = printConditionElement.marginPoint2D.x;
                break;
            case 2:
                value = printConditionElement.marginPoint2D.y;
                break;
            case 3:
                value = printConditionElement.tray;
                break;
            case 4:
                value = printConditionElement.note;
                break;
            default:
                break;
        }

        return value;
    }

    @Override
    public void setValueAt(Object newValue, int rowId, int columnId) {
        DcpPrintConditionElement printConditionElement = printConditionElementList.get(rowId);

        switch (columnId) {
            case 1:
                printConditionElement.marginPoint2D.x = BsNumberUtil.parseDouble(newValue.toString());
                break;
            case 2:
                printConditionElement.marginPoint2D.y = BsNumberUtil.parseDouble(newValue.toString());
                break;
            default:
                break;
        }
    }

}
