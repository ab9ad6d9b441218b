/*
 * One field's validation outcome: the reflected Field, its MmdField metadata, the value checked
 * and the messages produced.
 */
package jp.co.talrilia.module.xsys.validation;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import jp.co.talrilia.base.mmd.MmdField;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class XsysValidationElement implements Serializable {
	
	private static final long serialVersionUID = 1286796409131598661L;

	public Field field;
	
	public MmdField mmdField;
	
	public Object value;
	
	public List msgList;
	
	
}
