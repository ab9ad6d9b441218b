/*
 * Constants for the document module: the two marker strings that the generator expands when a
 * template text shape equals one of them, the name of a table template resource, integer property
 * keys, some derived from SPK_baseId, the values allowed for the signature mode key, and the
 * document directory built under the data directory.
 */
package jp.co.talrilia.module.dcmn.common;

import jp.co.talrilia.app.common.AfbConstants;

/**
 * 定数群
 */
public final class DcmnConstants {


  /**
   * The private constructor keeps the class from being instantiated, so it is used only through
   * its static members.
   */
  private DcmnConstants(){}


  /** デフォルト帳票の見本 */
  public static String REP_tableHeader = "${tableHeader}";
  
  /** デフォルト帳票の見本 */
  public static String REP_tableRow = "${tableRow}";
  
  
  
  // ======================================================
  // ==DCTLファイル・リソース定義
  // ======================================================
  /** テーブル定型 {general_table.dfm} */
  public static final String DCTLNM_generalTable  = "general_table.dfm";
  
  // ======================================================
  // ==Spk共通ファイル群
  // ======================================================
  /** プロジェクト定義カテゴリ Spk */
  public static final int SPK_baseId            = 1400000;

  /** 署名セクション名(固定文字列or#{property})*/
  public static final int SPK_signatureSectionName  = SPK_baseId + 110;
  /** 署名担当者名(固定文字列or#{property})*/
  public static final int SPK_signaturePersonName   = SPK_baseId + 120;

  // ======================================================
  // ==コモンプロパティ用Spi名称
  // ======================================================
  /** プロジェクト定義共通プロパティ用カテゴリ Spi */
  public static final int SPK_baseId2  = 0;

  /** 署名プロパティ */
  public static final int SPK_signatureMode = 501;
  /**
   * Values for the signature mode property: take the signature from the login user or from a
   * common property.
   */
  public static final String SPV_signatureMode_loginUser          = "loginUser";
  public static final String SPV_signatureMode_commonProperty     = "commonProperty";
  
  
  // ======================================================
  // ==文書関連のキー情報
  // ======================================================
  //署名の印の付け方
  public static final int     SPK_SIGNATURE_APPEND_USER_ORG_NAME              = 601;

  
  /**
   * Built from AfbConstants.DIR_data with "doc/" appended, so it follows any change to that base
   * directory.
   */
  public static final String DIR_document = AfbConstants.DIR_data + "doc/";

}
