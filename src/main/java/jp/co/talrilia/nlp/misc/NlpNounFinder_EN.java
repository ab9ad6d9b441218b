/*
 * Finds proper nouns in English text. Candidates from the first person-name finder are filtered,
 * and candidates from the second finder's part-of-speech pass are added. The merged list is
 * organized into nouns whose code-point positions are recomputed against the source. The tokenizer
 * and both finder fields must be set before find is called.
 */
package jp.co.talrilia.nlp.misc;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpNoun;
import jp.co.talrilia.nlp.model.NlpTokenWrap;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.util.Span;

/**
 * name-find(英語ver)<br>
 * 
 * <pre>
 * 文章を渡すと名前を教えてくれるクラス
 * 例）”I won Apple last Tuesday.” を文章
 * 　”Apple”を探して返す
 * </pre>
 * 
 * <p>
 * 
 */
public class NlpNounFinder_EN extends NlpAbstractNounFinder {

	private TokenizerME tokenizer;
	NlpPersonNameFinder_EN1 personNameFinderEN1;
	NlpPersonNameFinder_EN2 personNameFinderEN2;

	public TokenizerME getTokenizer() {
		return tokenizer;
	}

	public void setTokenizer(TokenizerME tokenizer) {
		this.tokenizer = tokenizer;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.talrilia.nlp.misc.NlpNounFinder#find(java.lang.String)
	 */
	@Override

	public List<NlpNoun> find(String src) throws Exception {

		if (BsStringUtil.isEmpty(src)) {
			getLogger().warning("src is empty.");
			// Empty input returns null rather than an empty list, so callers must check for null.
			return null;
		}

		// find
		Span[] sapns = tokenizer.tokenizePos(src);
		// Spans and tokens come from two separate tokenizer calls on the same src and are passed
		// together to the first finder.
		String[] tokens = tokenizer.tokenize(src);

		// 人名finderを通す
		List<NlpElement> elementListTmp = personNameFinderEN1.find(sapns, tokens, src);

		// tokenWrapを作り直す
		List<NlpElement> elementList1 = new ArrayList<NlpElement>();
		for (int i = 0; i < elementListTmp.size(); i++) {

			NlpElement nlpElement = elementListTmp.get(i);

			// for copy
			if (getCondition().debug2) {
				getLogger().debug(NlpUtil.createInfo2(nlpElement.tokenWrapList));
			}

			// tokenが1つだけのものは固有名詞(NNP)の場合のみ採用する
			if (nlpElement.tokenWrapList.size() != 1) {
				elementList1.add(nlpElement);
			} else {

				NlpTokenWrap tokenWrap = nlpElement.tokenWrapList.get(0);

				// 品詞チェック
				String tag = personNameFinderEN2.getTag(tokenWrap.token.surface);
				if (isNNP(tag)) {
					elementList1.add(nlpElement);
				}
			}
		}

		// 固有名詞っぽいの見つける
		List<NlpElement> elementList2 = personNameFinderEN2.partOfSpeech(tokens);

		// combine
		elementList1.addAll(elementList2);

		// 整理
		List<NlpElement> elementList3 = NlpUtil.organize(elementList1);

		// nounListを作り直す
		List<NlpNoun> nounList = NlpUtil.toNownList(elementList3, true);

		// codePointIndexを入れなおしてあげる
		NlpUtil.setCodePointIndex(nounList, src);

		return nounList;

	}

	protected boolean isNNP(String tag) throws Exception {

		// Compared without regard to case against the enum constant's name; a null tag gives
		// false.
		if (NlpUtil.EnglishPartOfSpeech.NNP.name().equalsIgnoreCase(tag)) {
			return true;
		}

		return false;
	}

}
