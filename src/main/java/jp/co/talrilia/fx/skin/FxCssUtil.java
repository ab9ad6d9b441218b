/*
 * Builds, reads and edits JavaFX inline style text. Color helpers turn JavaFX or AWT colors into
 * rgba() or '#'-prefixed codes. The css_* builders return property text, and they return an empty
 * string when the input is null or empty. addProperty, getelemtntRange and getCssValue work on an
 * existing style string to locate, replace or read one property. A few methods apply their result
 * straight to a node through setStyle. All members are static, and a static initializer loads
 * BsNetUtil when the class is first used.
 */
package jp.co.talrilia.fx.skin;

import java.net.URI;
import java.util.Iterator;

import javafx.scene.Node;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import jp.co.talrilia.awt.AwtColorUtil;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.util.BsRangeInt;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.fx.util.FxColorUtil;

public class FxCssUtil {
    
    static {
        // The class is loaded by name when this class initializes. A failure is only logged, so
        // initialization still completes.
        try {
            BsLangUtil.classForName(BsNetUtil.class.getName());
        } catch (Exception e) {
            BsLogUtil.error(e);
        }
    }

    /**
     * JavaFX CSS property names used by the builders below.
     */
    public final static String fx_font = "-fx-font";
    public final static String fx_font_family = "-fx-font-family";
    public final static String fx_font_size = "-fx-font-size";
    public final static String fx_font_weight = "-fx-font-weight";
    public final static String fx_text_fill = "-fx-text-fill";
    public final static String fx_background_color = "-fx-background-color";
    public final static String fx_background_radius = "-fx-background-radius";
    public final static String fx_background_image = "-fx-background-image";
    public final static String fx_background_position = "-fx-background-position";
    public final static String fx_background_repeat = "-fx-background-repeat";
    public final static String fx_background_size = "-fx-background-size";
    public final static String fx_border_width = "-fx-border-width";
    public final static String fx_border_radius = "-fx-border-radius";
    public final static String fx_border_color = "-fx-border-color";
    public final static String fx_opacity = "-fx-opacity";
    public final static String fx_effect = "-fx-effect";
    
    /**
     * Style class names and suffixes, kept as constants for callers.
     */
    public final static String SC_background = "background";
    public final static String SC_text_field = "text-field";
    
    public static final String SCSUFIX_disabled = ":disabled";
    public static final String SCSUFIX_editable = "-editable";

    private FxCssUtil() {}

    public static void styleClassLog(final Node node) throws Exception {
        Iterator<String> iterator = node.getStyleClass().iterator();
        BsLogUtil.info("node=" + node.getClass().getName()
                + " styleClass.size()=" + node.getStyleClass().size());
        while (iterator.hasNext()) {
            String styleClass = iterator.next();
            BsLogUtil.info("styleClass=" + styleClass);
        }
    }

    public static String toRgba(final int r, final int g, final int b,
            final double opacity) {
        return new StringBuilder().append("rgba(").append(r).append(",")
                .append(g).append(",").append(b).append(",").append(opacity)
                .append(")").toString();
    }

    public static String toRgba(final Color color) {
        // JavaFX channels run from 0 to 1 and are rounded to 0..255. For example, a red of 0.5
        // gives 127.5, which rounds to 128. Opacity is kept as a fraction.
        int r = (int) Math.round(color.getRed() * 255);
        int g = (int) Math.round(color.getGreen() * 255);
        int b = (int) Math.round(color.getBlue() * 255);
        return toRgba(r, g, b, color.getOpacity());
    }

    public static String addProperty(final String style, final String property)
            throws Exception {
        // The property must be in "name: value" form. With no ':' present, indexOf gives -1 and
        // substring throws.
        int colonIndex = property.toString().indexOf(':');
        String propertyPname = property.toString().substring(0, colonIndex);
        propertyPname = BsStringUtil.strip(propertyPname);

        

        BsRangeInt rangeInt = getelemtntRange(style, propertyPname);
        StringBuilder newStyle = new StringBuilder(style);
        // If the name is not in the style, the whole property is appended using ';' as the
        // separator. Otherwise only that entry's range is replaced. For example, with style
        // "a:1;b:2" and property "a:3", the range is 0..3 and replaceEnd is 3, so the result is
        // "a:3;b:2".
        if (rangeInt.start < 0) {
            BsStringUtil.appendExceptEmpty(newStyle, ';', new Object[]{property});
        } else {
            // end is inclusive; a ';' that closed the old entry is kept to separate the next one,
            // unless the new property brings its own ';'.
            int replaceEnd = style.charAt(rangeInt.end) == ';' && !property.endsWith(";")
                    ? rangeInt.end : rangeInt.end + 1;
            newStyle.replace(rangeInt.start, replaceEnd, property.toString());
        }
        return newStyle.toString();
    }

    public static String addProperty(final Node node, final String property)
            throws Exception {
        // Reads the node's current inline style, merges in the one property, and writes the result
        // back to the node.
        String style = node.getStyle();
        String newStyle = FxCssUtil.addProperty( style, property);
        node.setStyle(newStyle);
        return newStyle.toString();

    }

    public static Color setOpacity(
                    final Color baseColor,
                    final double opacity) {

        // Keeps the RGB channels and swaps in the new opacity. Color.color rejects an opacity
        // outside 0..1.
        Color newColor = Color.color(baseColor.getRed(), baseColor.getGreen(),
                baseColor.getBlue(), opacity);
        
        return newColor;
    }

    public static String css_backgroundColor(final String propertyValue) {
        StringBuilder sb = new StringBuilder();

        // An empty or null value yields "", so callers can concatenate the result unconditionally.
        if (!BsStringUtil.isEmpty(propertyValue)) {
            sb.append(CssUtil.createProperty( FxCssUtil.fx_background_color, 
                    propertyValue));
        }

        return sb.toString();
    }

    public static String css_backgroundColor(final Color bgColor) {
        StringBuilder sb = new StringBuilder();

        if (bgColor != null) {
            sb.append(css_backgroundColor(toRgba(bgColor)));
        }

        return sb.toString();
    }

	public static String css_backgroundColor_linearGradient(final String rgbaColor1,
																final String rgbaColor2,
																final int radius) {
    	// Produces linear-gradient(c1,c2) as the background color. The corner radius is added only
    	// when it is positive, so 0 leaves rounding unset.
    	StringBuilder sb = new StringBuilder();
    	String propertyValue = new StringBuilder()
				.append("linear-gradient(")
				.append(rgbaColor1)
				.append(",")
				.append(rgbaColor2)
				.append(")")
				.toString();
    	sb.append(css_backgroundColor(propertyValue));
    	if ( radius > 0 ) {
    		sb.append(CssUtil.createProperty( FxCssUtil.fx_background_radius, radius));
    	}
    	return sb.toString();
    }
	
	public static String css_backgroundColor_linearGradient(final Color color1,
																final Color color2,
																final int radius) {
		return css_backgroundColor_linearGradient(toRgba(color1), toRgba(color2), radius);
    }
	
	public static String css_border(final String width,
									final String radius,
									final String rgbaColor) {
    	StringBuilder sb = new StringBuilder();

    	// Each of width, radius and color is emitted only when it is given. All three missing
    	// yields "".
    	if(!BsStringUtil.isEmpty(width)) {
    		sb.append(CssUtil.createProperty( FxCssUtil.fx_border_width, width));
        }
    	if(!BsStringUtil.isEmpty(radius)) {
    		sb.append(CssUtil.createProperty( FxCssUtil.fx_border_radius, radius));
        }
    	if(!BsStringUtil.isEmpty(rgbaColor)) {
    		sb.append(CssUtil.createProperty( FxCssUtil.fx_border_color, rgbaColor));
        }
    	return sb.toString();
    }
    
    public static String css_border(final int widthNum,
    		   						final int radiusNum,
    		   						final Color color) {
    	// Non-positive numbers and a null color are passed on as null, which makes the String
    	// overload skip them.
    	String width   = null;
    	if ( widthNum > 0 ) {
    		width = Integer.toString(widthNum);
    	}
    	String radius   = null;
    	if( radiusNum > 0) {
			radius = Integer.toString(radiusNum);
		} 
    	String rgbaColor = null;
		if( color != null) {
			rgbaColor = toRgba(color);
		} 
		return css_border(width, radius, rgbaColor);
	}
    

    public static String css_textFill(final Color textFillColor) {
        StringBuilder sb = new StringBuilder();

        if (textFillColor != null) {
            sb.append(CssUtil.createProperty( FxCssUtil.fx_text_fill, 
                    toRgba(textFillColor)));
        }

        return sb.toString();
    }

    public static String css_BG_FG(final Color bgColor, final Color textFillColor) {
        // Either half is "" when its color is null.
        StringBuilder sb = new StringBuilder();
        sb.append(css_backgroundColor(bgColor));
        sb.append(css_textFill(textFillColor));
        return sb.toString();
    }


    public static String getCssValue(String name, String text) throws Exception {
        String value = null;
        // Matches the first raw occurrence of name. The value is the text after the next ':' up to
        // the following ';' or the end of the string. For example, "-fx-font-size: 12pt;" gives
        // "12pt" after stripping, and then the "pt" unit is passed to BsStringUtil.replace with a
        // null replacement. A missing name returns null.
        int nameIndex = text.indexOf(name);
        if (nameIndex < 0) {
            return null;
        }
        String rest = text.substring(nameIndex + name.length());
        int colonIndex = rest.indexOf(":");
        rest = rest.substring(colonIndex + 1);
        int semicolonIndex = rest.indexOf(";");
        if (semicolonIndex >= 0) {
            value = rest.substring(0, semicolonIndex);
        } else {
            value = rest;
        }
        value = BsStringUtil.strip(value);
        value = BsStringUtil.replace(value, "pt", null).toString();
        return value;
    }

    public static double getFontSizeFromStyle(final String style) throws Exception {

        // Returns -1 when the property is absent or empty. A null style, a missing colon or an
        // unparsable number is caught and logged, and fontSize keeps its initial -1.
        double fontSize = -1;
        try {
            String fontSizeStr = getCssValue(fx_font_size, style);
            if (BsStringUtil.isEmpty(fontSizeStr)) {
                return -1;
            }

            fontSize = Double.parseDouble(fontSizeStr);

        } catch (Exception e) {
            BsLogUtil.error(e);
        }
        return fontSize;

    }

    public static String css_font(final Font font) {

        StringBuilder sb = new StringBuilder();

        // The family is double-quoted and the size is written in pt, the unit that getCssValue
        // strips when reading it back.
        sb.append(CssUtil.createProperty(FxCssUtil.fx_font_family,
        BsStringUtil.doubleQuotation(font.getFamily())));
        sb.append(" ");

        sb.append(CssUtil.createProperty(FxCssUtil.fx_font_size,
        Double.toString(font.getSize()) + "pt"));

        // Any style other than "Regular", such as "Bold", is written as the font weight.
        // Properties are separated by spaces.
        if (!font.getStyle().equals("Regular")) {
            sb.append(" ");
            sb.append(CssUtil.createProperty(FxCssUtil.fx_font_weight, 
                    font.getStyle()
                    ));
        }



        return sb.toString();
    }


    public static String createInnershadow( ) {
        
        // A fixed inner-shadow effect value that the text field styling below uses.
        String str = "innershadow(three-pass-box ,rgba(0,0,0,0.7), 2, 0.0, 0, 1)";
        return str;
    
    }
    
    public static void setStyle_form_01(final TextInputControl textInputControl) throws Exception {

        
        // Starts from the control's existing style and appends to it, so each call adds entries on
        // top of whatever is already there.
        StringBuilder style = new StringBuilder();
        BsStringUtil.appendExceptEmpty(style, ';', new Object[]{textInputControl.getStyle()});
        
        // State is read once, at call time. Disabled takes priority and gets a gray gradient with
        // radius 4. Otherwise editable controls get only the inner shadow, and read-only ones get
        // the skin's read-only background as well.
        if (textInputControl.isDisabled()) {
            BsStringUtil.appendExceptEmpty(style, ';',
                new Object[]{css_backgroundColor_linearGradient(
                    "#666666",
                    "#888888",
                    4)});
        } else {
            if (textInputControl.isEditable()) {
                BsStringUtil.appendExceptEmpty(style, ';',
                    new Object[]{fx_effect + ": " + createInnershadow()});

            } else {
                Color textFieldReadonlyBg = FxSkinUtil.getSkin().getTextFieldReadonlyBg();
                BsStringUtil.appendExceptEmpty(style, ';',
                    new Object[]{css_backgroundColor(textFieldReadonlyBg)});
                BsStringUtil.appendExceptEmpty(style, ';',
                    new Object[]{fx_effect + ": " + createInnershadow()});
            }
        }
        textInputControl.setStyle(style.toString());
    }

    /**
     * Finds the first occurrence of the name that is followed by a ':', so a name that starts
     * another property's name does not match inside it. start is -1 when not found.
     */
    public static BsRangeInt getelemtntRange(final CharSequence style,
            final String propertyPname) throws Exception {

        // start stays -1 when no match is found. end is inclusive, and addProperty relies on this.
        BsRangeInt rangeInt = new BsRangeInt(-1, -1);

        String styleStr = style.toString();
        rangeInt.start = styleStr.indexOf(propertyPname);
        // A hit not followed by ':' is skipped. For example, searching "-fx-font-size: 12;
        // -fx-font: x" for "-fx-font" rejects the hit at 0 and accepts the one at 19.
        while (rangeInt.start >= 0 && !isNameAt(styleStr, rangeInt.start, propertyPname)) {
            rangeInt.start = styleStr.indexOf(propertyPname, rangeInt.start + 1);
        }

        if (rangeInt.start < 0) {
            return rangeInt;
        }

        // The entry ends at the next ';' after the name. With no ';' it ends at the last
        // character, so the replacement runs to the end of the string.
        rangeInt.end = styleStr.indexOf(';', rangeInt.start
                + propertyPname.length());
        if (rangeInt.end < 0) {
            rangeInt.end = style.length() - 1;
        }
        return rangeInt;
    }

    private static boolean isNameAt(final String styleStr, final int index, final String name) {
        // Whitespace is allowed between the name and its ':'.
        int i = index + name.length();
        while (i < styleStr.length() && Character.isWhitespace(styleStr.charAt(i))) {
            i++;
        }
        return i < styleStr.length() && styleStr.charAt(i) == ':';
    }

    public static String createBackgroundImage(final URI uri, final double opacity) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("-fx-background-image: url('" + uri + "');");
        sb.append("-fx-background-position: center center;");
        sb.append("-fx-background-repeat: stretch;");
        sb.append("-fx-background-size: cover;");
        
        // A negative opacity leaves -fx-opacity out, so callers can pass -1 to skip it.
        if ( opacity >= 0 ) {
            sb.append("-fx-opacity: " +opacity + ";");
        }
        
        return sb.toString();
    }
    
    
    public static void setBackgroundColor(Region region, final Color color) throws Exception {
        // Replaces the region's whole inline style rather than merging. A null color yields "",
        // which clears the style.
        String css = css_backgroundColor(color);
        region.setStyle(css);
    }

    public static void setBackgroundColorForDebug( Region region, final Color color) throws Exception {
        setBackgroundColor(region, color);
        // Node opacity, not the color alpha, makes the region partly see-through.
        region.setOpacity(0.8);
    }
        
    public static String toColorCode(final java.awt.Color awtColor) throws Exception {
        String hex = AwtColorUtil.toHex(awtColor);
        // Prefixes the hex text from AwtColorUtil with '#'.
        return new StringBuilder("#").append(hex).toString();
    }

    public static String toColorCode(final javafx.scene.paint.Color color) throws Exception {
        // Converts through the AWT color so both overloads share one formatting path.
        return toColorCode(FxColorUtil.convToAwt(color));
    }

}
