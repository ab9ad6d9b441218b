/*
 * Serializable holder for a task's progress state; its percent starts at -1, not 0.
 */
package jp.co.talrilia.module.xweb.common;

import java.io.Serializable;

public class WbsProgress implements Serializable {

	public int statusId;

	public double percent = -1;

	/**
	 * メッセージ
	 */
	public String message;

	/**
	 * 進行状態を渡すデータ
	 */
	public String data;

	public WbsProgress() {
	}
}
