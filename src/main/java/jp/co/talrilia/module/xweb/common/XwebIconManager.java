/*
 * Maps app-level WebIcon names to Font Awesome class lists and renders them as empty i elements.
 * The call path runs createTag(icon) → createTag(icon, extra classes, style) → createClassList →
 * FontawesomeUtil. The class list is then joined into one class attribute, and
 * createTag(globalAttribute, list) writes the start and end tags. createCss builds the matching
 * style that colors icons from the CSS variable --icon-color. The static methods call
 * HtmlBuilder.getInstance() directly, so the instance's htmlBuilder field does not affect them.
 */
package jp.co.talrilia.module.xweb.common;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.common.HtmlTagAttribute;

public class XwebIconManager extends BsLoggableObject {
  private static final class SingletonHolder {
    private final static XwebIconManager instance = new XwebIconManager();
  }

  public static XwebIconManager getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Each name says where the icon is used, not which glyph it shows. Several share a glyph:
   * emailAddress and mail both map to fa_envelope, and personalInformation and privacyPolicy both
   * map to fa_user_shield.
   */
  public enum WebIcon {
    angleLeft,
    angleRight,
    address,
    attendanceSchedule,
    bars,
    clock,
    coins,
    coupon,
    database,
    emailAddress,
    female,
    femaleSymbol,
    home,
    image,
    login,
    logout,
    mail,
    male,
    maleSymbol,
    message,
    myPage,
    nearestStation,
    operatingOrganization,
    passwordForgot,
    pdf,
    personalIdentification,
    personalInformation,
    play,
    privacyPolicy,
    search,
    skull,
    skullCrossbones,
    square,
    table,
    termsOfService,
    upload,
    userAccount,
    userRegistration,
    video,
    video_slash,
    dummy,
  };

  /**
   * Set by the constructor to the shared HtmlBuilder; the static rendering methods in this class
   * do not read it.
   */
  private HtmlBuilder htmlBuilder;

  public void setHtmlBuilder(HtmlBuilder htmlBuilder) {
    this.htmlBuilder = htmlBuilder;
  }

  public HtmlBuilder getHtmlBuilder() {
    return this.htmlBuilder;
  }

  /**
   * Public, so instances other than the singleton can exist, each starting with the shared
   * HtmlBuilder.
   */
  public XwebIconManager() {
    setHtmlBuilder(HtmlBuilder.getInstance());
  }

  public static List<String> createClassList(WebIcon icon) throws Exception {
    // A null icon throws NullPointerException at the switch.
    switch (icon) {
    case angleLeft:// 戻る
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_angle_left);
    case angleRight:// 次へ
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_angle_right);
    case address:// 住所
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_location_dot);
    case attendanceSchedule:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_calendar_check);
    case bars:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_bars);
    case clock:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_clock);
    case coins:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_coins);
    case coupon:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_ticket);
    case database:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_database);
    case emailAddress:// メールアドレス
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_envelope);
    case female:// 女性
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_person_dress);
    case femaleSymbol:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_venus);
    case home:// ホーム
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_house);
    case image:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_image);
    case login:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_right_to_bracket);
    case logout:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_right_from_bracket);
    case mail:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_envelope);
    case male:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_person);
    case maleSymbol:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_mars_stroke_up);
    case message:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_message);
    case myPage:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_circle_user);
    case nearestStation:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_train_subway);
    case operatingOrganization:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_people_group);
    case passwordForgot:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_file_circle_question);
    case pdf:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_file_pdf);
    case personalIdentification:// 本人確認
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_person_dress);
    case personalInformation:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_user_shield);
    case play:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_play);
    case privacyPolicy:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_user_shield);
    case search:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_magnifying_glass);
    case skull:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_skull);
    case skullCrossbones:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_skull_crossbones);
    case square:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_square);
    case table:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_table_list);
    case termsOfService:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_file_circle_check);
    case upload:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_upload);
    case userAccount:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_key);
    case userRegistration:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_user_pen);
    case video:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_video);
    case video_slash:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_video_slash);
    case dummy:// ダミー用
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_circle_dot);
    // Every current constant has its own case, so fa_bug appears only for a constant added without
    // a matching case and marks it visibly on the page.
    default:
      return FontawesomeUtil.createClassList(FontawesomeUtil.FaIcon.fa_bug);
    }
  }

  public static String createTag(HtmlGlobalAttribute globalAttribute, List<HtmlTagAttribute> tagAttributeList)
      throws Exception {
    StringBuilder sb = new StringBuilder();
    // The i element is left empty; the glyph comes entirely from its classes.
    sb.append(HtmlBuilder.getInstance().i_start(globalAttribute, tagAttributeList, false));
    sb.append(HtmlBuilder.getInstance().i_end());
    return sb.toString();
  }

  public static String createTag(WebIcon icon, List<String> classList2, String style) throws Exception {
    StringBuilder sb = new StringBuilder();
    HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
    // The icon's own classes come first and the extra classes follow, e.g. search with ["x"] gives
    // the fa_magnifying_glass classes then x. This relies on createClassList returning a list that
    // addAll can change.
    List<String> classList1 = createClassList(icon);
    if (classList2 != null)
      classList1.addAll(classList2);
    // The combined list becomes a single class attribute; a null style leaves the style unset.
    globalAttribute.clazz = BsStringUtil.toSsv(classList1);
    globalAttribute.style = style;
    return createTag(globalAttribute, null);
  }

  public static String createTag(WebIcon icon) throws Exception {
    return createTag(icon, null, null);
  }

  /**
   * Color is always var(--icon-color), so pages restyle all icons by setting that variable.
   * font-size is added only for a non-empty value: createCss("1.2rem") sets both properties,
   * createCss(null) only the color.
   */
  public static String createCss(String fontSize) throws Exception {
    CssBuiler cssBuiler = new CssBuiler();
    cssBuiler.color("var(--icon-color)");
    if (!BsStringUtil.isEmpty(fontSize))
      cssBuiler.font_size(fontSize);
    return cssBuiler.build();
  }

}
