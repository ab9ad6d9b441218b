/*
 * Formats a value by laying its characters into a mask: '0' places a character, '#' places one but
 * shows a leading zero as a space, and any other mask character is copied literally. The value's
 * toString is passed to fillPrefix with the count of '0' and '#' positions and the fill character
 * '0' before the mask is walked. Parsing returns the input string unchanged.
 */
package jp.co.talrilia.base.util;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * フォーマットマスクを表すクラス.
 */
public class BsMaskFomat extends Format implements Serializable {

    private static final long serialVersionUID = -4344833968718837508L;

    public BsMaskFomat() {
    }

    public BsMaskFomat(String mask) {
        this.setPattern(mask);
    }

    public String getPattern() {
        return this.pattern;
    }

    /**
     * format needs a pattern, set either here or through the one-argument constructor.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
        this.digit = BsStringUtil.getCharCount(this.pattern, '0', '#');
    }

    protected String pattern;
    protected int digit;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        String src = BsStringUtil.fillPrefix(obj.toString(), this.digit, '0');

        int srcPnt = 0;
        // Stays true until a non-zero or '0'-mask character is written, e.g. mask "#,##0" with
        // source "0045" gives " , 45": literal characters are still copied while leading.
        boolean leading = true;
        for (int i = 0; i < this.pattern.length(); i++) {
            char cm = this.pattern.charAt(i); // mask char
            // Ends at the first digit position with no source left; source characters beyond the
            // mask's digit positions are not written.
            if (srcPnt >= src.length() && (cm == '0' || cm == '#')) {
                break;
            }

            if (cm == '0') {
                char cs = src.charAt(srcPnt); // source char
                toAppendTo.append(cs);
                leading = false;
                srcPnt++;

            } else if (cm == '#') {
                char cs = src.charAt(srcPnt); // source char
                if (cs == '0' && leading) {
                    toAppendTo.append(' ');
                } else {
                    toAppendTo.append(cs);
                    leading = false;
                }
                srcPnt++;

            } else {
                toAppendTo.append(cm);
            }
        }
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return source;
    }
}
