package jp.co.talrilia.module.mmdx.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * フィールド情報。 <br>
 * <br>
 */
public class YwebFieldPack implements Serializable {

	/**
	 * UID <br>
	 */
	private static final long	serialVersionUID	= 1357962363457604588L;

	/**
	 * Group 名 + '.' + Column名 をキーにした Map。<br>
	 */
	public Map<String, YwebFieldContext>	fieldContextMap;

	/**
	 * Table名 (No ex) ごとのフィールド情報のセット<br>
	 */
	public List<List<YwebFieldContext>>						groupList;

}
