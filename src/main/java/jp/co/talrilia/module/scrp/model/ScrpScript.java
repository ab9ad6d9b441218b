/*
 * A row holding a named script together with its engine and note. The constructor calls clear,
 * which resets these fields and, through super.clear, the inherited entity state.
 */
package jp.co.talrilia.module.scrp.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;

/**
 * スクリプト（scrp_script テーブルの行）
 *
 */
public class ScrpScript extends OrmEntityIdImpl implements Serializable {

	private static final long serialVersionUID = -2236861738937640530L;

	/** スクリプト名 */
	public String name;

	/** スクリプトエンジン名（例：javascript） */
	public String engine;

	/** スクリプト本文 */
	public String script;

	/** 備考 */
	public String note;

	public ScrpScript() {
		clear();
	}

	@Override
	public void clear() {
		super.clear();
		name = null;
		engine = null;
		script = null;
		note = null;
	}

}
