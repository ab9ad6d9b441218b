/*
 * Static helpers that attach columns to a file table pane's table view. set1 and set2 each pair a
 * column model from XfilUtil with a cell value factory built for the matching column mode, so a
 * model and its mode must be changed together.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;

public final class XfilTableUtil
{
  private XfilTableUtil()
  {
  }
  
  public static void set1(XfilFileTablePane fileTablePane) throws Exception
  {
    BsTableColumnModel tableColumnModel = XfilUtil.createTableColumnModel_1();
    // The mode passed here must match the column model built on the line above.
    XfilFileCellValueFactory tableCellValueFactory = new XfilFileCellValueFactory(XfilConstants.COLUMN_MODE_1);
    FxTableUtil.createColumn(tableColumnModel, fileTablePane.tableView, tableCellValueFactory);
  }

  public static void set2(XfilFileTablePane fileTablePane) throws Exception
  {
    BsTableColumnModel tableColumnModel = XfilUtil.createTableColumnModel_2();
    // Mode 2 pairs with the second column model, as mode 1 does in set1.
    XfilFileCellValueFactory tableCellValueFactory = new XfilFileCellValueFactory(XfilConstants.COLUMN_MODE_2);
    FxTableUtil.createColumn(tableColumnModel, fileTablePane.tableView, tableCellValueFactory);
  }
}
