/*
 * Extracts nouns from Japanese text: find(String) tokenizes the source with the Kuromoji tokenizer
 * and wraps the tokens. It passes the wrapped list to every registered module in registration
 * order and concatenates their results. It then organizes the combined elements, converts them to
 * NlpNoun objects and fixes their offsets against the source. Modules get the finder's logger and
 * condition when added, and setCondition pushes a new condition to the modules already held.
 */
package jp.co.talrilia.nlp.misc;

import com.atilika.kuromoji.ipadic.Token;
import com.atilika.kuromoji.ipadic.Tokenizer;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpNoun;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

import opennlp.tools.namefind.TokenNameFinder;
import opennlp.tools.util.Span;

/**
 * このモジュールは名詞だけを抽出します.
 *
 */
public class NlpNounFinder_JA extends NlpAbstractNounFinder {

	/**
	 * Dereferenced by find(String) for every non-empty source, so setTokenizer must be called
	 * first.
	 */
	private Tokenizer tokenizer;

	public Tokenizer getTokenizer() {
		return tokenizer;
	}

	public void setTokenizer(Tokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	/** 各モジュールを格納 */
	public List<NlpAbstractModule> moduleList = new ArrayList<NlpAbstractModule>();
	
	/**
	 * Name finders run by find(String[]) in list order; when the list is empty that method returns
	 * an empty list.
	 */
	List<TokenNameFinder> tokenNameFinderList = new ArrayList<TokenNameFinder>();

	/**
	 * 検索本体.
	 *
	 * @param src
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<NlpNoun> find(String src) throws Exception {
		// An empty source yields null, not an empty list, and no module runs.
		if (BsStringUtil.isEmpty(src)) {
			getLogger().warning("Source is empty.");
			return null;
		}

		// --------------------
		//
		// 形態素解析
		//
		// --------------------
		List<Token> tokenList = tokenizer.tokenize(src);
		getLogger().info("Number of tokens=" + tokenList.size());
		List<NlpTokenWrap> tokenWrapList = KuromojiUtil.tokenWrapList(tokenList);
		if (getCondition().debug1) {
			getLogger().debug(NlpUtil.createInfo2(tokenWrapList));
		}
		KuromojiUtil.check(tokenWrapList);
		
		// --------------------
		//
		// 処理は各モジュールに任せる
		//
		// --------------------
		List<NlpElement> elementList = new ArrayList<NlpElement>();
		// Every module sees the same wrapped token list, so hits from different modules can
		// overlap or repeat in elementList until it is organized.
		for (int i = 0; i < moduleList.size(); i++) {
			NlpAbstractModule module = moduleList.get(i);
			List<NlpElement> moduleElementList = module.find(tokenWrapList);
			elementList.addAll(moduleElementList);
		}
		
		List<NlpElement> organizedElementList = NlpUtil.organize(elementList);

		// --------------------
		//
		// 結果をリストに変換
		//
		// --------------------
		List<NlpNoun> nounList = NlpUtil.toNownList(organizedElementList, false);

		// --------------------
		//
		// 結果のオフセットを修正
		//
		// --------------------
		NlpUtil.setCodePointIndex(nounList, src);
		return nounList;
	}
	
	/**
	 * Each finder scans the whole array. Every span becomes an element with no token wraps, whose
	 * text joins the span's tokens and whose key is that text with spaces removed. Adaptive data
	 * is cleared after each finder so one call does not carry over into the next.
	 */
	protected List<NlpElement> find(String[] sentenceArray) throws Exception {
		List<NlpElement> elementList = new ArrayList<NlpElement>();

		for (int i = 0; i < tokenNameFinderList.size(); i++) {
			TokenNameFinder tokenNameFinder = tokenNameFinderList.get(i);

			// 全文でNameFinderを実行
			Span[] spans = tokenNameFinder.find(sentenceArray);
			
			// 結果を格納
			if (!BsCollectionUtil.isEmpty(spans)) {
				for (int j = 0; j < spans.length; j++) {
					Span span = spans[j];
					getLogger().debug(OpenNlpUtil.createInfo(span, sentenceArray));
					NlpWord nlpWord = new NlpWord();
					nlpWord.text = OpenNlpUtil.toString(span, sentenceArray);
					nlpWord.key = nlpWord.text.replace(BsUnicode.space.string , "");
					NlpElement nlpElement = NlpUtil.toElement(nlpWord, null);
					elementList.add(nlpElement);
				}
			}

			// Clear the adaptive data
			tokenNameFinder.clearAdaptiveData();
		}
		return elementList;
	}

	/**
	 * Copies the finder's current logger and condition into the module before storing it; a later
	 * setCondition reaches it too.
	 */
	public void addModule(NlpAbstractModule module) throws Exception {
		module.setLogger(getLogger());
		module.setCondition(getCondition());
		moduleList.add(module);
	}

	/**
	 * The null check covers a call made before this object's field initializers have run, such as
	 * one from a superclass constructor.
	 */
	@Override
	public void setCondition(NlpCondition condition) {
		super.setCondition(condition);
		if (moduleList != null) {
			for (NlpAbstractModule module : moduleList) {
				module.setCondition(condition);
			}
		}
	}
}
