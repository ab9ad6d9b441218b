/*
 * Collects validation errors from one run, keyed by input or field key, alongside a general
 * BsResult. hasError is true when either one holds an error.
 */
package jp.co.talrilia.module.xsys.validation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsResult;

public class XsysValidationResult implements Serializable {
	
	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 4506708979173697802L;

	public String id;
	
	public Map<String, XsysValidationElement> fieldErrMap = new HashMap<String, XsysValidationElement>();
	
	public BsResult result = new BsResult();
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addFieldError(String inputName, Object msg) throws Exception {
		XsysValidationElement validationElement = fieldErrMap.get(inputName);
		
		// Elements created here carry only messages; their field, mmdField and value stay null.
		if (validationElement == null) {
			validationElement = new XsysValidationElement();
			fieldErrMap.put(inputName, validationElement);
		}
		
		if (validationElement.msgList == null) {
			validationElement.msgList = new ArrayList();
		}
		
		// Repeated calls with the same inputName append to one list; two calls for "name" leave
		// two messages under that key.
		validationElement.msgList.add(msg);
	}
	
	
	public boolean hasError() throws Exception {
		if (BsCollectionUtil.isEmpty(fieldErrMap) == false) {
			return true;
		}
		
		// Reached only when there are no field errors.
		return result.hasError();
	}


}
