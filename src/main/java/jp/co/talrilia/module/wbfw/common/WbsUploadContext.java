/*
 * A plain holder that pairs an upload's form field name, the file name the browser sent and the
 * server's temporary file. It has no behaviour of its own.
 */
package jp.co.talrilia.module.wbfw.common;

import java.io.File;
import java.io.Serializable;

/**
 * アップロードされたファイルと、その一時ファイルの情報を保持するコンテキスト。
 *
 */
public class WbsUploadContext implements Serializable {

	private static final long serialVersionUID = -5650233521190477257L;

	public String fieldName;

	/**
	 * ブラウザから POST されたファイル名を表す。
	 */
	public String fileName;

	/**
	 * サーバーの一時フォルダに作成された一時ファイル。
	 */
	public File tempFile;
}
