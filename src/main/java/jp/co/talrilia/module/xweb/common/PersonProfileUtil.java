/*
 * Maps a person's sex to an icon tag from XwebIconManager. Male and female get their symbol icons,
 * and any other value, including null, yields null. The string overload first converts a code with
 * PsnPersonUtil.toSexByCode and then delegates.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.person.common.PsnPersonConstants;
import jp.co.talrilia.person.util.PsnPersonUtil;

/**
 * 個人カルテ関連のユーティリティクラス
 * 
 * 
 */
public final class PersonProfileUtil {


	private PersonProfileUtil(){};

	/**
	 * 性別を表す省略形
	 * @param sex
	 * @return
	 * @throws Exception
	 */
	public static String toSexSymbolTag(PsnPersonConstants.Sex sex) throws Exception {
		String sexSymbolTag = null;
		if(sex == PsnPersonConstants.Sex.male){
			sexSymbolTag = XwebIconManager.createTag(XwebIconManager.WebIcon.maleSymbol);

		}else if(sex == PsnPersonConstants.Sex.female){
			sexSymbolTag = XwebIconManager.createTag(XwebIconManager.WebIcon.femaleSymbol);
		}
		return sexSymbolTag;
	}
	

	/**
	 * 性別を表す省略形
	 * @param sexCode
	 * @return
	 * @throws Exception
	 */
	public static String toSexSymbolTag(String sexCode) throws Exception {
		
		PsnPersonConstants.Sex sex = PsnPersonUtil.toSexByCode(sexCode);
		
		return toSexSymbolTag(sex);
		
	}


}
