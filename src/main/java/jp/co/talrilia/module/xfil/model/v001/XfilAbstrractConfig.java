/*
 * Serializable base class holding the settings the config subclasses share: priority, file size
 * bounds, extension, index registration (on by default), tag mode (Off by default), a per-handler
 * timeout in seconds starting at -1, and a handler code.
 */
package jp.co.talrilia.module.xfil.model.v001;

import java.io.Serializable;

import jp.co.talrilia.module.xfil.common.XfilConstants;

/**
 * ファイラー参照オブジェクトの抽象です。
 *
 */
public class XfilAbstrractConfig implements Serializable {

	private static final long serialVersionUID = 4078785505333120468L;

	/** [共通]優先順位 */
	public int priority = XfilConstants.priorityDefault;

	/** [共通]ファイルサイズ最小値 */
	public long fileMinSize;

	/** [共通]ファイルサイズ最大値 */
	public long fileMaxSize;

	/** [共通]拡張子 */
	public String fileExtention;

	/** 一覧への登録を行う(true),行わない(false) */
	public boolean indexRegistration = true;

	/**
	 * タグ付けのモード
	 *
	 * @see XfilConstants.TagMode
	 */
	public int tagMode = XfilConstants.TagMode.Off.id;

	/** ハンドラーごとタイムアウト時間(sec) */
	public long timeoutSec = -1;

	/** [個別]ハンドラーコード */
	public String handlerCode;
}
