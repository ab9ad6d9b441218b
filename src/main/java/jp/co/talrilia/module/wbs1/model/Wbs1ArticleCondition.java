/*
 * Carries the conditions for fetching article rows: a table name or prefix, an entry date, a
 * keyword, an item name and a range of added dates. It has no ORM annotations and only holds
 * values for other code to fill and read. The constructor calls clear, which sets every field back
 * to null or 0.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

/**
 * 記事レコード取得の際の条件
 * 
 *
 */
public class Wbs1ArticleCondition implements Serializable, Cloneable {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 3782587587340550648L;

  /**
   * テーブル名(CSV型の場合接頭辞)
   */
  public String tableName;
  /**
   * 入力日付(YYYYMMDD形式)<br>
   * 期間指定時は開始日付 自動生成シートの場合は無視され、配置日時Nを利用<br>
   */
  public int entryDate;
  /**
   * 検索ワード
   */
  public String keyword;
  /**
   * 項目名<br>
   * 'text_'を除く項目名<br>
   * 空文字列のみの場合46項目間AND指定
   */
  public String itemName;
  /**
   * 追加日時_FROM（期間指定時）<br>
   * 入力欄テーブル<br>
   */
  public int addDateStart;
  /**
   * 追加日時_TO（期間指定時）<br>
   * 入力欄テーブル<br>
   */
  public int addDateEnd;

  /**
   * デフォルトコンストラクタ
   */
  public Wbs1ArticleCondition() {
    this.clear();
  }

  /**
   * 初期化
   */
  public void clear() {
    this.tableName = null;
    this.entryDate = 0;
    this.keyword = null;
    this.itemName = null;
    this.addDateStart = 0;
    this.addDateEnd = 0;
  }
}
