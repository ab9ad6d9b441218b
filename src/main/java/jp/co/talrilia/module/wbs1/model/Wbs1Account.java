/*
 * Describes a login account keyed by loginId, which is the mail address. Annotations give each
 * field a display name, a size limit and form input settings. The password input only accepts
 * ASCII letters and digits, eight or more of them: "abc12345" passes, while "abc1234" (seven
 * characters) and "abc-1234" (contains a hyphen) fail. The constructor calls clear, so a new
 * account and a reused one start from the same reset state.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * 
 * アカウント
 *
 */
@OrmPersistenceEntity(primaryKeyField = "loginId", columnNameConvert = true)
public class Wbs1Account extends OrmAbstractEntity implements Serializable {

  private static final long serialVersionUID = 1118336365382938164L;

  /**
   * ログインID：メールアドレス
   */
  @ApcmFieldAnnotation(name = "メールアドレス", dataSize = "254")
  @ApcmFieldInput(required = "true", columnCount = "60", placeholder = "you@example.com")
  public String loginId;

  /**
   * 個人ID
   */
  @ApcmFieldAnnotation(name = "個人ID")
  @ApcmFieldInput(inputType = "hidden")
  public long personId;

  /**
   * パスワード
   */
  @ApcmFieldAnnotation(name = "パスワード", dataSize = "40")
  @ApcmFieldInput(inputType = "password", required = "true", pattern = "^([a-zA-Z0-9]{8,})$", inputDescription = "半角英数字8文字以上")
  public String password;

  /**
   * ニックネーム
   */
  @ApcmFieldAnnotation(name = "お名前またはニックネーム", dataSize = "40")
  @ApcmFieldInput(required = "true")
  public String nickname;

  /**
   * 性別コード(F:女性、M:男性)
   */
  @ApcmFieldAnnotation(name = "性別")
  public String sexCode;

  /**
   * 権限
   */
  @ApcmFieldAnnotation(name = "権限", dataSize = "80")
  public String authoritys;

  /**
   * 登録日
   */
  @ApcmFieldInput(inputType = "hidden")
  public Calendar addDatetime;

  /**
   * 本登録日
   */
  @ApcmFieldInput(inputType = "hidden")
  public Calendar officialDatetime;

  /**
   * 仮ID
   */
  @ApcmFieldAnnotation(name = "仮ID", dataSize = "16")
  public String temporaryId;
  
  /**
   * 認証コード
   */
  @ApcmFieldAnnotation(name = "認証コード", dataSize = "4")
  public String authenticationCode;

  /**
   * 招待コード
   */
  @ApcmFieldInput(inputType = "hidden")
  public String inviteCode;

  /**
   * 反社会日時
   */
  @ApcmFieldInput(inputType = "hidden")
  public Calendar antiSocialDatetime;

  /**
   * 備考
   */
  @ApcmFieldInput(inputType = "hidden")
  public String note;

  /**
   * Runs clear at once, so a new account never keeps Java's default of 0 for personId.
   */
  public Wbs1Account() {
    this.clear();
  }

  @Override
  public void clear() {
    // The base reset runs first, so the assignment after it decides the final value of personId.
    super.clear();
    // -1 is used instead of the default 0 as the unset value, so code checking for an account with
    // no person must compare with -1.
    this.personId = -1;
  }
}
