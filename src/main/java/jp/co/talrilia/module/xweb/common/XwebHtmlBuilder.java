/*
 * Singleton HTML helper on top of HtmlBuilder that returns markup strings for ripple-styled
 * buttons, anchors with an optional leading icon, and a spaced horizontal rule. The shorter
 * overloads pass null for the omitted id or style and delegate to the fullest form. Visible text
 * always goes through HtmlUtil.encode. The icon tag is appended unencoded, so callers must pass
 * ready-made markup.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.web.mdl.MdlCreator;

public class XwebHtmlBuilder extends HtmlBuilder {
  private static final class SingletonHolder {
    private final static XwebHtmlBuilder instance = new XwebHtmlBuilder();
  }

  public static XwebHtmlBuilder getInstance() {
    return SingletonHolder.instance;
  }

  public String button_button(String elementId, String text, String onclickAction) throws Exception {
    StringBuilder sb = new StringBuilder();
    HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
    globalAttribute.id = elementId;
    globalAttribute.clazz = MdlCreator.getInstance().rippleButtonClass(false);
    // Type button rather than submit, so clicking runs only onclickAction and does not submit a
    // form.
    sb.append(super.button_start(globalAttribute, HtmlConstants.HtmlButtonType.button, null, null, false, onclickAction));
    // Null or empty text yields a button with no content.
    if (!BsStringUtil.isEmpty(text))
      sb.append(HtmlUtil.encode(text));
    sb.append(super.button_end());
    return sb.toString();
  }

  public String button_button(String text, String onclickAction) throws Exception {
    String elementId = null;
    return button_button(elementId, text, onclickAction);
  }

  public String link(String href, String clazz, String text, String iconTag, String style) throws Exception {
    HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
    globalAttribute.clazz = clazz;
    globalAttribute.style = style;
    StringBuilder sb = new StringBuilder(a_start(globalAttribute, href, null));
    // The icon comes first, then a space, then the encoded text; with no icon the space is left
    // out as well.
    if (!BsStringUtil.isEmpty(iconTag)) {
      sb.append(iconTag);
      sb.append(HtmlConstants.HtmlSpecialCharacter.space.value);
    }
    if (!BsStringUtil.isEmpty(text))
      sb.append(HtmlUtil.encode(text));
    sb.append(a_end());
    return sb.toString();
  }

  public String link_underLine(String href, String text, String iconTag, String style)
      throws Exception {
    // cp_link supplies the link styling; everything else is as in link.
    return link(href, ExtwCssUtil.ExtwClass.cp_link.className, text, iconTag, style);
  }

  public String link_underLine(String href, String text, String iconTag) throws Exception {
    return link_underLine(href, text, iconTag, null);
  }

  /**
   * 区切り線
   */
  public String createHorizontalrule(HtmlBuilder htmlBuilder) throws Exception {
    // The rule and the spacer div are built by the passed builder, not by this one.
    StringBuilder sb = new StringBuilder();
    HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
    globalAttribute.style = "margin: 0.4rem 0 0.4rem 0;";
    sb.append(htmlBuilder.hr(globalAttribute));
    // The div with the half-rem height class adds vertical space below the rule.
    sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
    return sb.toString();
  }
}
