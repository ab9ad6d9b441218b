/*
 * Edits a task: a task-type combo box sits at the top and a type-specific setting pane fills the
 * center. Choosing a type in the combo, or loading a task through setData, goes through
 * setTaskTypeId, which drops the current sub-pane and builds a new one for the report, file-crawl
 * or file-existence-check type. storeData writes the type id into the task and then lets the
 * sub-pane write its own fields.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.fx.XsysTaskSetting;
import jp.co.talrilia.module.xsys.model.XsysTask;

public class XfilTaskPane extends FxBorderPane implements XsysTaskSetting
{
  
  FxFlowPane topPane = new FxFlowPane(11);
  
  XfilTaskTypeComboBox taskTypeComboBox = new XfilTaskTypeComboBox();
  
  /**
   * Stays null for any type other than the three handled in setTaskTypeId.
   */
  XsysTaskSetting subPane;
  
  /**
   * Set by setData and handed to each newly built sub-pane, so it should be set before a type is
   * chosen.
   */
  XsysTask task;
  
  XsysConstants.TaskType taskType;

  public XfilTaskPane() throws Exception
  {
    initComponent();

    setTop(topPane);
  }

  protected void initComponent() throws Exception
  {
    taskTypeComboBox.valueProperty().addListener(new ChangeListener<XsysConstants.TaskType>()
        {
          @Override
          public void changed(ObservableValue ov, XsysConstants.TaskType oldValue, XsysConstants.TaskType newValue)
          {
            try
            {
              // A null selection throws here and is only logged, leaving the current sub-pane in
              // place.
              setTaskTypeId(newValue.id);
            }
            catch (Exception ex)
            {
              BsLogUtil.error(ex);
            }
          }
        });
    
    taskTypeComboBox.columnCount.set(20);

    FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XsysWords.getInstance().taskType.toPlain()), taskTypeComboBox);
    topPane.addNodeUnit(nodeUnit);
    
    topPane.setPrefHeight(40);
    
    FxUtil.defaultInitialize(this);
  }

  @Override
  public void storeData(XsysTask task) throws Exception
  {
    // taskType is set only by setTaskTypeId, so calling this before any type has been chosen
    // throws.
    task.taskTypeId = taskType.id;
    
    if(subPane != null)
    {
      subPane.storeData(task);
    }
  }

  @Override
  public void setData(XsysTask task) throws Exception
  {
    this.task = task;
    
    setTaskTypeId(task.taskTypeId);
  }

  @Override
  public BsResult validate() throws Exception
  {
    BsResult result = new BsResult();
    
    return result;
  }

  @Override
  public Node getNode() throws Exception
  {
    return this;
  }

  /**
   * Replaces the center with the setting pane matching the given task type.
   */
  public void setTaskTypeId(int taskTypeId) throws Exception
  {
    taskType = XsysConstants.TaskType.getById(taskTypeId);
    
    // Cleared first so that a type with no sub-pane leaves the center empty and storeData writes
    // only the type id.
    subPane = null;
    setCenter(null);
    
    if(taskType == XsysConstants.TaskType.report)
    {
      subPane = new XdtsReportPane();
      // The new sub-pane is filled from the task kept by setData, not from the previous sub-pane's
      // edits.
      subPane.setData(task);
      
      setCenter(subPane.getNode());
      
      FxUtil.defaultInitialize(this);
    }
    else if(taskType == XsysConstants.TaskType.fileCrawl)
    {
      subPane = new XfilFileCrawlTaskPane();
      subPane.setData(task);
      
      setCenter(subPane.getNode());
      
      FxUtil.defaultInitialize(this);
    }
    else if(taskType == XsysConstants.TaskType.fileExistenceCheck)
    {
      subPane = new XfilFileExistenceCheckPane();
      subPane.setData(task);
      
      setCenter(subPane.getNode());
      
      FxUtil.defaultInitialize(this);
    }

    // An id that getById cannot match (it returns null) falls back to the NULL type, so the combo
    // still has a value and storeData has an id to write.
    if(taskType == null)
    {
      taskType = XsysConstants.TaskType.NULL;
    }
    
    // A JavaFX change listener fires only when the value differs, so when the user has just picked
    // this type no second rebuild happens.
    taskTypeComboBox.setValue(taskType);
  }
}
