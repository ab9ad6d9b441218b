/*
 * Converts a field's value by formatting it with BsMaskFomat, using the field's formatStr as the
 * pattern; with no format the value passes through unchanged, and null stays null. One formatter
 * instance serves every call on this converter, and its pattern is reset on each conversion.
 * toString converts first, then stringifies.
 */
package jp.co.talrilia.etc.util;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdStringConverter;
import jp.co.talrilia.base.util.BsMaskFomat;

/**
 * マスクフォーマット変換クラス.
 *
 */
public class EtcMaskFormatConverter implements MmdStringConverter {

    /** マスクフォーマット */
    BsMaskFomat maskFomat = new BsMaskFomat();
	
	@Override
	public Object convertValue(final MmdField mmdField, final Object value) throws Exception {
		if (value == null) {
			return null;
		}
		Object resValue = null;
		
    	if (BsStringUtil.isEmpty(mmdField.fieldDisplay.formatStr)) {
    		resValue = value;
    	} else {
    		maskFomat.setPattern(mmdField.fieldDisplay.formatStr);
    		resValue = maskFomat.format(value);
    	}
		return resValue;
	}
	
	@Override
	public String toString(final MmdField mmdField, final Object value) throws Exception {
    	Object value2 = this.convertValue(mmdField, value);
    	return BsStringUtil.toString(value2);
	}	

}
