/*
 * Describes how one target item is filled: its name, a default value, properties, string
 * replacements, the field metadata it reads from, a processing mode, and an optional conversion
 * script with its engine and compiled form. The constructor clears every field, so mmdField is
 * null until it is set, and ImptImportDefine.getIndex dereferences it for any mapper it finds.
 */
package jp.co.talrilia.module.impt.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.script.CompiledScript;
import javax.script.ScriptEngine;

import jp.co.talrilia.base.mmd.MmdField;

public class ImptMapper implements Serializable, Cloneable {
	private static final long serialVersionUID = 6964173916458231859L;

	public String name; // マッピング項目名
	public String defaultValue; // マッピング項目の初期値
	public Properties props = new Properties(); // プロパティ情報

	public Map<String, String> repMap = new HashMap<>(); // 文字列置換

	public MmdField mmdField; // モデルメタデータ

	public int updateMode; // 処理モード

	public String scriptEngineName; // スクリプトタイプ(JavaScript, groovy...)
	public String script; // 変換スクリプト
	public ScriptEngine scriptEngine; // 変換スクリプトエンジン

	public CompiledScript compiledScript; // コンパイル済みスクリプト

	public ImptMapper() {
		super();
		clear();
	}

	/**
	 * Resets every field and empties props and repMap in place rather than replacing them.
	 */
	protected void clear() {
		name = null;
		defaultValue = null;
		props.clear();
		repMap.clear();
		mmdField = null;
		updateMode = -1;
		scriptEngineName = null;
		script = null;
		scriptEngine = null;
		compiledScript = null;
	}

}
