/*
 * Finds proper nouns in a token list. find hands tokens to an inner NlpNounFinderHelper, whose
 * getWord override calls back into this class's getWord. That method runs setup on first use, then
 * checks the joined surface against a fixed phrase dictionary. If the phrase is not listed, it
 * accepts a single token tagged as a proper noun unless its third-level tag is organization,
 * person name or region. Each returned element gets an NlpInfo typed 固有名詞.
 */
package jp.co.talrilia.nlp.misc;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpToken;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

/**
 * 固有名詞を取得するクラスです。
 */
public class NlpProperNounFinder extends NlpAbstractModule
{
	private NlpProperNounFinder.InnerNounFinderHelper nounFinderHelper = new NlpProperNounFinder.InnerNounFinderHelper();

	/** ワードマップ */
	private Map<String, NlpWord> nameMap;

	/** コンストラクタ */
	public NlpProperNounFinder()
	{
		;
	}

	/**
	 * Setupメソッドです。
	 *
	 * @throws Exception
	 */
	protected void setup() throws Exception
	{
		// Insertion-ordered map of fixed phrases keyed by surface; addNap adds each phrase with
		// its katakana reading.
		this.nameMap = new LinkedHashMap<String, NlpWord>();

		// 同時多発
		NlpUtil.addNap(this.nameMap, "同時多発", "ドウジタハツ");

		// 東日本
		NlpUtil.addNap(this.nameMap, "東日本", "ヒガシニホン");

		// 大震災
		NlpUtil.addNap(this.nameMap, "大震災", "ダイシンサイ");

		// 福島第一原子力発電所
		NlpUtil.addNap(this.nameMap, "福島第一原子力発電所", "フクシマダイイチゲンシリョクハツデンショ");

		// アフガニスタン紛争
		NlpUtil.addNap(this.nameMap, "アフガニスタン紛争", "アフガニスタンフンソウ");

		// ザ・ドリフターズ
		NlpUtil.addNap(this.nameMap, "ザ・ドリフターズ", "ザ・ドリフターズ");

		// 石原軍団
		NlpUtil.addNap(this.nameMap, "石原軍団", "イシハラグンダン");

		// いきものがかり
		NlpUtil.addNap(this.nameMap, "いきものがかり", "イキモノガカリ");

		// 国立代々木競技場
		NlpUtil.addNap(this.nameMap, "国立代々木競技場", "コクリツヨヨギキョウギジョウ");

		// マゼラン星雲
		NlpUtil.addNap(this.nameMap, "マゼラン星雲", "マゼランセイウン");

		// 全世界
		NlpUtil.addNap(this.nameMap, "全世界", "ゼンセカイ");
	}

	/**
	 * 固有名詞を抽出します。
	 * 
	 * @param tokenWrapList トークンリスト
	 */
	@Override
	public List<NlpElement> find(List<NlpTokenWrap> tokenWrapList) throws Exception
	{
		List<NlpElement> elementList = this.nounFinderHelper.find(tokenWrapList);

		// 実体オブジェクトに対象タイプを設定します。
		NlpInfo pInfo = new NlpInfo("固有名詞", this.getClass().getName());
		NlpUtil.setUserObject(elementList, pInfo);

		return elementList;
	}

	/**
	 * 語句を返します。
	 * 
	 * @param tokenWrapList 解析したデータ
	 * @param keyTokenWrapList キーとなる形態素のリスト（複数形態素の場合もある）
	 * @return 語句（見つからない場合は null）
	 * @throws Exception Exception
	 */
	protected NlpWord getWord(List<NlpTokenWrap> tokenWrapList, List<NlpTokenWrap> keyTokenWrapList) throws Exception
	{
		// setup runs lazily on the first lookup, while nameMap is still null.
		if (this.nameMap == null)
		{
			this.setup();
		}

		// (1)定義済み語句か
		String surface = NlpUtil.margeSurfaceJA(keyTokenWrapList);
		// Dictionary phrases are checked first and may span several tokens, for example 国立代々木競技場
		// when it is split into more than one token.
		NlpWord nword = this.nameMap.get(surface);
		if (nword != null)
		{
			return nword;
		}

		// (2)名詞の固有名詞か
		if (keyTokenWrapList.size() == 1)
		{
			// (2)-1 組織・人名・地域以外の固有名詞か
			NlpTokenWrap tokenWrap = keyTokenWrapList.get(0);
			NlpToken token = tokenWrap.token;
			// The token must carry the 名詞_固有名詞 second-level tag; each further check below runs
			// only if the previous one still matched.
			boolean match = KuromojiUtil.SpeechLevel2.名詞_固有名詞.code.equals(token.posLevel2);
			if (match)
			{
				// Organization, person name and region subtypes are rejected, so only other
				// proper-noun subtypes such as a general one pass.
				match = !KuromojiUtil.SpeechLevel3.名詞_固有名詞_組織.code.equals(token.posLevel3);
				if (match)
				{
					match = !KuromojiUtil.SpeechLevel3.名詞_固有名詞_人名.code.equals(token.posLevel3);
				}
				if (match)
				{
					match = !KuromojiUtil.SpeechLevel3.名詞_固有名詞_地域.code.equals(token.posLevel3);
				}
			}

			if (match)
			{
				// The key is the token surface but the text is the base form; score is not set
				// here, unlike the dictionary entries.
				nword = new NlpWord();
				nword.key = token.surface;
				nword.text = token.baseForm;
				nword.reading = token.reading;

				return nword;
			}
		}

		// A multi-token span not in the dictionary, or a single token that fails the tag checks,
		// yields null.
		return null;
	}

	/**
	 * 語句の取得を外側のクラスに委ねるヘルパーです。
	 */
	class InnerNounFinderHelper extends NlpNounFinderHelper
	{
		/**
		 * 語句を返します。
		 * 
		 * @param tokenWrapList 解析した文章
		 * @param keyTokenWrapList キーとなる形態素のリスト
		 * @return 語句（見つからない場合は null）
		 * @throws Exception Exception
		 */
		@Override
		NlpWord getWord(List<NlpTokenWrap> tokenWrapList, List<NlpTokenWrap> keyTokenWrapList) throws Exception
		{
			// Forwards to the outer instance, so lookups go through its lazy setup and its phrase
			// map.
			return NlpProperNounFinder.this.getWord(tokenWrapList, keyTokenWrapList);
		}
	}
}
