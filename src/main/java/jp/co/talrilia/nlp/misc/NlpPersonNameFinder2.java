/*
 * Recognizes Japanese full names by splitting a noun run into surname and given name and checking
 * both against the lists held by the NlpPersonNameHolder singleton. A run with any prefix token or
 * suffix-adjective token is rejected outright. Split points are tried left to right. A split is
 * accepted when the surname is in lastNameMap and the given name is in the male list, the female
 * list or, after conversion to full-width katakana, the kana list. The first accepted split gives
 * a word with space-separated text, which is dropped if its key is excluded.
 */
package jp.co.talrilia.nlp.misc;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsKanaUtil;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpToken;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

/**
 * このモジュールは人名を抽出します. <br>
 * 苗字リストと名前リストの組み合わせで判定します.
 *
 */
public class NlpPersonNameFinder2 extends NlpAbstractModule {

	/********************
	 * Fields
	 ********************/
	private InnerNounFinderHelper nounFinderHelper = new InnerNounFinderHelper();

	/********************
	 * Methods
	 ********************/
	/**
	 * 検索本体
	 *
	 * @param tokenWrapList
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<NlpElement> find(List<NlpTokenWrap> tokenWrapList) throws Exception {
		return nounFinderHelper.find(tokenWrapList);
	}

	/**
	 * 単語を取得
	 *
	 * @param allTokenWrapList
	 * @param nounTokenWrapList
	 * @return
	 * @throws Exception
	 */
	protected NlpWord getWord(List<NlpTokenWrap> allTokenWrapList, List<NlpTokenWrap> nounTokenWrapList) throws Exception {

		// --------------------
		//
		// 接頭詞・接尾を含むものは除外
		//
		// --------------------
		for (int i = 0; i < nounTokenWrapList.size(); i++) {
			NlpTokenWrap nlpTokenWrap = nounTokenWrapList.get(i);
			NlpToken nlpToken = nlpTokenWrap.token;

			// 接頭詞
			if (KuromojiUtil.SpeechLevel1.接頭詞.code.equals(nlpToken.posLevel1)) {
				// One prefix token anywhere in the run rejects the whole run, even where a name
				// split would otherwise match.
				return null;
			}

			// 接尾にある形容詞(〜さ)
			if (KuromojiUtil.SpeechLevel2.形容詞_接尾.code.equals(nlpToken.posLevel2)) {
				return null;
			}
		}

		// --------------------
		//
		// 苗字と名前の区切り位置を順に試す.
		// 名前の側には必ず1つ以上のトークンが残る.
		//
		// --------------------
		NlpWord foundWord = null;
		// The bound leaves at least one token for the given name: tokens A, B, C give the splits
		// A|BC then AB|C, and a single-token run tries none and returns null.
		for (int i = 0; i < nounTokenWrapList.size() - 1; i++) {
			List<NlpTokenWrap> prefixTokenWrapList = nounTokenWrapList.subList(0, i + 1);
			String lastName = NlpUtil.margeSurface(prefixTokenWrapList, true, false);
			List<NlpTokenWrap> suffixTokenWrapList = nounTokenWrapList.subList(i + 1, nounTokenWrapList.size());
			String firstName = NlpUtil.margeSurface(suffixTokenWrapList, true, false);

			// =====================================
			//
			// 苗字・名前がともに1文字の組み合わせは除外
			//
			// =====================================
			if (lastName.length() == 1 && firstName.length() == 1) {
				// Lengths count UTF-16 chars, so a one-character surname with a one-character
				// given name is never accepted.
				continue;
			}

			// --------------------
			//
			// 苗字リスト
			//
			// --------------------
			NlpWord word_lastName = NlpPersonNameHolder.getInstance().lastNameMap.get(lastName);

			// --------------------
			//
			// 男性用名前リスト
			//
			// --------------------
			if (word_lastName != null) {
				// The male list is tried before the female list, and the first hit is used.
				NlpWord word_firstName = NlpPersonNameHolder.getInstance().firstNameMaleMap.get(firstName);

				// --------------------
				//
				// 女性用名前リスト
				//
				// --------------------
				if (word_firstName == null) {
					word_firstName = NlpPersonNameHolder.getInstance().firstNameFemaleMap.get(firstName);
				}

				// --------------------
				//
				// かなリスト
				//
				// --------------------
				if (word_firstName == null) {
					{
						// 全角カタカナに統一
						String kana = firstName;
						// Half-width katakana and hiragana are both brought to full-width katakana
						// so any of the three spellings hits the same kana key.
						kana = BsKanaUtil.hanKanaToZenKana(kana, BsStringUtil.MODE_ignore);
						kana = BsKanaUtil.hiraganaToZenKana(kana, BsStringUtil.MODE_ignore);

						NlpWord word_temp = NlpPersonNameHolder.getInstance().kanaMap.get(kana);
						if (word_temp != null) {
							// The built word keeps the given name as written for key and text and
							// takes only the reading from the kana entry.
							word_firstName = new NlpWord();
							word_firstName.key = firstName;
							word_firstName.text = firstName;
							word_firstName.reading = word_temp.reading;
						}
					}
				}

				// --------------------
				//
				// 苗字名前の対があれば個人名とする
				//
				// --------------------
				if (word_firstName != null) {
					foundWord = new NlpWord();
					// Key joins the two keys directly while text puts a space between them: keys A
					// and B give key AB and text "A B", and the exclusion list is matched against
					// the joined key.
					foundWord.key = word_lastName.key + word_firstName.key;
					foundWord.text = word_lastName.text + " " + word_firstName.text; // 苗字と名前の間にスペースを入れる
					// A reading is set only when both parts have one, and only the first CSV value
					// of each is kept.
					if (word_lastName.reading != null && word_firstName.reading != null) {
						foundWord.reading = getFirst(word_lastName.reading) + " " + getFirst(word_firstName.reading);
					}
					foundWord.score = 1;
					// Stopping at the first accepted split prefers the shortest surname.
					break;
				}
			}
		}

		// --------------------
		//
		// 除外リストでチェック
		//
		// --------------------
		if (foundWord != null) {
			if (NlpPersonNameHolder.getInstance().exclusionList.contains(foundWord.key)) {
				if (getCondition().debug2) {
					getLogger().debug("exclusion:key=" + foundWord.key);
				}
				return null;
			}
			if (getCondition().debug2) {
				getLogger().debug("Hit:noun=" + foundWord.key);
			}
			foundWord.userObject = new NlpInfo("個人名:2-2", getClass().getName());
		}
		return foundWord;
	}

	/**
	 * CSVの最初の値を返す
	 *
	 * @param csvText
	 * @return
	 * @throws Exception
	 */
	protected String getFirst(String csvText) throws Exception {
		// Parses csvText as one CSV row and returns its first value, so "a,b" yields "a".
		List<String> valueList = BsCsvUtil.parseCsvRow(csvText, false);
		return BsCollectionUtil.getFirst(valueList);
	}

	/**
	 * ログ出力
	 *
	 * @param prefix
	 * @param nlpWord
	 * @throws Exception
	 */
	protected void log(String prefix, NlpWord nlpWord) throws Exception {
		// A null word is logged as N/A instead of reading:text.
		String text = nlpWord != null ? nlpWord.reading + ":" + nlpWord.text : "N/A";
		getLogger().debug(prefix + text);
	}

	class InnerNounFinderHelper extends NlpNounFinderHelper {
		@Override
		NlpWord getWord(List<NlpTokenWrap> allTokenWrapList, List<NlpTokenWrap> nounTokenWrapList) throws Exception {
			return NlpPersonNameFinder2.this.getWord(allTokenWrapList, nounTokenWrapList);
		}
	}
}
