/*
 * Holds an edit flag and a data source id as temporary state.
 */
package jp.co.talrilia.module.xdts.model;

import java.io.Serializable;

/**
 * テンポラリコンテキスト
 */
public class XdtsTempContext implements Serializable {

	private static final long serialVersionUID = -7212886903806038987L;

	public boolean isEdit;
	public long dataSourceId;

}
