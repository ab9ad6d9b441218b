/*
 * Holds one URL's crawl and download state: depth, source URL, index name, timestamps, error,
 * attempt count, remote length and temp file. The same instance is requeued between attempts and
 * carries tryCnt, rLength and tempFile with it.
 */
package jp.co.talrilia.module.xwdl.fx;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

/**
 * ダウンロードURLのまとめ
 */
public class XwdlElemnt implements Serializable, Cloneable {
  /** シリアルバージョン */
  private static final long serialVersionUID = -3973383278497766787L;
  /** 階層 */
  public int lebel;
  /** 元url */
  public String url;
  /** インデックス名(基準url以降) */
  public String indexName ;
  /** 追加日 */
  public Calendar addTime;
  /** 完了日 */
  public Calendar fixTime;
  /** エラー理由 */
  public Object err;
  /** ファイル取得のリトライ回数 */
  public int tryCnt;
  /** リモートファイルサイズ(0→サイズ０　-1→不明ネットワークか？) */
  public int rLength = -1;
  /** 一時ファイル */
  public File tempFile;

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
