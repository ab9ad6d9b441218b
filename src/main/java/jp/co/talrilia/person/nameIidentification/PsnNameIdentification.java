/*
 * Finds records whose simplified name is similar to a given name and whose birthday matches
 * exactly. init simplifies each candidate's name once with PsnNameUtil.toSimple and stores the
 * results in simpleNameList. doSerch simplifies the target the same way and passes every stored
 * entry to compare, which scores the names with Lucene's Levenshtein similarity. The multi-name
 * doSerch merges the hits for several names into a map keyed by id.
 */
package jp.co.talrilia.person.nameIidentification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsResult;

import org.apache.lucene.search.spell.JaroWinklerDistance;
import org.apache.lucene.search.spell.LevenshteinDistance;

/**
 * 人物同定ロジック。<br/>
 *
 */
public class PsnNameIdentification extends BsLoggableObject {

	/** レーベンシュタイン距離計算ロジック */
	protected LevenshteinDistance	levenshteinDistance	= new LevenshteinDistance();
	
	/** ジャロ・ウィンクラー距離計算ロジック */
	protected JaroWinklerDistance	jaroWinklerDistance	= new JaroWinklerDistance();
	
	/** 類似度計算しやすい簡素化された名称リスト */
	protected List<PersonSimpleName> simpleNameList;

	/**
	 * コンストラクタ。<br>
	 * 
	 */
	public PsnNameIdentification() {
		super();
	}
	
	/**
	 * 検索データの設定。<br>
	 * @param nameBirthdayCollection 候補データ。
	 * @throws Exception 例外。
	 */
	public void init(Collection<? extends PsnNameBirthday> nameBirthdayCollection) throws Exception {
		// Replaces any earlier list. doSerch reads this field, so init must run before any search.
		simpleNameList = new ArrayList<PersonSimpleName>();

		getLogger().info("簡素名マップを作成中...");
		int cnt = 0;
		for (PsnNameBirthday nameBirthday : nameBirthdayCollection) {
			cnt++;
			// cnt includes records skipped below; progress is logged every 1000 records.
			if (cnt % 1000 == 0) {
				getLogger().debug("cnt=" + cnt);
			}
			
			if (BsStringUtil.isEmpty(nameBirthday.getName())) {
				continue;
			}
			
			PersonSimpleName personSimpleName = new PersonSimpleName();
			personSimpleName.simpleName = PsnNameUtil.toSimple(nameBirthday.getName()).toString();
			getLogger().debug(nameBirthday.getName() + " -> " + personSimpleName.simpleName);

			// Names whose every character is dropped by simplification can never match, so they
			// are left out.
			if (BsStringUtil.isEmpty(personSimpleName.simpleName)) {
				getLogger().debug("シンプルNULL=" + nameBirthday.getName());
				continue;
			}
			
			personSimpleName.nameBirthday = nameBirthday;
			simpleNameList.add(personSimpleName);
		}
	}
	
	/**
	 * 候補データでの検索。<br>
	 * 事前にinit()で登録されたデータで類似性の計算を行う。<br>
	 * @param targetName 適応対象の名称。
	 * @param birthday 一致が必要な生年月日。
	 * @param personId 自分自身のID(これと同じIDは無視される)。
	 * @param enableSimilarRate 有効とする類似率
	 * @return 発見された候補リスト。
	 * @throws Exception 例外。
	 */
	public List<PsnNameBirthday> doSerch(String targetName, int birthday, Object personId, float enableSimilarRate) throws Exception {
		List<PsnNameBirthday> resultList = new ArrayList<PsnNameBirthday>();
		
		if (BsStringUtil.isEmpty(targetName)) {
			return resultList;
		}
		
		String targetSimpleName = PsnNameUtil.toSimple(targetName).toString();

		for (int i = 0; i < simpleNameList.size(); i++) {
			
			PersonSimpleName personSimpleName = simpleNameList.get(i);
			BsResult result = compare(targetSimpleName, birthday, personSimpleName, personId, enableSimilarRate);
			
			// The user object is a Boolean that compare sets to true only on a match.
			if ((Boolean) result.getUserObject()) {
				resultList.add(personSimpleName.nameBirthday);
			}
		}
		
		return resultList;
	}

	/**
	 * 名称と候補との類似度比較。<br>
	 * @param targetSimpleName 簡素名
	 * @param birthday 指定生年月日
	 * @param personSimpleName 比較対象
	 * @param personId 自分自身のID(これと同じIDは無視される)
	 * @param enableSimilarRate 有効とする類似率
	 * @return 結果
	 * @throws Exception
	 */
	protected BsResult compare(String targetSimpleName, int birthday, PersonSimpleName personSimpleName, Object personId, float enableSimilarRate) throws Exception {
		BsResult result = new BsResult();
		result.setUserObject(false);
		PsnNameBirthday nameBirthday = personSimpleName.nameBirthday;
		
		// 自分自身は除外
		if (personId != null && personId.equals(nameBirthday.getId())) {
			result.addInfo("同一ID:personId=" + personId);
			return result;
		}
		
		// 文字列類似度
		personSimpleName.value = levenshteinDistance.getDistance(targetSimpleName, personSimpleName.simpleName);
		// Scaled to a percentage so it is comparable with enableSimilarRate; 0.667 becomes about
		// 66.7.
		float similarRate = personSimpleName.value * 100;

		// 生年月日
		if (birthday != nameBirthday.getBirthday()) {
			result.addInfo("生年月日違い");
			return result;
		}
		
		// The threshold is inclusive: with enableSimilarRate 66, a rate of 66.7 passes and 60 does
		// not.
		if (similarRate >= enableSimilarRate) {
			result.setUserObject(true);
		}
		
		return result;
	}

	/**
	 * 複数名称での検索。<br/>
	 * @param personId 自分自身のID(これと同じIDは無視される)。
	 * @param birthday 一致が必要な生年月日。
	 * @param enableSimilarRate 類似率
	 * @param names 適応対象の名称（文字列配列）
	 * @return 結果
	 * @throws Exception 例外。
	 */
	public Map<Object, PsnNameBirthday> doSerch(Object personId, int birthday, float enableSimilarRate, String... names) throws Exception {
		List<PsnNameBirthday> nameBirthdayList = new ArrayList<PsnNameBirthday>();
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			List<PsnNameBirthday> nameBirthdayListTmp = doSerch(name, birthday, personId, enableSimilarRate);
			nameBirthdayList.addAll(nameBirthdayListTmp);
		}
		// Ids found through several names collapse into one map entry, holding the last record
		// added under that id.
		Map<Object, PsnNameBirthday> personIdMap = PsnNameUtil.toIdMap(nameBirthdayList);
		return personIdMap;
	}
}
