/*
 * Builds the Japanese person-name finder. It joins three sources into one kuromoji user
 * dictionary: the bundled famous-person dictionary, a hard-coded phase 2 list of full names, and a
 * phase 3 list of surnames, given names and variant characters. The caller's dictionary, if any,
 * follows them. The resulting tokenizer is set on a new NlpNounFinder_JA, which also gets a
 * first-stage name module built from the famous-person and phase 2 entries, and an OpenNLP name
 * finder loaded from token_bin.
 */
package jp.co.talrilia.nlp.misc;

import com.atilika.kuromoji.TokenizerBase;
import com.atilika.kuromoji.ipadic.Tokenizer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.nlp.model.NlpWord;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;

/**
 * 人名のNLP<br>
 * <p>
 * 有名人の苗字と下の名前のペアから辞書をつくり、kuromojiのユーザー辞書として使用する<br>
 * <p>
 */
public class NlpFinderBuilder_JA extends BsLoggableObject {

	/**
	 * name-finderに使用するbinファイル<br>
	 */
	public static final String token_bin = "rondhuit-ja-ner-1.0.0.bin";

	/**
	 * 人名用のfinderを作成<br>
	 * 
	 * @param userDicIs
	 *            <pre>
	 * 追加のユーザー辞書(null可)
	 *            </pre>
	 * @return finder
	 * @throws Exception
	 */
	public NlpNounFinder_JA buildPersonNameFinder(InputStream userDicIs) throws Exception {

		NlpPersonNameHolder.getInstance().setLogger(getLogger());
		NlpPersonNameHolder.getInstance().setup();

		// 有名人の苗字と下の名前のペア
		getLogger().info("Loading famous person dictionary...");
		StringBuilder personNameDic = null;
		// The stream is closed in finally even if decoding throws; if the resource is not found,
		// is stays null and only the close is skipped.
		InputStream is = NlpFinderBuilder_JA.class.getResourceAsStream(NlpResourceUtil.kdicPath + NlpResourceUtil.person_name_ja_kdic);
		try {
			personNameDic = NlpResourceUtil.decodeAsStringBuilder(is);
		} finally {
			if (is != null)
				is.close();
		}

		// フェイズ2
		// 有名人の名前
		StringBuilder phase2Dic = phase2();

		// フェイズ3
		// 一般的な苗字。一般的な名前。KuromojiUtil.VariantCharacterのnativeJapaneseReading
		StringBuilder phase3Dic = phase3();

		List<InputStream> inputStreamList = new ArrayList<InputStream>();
		Tokenizer.Builder builder = new Tokenizer.Builder().mode(TokenizerBase.Mode.NORMAL);

		// The three parts are joined in fixed order into one byte array in BsConstants.charset;
		// each part is already dictionary CSV text, so they are appended with no separator.
		byte[] bytes = new StringBuilder(personNameDic.toString()).append(phase2Dic.toString()).append(phase3Dic.toString()).toString().getBytes(BsConstants.charset);
		getLogger().info(new StringBuilder("Dictionary size=").append(BsSIUnitUtil.toByteString(bytes.length)).toString());
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		inputStreamList.add(bais);
		// SequenceInputStream reads its streams in list order, so the caller's dictionary is read
		// after the built entries.
		if (userDicIs != null)
			inputStreamList.add(userDicIs);

		SequenceInputStream sequenceInputStream = new SequenceInputStream(Collections.enumeration(inputStreamList));
		builder.userDictionary(sequenceInputStream);
		// Closing a ByteArrayInputStream has no effect, so this does not cut off data that build
		// still reads; clearing bytes only drops this local reference.
		bais.close();
		bytes = null;

		Tokenizer tokenizer = builder.build();

		NlpNounFinder_JA nounFinder = new NlpNounFinder_JA();
		nounFinder.setTokenizer(tokenizer);

		// 有名人の苗字と下の名前のペア
		Map<String, NlpWord> famousPersonWordMap = createFamousPersonNounMap(new StringBuilder(personNameDic.toString()).append(phase2Dic).toString().getBytes(BsConstants.charset));
		getLogger().info(new StringBuilder("Famous person:map size=").append(BsNumberUtil.toString(famousPersonWordMap.size())).toString());

		// The map holds only the famous-person and phase 2 entries; phase 3 surnames, given names
		// and variant characters reach the tokenizer dictionary but not this module.
		NlpPersonNameFinder1 personNameFinder1 = new NlpPersonNameFinder1();
		personNameFinder1.addWordMap(famousPersonWordMap);
		nounFinder.addModule(personNameFinder1);
		personNameFinder1.personNameFinder2 = new NlpPersonNameFinder2();

		// 日本語name-finder
		getLogger().info(new StringBuilder("Building tokenizer... ").append(token_bin).toString());
		is = NlpFinderBuilder_JA.class.getResourceAsStream(NlpResourceUtil.binPath + token_bin);
		TokenNameFinderModel tokenNameFinderModel = new TokenNameFinderModel(is);
		NameFinderME nameFinderME = new NameFinderME(tokenNameFinderModel);
		nounFinder.tokenNameFinderList.add(nameFinderME);
		getLogger().info(new StringBuilder("Token name finder count=").append(nounFinder.tokenNameFinderList.size()).toString());

		return nounFinder;
	}

	/**
	 * 有名人マップ
	 * 
	 * @param bytes
	 * 
	 * @return famousPersoNameMap
	 * @throws Exception
	 */
	protected Map<String, NlpWord> createFamousPersonNounMap(byte[] bytes) throws Exception {

		getLogger().info("Creating famous person map...");
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		// The map is built from the same dictionary bytes; the keys removed below stay in the
		// tokenizer dictionary but are dropped from this map, so the first name module does not
		// treat them as names.
		Map<String, NlpWord> famousPersoWordMap = NlpResourceUtil.createNounMap(bais, false);

		// 人名として扱わない語を除外
		famousPersoWordMap.remove("未来");
		famousPersoWordMap.remove("太郎");
		famousPersoWordMap.remove("心");
		famousPersoWordMap.remove("キュウ");
		famousPersoWordMap.remove("ヨダ");

		return famousPersoWordMap;
	}

	/**
	 * フェイズ2
	 * 
	 * @return 辞書
	 * @throws Exception
	 */
	protected StringBuilder phase2() throws Exception {

		getLogger().info("Phase2...");

		// Each entry gives the joined surface, then surname and given name split by a space, then
		// the katakana reading split the same way; a new name needs all three in this shape.
		StringBuilder sb = new StringBuilder();
		sb.append(NlpUtil.createMeCabDicCsv_PersonName("岸田文雄", "岸田 文雄", "キシダ フミオ"));
		sb.append(NlpUtil.createMeCabDicCsv_PersonName("萩生田光一", "萩生田 光一", "ハギウダ コウイチ"));
		sb.append(NlpUtil.createMeCabDicCsv_PersonName("望月衣塑子", "望月 衣塑子", "モチヅキ イソコ"));
		sb.append(NlpUtil.createMeCabDicCsv_PersonName("小林鷹之", "小林 鷹之", "コバヤシ タカユキ"));
		sb.append(NlpUtil.createMeCabDicCsv_PersonName("柄本佑", "柄本 佑", "エモト タスク"));
		sb.append(NlpUtil.createMeCabDicCsv_PersonName("柄本時生", "柄本 時生", "エモト トキオ"));
		sb.append(NlpUtil.createMeCabDicCsv_PersonName("角替和枝", "角替 和枝", "ツノガエ カズエ"));
		sb.append(NlpUtil.createMeCabDicCsv_PersonName("王大人", "王 大人", "ワン ターレン"));

		return sb;
	}

	/**
	 * フェイズ3
	 * 
	 * @return 辞書
	 * @throws Exception
	 */
	protected StringBuilder phase3() throws Exception {

		getLogger().info("Phase3...");

		// kuromojiにない単語を追加したい場合はここで追加する
		StringBuilder sb = new StringBuilder();
		// Single surname or given-name entries with katakana readings; the helper called decides
		// which part of speech is written to the CSV line.
		sb.append(NlpUtil.createMeCabDicCsv_LastName("近本", "チカモト"));
		sb.append(NlpUtil.createMeCabDicCsv_LastName("蛯子", "エビコ"));// 蛯子
		sb.append(NlpUtil.createMeCabDicCsv_FirstName("翔平", "ショウヘイ"));// 翔平
		sb.append(NlpUtil.createMeCabDicCsv_FirstName("竜太", "リュウタ"));// 竜太 リュウタ
		sb.append(NlpUtil.createMeCabDicCsv_FirstName("あきら", "アキラ"));// あきら アキラ

		// VariantCharacterを登録する
		// ______は記号、それ以外は一般名詞として登録
		for (KuromojiUtil.VariantCharacter variantCharacter : KuromojiUtil.VariantCharacter.values()) {
			// Only the constant ______ is registered as a general symbol; every other constant
			// becomes a general noun. Each uses the constant's name as surface and its
			// nativeJapaneseReading as reading.
			if (variantCharacter == KuromojiUtil.VariantCharacter.______) {
				MeCabDic meCabDic = NlpUtil.createMeCabDic(variantCharacter.name(), variantCharacter.name(), variantCharacter.nativeJapaneseReading,
						KuromojiUtil.SpeechLevel1.記号, KuromojiUtil.SpeechLevel2.記号_一般, KuromojiUtil.SpeechLevel3.NON, KuromojiUtil.SpeechLevel4.NON);
				sb.append(NlpUtil.meCabDicToCsv(meCabDic));
			} else {
				sb.append(NlpUtil.createMeCabDicCsv_NounGeneral(variantCharacter.name(), variantCharacter.nativeJapaneseReading));
			}
		}

		return sb;
	}

	/**
	 * 苗字を追加<br>
	 * 3文字未満の苗字は追加しない
	 * 
	 */
	protected StringBuilder addLastName(Map<String, NlpWord> wordMap) throws Exception {

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, NlpWord> mapEentry : wordMap.entrySet()) {

			NlpWord nlpWord = mapEentry.getValue();

			// Counted in code points, so a character outside the BMP counts once; a two-character
			// key gives 2 and is skipped, a three-character key is written as a surname entry.
			if (3 > BsStringUtil.codePointCount(nlpWord.key)) {
				continue;
			}

			// 苗字追加
			sb.append(NlpUtil.createMeCabDicCsv_LastName(nlpWord.key, nlpWord.reading));
		}

		return sb;
	}

	/**
	 * 名前追加<br>
	 * 3文字未満の名前は追加しない
	 */
	protected StringBuilder addFirstName(Map<String, NlpWord> wordMap) throws Exception {

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, NlpWord> mapEentry : wordMap.entrySet()) {

			NlpWord nlpWord = mapEentry.getValue();

			// Same three-code-point minimum as addLastName, but each kept entry is written as a
			// given-name entry.
			if (3 > BsStringUtil.codePointCount(nlpWord.key)) {
				continue;
			}

			// 名前追加
			sb.append(NlpUtil.createMeCabDicCsv_FirstName(nlpWord.key, nlpWord.reading));
		}

		return sb;
	}

}
