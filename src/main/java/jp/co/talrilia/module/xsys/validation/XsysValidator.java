/*
 * Checks an entity's fields against their MmdField metadata and gathers the failures.
 * validate(entity) pairs each Field with its MmdField and reads each value by reflection. It then
 * runs the required, length and pattern checks on that value. Any messages are stored under a key
 * built from the entity name and the field name. validateForGui then flattens all those messages
 * into one BsResult error list.
 */
package jp.co.talrilia.module.xsys.validation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.module.mmdx.common.MmdxUtil3;

public class XsysValidator extends BsLoggableObject {

	// Singleton ////////////////////////////////
	private static final class SingletonHolder {
		private static final XsysValidator instance = new XsysValidator();
	}

	public static XsysValidator getInstance() {
		return SingletonHolder.instance;
	}

	// Singleton

	@SuppressWarnings("rawtypes")
	public XsysValidationResult validate(Object entity) throws Exception {
		// A null entity throws NullPointerException here.
		Class c = entity.getClass();
		String entityName = c.getSimpleName();
		// The simple class name, without the package, becomes the first part of every error key.
		return validate(entity, entityName);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected XsysValidationResult validate(Object entity, String entityName)	throws Exception {
		XsysValidationResult validationResult = new XsysValidationResult();
		
		//[SCF-BS]クラスのフィールドのリストを作成する。
		Class entityClass = entity.getClass();
		List<Map.Entry<Field, MmdField>> mapEntryList = MmdxUtil3.createFieldEntryList(entityClass);
		
		//[BS]entityのフィールドの全てに関するループ
		for (int i = 0; i < mapEntryList.size(); i++) {
			Map.Entry<Field, MmdField> mapEntry = mapEntryList.get(i);
			Field field = mapEntry.getKey();
			MmdField mmdField = mapEntry.getValue();
			
			//[Transaction]値を取得する。
			Object fieldValue = BsReflectUtil.getFieldValue(field, entity, true);
			
			//[BS]値をバリデートする。
			List msgList = validate(entity, field, mmdField, fieldValue);
			
			//[BS]値にエラーがあれば結果に登録する。
			if (BsCollectionUtil.isEmpty(msgList) == false) {
				// Two entries with the same entity name and fieldName produce the same key, and
				// the later one replaces the earlier in the map.
				String key = MmdxFieldKeyCreator.getInstance().createKey(new String[] {
					entityName,
					mmdField.fieldName
				});
				
				XsysValidationElement validationElement = new XsysValidationElement();
				validationElement.field = field;
				validationElement.mmdField = mmdField;
				validationElement.value = fieldValue;
				validationElement.msgList = msgList;
				validationResult.fieldErrMap.put(key, validationElement);
			}
		}
		
		return validationResult;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected List validate(Object entity, Field field, MmdField mmdField, Object fieldValue) throws Exception {
		List msgList = new ArrayList();
		
		//[BS] 必須チェック
		if (mmdField.required && BsStringUtil.isEmpty(fieldValue)) {
			msgList.add(BsWords.getInstance().$_is_required(BsStringUtil.singleQuotation(mmdField.fieldDisplay.displayValue)));
			return msgList;
		}
		
		//[BS]文字列型の入力長と入力パターンをチェックする。
		String strValue = BsStringUtil.toStringNotNull(fieldValue);
		
		//[BS]最大文字数はバイト数ではない。
		if (mmdField.dataSize > 0 && strValue.length() > mmdField.dataSize) {
			msgList.add(String.format(BsStringUtil.singleQuotation(mmdField.fieldDisplay.displayValue) + " は最大 %d 文字です。", mmdField.dataSize));
		}
		
		//[BS]入力形式のパターンチェック
		if (BsStringUtil.isEmpty(mmdField.inputPattern) == false && strValue.isEmpty() == false) {
			// The pattern is compiled on every call, and matches() requires the whole value to
			// match. An empty optional value is not tested here.
			Pattern pattern = Pattern.compile(mmdField.inputPattern);
			Matcher matcher =  pattern.matcher(strValue);
			
			if (matcher.matches() == false) {
				// A value can collect both a length message and a pattern message in one pass.
				msgList.add(createPatternUnmatchMessage(entity, field, mmdField, fieldValue));
			}
		}
		
		return msgList;
	}

	protected String createPatternUnmatchMessage(Object entity, Field field, MmdField mmdField, Object fieldValue) throws Exception {
		// The message is a fixed prefix followed by the raw pattern text; this protected hook also
		// receives the entity, field and value, for overriding.
		return new StringBuilder()
			.append("パターンに合致しません。")
			.append(mmdField.inputPattern)
			.toString();
	}

	public BsResult validateForGui(Object entity) throws Exception {
		// Only fieldErrMap feeds the returned result; validationResult.result is not read.
		XsysValidationResult validationResult = validate(entity);
		return inputErrorPreprocessing(validationResult);
	}


	@SuppressWarnings("unchecked")
	public BsResult inputErrorPreprocessing(XsysValidationResult validationResult) throws Exception {
		BsResult result = new BsResult();
		
		// HashMap iteration decides the message order, so it need not follow field declaration
		// order.
		for (Map.Entry<String, XsysValidationElement> mapEntry : validationResult.fieldErrMap.entrySet()) {
			XsysValidationElement validationElement = mapEntry.getValue();
			
			// msgList is non-null for elements made by validate or by addFieldError, since both
			// set the list before storing the element.
			result.getErrorList().addAll(validationElement.msgList);
		}
		
		return result;
	}

}
