package jp.co.talrilia.person.util;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.person.common.PsnPersonConstants;

/**
 * 人物用便利メソッド。<br>
 * 
 *
 */
public class PsnPersonUtil {
	
	/**
	 * コンストラクタ。<br>
	 * 
	 */
	private PsnPersonUtil() {
		super();
	}
	
	/**
	 * 生年月日から年齢を算出
	 * @param birthbay	生年月日
	 * @param targetDate	算出日
	 * @return 年齢
	 * @throws Exception 例外。
	 */
	public static int calcAge(int birthbay, int targetDate) throws Exception {
		// With yyyyMMdd ints, dividing the difference by 10000 gives completed years, e.g.
		// (20240315 - 19900316) / 10000 = 33 because the birthday has not yet come.
		int age = (targetDate - birthbay) / 10000;
		return age;
	}
	
	/**
	 * フルネームを姓、名、ミドルネームに分割。
	 * [名を除いて半角スペース無し可]
	 * @param srcValue 元データ
	 * @return リスト
	 */
	public static List<String> divideName(String srcValue) {
		
		if (srcValue == null) {
			// Null is treated as empty, so the result is always three empty strings or more.
			srcValue = "";
		}
		
		// 半角スペースに変換
		String normalized = BsStringUtil.replace(srcValue, BsUnicode.FULLWIDTH_SPACE.string, BsStringUtil.SPACE_STR).toString();
		
		List<String> elemList = new ArrayList<String>();
		
		// 苗字・名前・ミドルネームの3つで違うので、最初はスペースで区切る。
		BsStringUtil.tokenize(normalized, " ", false, true, elemList);
		
		// The list is padded to at least three elements, but is never cut: four or more tokens are
		// all returned.
		int gap = 3 - elemList.size();
		
		if (gap > 0) {
			for (int i = 0; i < gap; i++) {
				elemList.add("");
			}
			return elemList;
			
		} else {
			return elemList;
		}
	}
	
	/**
	 * フルネームから苗字を取得。
	 * @param srcValue	フルネーム
	 * @return 苗字
	 */
	public static String getLastName(String srcValue) {
		
		List<String> elemList = divideName(srcValue);
		
		// divideName always returns three or more elements, so the null returns in these getters
		// are never reached.
		if (elemList.size() > 0) {
			return elemList.get(0);
		}
		
		return null;
	}
	
	
	/**
	 * フルネームから名前を取得
	 * @param srcValue	フルネーム
	 * @return 名前
	 */
	public static String getFrstName(String srcValue) {
		
		List<String> elemList = divideName(srcValue);

		if (elemList.size() > 1) {
			return elemList.get(1);
		}
		
		return null;
	}
	
	/**
	 * フルネームからミドルネーム取得
	 * @param srcValue	フルネーム
	 * @return ミドルネーム
	 */
	public static String getMiddleName(String srcValue) {
		
		List<String> elemList = divideName(srcValue);

		if (elemList.size() > 2) {
			return elemList.get(2);
		}
		
		return null;
	}
	
	/**
	 * 各パターンの名前を繋げる。
	 * @param elemList 名前サンプル
	 */
	public static String margeName(List<? extends String> elemList) {
		
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < elemList.size(); i++) {
			
			CharSequence elem1 = elemList.get(i);
			// Null elements become empty, and whitespace-only ones are skipped, so no doubled
			// spaces appear.
			String elem2 = BsStringUtil.toStringNotNull(elem1);

			elem2 = BsStringUtil.strip(elem2);
			
			if (BsStringUtil.isEmpty(elem2)) {
				continue;
			}
			
			if (sb.length() > 0) {
				// 半角スペースで区切る
				sb.append(BsUnicode.space.char_);
			}
			
			sb.append(elem2);
		}
		
		return sb.toString();
	}
	
	/**
	 * 各パターンの名前を繋げる。
	 * @param last 苗字
	 * @param first 名前
	 * @param middle ミドルネーム
	 */
	public static String margeName(String last, String first, String middle) {
		List<String> arrayList = new ArrayList<String>();
		arrayList.add(last);
		arrayList.add(first);
		arrayList.add(middle);

		return margeName(arrayList);
	}
	
	/**
	 * 各パターンの名前を繋げる。
	 * @param last 苗字
	 * @param first 名前
	 */
	public static String margeName(String last, String first) {
		return margeName(last, first, null);
	}
	
	/**
	 * フルネームを半角スペース区切りで１つに整形する。
	 * @param srcValue 元データ
	 */
	public static String reformName(String srcValue) {
		List<String> list = divideName(srcValue);
		return margeName(list);
	}
	
	/**
	 * 年齢から年代を算出<br>
	 * @param age 年齢
	 * @return 〜代前半など
	 */
	public static String toAgeBase(int age) throws Exception{
		// Zero or negative ages, including the -1 from a missing birthday, give null.
		if(age <= 0){
			return null;
		}
		
		// For example, 34 gives "30代前半" and 35 gives "30代後半".
		int base = age/10;
		int remainder = age%10;
		String baseStr = (base * 10) + "代";
		String half = "前半";
		if(remainder >= 5){
			half = "後半";
		}
		
		return baseStr + half;
	}

	/**
	 * 年齢から年代を算出<br>
	 * @param birthday	生年月日
	 * @param targetDate	算出日
	 * @return 年代
	 * @throws Exception 例外。
	 */
	public static String toAgeBase(int birthday, int targetDate) throws Exception{
		int age = -1;
		// A birthday of 0 or less counts as unknown.
		if(birthday > 0){
			age = calcAge(birthday, targetDate);
		}
		return toAgeBase(age);
	}
	
	/**
	 * 性別コードに対応した性別を取得。<br>
	 * @param sexCode 性別コード。
	 * @return 性別。
	 */
	public static PsnPersonConstants.Sex toSexByCode(String sexCode) {
		for (PsnPersonConstants.Sex sex : PsnPersonConstants.Sex.values()) {
			// Case-insensitive; null or unknown codes return null.
			if (sex.code.equalsIgnoreCase(sexCode)) {
				return sex;
			}
		}
		return null;
	}
	
	/**
	 * 性別を表すコードが一致するかの判定。<br>
	 * @param sex 対象性別。
	 * @param sexCode 比較する性別コード。
	 * @return 一致すればtrue。
	 */
	public static boolean sexEquals(PsnPersonConstants.Sex sex, String sexCode) {
		// Throws NullPointerException if sex is null.
		return sex.code.equalsIgnoreCase(sexCode);
	}

	/**
	 * 逆の性別の取得。
	 * @param sex 元の性別。
	 * @return 逆の性別。
	 */
	public static PsnPersonConstants.Sex toAntonymSex(PsnPersonConstants.Sex sex) {
		if (sex == PsnPersonConstants.Sex.male) {
			return PsnPersonConstants.Sex.female;
		}
		if (sex == PsnPersonConstants.Sex.female) {
			return PsnPersonConstants.Sex.male;
		}
		// Only null input reaches here.
		return null;
	}

	/**
	 * 逆の性別の取得。
	 * @param sexCode 元の性別を表す文字列一致。
	 * @return 逆の性別。
	 */
	public static PsnPersonConstants.Sex toAntonymSex(String sexCode) {
		return toAntonymSex(toSexByCode(sexCode));
	}
}
