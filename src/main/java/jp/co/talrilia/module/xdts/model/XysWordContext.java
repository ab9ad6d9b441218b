/*
 * Groups a word code, a string map and a model field.
 */
package jp.co.talrilia.module.xdts.model;

import java.util.Map;

import jp.co.talrilia.base.mmd.MmdField;

/**
 * ワードコンテキスト
 */
public class XysWordContext {

	public String wordCode;

	public Map<String, String> map;

	public MmdField field;

}
