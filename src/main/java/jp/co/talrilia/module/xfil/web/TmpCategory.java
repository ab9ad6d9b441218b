/*
 * A plain holder for one file category: its code, name, file extensions, FileCategory value and
 * icon.
 */
package jp.co.talrilia.module.xfil.web;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.module.xfil.common.XfilConstants;

class TmpCategory {
	/** カテゴリコード */
	public String code;
	/** カテゴリ名 */
	public String name;
	/** 拡張子リスト */
	public List<String> extentionList = new ArrayList<>();
	/** ファイルカテゴリ */
	public XfilConstants.FileCategory fileCategory;
	/** アイコン */
	public String icon;
}
