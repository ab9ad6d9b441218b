/*
 * A text field for decimal numbers that normalizes its text on every setText call and when focus
 * is lost. Input is parsed into a BigDecimal, rounded to the decimal digit count, and cut to the
 * integer digit limit by dropping high-order digits. It is then shown formatted, and the parsed
 * value is kept in bigDec for getBigDecimal. Text that fails to parse is kept only if it equals an
 * allowed string; otherwise it becomes blank or zero, depending on the nullable flag. A popup menu
 * item sets the value to zero.
 */
package jp.co.talrilia.swing;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.Serializable;
import java.math.BigDecimal;

import javax.swing.SwingConstants;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;

/**
 * 数値フィールド
 *
 */
public class SwgNumberField extends SwgTextField implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 326109668356367276L;

	/** 整数部桁数 */
	protected int integerPartDigit;

	/** 小数部桁数 */
	protected int decimalDigit;

	/** 丸めモード */	
	protected int roundingMode = BigDecimal.ROUND_HALF_UP;
	
	/** 空欄可能フラグ */
	protected boolean nullable;

	/** 値 */
	protected BigDecimal bigDec;

	/** 許可文字列 */
	protected String allowedStrings[];

	/** ゼロメニュー */
	final SwgMenuItem setZeroMenu = new SwgMenuItem();
	
	/**
	 * コンストラクタ
	 * @param integerPartDigit 整数部桁数
	 * @param decimalDigit 小数部桁数
	 * @param nullable 空欄可能フラグ
	 * @param defaultValue デフォルト値
	 * @throws Exception 
	 */
	public SwgNumberField(int integerPartDigit, int decimalDigit, boolean nullable, String defaultValue) throws Exception {
		super();

		this.integerPartDigit = integerPartDigit;
		this.nullable = nullable;

		// 右寄せ
		super.setHorizontalAlignment(SwingConstants.RIGHT);

		// This is called before setText so that the default value is formatted with this digit
		// count; it also sets the label of the zero menu item.
		setDecimalPosition(decimalDigit);
		
		if (defaultValue != null) {
			setText(defaultValue);
		}
		
		// The zero item shares the inherited action listener, and actionPerformed2 recognizes it
		// by the event source.
		this.popupMenu.addSeparator();
		this.setZeroMenu.addActionListener(this.actionListener);
		this.popupMenu.add(this.setZeroMenu);
	}

	/**
	 * コンストラクタ
	 * @throws Exception 
	 */
	public SwgNumberField() throws Exception {
		super();
		// -1 turns off the integer digit limit, because truncation runs only when the limit is
		// positive.
		this.integerPartDigit = -1;
		this.nullable = true;

		// 右寄せ
		super.setHorizontalAlignment(SwingConstants.RIGHT);

		setDecimalPosition(0);
		
		this.popupMenu.addSeparator();
		this.setZeroMenu.addActionListener(this.actionListener);
		this.popupMenu.add(this.setZeroMenu);
	}

	/**
	 * 実際のイベント処理を行う
	 * @param ev イベント
	 * @throws Exception 
	 */
	public void actionPerformed2(ActionEvent ev) throws Exception {
		super.actionPerformed2(ev);

		if (ev.getSource() == this.setZeroMenu) {
			setText("0");
		}
		
	}

	/**
	 * 数値を設定する
	 * @param str
	 */
	public void setText(String str) {

		// 空欄の場合
		if (BsStringUtil.isEmpty(str)) {
			if (nullable) {
				super.setText("");
			}
			else {
				// A non-nullable field treats blank input as zero and goes on to format it.
				str = "0";
			}
		}

		// スペースの除去
		str = BsStringUtil.strip(str);

		try {
			bigDec = BsNumberUtil.parseBigDecimal(str);
			
			// Rounding is half-up by default, so 1.235 with two decimals becomes 1.24. A digit
			// count of zero or less leaves the parsed scale unchanged.
			if(decimalDigit > 0){
				bigDec = bigDec.setScale(decimalDigit,roundingMode);
			}

			// 整数部の桁数超過分を切り捨てる
			if(integerPartDigit > 0){
				
				// 整数部(小数以前)
				String inBigNum = null;
				// 小数部
				String decimalNum = null;
				
				// The string form is split at the decimal point so that only the integer part is
				// cut.
				int decPointIndex = bigDec.toString().indexOf(BsNumberUtil.pointStr);
			
				// 小数点が無い場合
				if( decPointIndex < 0){
					inBigNum = bigDec.toString();
					decimalNum = "";	
				}else{
					inBigNum = bigDec.toString().substring(0,decPointIndex);
					decimalNum = bigDec.toString().substring(decPointIndex);
				}

				// 入力可能桁数を超えている場合(整数部)
				String sign = inBigNum.startsWith("-") ? "-" : "";
				String digits = inBigNum.substring(sign.length());
				// The sign and the lowest digits are kept, so -12345 with a limit of 3 becomes
				// -345.
				if (digits.length() > integerPartDigit) {
					// 切り捨て
					inBigNum = sign + digits.substring(digits.length() - integerPartDigit);
				}
				
				bigDec = new BigDecimal(inBigNum + decimalNum);
			}

			// The displayed text is built from the double value, while bigDec keeps the
			// BigDecimal.
			super.setText(BsNumberUtil.toString(bigDec.doubleValue(), decimalDigit));

		}
		catch (Exception ex) {

			// 許可文字列にマッチした場合
			boolean isHit = false;
			if (allowedStrings != null) {
				for (int i = 0; i < allowedStrings.length; i++) {
					// An allowed string is shown as typed and holds no number.
					if (allowedStrings[i].equals(str)) {
						isHit = true;
						break;
					}
				}
			}

			if (isHit) {
				super.setText(str);
				bigDec = null;
			}
			// 許可文字列にマッチしなかった場合
			else {
				// 空欄許可
				if (nullable) {
					super.setText("");
					bigDec = null;
				}
				else {
					// Text that cannot be parsed and is not allowed becomes zero at the field's
					// scale in a non-nullable field, for example "0.00" with two decimals.
					bigDec = new BigDecimal("0");
					if (decimalDigit >= 0) {
						bigDec = bigDec.setScale(decimalDigit, roundingMode);
					}
					super.setText(bigDec.toString());
				}
			}
		}
	}

	/**
	 * フォーカスイベント
	 * @param ev
	 */
	public void focusEvent(FocusEvent ev) {
		super.focusEvent(ev);

		switch (ev.getID()) {
		case FocusEvent.FOCUS_LOST:
			// The typed text is parsed and formatted again when focus leaves, so bigDec matches
			// what is shown.
			setText(getText());
		
			break;
		case FocusEvent.FOCUS_GAINED:
			break;
		}
	}
	
	/**
	 * ポップアップメニューの属性をセットする。
	 */
	public void setPopupMenuAttribute() {

		// 0 の設定
		this.setZeroMenu.setEnabled(super.isEnabled() && super.isEditable());

		super.setPopupMenuAttribute();
	}

	/**
	 * 整数部桁数を取得する。
	 * @return 整数部桁数
	 */
	public int getIntegerScale() {
		return integerPartDigit;
	}

	/**
	 * 整数部桁数を設定する。
	 * @param intPSize 整数部桁数
	 */
	public void setIntegerScale(int intPSize) {
		this.integerPartDigit = intPSize;
	}

	
	
	/**
	 * 小数桁位置を取得する。
	 * @return 小数桁位置
	 */
	public int getDecimalPosition() {
		return decimalDigit;
	}

	/**
	 * 小数部位置を設定する。
	 * @param decimalPosition 小数部桁数
	 * @throws Exception 
	 */
	public void setDecimalPosition(int decimalPosition) throws Exception {
		this.decimalDigit = decimalPosition;
		// The label shows zero in the field's format, so it is rebuilt whenever the digit count
		// changes.
		this.setZeroMenu.setText("ゼロ (" + BsNumberUtil.toString(0D, decimalPosition) + ") に設定");

	}
	
	/**
	 * 値を取得する。
	 * @return 値
	 */
	public BigDecimal getBigDecimal() {
		if (bigDec != null) {
			return bigDec;
		}
		else {
			// With no stored value, a non-nullable field still reports zero instead of null.
			return nullable ? null : new BigDecimal("0");
		}
	}

	/**
	 * 値を設定する。
	 * @param number
	 */
	public void setValue(Number number) {
		if (number == null) {
			setText(null);
		}
		else {
			setText(number.toString());
		}
	}

	/**
	 * 空欄可能かどうか
	 * @return 空欄可能かどうか
	 */
	public boolean isNullable() {
		return nullable;
	}

	/**
	 * 空欄可能かどうかを設定する
	 * @param nullable 空欄可能かどうか
	 */
	public void setNullable(boolean nullable) {
		this.nullable = nullable;

		// ０埋めする
		if (bigDec == null) {
			// This runs whichever flag value is set, so a field with no value becomes 0 even when
			// nullable is being turned on.
			setText("0");
		}
	}

	/**
	 * 許可文字列を設定する
	 * @param allowedStrings 許可文字列
	 */
	public void setStrings(String[] allowedStrings) {
		// The strings are compared with equals against the field text only when parsing fails.
		this.allowedStrings = allowedStrings;
	}
	
}
