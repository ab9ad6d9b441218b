/*
 * Builds Material Design Lite HTML fragments as strings: grid containers and cells, cards and
 * their parts, navigation links, form controls, buttons and dialogs. Most methods collect class
 * names with BsStringUtil.toSsv into a fresh HtmlGlobalAttribute and have the shared HtmlBuilder
 * write the start tag. Wrapper methods then append the caller's content and the matching end tag.
 * The *_start methods leave their element open, so the caller must close it with
 * HtmlBuilder.div_end. Shorter overloads fill defaults, such as shadow -1 for none or
 * shadowSizeDefault 2, and delegate to the fullest variant. One shared instance caches the dialog
 * script after its first load.
 */
package jp.co.talrilia.web.mdl;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.module.xweb.common.XwebCssUtil;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.web.mdc.MdcConstants;

public final class MdlCreator {
    /**
     * The JVM initializes this holder class only on the first getInstance call, so the single
     * instance is created lazily and exactly once, without explicit locking.
     */
    private static final class SingletonHolder {
        private static final MdlCreator instance = new MdlCreator();
    }

    public static MdlCreator getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Every tag in this class is written through this one builder, reached via getHtmlBuilder.
     */
    HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();

    public HtmlBuilder getHtmlBuilder(){
        return htmlBuilder;
    }

    /**
     * Extra class that div_grid_portfolio_start adds to the grid div when widthMax is true.
     */
    public static final String  portfolio_max_width = "portfolio-max-width";
    /**
     * Column counts that callers pass as columnSize; cell_shadow uses column12 for a full-width
     * cell.
     */
    public static final int column12 = 12;
    public static final int column8  = 8;
    public static final int column6  = 6;
    public static final int column4  = 4;

    /**
     * Class added beside mdl-navigation__link when navigationLink is called with is_active true.
     */
    public static final String is_active = "is-active";

    public static final String article_image = "article-image";

    /**
     * Builds the desktop column class without checking its range, e.g. 8 gives "mdl-cell--8-col";
     * cellTablet and cellPhone extend this string.
     */
    public String cellCol(int columnSize) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(MdlConstants.MdlClass.mdl_cell.value);
        sb.append("--");
        sb.append(columnSize);
        sb.append("-col");
        return sb.toString();
    }

    /**
     * Adds a suffix to cellCol, e.g. 4 gives "mdl-cell--4-col-tablet".
     */
    public String cellTablet(int columnSize) throws Exception {
        StringBuilder nbr = new StringBuilder();
        nbr.append(cellCol(columnSize)).append("-tablet");
        return nbr.toString();
    }

    /**
     * Returns a StringBuilder rather than a String, e.g. 2 gives "mdl-cell--2-col-phone"; toSsv
     * receives it with the other class parts.
     */
    public StringBuilder cellPhone(int columnSize) throws Exception {
        StringBuilder nbr = new StringBuilder();
        nbr.append(cellCol(columnSize)).append("-phone");
        return nbr;
    }

    /**
     * @param shadowSize shadow depth in dp; negative for no shadow
     * @return e.g. mdl-shadow--2dp, or null if shadowSize is negative
     * @throws Exception
     */
    public String shadow(int shadowSize) throws Exception {
        // A negative size is how callers such as div_grid_cell_start(int) and div_card(...) ask
        // for no shadow class; zero is not treated that way and yields "mdl-shadow--0dp".
        if(shadowSize<0){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // For example, 2 gives "mdl-shadow--2dp".
        sb.append(MdlConstants.MdlClass.mdl_shadow).append("--").append(shadowSize).append("dp");
        return sb.toString();
    }

    /**
     * Opens the grid div and leaves it open; grid_portfolio closes it, and other callers must
     * append div_end themselves.
     */
    public String div_grid_portfolio_start(boolean widthMax) throws Exception {
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();

        List<String> cssClass = new ArrayList<String>();
        cssClass.add(MdlConstants.MdlClass.mdl_grid.value);
        if(widthMax){
            cssClass.add(portfolio_max_width);
        }
        // Joins the collected classes into one attribute value, e.g. "mdl-grid
        // portfolio-max-width" when widthMax is true.
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(cssClass);

        return getHtmlBuilder().div_start(htmlGlobalAttribute,true);
    }

    /**
    <div class="mdl-grid portfolio-max-width">

    <!-- row 1 -->
    <div class="mdl-cell mdl-cell--12-col mdl-cell--4-col-tablet mdl-cell--2-col-phone mdl-shadow--2dp">

    <div class="mdl-card__title">
    <h2 class="mdl-card__title-text">Banker's Association<br> - career in banking </h2>
    </div>

    <div class="mdl-card__supporting-text">

    ***

    </div>

    <div class="mdl-card__actions mdl-card--border">
            <a class="mdl-button mdl-js-button mdl-js-ripple-effect mdl-button--accent" href="index2.html">
                Details
            </a>
    </div>
    </div>

    </div>  <!-- / mdl-grid portfolio-max-width-->
--*/

    public StringBuilder grid_portfolio(CharSequence content,boolean widthMax) throws Exception {
        // The content goes between the open grid div and its end tag without being escaped here.
        StringBuilder sb = new StringBuilder();
        sb.append(div_grid_portfolio_start(widthMax));
        BsStringUtil.append(sb, content);
        sb.append(getHtmlBuilder().div_end());
        return sb;
    }

    public String div_grid_cell_start(int columnSize,int shadowSize) throws Exception {
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();

        // The tablet count equals the desktop count, and the phone count is double that, capped at
        // 12. For example, 4 gives tablet 4 and phone 8, while 8 gives phone 16, capped to 12.
        int columnTablet = columnSize;
        int columnPhone  = columnTablet*2;
        if(columnPhone > 12)
            columnPhone = 12;
        // With columnSize 4 and shadowSize 2 this yields "mdl-cell mdl-cell--4-col
        // mdl-cell--4-col-tablet mdl-cell--8-col-phone mdl-shadow--2dp"; a negative shadowSize
        // passes null from shadow().
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_cell.value
                , cellCol(columnSize)
                , cellTablet(columnTablet)
                , cellPhone(columnPhone)
                , shadow(shadowSize)
        );

        StringBuilder sb = new StringBuilder();
        sb.append(getHtmlBuilder().div_start(htmlGlobalAttribute,false));
        // A line separator follows the open tag, so the cell's content starts on its own line.
        sb.append(getHtmlBuilder().appLineSep());

        return sb.toString();
    }

    /**
     * -1 makes shadow() return null, so this cell has no shadow class.
     */
    public String div_grid_cell_start(int columnSize) throws Exception {
        return div_grid_cell_start(columnSize,-1);
    }

    /**
     * Content is appended unescaped between the open cell div and its end tag.
     */
    public StringBuilder grid_cell(int columnSize,CharSequence content) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(div_grid_cell_start(columnSize));
        BsStringUtil.append(sb, content);
        sb.append(getHtmlBuilder().div_end());
        return sb;
    }

    /**
     * Shadow depth in dp used by the *_shadow helpers and div_card_shadow.
     */
    public static final int shadowSizeDefault = 2;
    public String div_grid_cell_shadow_start(int columnSize) throws Exception {
        return div_grid_cell_start(columnSize,shadowSizeDefault);
    }

    /**
     * Same as grid_cell, but the cell carries "mdl-shadow--2dp".
     */
    public StringBuilder grid_cell_shadow(int columnSize,CharSequence content) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(div_grid_cell_shadow_start(columnSize));
        BsStringUtil.append(sb, content);
        sb.append(getHtmlBuilder().div_end());
        return sb;
    }

    /**
    <div class="mdl-card__media">
        ***
    </div>
     *
     * @param content
     * @return
     * @throws Exception
     */
    public String card_media(CharSequence content) throws Exception{
        // Unlike most methods here, the class is passed straight to div_start as a string array
        // rather than through an HtmlGlobalAttribute.
        StringBuilder sb = new StringBuilder();
        sb.append(getHtmlBuilder().div_start(new String[]{MdlConstants.MdlClass.mdl_card__media.value}));
        BsStringUtil.append(sb, content);
        sb.append(getHtmlBuilder().div_end());

        return sb.toString();
    }

    /**
    <div class="mdl-card mdl-shadow--2dp"
         style="
            width: 512px;
            height: 420px;
            margin-left: auto;
            margin-right: auto;
            ;">
    </div>
     *
     * @param width
     * @param height
     * @param shadowSize
     * @param padding
     * @throws Exception
     */
    public String div_card_start(String width,String height,int shadowSize,String padding) throws Exception{
        // The enum constant is passed as is; with shadowSize 2 the intended class value is
        // "mdl-card mdl-shadow--2dp".
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_card
                , shadow(shadowSize)
                );

        CssBuiler cssBuiler = new CssBuiler();
        // Width, height and padding are written only when non-empty, so null leaves that CSS
        // property out entirely.
        if(!BsStringUtil.isEmpty(width))
            cssBuiler.width(width);
        if(!BsStringUtil.isEmpty(height))
            cssBuiler.height(height);
        if(!BsStringUtil.isEmpty(padding)){
            cssBuiler.padding(padding);
        }
        // Both side margins are always auto, which centers a card horizontally once it has a
        // width.
        cssBuiler.margin_left("auto");
        cssBuiler.margin_right("auto");
        String css = cssBuiler.build();
        htmlGlobalAttribute.style = css;

        return getHtmlBuilder().div_start(htmlGlobalAttribute,true);
    }

    /**
     * Card with the given width, no height, a 2dp shadow and 8px padding, left open for the caller
     * to close.
     */
    public String div_card_start(String width) throws Exception {
        return div_card_start(width, null, 2, "8px");
    }

    /**
     * Passes null padding, so cards built this way get no padding rule, unlike
     * div_card_start(String).
     */
    public StringBuilder div_card(CharSequence content,String width,String height,int shadowSize) throws Exception{
        StringBuilder sb = new StringBuilder();
        sb.append(div_card_start(width,height,shadowSize,null));
        BsStringUtil.append(sb, content);
        sb.append(getHtmlBuilder().div_end());
        return sb;
    }

    /**
     * -1 means shadow() returns null, so this card has no shadow.
     */
    public StringBuilder div_card(CharSequence content,String width,String height) throws Exception{
        final int shadowSize = -1;
        return div_card(content, width, height, shadowSize);
    }

    /**
     * A null height leaves the height out of the style.
     */
    public StringBuilder div_card(CharSequence content,String width) throws Exception{
        final String height = null;
        return div_card(content, width, height);
    }
    /**
     * Both size properties are omitted, so the style holds only the auto margins.
     */
    public StringBuilder div_card(CharSequence content) throws Exception {
        final String width = null;
        final String height = null;
        return div_card(content, width,height);
    }

    /**
     * Same as div_card(content, width), but with the 2dp default shadow.
     */
    public StringBuilder div_card_shadow(CharSequence content,String width) throws Exception {
        final String height = null;
        return div_card(content, width,height,shadowSizeDefault);
    }

    /**
    <div class="mdl-card__title" style="background-color: rgb(139, 195, 74);">
        <h1 class="mdl-card__title-text" style="color: rgb(250, 250, 250);">
            ${title | h}
        </h1>
    </div>
     */
    public StringBuilder card_title(CharSequence title,String bgColorCode) throws Exception {

        // The title is appended as given, neither escaped nor wrapped in a heading here, so the
        // caller supplies any heading markup.
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_card__title
                );
        // The style attribute is set only when a color code is given; otherwise it stays unset.
        if(!BsStringUtil.isEmpty(bgColorCode)){
            htmlGlobalAttribute.style = XwebCssUtil.background_color(bgColorCode);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getHtmlBuilder().div_start(htmlGlobalAttribute,false));
        BsStringUtil.append(sb, title);
        sb.append(getHtmlBuilder().div_end());

        return sb;
    }

    public StringBuilder card_title(CharSequence title) throws Exception {
        return card_title(title,null);
    }

    /**
     * Produces the same markup as card_title(title), with no background color.
     */
    public StringBuilder card_title_icon(CharSequence title,MdcConstants.MdcIcon icon) throws Exception {
        return card_title(title,null);
    }

    public String div_card_supporting_text_start() throws Exception {
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_card__supporting_text
                );

        // Opens the supporting-text div; card_supporting_text closes it after its span.
        return getHtmlBuilder().div_start(htmlGlobalAttribute,true);
    }

    /**
     * Nests an inline span inside the supporting-text div so that the id and the optional text
     * color apply to the text itself. The text is appended without escaping.
     */
    public String card_supporting_text(String text,String colorCode,String id) throws Exception {
        StringBuilder sb = new StringBuilder();

        sb.append(div_card_supporting_text_start());

        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.id = id;
        CssBuiler cssBuiler = new CssBuiler();
        // The color style is set only for a non-empty code; a null id is handed to span_start
        // unchanged.
        if(!BsStringUtil.isEmpty(colorCode)){
            htmlGlobalAttribute.style = cssBuiler.color(colorCode).build();
        }
        sb.append(getHtmlBuilder().span_start(htmlGlobalAttribute));
        BsStringUtil.append(sb, text);
        sb.append(getHtmlBuilder().span_end());

        sb.append(getHtmlBuilder().div_end());

        return sb.toString();
    }

    public String card_supporting_text(String text) throws Exception {
        return card_supporting_text(text,null,null);
    }

    public StringBuilder card_actions(String actions,boolean isBorder) throws Exception{
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_card__actions
                );
        if(isBorder){
            HtmlBuilder htmlBuilder = getHtmlBuilder();
            // appendClass adds the border class to the existing value, giving "mdl-card__actions
            // mdl-card--border".
            htmlGlobalAttribute.clazz = htmlBuilder.appendClass(
                    htmlGlobalAttribute.clazz
                    , MdlConstants.MdlClass.mdl_card__border.toString()
                    );
        }
        // The StringBuilder starts with the open tag, and the actions markup is appended raw after
        // it.
        StringBuilder sb = new StringBuilder(getHtmlBuilder().div_start(htmlGlobalAttribute,false));
        BsStringUtil.append(sb, actions);
        sb.append(getHtmlBuilder().div_end());
        return sb;
    }

    /**
     * Produces the same markup as card_actions(actions, false).
     */
    public StringBuilder card_actions(String actions) throws Exception {
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_card__actions
                );
        StringBuilder sb = new StringBuilder(getHtmlBuilder().div_start(htmlGlobalAttribute,false));
        BsStringUtil.append(sb, actions);
        sb.append(getHtmlBuilder().div_end());
        return sb;
    }

    public static final String small = "<small>";
    public static final String small_end = "</small>";
    /**
     * Full-width (12 of 12 columns) shadowed cell. The title is added only when non-empty, via
     * card_title. Content is handed to HtmlBuilder.div with the margin only when the margin is
     * positive; otherwise it is appended unchanged.
     */
    public StringBuilder cell_shadow(String title,String content,int margin) throws Exception{
        StringBuilder sb = new StringBuilder();
        sb.append(div_grid_cell_shadow_start(column12));
        if(!BsStringUtil.isEmpty(title)){
            sb.append(card_title(title));
        }
        if(margin > 0){
            sb.append(getHtmlBuilder().div(content,null,margin));
        }else{
            BsStringUtil.append(sb, content);
        }
        sb.append(getHtmlBuilder().div_end());

        return sb;
    }

    /**
     * Uses a margin of 8, so the content always goes through HtmlBuilder.div.
     */
    public StringBuilder cell_shadow_margin(String title,String content) throws Exception {
        final int margin = 8;
        return cell_shadow(title,content,margin);
    }

    /**
    <a
        class="mdl-button mdl-button--colored mdl-js-button mdl-js-ripple-effect mdl-button--accent"
        href="***">***
    </a>
     * @param href
     * @param value
     * @return
     * @throws Exception
     */
    public StringBuilder linkButton(String href,String value) throws Exception{
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_button
                , MdlConstants.MdlClass.mdl_button__colored
                , MdlConstants.MdlClass.mdl_js_button
                , MdlConstants.MdlClass.mdl_js_ripple_effect
                , MdlConstants.MdlClass.mdl_button__accent
                );

        StringBuilder sb = new StringBuilder();
        // The fourth argument to HtmlBuilder.a is null.
        sb.append(getHtmlBuilder().a(htmlGlobalAttribute, href, value, null));

        return sb;
    }

    public StringBuilder navigationLink(String href,boolean is_active,String text,String iconTag) throws Exception{
        // The active variant carries both "mdl-navigation__link" and "is-active"; otherwise only
        // the link class is used.
        String classValues = null;
        if(is_active)
            classValues = BsStringUtil.toSsv(
                    MdlConstants.MdlClass.mdl_navigation__link
                    , MdlCreator.is_active
                    );
        else
            classValues = BsStringUtil.toSsv(
                    MdlConstants.MdlClass.mdl_navigation__link
                    );
        StringBuilder sb = new StringBuilder();
        sb.append(getHtmlBuilder().a_start(href,classValues,null));
        if(BsStringUtil.isEmpty(iconTag)){
            iconTag = XwebIconManager.createTag(XwebIconManager.WebIcon.dummy);//dummy
        }else{
            // A non-empty icon tag is appended raw inside the anchor, before the text.
            sb.append(iconTag);
        }
        // The space character constant always separates the icon position from the text, even when
        // no icon or text is written.
        sb.append(HtmlConstants.HtmlSpecialCharacter.space.value);
        if(!BsStringUtil.isEmpty(text)){
            sb.append(text);
        }
        sb.append(getHtmlBuilder().a_end());
        // A line separator follows each link, so consecutive links appear one per line.
        sb.append(getHtmlBuilder().appLineSep());

        return sb;
    }

    /*-------------- form ----------------*/

    /*
        <div class="mdl-textfield mdl-js-textfield mdl-textfield--floating-label" style="display: block;">
            <textarea class="mdl-textfield__input" id="textarea1" ...></textarea>
            <label class="mdl-textfield__label" for="textarea1">Text...</label>
        </div>
        characterCounterEnabled is currently not used.
        */
    public StringBuilder textArea(
            String inputName
            ,int columnCount
            ,int rowCount
            ,int maxlength
            ,String label
            ,String value
            ,boolean disabled
            ,boolean readonly
            , boolean characterCounterEnabled
            , String script
            )  throws Exception{
        // Outer textfield wrapper with floating-label classes, set to display: block so it fills
        // its line.
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_textfield
                , MdlConstants.MdlClass.mdl_js_textfield
                , MdlConstants.MdlClass.mdl_textfield__floating_label
                );
        htmlGlobalAttribute.style = "display: block;";

        StringBuilder sb = new StringBuilder();
        sb.append(getHtmlBuilder().div_start(htmlGlobalAttribute,true));
        {
            htmlGlobalAttribute = new HtmlGlobalAttribute();
            htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                    MdlConstants.MdlClass.mdl_textfield__input
                    );
            // The input name doubles as the element id, so the label's for attribute, also built
            // from inputName, points at this textarea.
            htmlGlobalAttribute.id = inputName;
            String textArea = getHtmlBuilder().textArea(
                    htmlGlobalAttribute
                    ,inputName
                    ,value
                    ,columnCount
                    ,rowCount
                    ,maxlength
                    ,disabled
                    ,readonly
                    ,script
                    );
            sb.append(textArea);
        }

        // The label is written only when non-empty, and it comes after the textarea, matching the
        // order in the MDL markup sample above.
        if(!BsStringUtil.isEmpty(label)){
            htmlGlobalAttribute = new HtmlGlobalAttribute();
            htmlGlobalAttribute.clazz = MdlConstants.MdlClass.mdl_textfield__label.toString();
            sb.append(getHtmlBuilder().label_start(htmlGlobalAttribute, inputName))
              .append(label)
              .append(getHtmlBuilder().label_end())
              ;

        }

        sb.append(getHtmlBuilder().div_end());

        return sb;
    }

    /*
    <label class="mdl-radio mdl-js-radio mdl-js-ripple-effect" for="option-1">
        <input type="radio" id="option-1" class="mdl-radio__button" name="options"
              value="1" checked>
      <span class="mdl-radio__label">Option 1</span>
    </label>
     */
    public StringBuilder radioButton(String name,Object value,boolean checked,String elementId,String labelValue) throws Exception {
        // Wraps the radio input and its text in one label; label_start receives elementId, the
        // same value set as the input's id.
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_radio
                , MdlConstants.MdlClass.mdl_js_radio
                , MdlConstants.MdlClass.mdl_js_ripple_effect
                );
        StringBuilder sb = new StringBuilder();
        sb.append(getHtmlBuilder().label_start(htmlGlobalAttribute,elementId));
        {
            htmlGlobalAttribute = new HtmlGlobalAttribute();
            htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                    MdlConstants.MdlClass.mdl_radio__button
                    );
            htmlGlobalAttribute.id = elementId;
            // Radio buttons built here are always enabled and have no script.
            boolean disabled = false;
            String script = null;
            sb.append(getHtmlBuilder().radioButton(htmlGlobalAttribute,name,value,disabled,checked,script));
        }
        {
            htmlGlobalAttribute = new HtmlGlobalAttribute();
            htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                    MdlConstants.MdlClass.mdl_radio__label
                    );
            // labelValue is appended without escaping.
            sb.append(getHtmlBuilder().span_start(htmlGlobalAttribute))
              .append(labelValue)
              .append(getHtmlBuilder().span_end())
              ;
        }
        sb.append(getHtmlBuilder().label_end());

        return sb;
    }

    /**
     * Writes an enabled checkbox input with no script, then passes that tag to the three-argument
     * overload for wrapping.
     */
    public StringBuilder checkBox(String name,Object value,boolean checked,String elementId,String labelValue) throws Exception {
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_checkbox__input
                );
        htmlGlobalAttribute.id = elementId;
        boolean disabled = false;
        String script = null;
        return checkBox(getHtmlBuilder().checkBox(htmlGlobalAttribute,name,value,disabled,checked,script), elementId, labelValue);
    }

    /**
     * Puts a checkbox input tag, written by the caller, in the MDL checkbox label with its text.
     */
    public StringBuilder checkBox(String inputTag,String elementId,String labelValue) throws Exception {
        // Because inputTag is appended raw, its id must equal elementId for the label association
        // to work.
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_checkbox
                , MdlConstants.MdlClass.mdl_js_checkbox
                , MdlConstants.MdlClass.mdl_js_ripple_effect
                );
        StringBuilder sb = new StringBuilder();
        sb.append(getHtmlBuilder().label_start(htmlGlobalAttribute,elementId));
        sb.append(inputTag);
        {
            htmlGlobalAttribute = new HtmlGlobalAttribute();
            htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                    MdlConstants.MdlClass.mdl_checkbox__label
                    );
            sb.append(getHtmlBuilder().span_start(htmlGlobalAttribute))
              .append(labelValue)
              .append(getHtmlBuilder().span_end())
              ;
        }
        sb.append(getHtmlBuilder().label_end());

        return sb;
    }

    /*
    Class list for a raised button: "mdl-button mdl-js-button mdl-button--raised".
    isTouchDevice is currently not used.
     */
    public String rippleButtonClass(boolean isTouchDevice) throws Exception {
        // The result of toSsv is converted with toString() so this method returns a String.
        return BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_button
                , MdlConstants.MdlClass.mdl_js_button
                , MdlConstants.MdlClass.mdl_button__raised
                ).toString();
    }

    /**
     * Opens a raised button of type "button". When isClose is true, the class "close" is appended.
     * When isShowModal is true, the button gets the fixed id "dialog_button_1", so every
     * show-modal button built here shares that id.
     */
    public StringBuilder button_start(String onclickAction,boolean isClose,boolean isShowModal) throws Exception {
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = rippleButtonClass(false);
        if(isClose){
            htmlGlobalAttribute.clazz = getHtmlBuilder().appendClass(htmlGlobalAttribute.clazz, "close");
        }

        if(isShowModal){
            final String id = "dialog_button_1";
            htmlGlobalAttribute.id = id;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getHtmlBuilder().button_start(htmlGlobalAttribute,HtmlConstants.HtmlButtonType.button,null,null,false,onclickAction));

        return sb;
    }

    /**
     * The text is HTML-encoded, unlike the card and form labels in this class, and is omitted when
     * empty.
     */
    public StringBuilder button(String text,String onclickAction,boolean isClose,boolean isShowModal)  throws Exception {
        StringBuilder sb = button_start(onclickAction, isClose, isShowModal);
        if(!BsStringUtil.isEmpty(text)){
            sb.append(HtmlUtil.encode(text));
        }

        sb.append(getHtmlBuilder().button_end());
        // A line separator follows the closing tag.
        sb.append(getHtmlBuilder().appLineSep());

        return sb;
    }

    /**
     * Plain button with an onclick action, no "close" class and no id.
     */
    public StringBuilder button(String text,String onclickAction) throws Exception {
        final boolean isClose = false;
        final boolean isShowModal = false;
        return button(text,onclickAction,isClose,isShowModal);
    }

    /**
     * Button with the "close" class and no onclick action.
     */
    public StringBuilder button_close(String text) throws Exception {
        final String onclickAction = null;
        final boolean isClose = true;
        final boolean isShowModal = false;

        return button(text,onclickAction,isClose,isShowModal);
    }

    /**
     * Button with the fixed id "dialog_button_1" and no onclick action.
     */
    public StringBuilder button_showModal(String text) throws Exception {
        final String onclickAction = null;
        final boolean isClose = false;
        final boolean isShowModal = true;

        return button(text,onclickAction,isClose,isShowModal);
    }

    /**
     * For example, red with n100 gives "mdl-color-text--red-100".
     */
    public String colorText(MdlConstants.MdlColor color,MdlConstants.MdlColorNum colorNum) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("mdl-color-text--");
        sb.append(color.value);
        sb.append("-");
        sb.append(colorNum.value);
        return sb.toString();
    }


    /*-------------- dialog ---------------*/
    public StringBuilder dialog(CharSequence content) throws Exception {
        // Every dialog built here has the same fixed id "dialog_1", and the content is appended
        // raw between the dialog tags.
        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.id = "dialog_1";
        htmlGlobalAttribute.clazz = BsStringUtil.toSsv(
                MdlConstants.MdlClass.mdl_dialog
                );
        StringBuilder sb = new StringBuilder();
        sb.append(getHtmlBuilder().dialog_start(htmlGlobalAttribute));
        BsStringUtil.append(sb, content);
        sb.append(getHtmlBuilder().dialog_end());
        return sb;
    }

    /**
    <dialog id="dialog_1" class="mdl-dialog">
      <h5 class="mdl-dialog__title">Allow Data Collection?</h5>
      <div class="mdl-dialog__content">
        <p>
          Allowing us to collect data will let us get you the information you want faster.
        </p>
      </div>
      <div class="mdl-dialog__actions">
        <button type="button" class="mdl-button">Agree</button>
        <button type="button" class="mdl-button close">Disagree</button>
      </div>
    </dialog>
     */
    public StringBuilder dialog(String title,String msg1,String actions) throws Exception{
        // The title and message are HTML-encoded, while actions is inserted raw as markup,
        // typically buttons from button(...) or button_close(...).
        StringBuilder sb = new StringBuilder();
        sb.append(new StringBuilder()
            .append("<h5 class=\"mdl-dialog__title\">").append(HtmlUtil.encode(title)).append("</h5>")
            .append("\n<div class=\"mdl-dialog__content\">")
              .append("\n<p>").append(HtmlUtil.encode(msg1))
                .append("\n</p>")
            .append("\n</div>")
            .append("\n<div class=\"mdl-dialog__actions\">")
                .append("\n")
                .append(actions)
            .append("\n</div>")
            .append("\n")
        );
        // A StringBuilder argument selects the CharSequence overload, which wraps the assembled
        // body in the dialog element.
        sb = dialog(sb);
        return sb;
    }

    /**
     * Holds the script tag built from dialog1.js, filled on the first getDialogScript call and
     * then reused by this one shared instance.
     */
    String dialogScript = null;
    public String getDialogScript() throws Exception {
        if(dialogScript == null){
            Class<?> clazz = getClass();
            // The resource is looked up relative to this class's package, and new String(b1)
            // decodes its bytes with the platform default charset.
            byte[] b1 = BsStreamUtil.readWithClose(clazz.getResourceAsStream("dialog1.js"));
            dialogScript = getHtmlBuilder().script(new String(b1));
        }
        return dialogScript;
    }

}
