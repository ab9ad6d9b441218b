/*
 * Serializable work holder for a list of extension strings and a list of File directories; both
 * start null.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class XfilConditionWowk implements Serializable {

	private static final long serialVersionUID = 2505415044039909403L;

	public List<String> fileExtentionList;
	public List<File>	dirList;

}
