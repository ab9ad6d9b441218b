/*
 * Contract for a task-type settings panel: setData fills it from a task, storeData writes back,
 * validate checks it, and getNode supplies its view.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.scene.Node;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xsys.model.XsysTask;

/**
 * タスク詳細定義画面
 * 
 */
public interface XsysTaskSetting {

	public void storeData(XsysTask xsysTask) throws Exception;

	public void setData(XsysTask xsysTask) throws Exception;

	public BsResult validate() throws Exception;

	public Node getNode() throws Exception;
}
