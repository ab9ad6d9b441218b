/*
 * Combo box offering every task type from XsysConstants.getTaskTypeList in that list's order. Each
 * type is shown by its displayName, both in the drop-down list and in the selected-value text.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.List;

import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xsys.common.XsysConstants;

class XfilTaskTypeComboBox extends FxComboBox<XsysConstants.TaskType>
{
  public XfilTaskTypeComboBox() throws Exception
  {
    List<XsysConstants.TaskType> taskTypeList = XsysConstants.getTaskTypeList();
    for (XsysConstants.TaskType taskType : taskTypeList)
    {
      getItems().add(taskType);
    }
  }

  @Override
  public String toStringForList(XsysConstants.TaskType item)
  {
    return item.displayName;
  }

  @Override
  public String toString(XsysConstants.TaskType item)
  {
    return toStringForList(item);
  }
}
