/*
 * A year-month input row: a four-digit year field, a 年 label, a two-digit month field and a 月
 * label, laid out left to right in absolute positions. initComponent sizes the pieces from the
 * current font and places them, and setFont runs it again so the layout follows font changes.
 * getYyyy and getMm read the fields back as Integer values, or null when a field holds no number.
 */
package jp.co.talrilia.swing;

import java.awt.Dimension;
import java.awt.Font;

/*--------------------------------------+------------------+-----------
 概要：
  (yyyy LBL MM LBL)形式のコンポーネントです。
---------------------------------------+------------------+-----------*/
public class SwgYearMonthPanel extends SwgPanel {

    private static final long serialVersionUID = 7450717720349139180L;

    public SwgNumberField yeayField = new SwgNumberField(-1, 0, true, null);

    public SwgNumberField monthField = new SwgNumberField(-1, 0, true, null);

    public SwgYearMonthPanel() throws Exception {

        initComponent();
    }

    @Override
    public void setFont(Font font) {

        super.setFont(font);

        // The null check covers any call made before the field initializers have assigned the
        // fields, such as one from the superclass constructor.
        if (yeayField != null) {
            yeayField.setFont(font);
            monthField.setFont(font);
            initComponent();
        }
    }

    public void initComponent() {

        // Widths come from the font, so a larger font gives wider fields and a wider panel.
        yeayField.setPreferredSize(SwgUtil.getTextFieldSize(this.getFont(), 4));
        monthField.setPreferredSize(SwgUtil.getTextFieldSize(this.getFont(), 2));

        SwgLabel yearLabel = new SwgLabel("年");
        yearLabel.setPreferredSize(SwgUtil.getTextFieldSize(this.getFont(), 1));
        SwgLabel monthLabel = new SwgLabel("月");
        monthLabel.setPreferredSize(SwgUtil.getTextFieldSize(this.getFont(), 1));

        int colDiff = SwgUtil.getColDiff(getFont());

        // Each piece starts where the previous one ends plus the font's column gap; for example,
        // widths 40, 12, 20 and 12 with a gap of 4 put the pieces at 0, 44, 60 and 84 and give a
        // total width of 100.
        int xPos = 0;

        SwgUtil.setLocation(this, yeayField, xPos, 0);
        xPos += yeayField.getPreferredSize().getWidth() + colDiff;
        SwgUtil.setLocation(this, yearLabel, xPos, 0);
        xPos += yearLabel.getPreferredSize().getWidth() + colDiff;
        SwgUtil.setLocation(this, monthField, xPos, 0);
        xPos += monthField.getPreferredSize().getWidth() + colDiff;
        SwgUtil.setLocation(this, monthLabel, xPos, 0);
        xPos += monthLabel.getPreferredSize().getWidth() + colDiff;

        // The panel's height is taken from the year field alone.
        this.setPreferredSize(new Dimension(xPos, yeayField.getPreferredSize().height));

    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Only the two fields are switched; the labels and the panel itself are left as they are.
        yeayField.setEnabled(isEnabled);
        monthField.setEnabled(isEnabled);
    }

    public void setEditable(boolean isEditable) {
        yeayField.setEditable(isEditable);
        monthField.setEditable(isEditable);
    }

    public Integer getYyyy() {
        Integer yyyy = null;
        if (yeayField.getBigDecimal() != null) {
            // intValue drops any fractional part, so 2024.7 becomes 2024.
            yyyy = new Integer(yeayField.getBigDecimal().intValue());
        }
        return yyyy;
    }

    public Integer getMm() {
        Integer MM = null;
        if (monthField.getBigDecimal() != null) {
            MM = new Integer(monthField.getBigDecimal().intValue());
        }
        return MM;
    }
}
