/*
 * Finds prefecture and municipality names in a token list. find hands the tokens to an inner
 * NlpNounFinderHelper, whose getWord override calls back into this class's getWord. On first use
 * getWord runs init and then looks up the joined surface in the prefecture map, falling back to
 * the municipality map. Prefecture entries come from the BsISO prefecture enum in both bare and
 * suffixed form with score -1. Municipality entries come from a bundled CSV with score 2. Every
 * returned element gets an NlpInfo typed 市区町村.
 */
package jp.co.talrilia.nlp.misc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.table.BsCsvToTable;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.nlp.model.NlpElement;
import jp.co.talrilia.nlp.model.NlpTokenWrap;
import jp.co.talrilia.nlp.model.NlpWord;

/**
 * 都道府県・市区町村を取得します。
 */
public class NlpPrefectureFinder extends NlpAbstractModule
{
	/**
	 * An inner, non-static subclass, so its getWord override can reach this instance's maps
	 * through the outer getWord.
	 */
	private NlpPrefectureFinder.InnerNounFinderHelper nounFinderHelper = new NlpPrefectureFinder.InnerNounFinderHelper();

	/** マップ（都道府県） */
	private Map<String, NlpWord> prefecturenMap;
	/** マップ（市区町村）*/
	private Map<String, NlpWord> municipalitiesMap;

	/** コンストラクタ */
	public NlpPrefectureFinder()
	{
		;
	}

	/**
	 * 初期化します。
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception
	{
		{
			this.prefecturenMap = new LinkedHashMap<String, NlpWord>();
			// First pass: the bare name keyed by the enum constant name, with its kana reading and
			// no suffix.
			for (BsISO.ISO_3166_2_jp j : BsISO.ISO_3166_2_jp.values())
			{
				NlpWord nword = new NlpWord();
				nword.key = j.name();
				nword.text = nword.key;
				nword.reading = j.kana;
				nword.score = -1;
				this.prefecturenMap.put(nword.key, nword);
			}

			// Second pass: the name plus suffix. Only the suffixes 県, 府 and 都 extend the reading;
			// any other value keeps the bare kana. A null suffix would throw here.
			for (BsISO.ISO_3166_2_jp j : BsISO.ISO_3166_2_jp.values())
			{
				NlpWord nword = new NlpWord();
				nword.key = j.name() + j.suffix;
				nword.text = nword.key;
				nword.reading = j.kana;
				if (j.suffix.equals("県"))
				{
					nword.reading += "ケン";
				}
				else if (j.suffix.equals("府"))
				{
					nword.reading += "フ";
				}
				else if (j.suffix.equals("都"))
				{
					nword.reading += "ト";
				}
				nword.score = -1;
				this.prefecturenMap.put(nword.key, nword);
			}
			this.getLogger().debug("prefecturenMap.size=" + this.prefecturenMap.size());
		}

		// 市区町村
		{
			BsTableModel municipalityTable = null;
			String ciPath = "municipalities_2026-09-03.csv";
			// Columns 1 and 2 of this CSV are the municipality name and its reading; the stream is
			// closed once the table is built.
			try (InputStream is = getClass().getResourceAsStream(NlpResourceUtil.dataPath + ciPath))
			{
				InputStreamReader reader = new InputStreamReader(is, BsConstants.charset);
				BufferedReader bufferedReader = new BufferedReader(reader);
				municipalityTable = BsCsvToTable.getInstance().csvToTable(reader, -1);
			}
			catch (Exception e)
			{
				throw e;
			}

			this.municipalitiesMap = new LinkedHashMap<String, NlpWord>();
			// A name appearing in several rows keeps only the last row's entry, because put
			// overwrites.
			for (int i = 0; i < municipalityTable.getRowCount(); i++)
			{
				NlpWord nword = new NlpWord();
				nword.key = (String) municipalityTable.getValueAt(i, 1);
				nword.text = nword.key;
				nword.reading = (String) municipalityTable.getValueAt(i, 2);
				nword.score = 2;
				this.municipalitiesMap.put(nword.key, nword);
			}
			this.getLogger().debug("municipalitiesMap.size=" + this.municipalitiesMap.size());
		}
	}

	/**
	 * 都道府県・市区町村を取得します。
	 * 
	 * @param tokenWrapList トークンリスト
	 */
	@Override
	public List<NlpElement> find(List<NlpTokenWrap> tokenWrapList) throws Exception
	{
		List<NlpElement> elementList = this.nounFinderHelper.find(tokenWrapList);

		// 実体オブジェクトに対象タイプを設定します。
		NlpInfo pInfo = new NlpInfo("市区町村", this.getClass().getName());
		// Each returned element gets an NlpInfo with type 市区町村 and this class's name, even when
		// the match was a prefecture.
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
		// init runs lazily on the first lookup, while prefecturenMap is still null.
		if (this.prefecturenMap == null)
		{
			this.init();
		}

		String surface = NlpUtil.margeSurfaceJA(keyTokenWrapList);
		// Prefectures are checked first, so a key present in both maps resolves to the prefecture
		// entry with score -1.
		NlpWord nword = this.prefecturenMap.get(surface);
		if (nword == null)
		{
			// 市区町村
			nword = this.municipalitiesMap.get(surface);
		}

		return nword;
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
		 * @param keyTokenWrapList キーとなるトークンリスト
		 * @return 語句（見つからない場合は null）
		 * @throws Exception
		 */
		@Override
		NlpWord getWord(List<NlpTokenWrap> tokenWrapList, List<NlpTokenWrap> keyTokenWrapList) throws Exception
		{
			// Qualified this gives the outer instance, so the helper's matching uses the outer
			// class's maps and lazy initialization.
			return NlpPrefectureFinder.this.getWord(tokenWrapList, keyTokenWrapList);
		}
	}
}
