/*
 * Holds a detected charset name and whether a byte order mark was found.
 */
package jp.co.talrilia.base.util;

/**
 * ファイルのエンコーディング情報を保持する構造体。
 *
 */
@SuppressWarnings("all")
class EncodingInformation {

	public String charsetName;
	public boolean BomExist;
}
