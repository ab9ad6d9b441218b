/*
 * Static helpers for name matching. toSimple normalizes a name through a fixed chain of Latin,
 * upper-case and kana conversions and then filters it by CHAR_RANGES. toIdMap indexes records by
 * id.
 */
package jp.co.talrilia.person.nameIidentification;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsKanaUtil;

/**
 * 名称用便利メソッド。<br/>
 *
 */
public final class PsnNameUtil {
	/** 名称に残す文字の範囲 */
	public static char[][] CHAR_RANGES = new char[][] {{'0', '9'}, {'A', 'Z'}, {'a', 'z'}, {'ァ', 'ヴ'}, {'一', '\u9FFF'}};

	/**
	 * 非インスタンス制約用コンストラクタ。<br>
	 * 
	 */
	private PsnNameUtil() {
		super();
	}

	/**
	 * 特にカナ表記において、同じ読みの名称は同じ表記にまとめる。<br>
	 * @param name 対象名称。
	 * @return 変換後の文字列。
	 * @throws Exception 例外。
	 */
	public static String toSimple(String name) throws Exception {

		// 基本ラテン文字に変換
		String simpleName = BsStringUtil.toLatinBasic(name, BsStringUtil.MODE_ignore);
		
		// 英字は大文字に
		simpleName = simpleName.toString().toUpperCase();

		// 半カナを全カナ（濁点半濁点も全角に）
		simpleName = BsKanaUtil.hanKanaToZenKana(simpleName, BsStringUtil.MODE_ignore);

		// 全カナを同音化
		simpleName = BsKanaUtil.zenKanaToSimple(simpleName, BsStringUtil.MODE_ignore);

		// 特殊記号消す
		simpleName = BsStringUtil.choiceChrars(simpleName, CHAR_RANGES);
		
		// The result may be empty; PsnNameIdentification.init skips records whose simple name is
		// empty.
		return simpleName;
	}
	
	/**
	 * Mapの変換。
	 * @param nameBirthdayCollection リストインスタンス。
	 * @return Mapインスタンス。
	 * @throws Exception 例外。
	 */
	public static Map<Object, PsnNameBirthday> toIdMap(Collection<PsnNameBirthday> nameBirthdayCollection) throws Exception {
		Map<Object, PsnNameBirthday> dataIdMap = new HashMap<Object, PsnNameBirthday>();
		for (PsnNameBirthday nameBirthday : nameBirthdayCollection) {
			// A later record with the same id replaces an earlier one, so the map may hold fewer
			// entries than the input. HashMap also accepts one null id.
			dataIdMap.put(nameBirthday.getId(), nameBirthday);
		}
		return dataIdMap;
	}
}
