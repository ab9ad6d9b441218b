/*
 * Scans a tokenized sentence for known words by greedy longest match. From each unused token,
 * windows from rangeMax tokens down to one are offered to the subclass's getWord. The first hit
 * becomes an element, and its tokens are marked used. Windows never cross a break token or an
 * already used token, and symbol tokens inside a window are dropped before lookup.
 */
package jp.co.talrilia.nlp.misc;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

/**
 * {@link jp.co.talrilia.nlp.misc.NlpNounFinder}<br>
 * のヘルパー
 * 
 * <p>
 */
public abstract class NlpNounFinderHelper extends BsLoggableObject {

	/**
	 * Largest window tried, in tokens; each start token costs up to this many getWord calls.
	 */
	protected int rangeMax = 6;

	/**
	 * 対象のtokenWrapListから探す<br>
	 * 
	 * @param tokenWrapList1
	 *            <pre>
	 * 対象全体のtokenWrapList
	 *            </pre>
	 * 
	 * @return 見つかった候補のリスト
	 * @throws Exception
	 */
	protected List<NlpElement> find(List<NlpTokenWrap> tokenWrapList1) throws Exception {

		List<NlpElement> elementList = new ArrayList<NlpElement>();

		for (int i = 0; i < tokenWrapList1.size(); i++) {

			//現在のtoken
			NlpTokenWrap tokenWrap1 = tokenWrapList1.get(i);

			if (0 < tokenWrap1.usage) {
				continue;
			}

			// A match cannot start on a break or symbol token. Because these checks and the usage
			// check pass, findEndIndex below returns at least i, so each window holds one token or
			// more.
			if (isBreak(tokenWrap1, tokenWrapList1, "A1")) {
				continue;
			}
			if (isSkip(tokenWrap1, tokenWrapList1, "A2")) {
				continue;
			}


			//rangeを大きい方から順に狭めて探す
			loop2: for (int j = 0; j < rangeMax; j++) {

				int range = rangeMax - j;

				int endIndex = findEndIndex(tokenWrapList1, i, range);
				int tokenCnt = endIndex - i + 1;
				int toIndex2 = i + tokenCnt;
				List<NlpTokenWrap> tokenWrapList2 = tokenWrapList1.subList(i, toIndex2);

				NlpWord nlpWord =  find_L2(tokenWrapList1, tokenWrapList2);
				if (nlpWord != null) {
					// 形態素候補
					NlpElement nlpElement = NlpUtil.toElement(nlpWord, tokenWrapList2);

					// i then moves to the window's last token, so the loop's i++ lands on the
					// first token after the match.
					elementList.add(nlpElement);

					// 次のtoken判定へ行く
					i += tokenWrapList2.size() - 1;

					// Marked tokens are skipped as start points and stop later windows early in
					// findEndIndex.
					NlpUtil.updateUsage(tokenWrapList2);

					break loop2;
				} else {
					// 例えば3文字あったけどrangeが2とかの状態だと、
					// 2文字分検索した後に文字が無くなったという事。
					// その分をrangeとして保持しておきrange分は即スキップする
					if (tokenCnt < range) {
						// Example: rangeMax 6 with only 3 tokens available gives tokenCnt 3 at
						// range 6. j becomes 3, the loop raises it to 4, and the next range is 2.
						// This skips ranges 5, 4 and 3, which would retry the same 3-token window.
						j = range - tokenCnt;
					}
				}
			}
		}

		return elementList;
	}

	/**
	 * 対象部分のtokenWrapListから単語を探す<br>
	 * 
	 * @param tokenWrapList1
	 *            <pre>
	 * 対象全体のtokenWrapList
	 *            </pre>
	 * @param tokenWrapList2
	 *            <pre>
	 * 対象部分のtokenWrapList
	 *            </pre>
	 * @return 固有名詞
	 */
	protected NlpWord find_L2(List<NlpTokenWrap> tokenWrapList1, List<NlpTokenWrap> tokenWrapList2) throws Exception {

		boolean log = true;

		// Symbol tokens are left out here. Whitespace symbols do not end a window in isBreak, so
		// they are removed only at this point, while tokenWrapList2 stays the window used to build
		// the element.
		List<NlpTokenWrap> tokenWrapList3 = new ArrayList<>();
		for (int i = 0; i < tokenWrapList2.size(); i++) {
			NlpTokenWrap tokenWrap = tokenWrapList2.get(i);

			if (isSkip(tokenWrap, tokenWrapList2, "#9") ) {
				continue;
			}

			tokenWrapList3.add(tokenWrap);
		}

		NlpWord nlpWord = getWord(tokenWrapList1, tokenWrapList3);

		return nlpWord;
	}

	abstract NlpWord getWord(List<NlpTokenWrap> tokenWrapList1, List<NlpTokenWrap> tokenWrapList2) throws Exception ;

	/**
	 * rangeの中サイズ分だけ次を閲覧して終わりのindexを返す<br>
	 * 
	 * @param tokenWrapList
	 *            <pre>
	 * 総合のnlpWordElementList
	 *            </pre>
	 * @param startIndex
	 *            <pre>
	 * 対象のindex
	 *            </pre>
	 * @param range
	 *            <pre>
	 * 閲覧するtokenの数
	 *            </pre>
	 * @return 対象の次からrange間閲覧した結果
	 * @throws Exception
	 */
	protected int findEndIndex(List<NlpTokenWrap> tokenWrapList, int startIndex, int range) throws Exception {

		// Example: with 10 tokens, startIndex 8 and range 6, index 10 is past the end and 9 is
		// returned; if the token at startIndex is itself a break, startIndex - 1 is returned.
		int endIndex = -1;
		NlpTokenWrap tokenWrap = null;
		for (int i = 0; i < range; i++) {

			endIndex = startIndex + i;

			// 文章の終わり
			if (endIndex >= tokenWrapList.size()) {
				return tokenWrapList.size() - 1;
			}

			tokenWrap = tokenWrapList.get(endIndex);

			// 切れ目なら一つ前のindexを返す
			if (isBreak(tokenWrap, tokenWrapList, "z2")) {
				return endIndex - 1;
			}

			// 既に利用済みなら一つ前のindexを返す
			if (0 < tokenWrap.usage) {
				return endIndex - 1;
			}
		}

		return endIndex;
	}

	/**
	 * スキップか
	 * 
	 * @param tokenWrap
	 *            <pre>
	 * 対象
	 *            </pre>
	 * @param note
	 *            <pre>
	 * 失敗したときのメモ
	 *            </pre>
	 * @return スキップならtrue
	 * @throws Exception
	 */
	protected boolean isSkip(NlpTokenWrap tokenWrap, List<NlpTokenWrap> tokenWrapList, String note) throws Exception {

		// 記号はスキップ
		if (KuromojiUtil.is記号(tokenWrap.token)) {
			return true;
		}

		return false;
	}

	/**
	 * 切れ目はどこか<br>
	 * 
	 * @param tokenWrap
	 *            <pre>
	 * 対象
	 *            </pre>
	 * @param note
	 *            <pre>
	 * 失敗したときのメモ
	 *            </pre>
	 * @return 切れ目ならtrue
	 * @throws Exception
	 */
	protected boolean isBreak(NlpTokenWrap tokenWrap, List<NlpTokenWrap> tokenWrapList, String note) throws Exception {

		// A whitespace symbol does not end a window, so words split by a space can still match as
		// one window.
		if (KuromojiUtil.is記号(tokenWrap.token) && !KuromojiUtil.SpeechLevel2.記号_空白.code.equals(tokenWrap.token.posLevel2)) {
			return true;
		}

		// 助詞と接続詞
		if (KuromojiUtil.SpeechLevel1.助詞.code.equals(tokenWrap.token.posLevel1)) {
			return true;
		}
		if (KuromojiUtil.SpeechLevel1.接続詞.code.equals(tokenWrap.token.posLevel1)) {
			return true;
		}

		// 記号句点と記号読点
		// これが来たらまとまりが終わる
		if (KuromojiUtil.SpeechLevel2.記号_句点.code.equals(tokenWrap.token.posLevel2)) {
			return true;
		}
		if (KuromojiUtil.SpeechLevel2.記号_読点.code.equals(tokenWrap.token.posLevel2)) {
			return true;
		}

		return false;
	}

}
