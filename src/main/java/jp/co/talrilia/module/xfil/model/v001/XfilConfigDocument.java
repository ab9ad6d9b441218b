/*
 * Document config: the shared base fields plus flags for creating thumbnails and for full-text
 * search of file contents.
 */
package jp.co.talrilia.module.xfil.model.v001;

/** ドキュメントの設定オブジェクト */
public class XfilConfigDocument extends XfilAbstrractConfig {

	private static final long serialVersionUID = -8307324343875829766L;

	/** サムネイル画像作成(true),しない(false) */
	public boolean thumbnail;

	/** ファイルの本文からの全文検索の対応(true),しない(false) */
	public boolean fullText;
}
