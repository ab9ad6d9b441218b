/*
 * Serves a site's login page, checks submitted credentials against the stored account, and logs
 * users out. form builds the page from cookie values on first display, or from the token map after
 * a failed submit. submit validates the input and compares either the typed password or a
 * remembered login token with the account's stored value. On failure it stores the errors and
 * input in the token and redirects back to form. On success it sets or clears the cookies, puts
 * the account and person record into the HTTP session, and redirects to the my-page handler. In
 * debug mode form also appends one account pull-down per sex, and each entry links straight to
 * submit.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.common.WbsEncryptor;
import jp.co.talrilia.module.wbs1.dao.Wbs1AccountDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1PersonBasicDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.WbsAbstractFormData;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.WbxTokenContext;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.person.common.PsnPersonConstants;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * ログインコントローラ
 */
public class Wbs1LoginWCB extends Wbs1AbstractWCB {
  /** リクエストされうるメソッドを列挙します。 */
  public enum Method implements WbxPath {
    /** ログイン画面表示 */
    form("login"),
    /** ログイン認証 */
    submit("authentication"),
    /** ログアウト */
    logout("logout"),
    ;

    /**
     * Relative request path built once in the constructor by XwebUtil.createPath from the constant
     * and its path segment, for example "login" for form.
     */
    private final String path;

    private Method(String path) {
      this.path = XwebUtil.createPath(this, path);
    }

    @Override
    public String getClassName() {
      return Wbs1LoginWCB.class.getName();
    }

    @Override
    public String getMethodName() {
      // Returns the constant's name, which matches the handler method of the same name in this
      // class (form, submit, logout).
      return name();
    }

    @Override
    public String getPath() {
      return path;
    }
  }

  /** 位置選択リスト用クラス */
  String changeLocationClass = "locationSelector";

  @Override
  protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
    StringBuilder sb = super.createBodyScript(wcbArg);
    // Prefixes the class name with a dot so the script gets a class selector, here
    // ".locationSelector".
    sb.append(WbfNewJsUtil.locationChangeJs(new StringBuilder().append(".").append(changeLocationClass).toString()));
    return sb;
  }

  /**
   * ログインフォームの表示
   * 
   * @param wcbArg
   * @throws Exception
   */
  @SuppressWarnings("serial")
  public void form(WbsArgument wcbArg) throws Exception {
    // Token Context
    WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.search);
    wcbArg.getRequestParameter();

    Wbs1Login login = null;
    // A token without a validation result means the first display. A token with one means submit
    // redirected here after an error and left the rejected input in the token map.
    if (tokenContext.validationResult == null) {
      // 初期表示の場合
      login = new Wbs1Login();
      // クッキーからの設定復元
      String tmpStr = WbfwUtil.getCookieValue(wcbArg.getRequest(), WbxConstants.CookieName.loginId.name());
      if (!BsStringUtil.isEmpty(tmpStr)) {
        // The login ID cookie holds an encrypted value written by submit, so it is decrypted
        // before being shown.
        login.loginId = WbsEncryptor.getInstance().decrypt(tmpStr, null);
      }
      // The password cookie's content is never shown in the form. Only whether it is present
      // decides the initial state of the "keep password" checkbox.
      tmpStr = WbfwUtil.getCookieValue(wcbArg.getRequest(), WbxConstants.CookieName.password.name());
      login.loginIdMemorize = !BsStringUtil.isEmpty(login.loginId);
      login.passwordMemorize = !BsStringUtil.isEmpty(tmpStr);
    } else {
      // 他画面からの遷移の場合
      login = XwebUtil.getMapValue(tokenContext.map, Wbs1Login.class);
    }

    // フィールド
    WbsFiledHtmlCreator filedHtmlCreator = new WbsFiledHtmlCreator(getHtmlBuilder());
    // Renders the input fields of the Login model, with any error messages taken from the
    // validation result.
    String fileds = filedHtmlCreator.create(login, tokenContext.validationResult);

    // HTMLフォーム
    Wbs1Login finalLogin = login;
    class FormData extends WbsAbstractFormData {

      @Override
      public String getIcon() throws Exception {
        return XwebIconManager.createTag(XwebIconManager.WebIcon.login);
      }

      @Override
      public String getTitle() throws Exception {
        return BsWords.getInstance().login;
      }

      @Override
      public String getDescription() throws Exception {
        return null;
      }

      @Override
      public String getFileds() throws Exception {
        StringBuilder sb = new StringBuilder();

        sb.append(fileds);

        // メールアドレス保持
        // パスワード保持
        String elemName = null;
        elemName = MmdUtil.createTableColumnName(Wbs1Login.class.getSimpleName(), Wbs1Login.FieldName.loginIdMemorize.name());
        // Both checkboxes post the value "true" under the Login column name, so submit maps them
        // back onto loginIdMemorize and passwordMemorize.
        sb.append(MdlCreator.getInstance().checkBox(elemName, Boolean.toString(true), finalLogin.loginIdMemorize, elemName,
            WbxConstants.MSG.メールアドレスを保持する.toString()));
        elemName = MmdUtil.createTableColumnName(Wbs1Login.class.getSimpleName(), Wbs1Login.FieldName.passwordMemorize.name());
        sb.append(MdlCreator.getInstance().checkBox(elemName, Boolean.toString(true), finalLogin.passwordMemorize, elemName,
            WbxConstants.MSG.パスワードを保持する.toString()));

        // ログインボタン
        sb.append(Wbs1LoginWCB.this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
        String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
        // The button submits the form to the authentication path instead of navigating to it, so
        // the typed values arrive as request parameters.
        String onclickAction = WbfJslUtil.submit2(getFormName(), href);
        String loginButton = XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().login, onclickAction);
        sb.append(loginButton);

        // パスワード忘れ
        sb.append(Wbs1LoginWCB.this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
        href = Wbs1PasswordReset1WCB.Method.form.getPath();
        String link = XwebHtmlBuilder.getInstance().link_underLine(href, WbxConstants.MSG.パスワードをお忘れですか.toString(),
            XwebIconManager.createTag(XwebIconManager.WebIcon.passwordForgot));
        sb.append(link);

        // 新規登録
        sb.append(Wbs1LoginWCB.this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
        href = Wbs1TemporaryRegistrationWCB.Method.form.getPath();
        link = XwebHtmlBuilder.getInstance().link_underLine(href, XsysWords.getInstance().無料会員登録,
            XwebIconManager.createTag(XwebIconManager.WebIcon.login));
        sb.append(link);

        return sb.toString();
      }

      @Override
      public String getControls() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Writes the token into a hidden field so that submit can find the same token context.
        sb.append(XwebUtil.createTokenHiddn(Wbs1LoginWCB.this.getHtmlBuilder(), tokenContext));
        return sb.toString();
      }
    }

    // HTMLフォーム
    FormData formData = new FormData();
    WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
    StringBuilder sb = new StringBuilder();
    sb.append(formBuilder.build(formData));

    // デバッグ時はテスト用のユーザ選択を表示
    if (AfbApplication.getInstance().isDebug) {
      // Runs only in debug mode and opens its own data source session.
      sb.append(userSelectForTest(wcbArg, tokenContext));
    }

    // Wraps the form in a 12-column grid cell and then in the portfolio layout before it goes into
    // the page.
    sb = MdlCreator.getInstance().grid_cell(12, sb);
    sb = MdlCreator.getInstance().grid_portfolio(sb, true);

    // HTML
    String html = getBaseHtml(wcbArg);
    html = replace(wcbArg, BsWords.getInstance().login, null, html);
    // Puts the assembled markup in place of the content placeholder of the base page, whose title
    // was set to the login word on the previous line.
    html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

    // 出力
    WbfwUtil.outputHtml(wcbArg, html.toString());
  }

  /**
   * ログイン認証
   * 
   * @param wcbArg
   * @throws Exception
   */
  public void submit(WbsArgument wcbArg) throws Exception {
    // データソース
    try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
      // The try-with-resources closes the data source session after submit_L2 returns, including
      // after either redirect.
      submit_L2(wcbArg, dtsSessionSite);
    }
  }

  protected void submit_L2(WbsArgument wcbArg, DtsSession dtsSessionSite) throws Exception {
    // Token Context
    WbxTokenContext tokenContext = XwebUtil.getToken(wcbArg, WbxConstants.TokenType.submit);
    WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

    // POST
    Wbs1Login login = new Wbs1Login();
    // Copies the posted request parameters onto the Login fields, including the two checkbox
    // flags.
    MmdxValueMapper.getInstance().setFieldValue(requestParameter.map, login);
    // パスワード未入力時は保持されたログイン用の値（パスワードそのものではない）を使用
    boolean isMemorizedPassword = false;
    String memorizedToken = null;
    // The remembered value is used only when "keep password" is checked and the password field is
    // empty. A typed password always takes precedence over the cookie.
    if (login.passwordMemorize && BsStringUtil.isEmpty(login.password)) {
      String tmpStr = WbfwUtil.getCookieValue(wcbArg.getRequest(), WbxConstants.CookieName.password.name());
      if (!BsStringUtil.isEmpty(tmpStr)) {
        memorizedToken = tmpStr;
        isMemorizedPassword = true;
      }
    }

    // DEBUG
    getLogger().debug(new StringBuilder().append("login.loginId=").append(login.loginId).toString());
    getLogger().debug(new StringBuilder().append("login.memorizeLoginId=").append(login.loginIdMemorize).toString());
    getLogger().debug(new StringBuilder().append("login.passwordMemorize=").append(login.passwordMemorize).toString());

    // バリデーション
    XsysValidator validator = XsysValidator.getInstance();
    tokenContext.validationResult = validator.validate(login);
    // Stores the validation result in the token map so that form can show the messages after the
    // redirect.
    XwebUtil.putToMap(tokenContext.map, tokenContext.validationResult);

    // （特殊）ログイン名とパスワードの一致を確認する
    boolean isSuccess = false;
    Wbs1Account account = null;
    // With an empty login ID no account is looked up, so isSuccess stays false and the generic
    // failure message is added.
    if (!BsStringUtil.isEmpty(login.loginId)) {
      // ログイン名
      account = Wbs1AccountDAO.getInstance().getByLoginId(dtsSessionSite, login.loginId);
      // Chooses the comparison for the credential source. For example, with passwordMemorize true,
      // an empty password and a password cookie present, the cookie value is checked with
      // matchesLoginToken. Otherwise the typed password is checked with matchesPassword. An
      // unknown login ID yields a null account and fails.
      if (account != null && (isMemorizedPassword ? WbsEncryptor.getInstance().matchesLoginToken(memorizedToken, account.password)
          : WbsEncryptor.getInstance().matchesPassword(login.password, account.password))) {
        // パスワード
        isSuccess = true;
        // 平文で保存された既存アカウントのパスワードはハッシュにして保存し直す
        if (WbsEncryptor.getInstance().isPlainPassword(account.password)) {
          // Replaces a plain stored password with its hash and commits at once. This happens even
          // if the account is later rejected for a personId of zero or less.
          account.password = WbsEncryptor.getInstance().hashPassword(account.password);
          Wbs1AccountDAO.getInstance().putEntity(dtsSessionSite, account);
          dtsSessionSite.commit();
        }
      }
    }
    if (!isSuccess) {
      // Unknown ID and wrong password get the same message.
      tokenContext.validationResult.result
          .addError(WbxConstants.MSG.ログインできませんでした_メールアドレスとパスワードは大文字と小文字を区別します_もう一度お試しください.value);
    }else {
      // A matching account whose personId is not positive is rejected as a provisional
      // registration. This also ensures that the person lookup on success receives a positive ID.
      if(account.personId<=0) {
        tokenContext.validationResult.result
        .addError(WbxConstants.MSG.入力されたメールアドレスは仮登録中となっております.value);
      }
    }

    // Errors from the field validator and from the credential checks above both count here.
    if (tokenContext.validationResult.hasError()) {
      // バリデーション結果がNGの場合

      // Tokenへ保存（保持されたパスワードはフォームに戻さない）
      if (isMemorizedPassword) {
        // Clears the password so that a remembered cookie value is not stored in the token and
        // shown back in the form.
        login.password = null;
      }
      XwebUtil.putToMap(tokenContext.map, login);
      // エラーメッセージの設定
      XwebUtil.inputErrorPreprocessing(tokenContext, requestParameter, tokenContext.validationResult);

      // リダイレクト
      String param1 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token, XwebUtil.createTokenString(tokenContext));
      // Redirects to form with the token as a query parameter. There the token has a validation
      // result, so form reads the rejected Login back from the map.
      String href = new StringBuilder().append(XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form))
          .append(WbfwUtil.createUrlQuery(param1)).toString();
      wcbArg.getResponse().sendRedirect(href);
      return;
    } else {
      // バリデーション結果がOKの場合

      // Cookie
      if (login.loginIdMemorize) {
        // ログインIDを保持する場合
        String encrypt = WbsEncryptor.getInstance().encrypt(login.loginId);
        // An encrypted login ID is stored, matching the decryption in form.
        WbfwUtil.setCookie(wcbArg.getRequest(), wcbArg.getResponse(), WbxConstants.CookieName.loginId.name(), encrypt, -1);
      } else {
        // ログインIDを保持しない場合
        WbfwUtil.setCookie(wcbArg.getRequest(), wcbArg.getResponse(), WbxConstants.CookieName.loginId.name(), null, 0);
      }
      if (login.passwordMemorize) {
        // パスワードを保持する場合（クッキーにはパスワードではなく、その保存値から作るログイン用の値を置く）
        String token = WbsEncryptor.getInstance().createLoginToken(account.password);
        WbfwUtil.setCookie(wcbArg.getRequest(), wcbArg.getResponse(), WbxConstants.CookieName.password.name(), token, -1);
      } else {
        // パスワードを保持しない場合
        WbfwUtil.setCookie(wcbArg.getRequest(), wcbArg.getResponse(), WbxConstants.CookieName.password.name(), null, 0);
      }

      // ログイン承認
      tokenContext.httpSession.removeAttribute(Wbs1Account.class.getName());
      // personId is positive here because the non-positive case was rejected as an error above.
      Wbs1PersonBasic personBasic = Wbs1PersonBasicDAO.getInstance().getById(dtsSessionSite, account.personId);
      tokenContext.httpSession.setAttribute(WbxConstants.SessionAttributeKey.userAccount.name(), account);
      tokenContext.httpSession.setAttribute(WbxConstants.SessionAttributeKey.userPersonBasic.name(), personBasic);

      // Remove Token
      XwebUtil.removeTokenContext(wcbArg, tokenContext);

      // リダイレクト
      String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1MyPageWCB.Method.myPage);
      wcbArg.getResponse().sendRedirect(href);
    }
  }

  /**
   * ログアウト
   * 
   * @param wcbArg
   * @throws Exception
   */
  public void logout(WbsArgument wcbArg) throws Exception {
    // セッションのユーザアカウント・ユーザ基本情報の削除
    HttpSession httpSession = wcbArg.getRequest().getSession(false);
    if (httpSession != null) {
      // Only the two attributes that submit sets are removed. The session itself stays alive.
      httpSession.removeAttribute(WbxConstants.SessionAttributeKey.userAccount.name());
      httpSession.removeAttribute(WbxConstants.SessionAttributeKey.userPersonBasic.name());
    }

    // リダイレクト
    String href = XwebUtil.getContextRootPath(wcbArg.getRequest());
    wcbArg.getResponse().sendRedirect(href);
  }

  /**
   * テスト用のユーザ選択プルダウンを性別ごとに生成します。
   * 
   * @param wcbArg
   * @throws Exception
   */
  public StringBuilder userSelectForTest(WbsArgument wcbArg, WbxTokenContext tokenContext) throws Exception {
    StringBuilder sb = new StringBuilder();

    // データソース
    try (DtsSession dtsSessionSite = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
      // One heading and one pull-down are built for each Sex value, all sharing one data source
      // session.
      for (PsnPersonConstants.Sex sex : PsnPersonConstants.Sex.values()) {
        sb.append(getHtmlBuilder().p(sex.nameJpnLong, true));
        WbsTempCondition tempCondition = new WbsTempCondition();
        tempCondition.sex = sex;
        sb.append(userSelectForTest_L2(wcbArg, dtsSessionSite, tempCondition, tokenContext));
      }
    }

    return sb;
  }

  /**
   * 
   * @param wcbArg
   * @param dtsSessionSite
   * @throws Exception
   */
  public StringBuilder userSelectForTest_L2(WbsArgument wcbArg, DtsSession dtsSessionSite, WbsTempCondition tempCondition, WbxTokenContext tokenContext) throws Exception {
    StringBuilder sb = new StringBuilder();

    // Loads the accounts matching the condition, here filtered by sex, in the loginId mode of the
    // DAO.
    List<Wbs1Account> accountList = Wbs1AccountDAO.getInstance().getList(dtsSessionSite,
        Wbs1AccountDAO.Mode.loginId,tempCondition);
    getLogger().debug(new StringBuilder().append("accountList.size()=").append(accountList.size()).toString());

    // プルダウン要素
    // ・なし
    List<BsPair<String, String>> pairList = new ArrayList<>();
    String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form);
    // The first entry links back to the plain form, so choosing it reloads the page without
    // logging in.
    pairList.add(new BsPair<>(href, "指定無し"));
    for (int i = 0; i < accountList.size(); i++) {
      Wbs1Account account = accountList.get(i);
      String param1 = WbfwUtil.createParameter(
          MmdUtil.createTableColumnName(Wbs1Login.class.getSimpleName(), Wbs1Login.FieldName.loginId.name()), account.loginId);
      String param2 = WbfwUtil.createParameter(
          MmdUtil.createTableColumnName(Wbs1Login.class.getSimpleName(), Wbs1Login.FieldName.password.name()), account.password);
      String param3 = WbfwUtil.createParameter(WbxConstants.SessionAttributeKey.token, XwebUtil.createTokenString(tokenContext));
      // Each entry points to submit with the account's login ID, stored password value and the
      // current token as query parameters. The handler reads them through the request parameters
      // in the same way as a posted form.
      href = new StringBuilder().append(XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit))
          .append(WbfwUtil.createUrlQuery(param1, param2, param3)).toString();
      StringBuilder userName = new StringBuilder();
      // The label is "loginId:nickname", followed by a space and the note when the note is not
      // empty.
      userName.append(account.loginId);
      userName.append(":");
      userName.append(account.nickname);
      if (!BsStringUtil.isEmpty(account.note)) {
        userName.append(" ");
        userName.append(account.note);
      }
      pairList.add(new BsPair<String, String>(href, userName.toString()));
    }

    HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
    // Selecting an option navigates the browser to that option's value, which is the URL built
    // above.
    String onChange = "location.href=value";
    sb.append(getHtmlBuilder().select(globalAttribute, null, pairList, null, onChange));

    return sb;
  }

  class InnerValidator extends XsysValidator {
  }
}
