/*
 * Sets the contract for a job settings panel: setData fills it from a job, storeData writes inputs
 * back, validate checks them, and getNode supplies the node to display.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.scene.Node;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xsys.model.XsysJob;

public interface XsysJobSetting {

	/**
	 * データを格納します。
	 */
	public void storeData(XsysJob xsysJob) throws Exception;

	/**
	 * データをセットします。
	 */
	public void setData(XsysJob xsysJob) throws Exception;
	
	/**
	 * 入力チェックをします。
	 */
	public BsResult validate() throws Exception;

	public Node getNode() throws Exception;
}
