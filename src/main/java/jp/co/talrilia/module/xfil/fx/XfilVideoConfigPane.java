/*
 * Video configuration pane that adds capture-condition rows beneath the fields of the shared
 * config pane. setData and storeData handle the base fields first and then the capture-condition
 * set, and getData builds a fresh XfilConfigVideo and fills it from the current field values.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigVideo;

class XfilVideoConfigPane extends XfilAbstractConfigPane
{
  
  XfilCaptureConditionSet captureConditionSet = new XfilCaptureConditionSet();
  
  public XfilVideoConfigPane() throws Exception
  {
    initComponent();
  }
  
  @Override
  protected void initComponent() throws Exception
  {
    super.initComponent();
    
    centerPane.addNodeUnit(captureConditionSet.resolutionUnit);
    centerPane.addNodeUnit(captureConditionSet.intervalUnit);
    centerPane.addNodeUnit(captureConditionSet.headMarginUnit);
    centerPane.addNodeUnit(captureConditionSet.tailMarginUnit);
    centerPane.addNodeUnit(captureConditionSet.capturingCountMaxUnit);
    centerPane.addNodeUnit(captureConditionSet.elapsedTimeUnit);
    
    // Grows the preferred height by 200 over the base pane's height to make room for the six added
    // rows.
    setPrefHeight(getPrefHeight() + 200);
    
    FxUtil.defaultInitialize(this);
  }
  
  public void storeData(XfilConfigVideo configVideo) throws Exception
  {
    // The base fields are copied before the capture settings; setData keeps the same order.
    super.storeData(configVideo);
    
    captureConditionSet.storeData(configVideo);
  }
  
  public void setData(XfilConfigVideo configVideo) throws Exception
  {
    super.setData(configVideo);
    
    captureConditionSet.setData(configVideo);
  }
  
  @Override
  public XfilAbstrractConfig getData() throws Exception
  {
    // Each call returns a new object, so later edits do not change a config returned earlier.
    XfilConfigVideo configVideo = new XfilConfigVideo();
    storeData(configVideo);
    return configVideo;
  }
}
