/*
 * Serializable result carrier mapping string keys to lists of XfilUriEntity records. clear() sets
 * the map to null rather than to an empty map, so readers check for null before iterating.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;

public class XfilAnalysisResult extends OrmEntityIdImpl implements Serializable {

	private static final long serialVersionUID = -4110049711476106323L;

	public Map<String, List<XfilUriEntity>> uriEntityMap;

	public XfilAnalysisResult() {
		super();
		clear();
	}

	@Override
	public void clear() {
		super.clear();

		uriEntityMap = null;

	}

}
