/*
 * Enumerates the Material Design Lite CSS class names, color names and color shade numbers that
 * MdlCreator joins into HTML class attributes. MdlClass pairs each constant, which must be a legal
 * Java identifier, with its real hyphenated class string. A double underscore in a constant name
 * can stand for either "__" or "--" in the class string. For example, mdl_card__actions maps to
 * "mdl-card__actions" but mdl_button__accent maps to "mdl-button--accent", so read the constructor
 * argument rather than the name.
 */
package jp.co.talrilia.web.mdl;

public final class MdlConstants {

    public enum MdlElemetId {

        mdl_content
    }

    public enum MdlClass {
        /**
         * Hyphens cannot appear in identifiers, so each constant carries its exact class string,
         * and callers should use value or toString() rather than name().
         */
        mdl_button("mdl-button")
        , mdl_button__accent("mdl-button--accent")
        , mdl_button__colored("mdl-button--colored")
        , mdl_button__raised("mdl-button--raised")
        , mdl_card("mdl-card")
        , mdl_card__actions("mdl-card__actions")
        , mdl_card__border("mdl-card--border")
        , mdl_card__expand("mdl-card__expand")
        , mdl_card__media("mdl-card__media")
        , mdl_card__supporting_text("mdl-card__supporting-text")
        , mdl_card__title("mdl-card__title")
        , mdl_card__title_text("mdl-card__title-text")
        , mdl_cell("mdl-cell")
        , mdl_checkbox("mdl-checkbox")
        , mdl_checkbox__input("mdl-checkbox__input")
        , mdl_checkbox__label("mdl-checkbox__label")
        , mdl_dialog("mdl-dialog")
        , mdl_grid("mdl-grid")
        , mdl_js_button("mdl-js-button")
        , mdl_js_checkbox("mdl-js-checkbox")
        , mdl_js_radio("mdl-js-radio")
        , mdl_js_ripple_effect("mdl-js-ripple-effect")
        , mdl_js_textfield("mdl-js-textfield")
        , mdl_logo("mdl-logo")
        , mdl_navigation__link("mdl-navigation__link")
        , mdl_radio("mdl-radio")
        , mdl_radio__button("mdl-radio__button")
        , mdl_radio__label("mdl-radio__label")
        , mdl_shadow("mdl-shadow")
        , mdl_textfield("mdl-textfield")
        , mdl_textfield__input("mdl-textfield__input")
        , mdl_textfield__label("mdl-textfield__label")
        , mdl_textfield__floating_label("mdl-textfield--floating-label")
        ;

        private MdlClass(String s){
            this.value = s;
        }
        public final String value;

        /**
         * Returning value lets a constant be appended directly to a StringBuilder or concatenated.
         * For example, shadow() appends MdlClass.mdl_shadow and gets "mdl-shadow", not
         * "mdl_shadow".
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Color names used in mdl-color classes; the value defaults to the constant name.
     */
    public enum MdlColor {
          red
        , pink
        , yellow
        ;

        /**
         * Without an argument, the value is the constant name, so red gives "red", which colorText
         * appends.
         */
        MdlColor(){
            value = name();
        }

        MdlColor(String s){
            value = s;
        }
        public final String value;
    }

    /**
     * Identifiers cannot start with a digit, so the shade constants carry an "n" prefix and hold
     * the number separately.
     */
    public enum MdlColorNum {
          n50(50)
        , n100(100)
        , n200(200)
        ;

        MdlColorNum(int i){
            this.value = i;
        }
        public final int value;
    }

    /**
     * The private constructor stops instantiation; only the nested enums are meant to be used.
     */
    private MdlConstants() {
    }

}
