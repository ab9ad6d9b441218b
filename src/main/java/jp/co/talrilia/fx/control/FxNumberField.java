/*
 * Right-aligned text field for a decimal number limited to given integer and decimal digit counts.
 * textEdited parses the typed text using the half-up rounding mode. validateValue then clamps the
 * result to the optional minimum and maximum, and the field shows the resulting BigDecimal's text.
 */
package jp.co.talrilia.fx.control;

import java.math.BigDecimal;

import javafx.geometry.Pos;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;

public class FxNumberField extends FxTextField {

	private int integerPartDigits;

	private int decimalDigits;

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public void setDecimalDigits(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}

	private int roundingMode = BigDecimal.ROUND_HALF_UP;

	/**
	 * When false, clearing the text puts the default value back; when true, the field may stay
	 * empty.
	 */
	public boolean nullable;

	private Number defauleValue = 0;

	private BigDecimal maxValue;

	private BigDecimal minValue;

	public FxNumberField(int integerPartDigits, int decimalDigits, boolean nullable) {
		super();

		this.integerPartDigits = integerPartDigits;
		this.decimalDigits = decimalDigits;
		this.nullable = nullable;

		setAlignment(Pos.CENTER_RIGHT);
	}

	public FxNumberField() {
		this(0, 0, false);
	}

	@Override
	protected void textEdited() throws Exception {
		BigDecimal bigDecimal;

		if (BsStringUtil.isEmpty(getText())) {
			if (!nullable) {
				// With the default of 0 the field shows "0".
				bigDecimal = new BigDecimal(defauleValue.toString());
				setValue(bigDecimal);
			}
			return;
		}

		try {
			bigDecimal = BsNumberUtil.toBigDecimal2(getText(), integerPartDigits, decimalDigits, roundingMode);
			setValue(bigDecimal);
		} catch (Exception ex) {
			// Text that cannot be converted is logged and the field is emptied, even when it is
			// not nullable.
			BsLogUtil.error(ex);
			super.setText(null);
		}
	}

	public BigDecimal getBigDecimal() {
		BigDecimal bigDecimal = null;
		if (!BsStringUtil.isEmpty(getText())) {
			bigDecimal = new BigDecimal(getText());
		}
		return bigDecimal;
	}

	public void setValue(BigDecimal bigDecimal) {
		if (bigDecimal == null) {
			setText(null);
		} else {
			BigDecimal bigDecimal2 = validateValue(bigDecimal);
			setText(bigDecimal2.toString());
		}
	}

	/**
	 * Goes through toString so that, for example, a double 0.1 becomes exactly 0.1 rather than its
	 * binary expansion.
	 */
	public void setValue(Number number) {
		BigDecimal bigDecimal2 = null;

		if (number != null) {
			bigDecimal2 = new BigDecimal(number.toString());
		}

		setValue(bigDecimal2);
	}

	public BigDecimal getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(BigDecimal maxValue) {
		this.maxValue = maxValue;
	}

	public BigDecimal getMinValue() {
		return minValue;
	}

	public void setMinValue(BigDecimal minValue) {
		this.minValue = minValue;
	}

	protected BigDecimal validateValue(BigDecimal value) {
		BigDecimal resValue = value;
		if (value != null) {
			// Example with a minimum of 0 and a maximum of 100: -5 becomes 0, 250 becomes 100, and
			// 42 is kept.
			if (minValue != null && value.compareTo(minValue) < 0) {
				resValue = minValue;
			}
			if (maxValue != null && value.compareTo(maxValue) > 0) {
				resValue = maxValue;
			}
		}
		return resValue;
	}

}
